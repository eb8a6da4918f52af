package rensaza.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jsbchart.graphics.SBGraphics;
import jsbchart.graphics.SBGraphicsConverter;
import jsbchart.util.CompassDirection;

/**
 * Render a panel to display marker symbols for points that lie 
 * outside the view box of the inner panel.
 * 
 */
public class OutsideMarkerPanel extends JPanel {
    private static final Logger LOGGER = Logger.getLogger(OutsideMarkerPanel.class.getName());
    /**
     * A 10 px empty border on every side. The markers are drawn inside it.
     */
    private static final int PIXEL_BORDER = 10;
    private static final double GRAPHICS_SCALE  = 0.028346456587314606;
    
    private final SBGraphicsConverter sbConverter = new SBGraphicsConverter(GRAPHICS_SCALE);
    /**
     * Null entries are allowed; drawing skips them.
     */
    private final List<Point2D.Float> points = new ArrayList<>();
    private final List<Point2D.Float> selectedPoints = new ArrayList<>();
    
    private Color pointColour = Color.RED;
    private Color selectedPointColour = Color.BLUE;

    private JPanel innerPanel;

    public OutsideMarkerPanel() {
        init();
    }
    
    /**
     * Initialise this panel
     */
    public void init() {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(PIXEL_BORDER,PIXEL_BORDER,PIXEL_BORDER,PIXEL_BORDER));
    }
    
    /**
     * Clear display of all pre-registered marker positions.
     */
    public void clearAllMarkers() {
        // There is no repaint here or in the add methods; the caller must repaint to show the
        // change.
        points.clear();
        selectedPoints.clear();
    }
    
    /**
     * Add a marker position.
     * @param p marker position
     */
    public void addMarker(Point2D.Float p){
      points.add(p);
    }
    /**
     * Add a new position for a selected marker.
     * @param p Selected marker position
     */
    public void addSelectedMarker(Point2D.Float p){
        selectedPoints.add(p);
    }
    
    /**
     * Sets the "inner" panel placed in the centre; its size bounds the marker area.
     */
    public void addInnerPanel(JPanel panel){
      // Only one inner panel occupies the centre; the previous one is removed.
      if(innerPanel != null){
        remove(innerPanel);
      }
      innerPanel = panel;
      add(panel, BorderLayout.CENTER);
    }
    
    /**
     * addInnerPanel must be called first, since painting reads the inner panel's size.
     */
    @Override 
    public void paintComponent(Graphics g){
      super.paintComponent(g);
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            
      // Get current transform
      AffineTransform saveTransform = g2d.getTransform();

      // Construct transform so rendering is in physical points
      AffineTransform tnf = new AffineTransform();
      // Equal scaling on both axes, so the coordinates that follow are in physical points.
      tnf.scale(sbConverter.getTransformFactor(), sbConverter.getTransformFactor());
      g2d.transform(tnf);

      try {
          // Wrap the Graphics2D
          SBGraphics sg = new SBGraphics(g2d, null, true, true);
          // Markers are in the same units as drawArea, with the origin at the inner panel's
          // top-left corner. The border offset moves them onto this panel.
          Rectangle2D.Float drawArea = sbConverter.makeRectFromPixels(innerPanel.getWidth(), innerPanel.getHeight());
          float border = sbConverter.convertUnscaledPixelsToFloat(PIXEL_BORDER);            
          drawOutsideMarkers(sg, border, drawArea);
      }
      finally {
          // Restore the original transform so other drawing is unaffected
          g2d.setTransform(saveTransform);
      }
    }
    
 
    public Color getPointColour() {
        return pointColour;
    }

    public Color getSelectedPointColour() {
        return selectedPointColour;
    }

    public void setPointColour(Color c) {
        pointColour = c;
    }

    public void setSelectedPointColour(Color c) {
        selectedPointColour = c;
    }
    
    /**
     * Draw outside marker triangles to indicate where points lay outside view box.
     * @param sg Graphics to draw on
     * @param border Border width in physical points
     * @param drawArea Inside rectangle containing axes in physical points.
     */
    private void drawOutsideMarkers(SBGraphics sg, float border,  Rectangle2D.Float drawArea) {
                
        // Selected markers are drawn second and larger (3 vs 2), so they paint over ordinary ones
        // at the same spot.
        drawOutsideMarkerPoints(sg, border, drawArea, points, getPointColour(), 2);
        drawOutsideMarkerPoints(sg, border, drawArea, selectedPoints, getSelectedPointColour(), 3);
        
    }
    
    private void drawOutsideMarkerPoints(SBGraphics sg, float border, 
            Rectangle2D.Float drawArea, List<Point2D.Float> pointsToDraw, 
            Color colour, float size) 
    {
        for(Point2D.Float p : pointsToDraw){
            
            if(p == null){
                continue;
            }

            // Corners are tested before edges, so a point past two edges gets one diagonal marker
            // at that corner. Bounds are strict, so x == 0 or x == width counts as inside and
            // draws nothing. With width 100 and height 50, (-5, 20) gives an EAST triangle at
            // (border, border+20). (120, -3) gives SOUTHWEST at (border+100, border).
            if(p.x < 0 && p.y < 0){
                sg.drawTriangle(border, border,
                        CompassDirection.SOUTHEAST, size, colour);
                continue;
            }
            if(p.x < 0 && p.y> drawArea.getHeight()){
                sg.drawTriangle(border, border+(float)drawArea.getHeight(), 
                        CompassDirection.NORTHEAST, size, colour);
                continue;
            }
            if(p.y < 0 && p.x> drawArea.getWidth()){
                sg.drawTriangle(border+(float)drawArea.getWidth(), border, 
                        CompassDirection.SOUTHWEST, size, colour);
                continue;
            }
            if(p.x > drawArea.getWidth() && p.y > drawArea.getHeight()){
                sg.drawTriangle(border+(float)drawArea.getWidth(), 
                        border+(float)drawArea.getHeight(), 
                        CompassDirection.NORTHWEST, size, colour);
                continue;
            }
            // The triangles point inward, toward the view box, from the edge the point lies
            // beyond.
            if(p.x < 0){
                sg.drawTriangle(border, border+p.y, 
                        CompassDirection.EAST, size, colour);
                continue;
            }
            if(p.y < 0){
                sg.drawTriangle(border+p.x, border, 
                        CompassDirection.SOUTH, size, colour);
                continue;
            }
            if(p.x > drawArea.getWidth()){
                sg.drawTriangle(border+(float)drawArea.getWidth(), border+p.y, 
                        CompassDirection.WEST, size, colour);
                continue;
            }
            if(p.y > drawArea.getHeight()){
                sg.drawTriangle(border+p.x, border+(float)drawArea.getHeight(), 
                        CompassDirection.NORTH, size, colour);
            }
        }
        
    }
}
