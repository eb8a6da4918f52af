package util;

/**
 * A change was refused because the data may not be written.
 */
public class SBPermissionException extends Exception {

    public SBPermissionException(String message, Throwable cause) {
        super(message, cause);
    }
}
