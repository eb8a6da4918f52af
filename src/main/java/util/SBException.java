package util;

/**
 * A database operation was refused, e.g. a duplicate well code.
 */
public class SBException extends Exception {

    public SBException(String message, Throwable cause) {
        super(message, cause);
    }
}
