package jsbchart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

import jsbchart.util.CompassDirection;

/**
 * Draws symbols on a Graphics2D whose coordinates are drawing units (hundredths of a millimetre).
 */
public class SBGraphics {
    private static final float UNITS_PER_MM = 100f;

    private final Graphics2D g;
    private final Stroke outlineStroke;
    private final boolean fill;
    private final boolean outline;

    /**
     * @param g the graphics to draw on, already scaled to drawing units
     * @param outlineStroke stroke for outlines, or null for a thin solid line
     * @param fill whether symbols are filled
     * @param outline whether symbols are outlined
     */
    public SBGraphics(Graphics2D g, Stroke outlineStroke, boolean fill, boolean outline) {
        this.g = g;
        this.outlineStroke = outlineStroke != null ? outlineStroke : new BasicStroke(1f);
        this.fill = fill;
        this.outline = outline;
    }

    /**
     * Draws a triangle with its tip at (x, y), pointing in the given direction, its body behind
     * the tip.
     *
     * @param size the triangle's length from base to tip, in millimetres; the base is as wide
     */
    public void drawTriangle(float x, float y, CompassDirection pointing, float size, Color colour) {
        double length = size * UNITS_PER_MM;
        double angle = pointing.ordinal() * Math.PI / 4;
        // Unit vector of the direction on screen, where y grows downward.
        double dx = Math.sin(angle);
        double dy = -Math.cos(angle);
        double baseX = x - dx * length;
        double baseY = y - dy * length;
        double half = length / 2;
        Path2D.Double triangle = new Path2D.Double();
        triangle.moveTo(x, y);
        triangle.lineTo(baseX - dy * half, baseY + dx * half);
        triangle.lineTo(baseX + dy * half, baseY - dx * half);
        triangle.closePath();

        Color saveColour = g.getColor();
        Stroke saveStroke = g.getStroke();
        g.setColor(colour);
        if (fill) {
            g.fill(triangle);
        }
        if (outline) {
            g.setStroke(outlineStroke);
            g.draw(triangle);
        }
        g.setColor(saveColour);
        g.setStroke(saveStroke);
    }
}
