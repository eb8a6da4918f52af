/*
 * Builds a two-section shortcut panel: an "Open Recent" list rebuilt from chart templates, and a
 * fixed "New..." group with four block buttons and a chart button. The constructor stores three
 * callbacks and builds the widgets. The block buttons go through private handlers that pass a
 * fixed BlockType to newBlockTemplateListener. The chart button forwards its ActionEvent to
 * newChartListener. Each recent button passes its own template to templateSelectionHandler. One
 * shared mouse listener bolds the hovered button and shows a hand cursor over the panel.
 */
package rensaza.chart;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jsbchart.block.BlockType;
import jsbchart.core.BlockTemplate;
import jsbchart.core.ChartTemplateBase;

import rensaza.uiutil.icon.IconFactory;

/**
 * Shortcut pane offering recently used templates and buttons for new blocks and charts.
 * 
 */
public class JPanelChartShortcuts extends JPanel {

    /**
     * Called with the BlockType of the "New..." block button that was clicked.
     */
    @FunctionalInterface
    public interface NewBlockTemplateListener {
        void newBlockTemplate(BlockType type);
    }
    
    /**
     * Called with the template behind a clicked "Open Recent" button.
     */
    @FunctionalInterface
    public interface TemplateHandler {
        void templateSelected(ChartTemplateBase template);
    }
    
    /**
     * Used by the four block-button handlers with WELL, SCHEME, PROJECT or MAP. It is called
     * without a null check, so a null callback fails on the first click.
     */
    private final NewBlockTemplateListener newBlockTemplateListener;
    /**
     * Added as-is as the chart button's action listener, so it receives the raw ActionEvent rather
     * than a block type.
     */
    private final ActionListener newChartListener;
    /**
     * Called from each recent button's lambda with the template captured when that button was
     * built.
     */
    private final TemplateHandler templateSelectionHandler;
    
    /**
     * One instance shared by every fixed and recent button. It is assigned in the constructor, so
     * initButton must not run before initBoldFontMouseListener has created it.
     */
    private MouseListener boldFontMouseListener;
     
    /**
     * Creates new form JPanelChartShortcuts
     */
    public JPanelChartShortcuts(
        NewBlockTemplateListener newBlockTemplateListener, 
        ActionListener newChartListener,
        TemplateHandler templateHandler) 
    {
        this.newBlockTemplateListener = newBlockTemplateListener;
        this.newChartListener = newChartListener;
        this.templateSelectionHandler = templateHandler;
        // The order is required. initComponents creates the buttons, the hover listener reads
        // jButtonNewBlockWell's font, and init needs both the buttons and that listener.
        initComponents();
        initBoldFontMouseListener();
        init();
    }
    
    /**
     * Connects the chart button to its caller-supplied listener and gives all five fixed buttons
     * the shared hover and click setup. The four block buttons already got their action listeners
     * in initComponents.
     */
    private void init() {
        jButtonNewChart.addActionListener(newChartListener);
        JButton[] buttons = {
            jButtonNewBlockWell,
            jButtonNewBlockScheme,
            jButtonNewBlockProject,
            jButtonNewBlockMap,
            jButtonNewChart
        };

        for(JButton button : buttons) {
            initButton(button);
        }
    }
    
    /**
     * Replaces the recent list with one button per non-null template, in array order. For example,
     * {A, null, B} yields buttons A then B, followed by the spacer. An empty array leaves only the
     * spacer, and a null array throws from the for-each.
     */
    public void initRecentButtons(ChartTemplateBase[] templates) {
        jPanelStartRecent.removeAll();
        for (ChartTemplateBase template : templates) {
            if(template != null) {
                // TemplateButton has no border, focus ring or fill, so each entry looks like a
                // link rather than a raised button.
                JButton button = new TemplateButton();
                initButton(button);
                button.setText(template.getName());
                // A block template shows its block type's icon; any other template shows the chart
                // tab icon.
                if (template instanceof BlockTemplate) {
                    button.setIcon(((BlockTemplate)template).getType().getIcon());
                }
                else {
                    button.setIcon(IconFactory.getIcon("chartTab"));
                }
                // The lambda captures this iteration's template, so each button reports its own
                // entry and not the last one in the array.
                button.addActionListener(e->{
                    // Sets the panel cursor back to its parent's before handing off, undoing the
                    // hand cursor the hover listener set.
                    setCursor(null);
                    templateSelectionHandler.templateSelected(template);
                });
                jPanelStartRecent.add(button);
            }
        }
        // removeAll() also took out the spacer, so add it back after the buttons.
        jPanelStartRecent.add(filler1);
        // Adding and removing children does not relayout by itself. revalidate recomputes the
        // layout, and repaint clears pixels left by removed buttons.
        jPanelStartRecent.revalidate();
        jPanelStartRecent.repaint();
    }   
    
    /**
     * Shared setup for both fixed and recent buttons. Left alignment keeps icons and text lined up
     * down each column.
     */
    private void initButton(JButton button) {
        button.addMouseListener(boldFontMouseListener);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setMultiClickThreshhold(1000L); // Treat a double-click as a single click
    }
    
    /**
     * Both fonts are taken once, from the well button, when the adapter is created. Every button
     * therefore switches to that bold font on entry and back to the well button's font on exit,
     * whatever font it had before.
     */
    private void initBoldFontMouseListener() {
        boldFontMouseListener = new MouseAdapter() {
            private final Font normalFont = jButtonNewBlockWell.getFont();
            private final Font boldFont = normalFont.deriveFont(Font.BOLD);
            @Override
            public void mouseEntered(MouseEvent e) {
                // The listener is only ever added to buttons, so getComponent is the hovered
                // button.
                e.getComponent().setFont(boldFont);
                // setCursor here is the enclosing panel's, not the button's. The hand cursor
                // covers the whole panel until mouseExited or a click resets it to the inherited
                // one.
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                e.getComponent().setFont(normalFont);
                setCursor(null);
            }
        };
    }
    
    /**
     * Link-style button used only for recent entries; the fixed buttons get the same look from
     * initComponents.
     */
    private static class TemplateButton extends JButton {
        private TemplateButton() {
            setBorderPainted(false);
            setFocusPainted(false);
            setContentAreaFilled(false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates the recent panel, its spacer, the "New..." panel and five buttons, then lays the
        // two panels out one above the other.
        jPanelStartRecent = new javax.swing.JPanel();
        // The spacer is fixed at 7 px high and can stretch up to 32767 px wide, leaving a gap
        // under the last recent entry. initRecentButtons re-adds it at the end after every
        // rebuild.
        filler1 = new Box.Filler(new Dimension(0, 7), new Dimension(0, 7), new Dimension(32767, 7));
        jPanelStartNew = new javax.swing.JPanel();
        jButtonNewBlockWell = new javax.swing.JButton();
        jButtonNewChart = new javax.swing.JButton();
        jButtonNewBlockScheme = new javax.swing.JButton();
        jButtonNewBlockProject = new javax.swing.JButton();
        jButtonNewBlockMap = new javax.swing.JButton();

        jPanelStartRecent.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Open Recent", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, javax.swing.UIManager.getFont("TitledBorder.font"), javax.swing.UIManager.getColor("TitledBorder.titleColor"))); // NOI18N
        // The vertical BoxLayout stacks recent buttons top to bottom in the order they are added.
        jPanelStartRecent.setLayout(new javax.swing.BoxLayout(jPanelStartRecent, javax.swing.BoxLayout.Y_AXIS));
        jPanelStartRecent.add(filler1);

        jPanelStartNew.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "New...", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, javax.swing.UIManager.getFont("TitledBorder.font"), javax.swing.UIManager.getColor("TitledBorder.titleColor"))); // NOI18N

        // Each "New..." button gets the same link style: blue text, no border, fill or focus ring,
        // and zero left and right margin.
        jButtonNewBlockWell.setForeground(new java.awt.Color(51, 102, 204));
        jButtonNewBlockWell.setIcon(jsbchart.block.BlockType.WELL.getIcon()
        );
        jButtonNewBlockWell.setText("Well Block");
        jButtonNewBlockWell.setBorderPainted(false);
        jButtonNewBlockWell.setContentAreaFilled(false);
        jButtonNewBlockWell.setFocusPainted(false);
        jButtonNewBlockWell.setMargin(new java.awt.Insets(2, 0, 2, 0));
        jButtonNewBlockWell.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNewBlockWellActionPerformed(evt);
            }
        });

        // No action listener is generated for the chart button; init adds newChartListener
        // instead.
        jButtonNewChart.setForeground(new java.awt.Color(51, 102, 204));
        jButtonNewChart.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/icon/chartTab.png"))); // NOI18N
        jButtonNewChart.setText("Named Chart");
        jButtonNewChart.setBorderPainted(false);
        jButtonNewChart.setContentAreaFilled(false);
        jButtonNewChart.setFocusPainted(false);
        jButtonNewChart.setMargin(new java.awt.Insets(2, 0, 2, 0));

        jButtonNewBlockScheme.setForeground(new java.awt.Color(51, 102, 204));
        jButtonNewBlockScheme.setIcon(jsbchart.block.BlockType.SCHEME.getIcon()
        );
        jButtonNewBlockScheme.setText("Scheme Block");
        jButtonNewBlockScheme.setBorderPainted(false);
        jButtonNewBlockScheme.setContentAreaFilled(false);
        jButtonNewBlockScheme.setFocusPainted(false);
        jButtonNewBlockScheme.setMargin(new java.awt.Insets(2, 0, 2, 0));
        jButtonNewBlockScheme.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNewBlockSchemeActionPerformed(evt);
            }
        });

        jButtonNewBlockProject.setForeground(new java.awt.Color(51, 102, 204));
        jButtonNewBlockProject.setIcon(jsbchart.block.BlockType.PROJECT.getIcon()
        );
        jButtonNewBlockProject.setText("Project Block");
        jButtonNewBlockProject.setBorderPainted(false);
        jButtonNewBlockProject.setContentAreaFilled(false);
        jButtonNewBlockProject.setFocusPainted(false);
        jButtonNewBlockProject.setMargin(new java.awt.Insets(2, 0, 2, 0));
        jButtonNewBlockProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNewBlockProjectActionPerformed(evt);
            }
        });

        jButtonNewBlockMap.setForeground(new java.awt.Color(51, 102, 204));
        jButtonNewBlockMap.setIcon(jsbchart.block.BlockType.MAP.getIcon()
        );
        jButtonNewBlockMap.setText("Map Block");
        jButtonNewBlockMap.setBorderPainted(false);
        jButtonNewBlockMap.setContentAreaFilled(false);
        jButtonNewBlockMap.setFocusPainted(false);
        jButtonNewBlockMap.setMargin(new java.awt.Insets(2, 0, 2, 0));
        // The map button's size is fixed at 76x22, but the horizontal group still lets it stretch
        // to the column width.
        jButtonNewBlockMap.setMaximumSize(new java.awt.Dimension(76, 22));
        jButtonNewBlockMap.setMinimumSize(new java.awt.Dimension(76, 22));
        jButtonNewBlockMap.setPreferredSize(new java.awt.Dimension(76, 22));
        jButtonNewBlockMap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNewBlockMapActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelStartNewLayout = new javax.swing.GroupLayout(jPanelStartNew);
        jPanelStartNew.setLayout(jPanelStartNewLayout);
        // All five buttons share one column, each resizable to the widest. The trailing container
        // gap is at least 281 px, which keeps the column narrow on the left.
        jPanelStartNewLayout.setHorizontalGroup(
            jPanelStartNewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStartNewLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelStartNewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jButtonNewBlockMap, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelStartNewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(jButtonNewBlockWell, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonNewBlockScheme, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonNewBlockProject, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonNewChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(281, Short.MAX_VALUE))
        );
        // Vertical order is Well, Project, Scheme, Map, Chart, which differs from the declaration
        // order. Scheme is pinned at 22 px high, and extra height goes to the bottom gap.
        jPanelStartNewLayout.setVerticalGroup(
            jPanelStartNewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelStartNewLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonNewBlockWell)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonNewBlockProject)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonNewBlockScheme, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonNewBlockMap, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonNewChart)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Both sections span the panel width. The recent panel keeps a 4 px right gap, and the
        // "New..." panel uses the standard container gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanelStartRecent, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(4, 4, 4))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanelStartNew, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()))
            )
        );
        // Both sections sit at their preferred heights, recent above new, with any spare height
        // going to the trailing gap below them.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelStartRecent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelStartNew, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each block handler ignores the event and reports only its fixed BlockType.
     */
    private void jButtonNewBlockWellActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNewBlockWellActionPerformed
        newBlockTemplateListener.newBlockTemplate(BlockType.WELL);
    }//GEN-LAST:event_jButtonNewBlockWellActionPerformed

    private void jButtonNewBlockSchemeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNewBlockSchemeActionPerformed
        newBlockTemplateListener.newBlockTemplate(BlockType.SCHEME);
    }//GEN-LAST:event_jButtonNewBlockSchemeActionPerformed

      private void jButtonNewBlockProjectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNewBlockProjectActionPerformed
        newBlockTemplateListener.newBlockTemplate(BlockType.PROJECT);
    }//GEN-LAST:event_jButtonNewBlockProjectActionPerformed

  
    private void jButtonNewBlockMapActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNewBlockMapActionPerformed
        newBlockTemplateListener.newBlockTemplate(BlockType.MAP);
    }//GEN-LAST:event_jButtonNewBlockMapActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.Box.Filler filler1;
    private javax.swing.JButton jButtonNewBlockMap;
    private javax.swing.JButton jButtonNewBlockProject;
    private javax.swing.JButton jButtonNewBlockScheme;
    private javax.swing.JButton jButtonNewBlockWell;
    private javax.swing.JButton jButtonNewChart;
    private javax.swing.JPanel jPanelStartNew;
    private javax.swing.JPanel jPanelStartRecent;
    // End of variables declaration//GEN-END:variables

    public JButton getNewWellBlockButton() {
        // Returns the live button, so any change the caller makes shows up directly in this panel.
        return jButtonNewBlockWell;
    }
}
