/*
 * Swing dialog that creates a new shape data source or edits an existing one, with two types: a
 * web feature source URL or a local shapefile. The constructors build the generated form, store
 * the service and the optional existing store, and then init() fills the form and wires the type
 * radio buttons to a card panel. OK validates the form, builds an SBShapeStore from the field
 * values and passes it to ShapeStoreService to store or update, keeping the returned object for
 * getShapeStore(). Test connection builds a store the same way and opens it through
 * ShapeDataStoreProvider, printing the outcome in a text area. The shapefile chooser remembers the
 * last chosen path through Lastval under the key "SHPFILE".
 */
package rensaza.chart.spatial;

import com.stratadata.util.ui.SBDialog;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jsbchart.panel.spatial.SBShapeStore;
import jsbchart.panel.spatial.ShapeDataStoreException;
import jsbchart.panel.spatial.ShapeDataStoreProvider;
import jsbchart.panel.spatial.ShapeStoreService;

import rensaza.userconnect.SbugsSession;

import model3.Lastval;

import org.geotools.api.data.DataStore;

import util.SbugsFileFilter;

/**
 * Implements ActionListener so that this dialog can listen to the two type radio buttons and
 * switch the card panel whenever one is clicked.
 */
public class DialogSBShapeStore extends SBDialog implements ActionListener {

    /**
     * Used only by the OK handler, to persist a new store or update the edited one.
     */
    private final ShapeStoreService shapeStoreService;
    /**
     * Null in new mode until OK succeeds, and the original store in edit mode; OK replaces it with
     * what the service returns, so it is not final.
     */
    private SBShapeStore shapeStore;

    /**
     * Passing null as the existing store puts the dialog into new-store mode.
     */
    public DialogSBShapeStore(java.awt.Window parent, boolean modal, ShapeStoreService shapeStoreService) {
        this(parent, modal, shapeStoreService, null);
    }

    /**
     * 
     * @param parent parent window
     * @param modal is modal?
     * @param shapeStoreService service for data store
     * @param shapeStore existing shape data store to edit, or null if new
     */
    public DialogSBShapeStore(java.awt.Window parent, boolean modal, ShapeStoreService shapeStoreService, SBShapeStore shapeStore) {
        super(parent, modal);
        // Must run first: init() and the field values below rely on components created here.
        initComponents();
        this.shapeStoreService = shapeStoreService;
        // Assigned before init() because init() reads it to choose between new and edit mode.
        this.shapeStore = shapeStore;
        init();
    }

    private void init() {
        // For an existing store the title becomes "Shape Data Source : Edit", otherwise "Shape
        // Data Source : New".
        setTitle("Shape Data Source" + (shapeStore != null ? " : Edit" : " : New"));

        // Cards are keyed by the enum constant names, the same strings the type radio buttons
        // carry as action commands, so actionPerformed can map a click straight to a card.
        jPanelCards.add(SBShapeStore.StoreType.WFS.name(), jPanelWFS);
        jPanelCards.add(SBShapeStore.StoreType.FILE.name(), jPanelShapefile);
        // A new store starts on the WFS card, which matches the WFS radio button that the form
        // selects by default.
        selectCard(shapeStore != null ? shapeStore.getStoreType() : SBShapeStore.StoreType.WFS);

        if (shapeStore != null) {
            // In edit mode only the name and the longitude-first checkbox remain editable; the
            // type and location are shown but fixed.
            jRadioButtonTypeShapefile.setEnabled(false);    // disable type selection
            jRadioButtonTypeWFS.setEnabled(false);

            // disable editing URL
            jTextFieldShapefilePath.setEnabled(false);
            jButtonShapefileImport.setEnabled(false);

            jTextFieldWFSURL.setEnabled(false);

            jTextFieldName.setText(shapeStore.getName());
            jCheckBoxLongitudeFirst.setSelected(shapeStore.isLongitudeFirst());

            // Selecting a radio button in code fires no action event, so the card has to be shown
            // by selectCard above and the test button refreshed explicitly below.
            switch (shapeStore.getStoreType()) {
                case FILE ->
                    {
                        jRadioButtonTypeShapefile.setSelected(true);
                        jTextFieldShapefilePath.setText(shapeStore.getUrl());
                    }
                case WFS ->
                    {
                        jRadioButtonTypeWFS.setSelected(true);
                        jTextFieldWFSURL.setText(shapeStore.getUrl());
                    }
            }
            // Not needed in new mode: WFS is preselected and the test button starts enabled.
            setTestButton();
        }

        // Added after the programmatic selection in edit mode. Each radio button then has two
        // action listeners: the generated one that refreshes the test button, and this dialog,
        // which switches the card.
        jRadioButtonTypeWFS.addActionListener(this);
        jRadioButtonTypeShapefile.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // valueOf throws IllegalArgumentException for an unknown command; only the two radio
        // buttons are registered here, and both use StoreType names as commands.
        selectCard(SBShapeStore.StoreType.valueOf(e.getActionCommand()));
    }

    /**
     * The cast depends on jPanelCards having been given a CardLayout in initComponents.
     */
    private void selectCard(SBShapeStore.StoreType storeType) {
        ((CardLayout) jPanelCards.getLayout()).show(jPanelCards, storeType.name());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Makes the two type radio buttons mutually exclusive; its selection model supplies the
        // action command that createShapeStoreFromFieldValues turns back into a StoreType.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanelWFS = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextFieldWFSURL = new javax.swing.JTextField();
        jPanelShapefile = new javax.swing.JPanel();
        jButtonShapefileImport = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jTextFieldShapefilePath = new javax.swing.JTextField();
        jPanelType = new javax.swing.JPanel();
        jRadioButtonTypeWFS = new javax.swing.JRadioButton();
        jRadioButtonTypeShapefile = new javax.swing.JRadioButton();
        jPanelCards = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldName = new javax.swing.JTextField();
        jButtonCancel = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        jButtonTest = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaTest = new javax.swing.JTextArea();
        jCheckBoxLongitudeFirst = new javax.swing.JCheckBox();

        jLabel1.setText("URL:");

        javax.swing.GroupLayout jPanelWFSLayout = new javax.swing.GroupLayout(jPanelWFS);
        jPanelWFS.setLayout(jPanelWFSLayout);
        jPanelWFSLayout.setHorizontalGroup(
            jPanelWFSLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWFSLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldWFSURL, javax.swing.GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelWFSLayout.setVerticalGroup(
            jPanelWFSLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWFSLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelWFSLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextFieldWFSURL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(52, Short.MAX_VALUE))
        );

        jButtonShapefileImport.setText("...");
        jButtonShapefileImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonShapefileImportActionPerformed(evt);
            }
        });

        jLabel3.setText("File:");

        // Not editable, so the shapefile path can only come from the file chooser.
        jTextFieldShapefilePath.setEditable(false);
        jTextFieldShapefilePath.setToolTipText("Choose the .shp file. This file and required associated files will be stored to your database.");

        javax.swing.GroupLayout jPanelShapefileLayout = new javax.swing.GroupLayout(jPanelShapefile);
        jPanelShapefile.setLayout(jPanelShapefileLayout);
        jPanelShapefileLayout.setHorizontalGroup(
            jPanelShapefileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelShapefileLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldShapefilePath, javax.swing.GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonShapefileImport)
                .addContainerGap())
        );
        jPanelShapefileLayout.setVerticalGroup(
            jPanelShapefileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelShapefileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelShapefileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonShapefileImport)
                    .addComponent(jLabel3)
                    .addComponent(jTextFieldShapefilePath, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Closing the window disposes the dialog without going through OK, so shapeStore keeps its
        // constructor value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanelType.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Data source type", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, javax.swing.UIManager.getFont("TitledBorder.font"), javax.swing.UIManager.getColor("TitledBorder.titleColor")));

        buttonGroup1.add(jRadioButtonTypeWFS);
        // The default selection keeps the button group from ever having no selection, which
        // createShapeStoreFromFieldValues relies on.
        jRadioButtonTypeWFS.setSelected(true);
        jRadioButtonTypeWFS.setText("URL (web feature source)");
        // Action command equals the enum name, so StoreType.valueOf can read it back and it
        // matches the card key.
        jRadioButtonTypeWFS.setActionCommand(SBShapeStore.StoreType.WFS.name());
        jRadioButtonTypeWFS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonTypeWFSActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonTypeShapefile);
        jRadioButtonTypeShapefile.setText("Shapefile");
        jRadioButtonTypeShapefile.setActionCommand(SBShapeStore.StoreType.FILE.name());
        jRadioButtonTypeShapefile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonTypeShapefileActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelTypeLayout = new javax.swing.GroupLayout(jPanelType);
        jPanelType.setLayout(jPanelTypeLayout);
        jPanelTypeLayout.setHorizontalGroup(
            jPanelTypeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTypeLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioButtonTypeWFS)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonTypeShapefile)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelTypeLayout.setVerticalGroup(
            jPanelTypeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTypeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelTypeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jRadioButtonTypeWFS)
                    .addComponent(jRadioButtonTypeShapefile))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Cards are added in init(), not here; selectCard casts this layout.
        jPanelCards.setLayout(new java.awt.CardLayout());

        jLabel2.setText("Name:");

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonTest.setText("Test connection");
        jButtonTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTestActionPerformed(evt);
            }
        });

        // Read-only output area for the connection test; its text colour is set per result.
        jTextAreaTest.setEditable(false);
        jTextAreaTest.setColumns(20);
        jTextAreaTest.setRows(5);
        jScrollPane1.setViewportView(jTextAreaTest);

        // Longitude-first is on by default for new stores; edit mode overwrites it from the stored
        // value.
        jCheckBoxLongitudeFirst.setSelected(true);
        jCheckBoxLongitudeFirst.setText("Coordinates are longitude first");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldName))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                    .addComponent(jPanelCards, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelType, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonTest)
                            .addComponent(jCheckBoxLongitudeFirst))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives OK and Cancel the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonCancel, jButtonOK});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextFieldName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxLongitudeFirst)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelCards, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonTest)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes above, before init() adds the cards.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Cancel only disposes the dialog: nothing is stored, and getShapeStore returns null for a
        // new store or the unchanged original in edit mode.
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * Get data store object using fields
     *
     * @param blockEmptyName block and tell user to enter data store name if name empty
     * @return SBShapeStore populated from the settings in the form, or null if user input is invalid
     */
    private SBShapeStore createShapeStoreFromFieldValues(boolean blockEmptyName) {

        // Trimmed, so a name made only of spaces counts as empty.
        String name = jTextFieldName.getText().trim();

        // OK passes true; Test passes false so a connection can be tested before naming, and an
        // empty name then goes through to createShapeStore.
        if (blockEmptyName) {
            if (name.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Please enter a name for this shape data source", getTitle(), JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        // Never null in practice: WFS is selected at construction, and a button group offers the
        // user no way to clear its selection.
        SBShapeStore.StoreType type = SBShapeStore.StoreType.valueOf(buttonGroup1.getSelection().getActionCommand());
        boolean longitudeFirst = jCheckBoxLongitudeFirst.isSelected();

        String url;
        switch (type) {
            case FILE -> {
                // Not trimmed, since the text comes from the chooser rather than from typing.
                url = jTextFieldShapefilePath.getText();
                if (url.isEmpty()) {
                    JOptionPane.showMessageDialog(this, "Please choose a shapefile to import", getTitle(), JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
            case WFS -> {
                // Trimmed so that stray spaces around a pasted URL, e.g. " abc " becoming "abc",
                // do not reach the store.
                url = jTextFieldWFSURL.getText().trim();
                if (url.isEmpty()) {
                    JOptionPane.showMessageDialog(this, "Please enter the data source URL, e.g. \"https://example.com/mapserver\"", getTitle(), JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
            // Reached only for a store type other than FILE and WFS.
            default ->
                throw new UnsupportedOperationException();
        }

        // Validation ends here; every invalid case above has already shown an error and returned
        // null.
        return SBShapeStore.createShapeStore(type, name, url, longitudeFirst);
    }

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // true makes a blank name a validation error; on any failure the handler returns before
        // setOK, so the dialog stays open for correction.
        SBShapeStore ss = createShapeStoreFromFieldValues(true);
        if (ss == null) {
            return;
        }

        // New mode asks the service to store the built object; edit mode passes both the original
        // and the new field values. In both cases the service's returned object becomes the
        // result.
        if (shapeStore == null) {
            shapeStore = shapeStoreService.storeShapeStore(ss);
        } else {
            shapeStore = shapeStoreService.updateShapeStore(shapeStore, ss);
        }

        setOK();
    }//GEN-LAST:event_jButtonOKActionPerformed

    /**
     * Validates without requiring a name, tries to open the store, and reports success with a
     * feature type count or a failure with the error text.
     */
    private void jButtonTestActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonTestActionPerformed

        // Cleared first so that a validation error does not leave the previous test result
        // showing.
        jTextAreaTest.setText("");

        SBShapeStore ss = createShapeStoreFromFieldValues(false);
        if (ss == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // Teal marks success; either failure branch below switches it to red.
        Color textColor = new Color(33, 182, 168);

        try {
            // The test runs on the calling thread, so the wait cursor shows while it blocks; the
            // finally block restores the default cursor on every path.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // test opening store
            DataStore dataStore = ShapeDataStoreProvider.testDataStore(ss);

            sb.append("Connection successful.\n");

            try {
                // test reading source
                String[] typeNames = dataStore.getTypeNames();
                sb.append("Source has ").append(typeNames.length).append(
                        " feature types.");
            } catch (IOException ioe) {
                // A read failure still counts as a completed connection, so the success line stays
                // and the message is appended after it in red.
                sb.append("Error reading data source:");
                sb.append(ioe.getMessage());
                ioe.printStackTrace();
                textColor = Color.RED;
            }

            // The test store is disposed after the read attempt, whether or not getTypeNames
            // succeeded.
            dataStore.dispose();

        } catch (ShapeDataStoreException ex) {
            sb.append("Connection failed.");
            sb.append("\n\n");
            sb.append(ex.getMessage());
            // Adds the underlying cause's toString, which often carries the useful detail behind a
            // wrapped exception.
            if (ex.getCause() != null) {
                sb.append("\nCaused by: ").append(ex.getCause().toString());
            }
            ex.printStackTrace();
            textColor = Color.RED;
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }

        // Written after the finally block so the cursor is already restored when the result
        // appears.
        jTextAreaTest.setText(sb.toString());
        jTextAreaTest.setForeground(textColor);
    }//GEN-LAST:event_jButtonTestActionPerformed

    private void jButtonShapefileImportActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonShapefileImportActionPerformed
        JFileChooser jFileChooser = new JFileChooser();

        File setDir = null;
        try {
            // Reads the last chosen shapefile path; on SQLException setDir stays null and the
            // check below falls back.
            setDir = new File(Lastval.getString(SbugsSession.getDb(), "SHPFILE"));
        } catch (SQLException e) {
        }
        // The stored value is a file, so its parent directory must exist. For example, a saved
        // "/data/maps/roads.shp" whose "/data/maps" exists is kept; otherwise the chooser starts
        // in ".".
        if (setDir == null || setDir.getParent() == null || !setDir.getParentFile().exists()) {
            setDir = new File(".");
        }
        try {
            // Given a file rather than a directory, JFileChooser opens in that file's parent; any
            // exception is swallowed and the chooser keeps its default directory.
            jFileChooser.setCurrentDirectory(setDir);
        } catch (Exception e) {
        }

        SbugsFileFilter filter = new SbugsFileFilter();
        // Limits the chooser to .shp files, and multi-selection is off, so exactly one path is
        // returned on approval.
        filter.addExtension("shp");
        jFileChooser.setFileFilter(filter);
        jFileChooser.setMultiSelectionEnabled(false);

        if (jFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = jFileChooser.getSelectedFile();

            String filePath = file.getPath();
            // This is the only place the read-only path field is filled.
            jTextFieldShapefilePath.setText(filePath);

            try {
                // Remembers the path for the next chooser; if saving fails, the error is only
                // printed and the chosen path stays in the field.
                Lastval.putString(SbugsSession.getDb(), "SHPFILE", filePath);
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
    }//GEN-LAST:event_jButtonShapefileImportActionPerformed

    private void jRadioButtonTypeWFSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTypeWFSActionPerformed
        // Only refreshes the test button; the card switch for the same click is done by
        // actionPerformed.
        setTestButton();
    }//GEN-LAST:event_jRadioButtonTypeWFSActionPerformed

    private void jRadioButtonTypeShapefileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTypeShapefileActionPerformed
        // Same as the WFS handler: selecting Shapefile disables the test button.
        setTestButton();
    }//GEN-LAST:event_jRadioButtonTypeShapefileActionPerformed

    /**
     * Enable or disable test button based on data store type
     */
    private void setTestButton() {
        // Testing is offered only for the WFS type. Called from the type radio handlers and for
        // an edited store, whose type radio is selected without an action.
        jButtonTest.setEnabled(jRadioButtonTypeWFS.isSelected());
    }

    /**
     * Get new or edited shape data store
     *
     * @return new or edited shape data store, or null if no new one was saved
     */
    public SBShapeStore getShapeStore() {
        // Null after Cancel or close in new mode; in edit mode, the original store or the one
        // returned by updateShapeStore.
        return shapeStore;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonShapefileImport;
    private javax.swing.JButton jButtonTest;
    /**
     * Read on each validation as the longitude-first flag of the built store.
     */
    private javax.swing.JCheckBox jCheckBoxLongitudeFirst;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    /**
     * CardLayout container holding jPanelWFS and jPanelShapefile under the StoreType names.
     */
    private javax.swing.JPanel jPanelCards;
    private javax.swing.JPanel jPanelShapefile;
    private javax.swing.JPanel jPanelType;
    private javax.swing.JPanel jPanelWFS;
    private javax.swing.JRadioButton jRadioButtonTypeShapefile;
    private javax.swing.JRadioButton jRadioButtonTypeWFS;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Shows the connection test result; its foreground colour signals success or failure.
     */
    private javax.swing.JTextArea jTextAreaTest;
    /**
     * Name is trimmed and required only when OK is pressed.
     */
    private javax.swing.JTextField jTextFieldName;
    /**
     * Filled only by the file chooser or, in edit mode, from the stored URL.
     */
    private javax.swing.JTextField jTextFieldShapefilePath;
    /**
     * WFS URL, trimmed on read and disabled in edit mode.
     */
    private javax.swing.JTextField jTextFieldWFSURL;
    // End of variables declaration//GEN-END:variables

}
