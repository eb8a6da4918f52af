package util;

/**
 * A value does not fit its field in the database, e.g. text too long.
 */
public class InvalidFieldException extends Exception {

    public InvalidFieldException(String message, Throwable cause) {
        super(message, cause);
    }
}
