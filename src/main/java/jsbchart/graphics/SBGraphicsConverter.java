package jsbchart.graphics;

import java.awt.geom.Rectangle2D;

/**
 * Converts between screen pixels and drawing units, a drawing unit being a hundredth of a
 * millimetre.
 */
public class SBGraphicsConverter {
    private final double scale;

    /**
     * @param scale pixels per drawing unit
     */
    public SBGraphicsConverter(double scale) {
        this.scale = scale;
    }

    /**
     * The factor by which a Graphics2D is scaled so that drawing units land on pixels.
     */
    public double getTransformFactor() {
        return scale;
    }

    /**
     * The rectangle at 0,0 of the given pixel size, in drawing units.
     */
    public Rectangle2D.Float makeRectFromPixels(int width, int height) {
        return new Rectangle2D.Float(0, 0, convertUnscaledPixelsToFloat(width), convertUnscaledPixelsToFloat(height));
    }

    /**
     * A length in pixels, in drawing units.
     */
    public float convertUnscaledPixelsToFloat(int pixels) {
        return (float) (pixels / scale);
    }
}
