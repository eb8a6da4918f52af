package rensaza.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The triangles painted in the border, read back from an image.
 */
class OutsideMarkerPanelTest {
    /**
     * Drawing units per pixel.
     */
    private static final float UNITS = 2540f / 72f;

    private static Point2D.Float px(float x, float y) {
        return new Point2D.Float(x * UNITS, y * UNITS);
    }

    /**
     * A 100 x 50 px white inner panel in the 10 px border, painted with the markers.
     */
    private static BufferedImage paint(OutsideMarkerPanel panel) {
        JPanel inner = new JPanel();
        inner.setBackground(Color.WHITE);
        inner.setPreferredSize(new Dimension(100, 50));
        panel.addInnerPanel(inner);
        panel.setSize(120, 70);
        panel.doLayout();
        BufferedImage image = new BufferedImage(120, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();
        return image;
    }

    private static int count(BufferedImage image, Rectangle area, Color colour) {
        int n = 0;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                Color c = new Color(image.getRGB(x, y));
                boolean match = colour == Color.RED ? c.getRed() > 150 && c.getGreen() < 120 && c.getBlue() < 120
                        : c.getBlue() > 150 && c.getRed() < 120 && c.getGreen() < 120;
                n += match ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void trianglesMarkTheEdgeOrCornerBeyondWhichEachPointLies() {
        OutsideMarkerPanel panel = new OutsideMarkerPanel();
        panel.addMarker(px(-5, 20));          // left: EAST triangle, tip at (10, 30)
        panel.addMarker(px(120, -3));         // past the top-right corner: tip at (110, 10)
        panel.addMarker(px(40, 60));          // below: NORTH triangle, tip at (50, 60)
        panel.addSelectedMarker(px(130, 25)); // right, selected: larger and blue, tip at (110, 35)
        panel.addMarker(null);
        BufferedImage image = paint(panel);

        assertTrue(count(image, new Rectangle(2, 25, 8, 11), Color.RED) > 4, "left edge");
        assertTrue(count(image, new Rectangle(110, 0, 10, 10), Color.RED) > 4, "top-right corner");
        assertTrue(count(image, new Rectangle(45, 60, 11, 9), Color.RED) > 4, "bottom edge");
        assertTrue(count(image, new Rectangle(110, 29, 10, 13), Color.BLUE) > 12, "right edge, selected");
        // The tips touch the inner panel; nothing is painted inside it.
        assertEquals(0, count(image, new Rectangle(11, 11, 98, 48), Color.RED) + count(image, new Rectangle(11, 11, 98, 48), Color.BLUE));
        // A selected triangle is larger than an ordinary one.
        assertTrue(count(image, new Rectangle(110, 20, 10, 30), Color.BLUE) > count(image, new Rectangle(0, 20, 10, 30), Color.RED));
    }

    @Test
    void pointsInsideOrOnTheEdgeDrawNothing() {
        OutsideMarkerPanel panel = new OutsideMarkerPanel();
        panel.addMarker(px(50, 25));
        panel.addMarker(px(0, 0));
        panel.addMarker(px(100, 50));
        BufferedImage image = paint(panel);
        assertEquals(0, count(image, new Rectangle(0, 0, 120, 70), Color.RED));

        panel.clearAllMarkers();
        panel.addMarker(px(-1, -1));
        assertTrue(count(paint(panel), new Rectangle(0, 0, 10, 10), Color.RED) > 4, "top-left corner");
    }
}
