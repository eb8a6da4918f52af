package jsbchart.panel.spatial;

/**
 * A shape data source could not be opened.
 */
public class ShapeDataStoreException extends Exception {

    public ShapeDataStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
