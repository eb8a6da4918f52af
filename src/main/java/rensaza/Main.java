/*
 * Starts the program: main opens the session database named by the rensaza.db system property, or
 * a local H2 file by default, and then builds and shows the main window on the event thread. The
 * constructor wires the chart shortcuts to a most-recent-first template list, reports modifier key
 * presses in the status label, and builds the Well and Map menus. Every menu action goes through
 * menuItem, so an SQL or runtime error is shown in a dialog and does not escape the listener. The
 * Edit items first ask for a choice in a modal DialogList and open the editor only if something
 * was chosen.
 */
package rensaza;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jsbchart.block.BlockType;
import jsbchart.core.BlockTemplate;
import jsbchart.core.ChartTemplateBase;
import jsbchart.panel.spatial.SBShapeStore;
import jsbchart.panel.spatial.ShapeStoreService;

import rensaza.chart.JPanelChartShortcuts;
import rensaza.chart.KeyPressListener;
import rensaza.chart.KeyboardStatusMonitor;
import rensaza.chart.spatial.DialogSBShapeStore;
import rensaza.userconnect.SbugsExceptionHandler;
import rensaza.userconnect.SbugsSession;
import rensaza.util.UserPrefsHelper;
import rensaza.wellheader.DialogWell;

import model3.SBdb;
import model3.Well;

/**
 * The program's start: opens the session database and the main window.
 */
public class Main {
    final JFrame frame = new JFrame("rensaza");
    final JLabel status = new JLabel(" ");
    /**
     * Holds templates newest first; it is the source for the recent buttons.
     */
    final List<ChartTemplateBase> recent = new ArrayList<>();
    final JPanelChartShortcuts shortcuts;
    final KeyboardStatusMonitor keyboardStatusMonitor;
    private final SBdb db;
    private final ShapeStoreService shapeStoreService;

    Main(SBdb db) {
        this.db = db;
        shapeStoreService = new ShapeStoreService(db);
        // The first two callbacks add a template to the recent list; the third reports an opened
        // template in the status bar.
        shortcuts = new JPanelChartShortcuts(
                type -> addRecent(new BlockTemplate(type, blockName(type))),
                e -> {
                    String name = JOptionPane.showInputDialog(frame, "Chart name:", "Named Chart", JOptionPane.QUESTION_MESSAGE);
                    // A cancelled prompt returns null and a blank name is ignored; the name that
                    // is kept is trimmed.
                    if (name != null && !name.isBlank()) {
                        addRecent(new ChartTemplateBase(name.trim()));
                    }
                },
                template -> status.setText("Opened: " + template.getName()));
        // setUp returns the monitor itself, which allows the chained call.
        keyboardStatusMonitor = new KeyboardStatusMonitor().setUp();
        keyboardStatusMonitor.addListener(new KeyPressListener() {
            @Override
            public void keyPressed(int keyCode) {
                status.setText(KeyEvent.getKeyText(keyCode) + " pressed");
            }

            @Override
            public void keyReleased(int keyCode) {
                status.setText(KeyEvent.getKeyText(keyCode) + " released");
            }
        });

        JMenu wellMenu = new JMenu("Well");
        wellMenu.add(menuItem("Add...", () -> showWellDialog(null)));
        wellMenu.add(menuItem("Edit...", () -> {
            Well well = pick("Well : Select", db.getWells());
            // pick returns null when the dialog is cancelled, and then no editor opens.
            if (well != null) {
                showWellDialog(well);
            }
        }));
        JMenu mapMenu = new JMenu("Map");
        mapMenu.add(menuItem("New shape data source...", () -> showShapeStoreDialog(null)));
        mapMenu.add(menuItem("Edit shape data source...", () -> {
            SBShapeStore store = pick("Shape Data Source : Select", shapeStoreService.getShapeStores());
            if (store != null) {
                showShapeStoreDialog(store);
            }
        }));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(wellMenu);
        menuBar.add(mapMenu);
        frame.setJMenuBar(menuBar);
        frame.add(shortcuts, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setLocationRelativeTo(null);
    }

    /**
     * "Well Block" for WELL, and so on: the text of the button that asked for it.
     */
    private static String blockName(BlockType type) {
        // Example: WELL gives "W" plus "ell" plus " Block", which is "Well Block".
        return type.name().charAt(0) + type.name().substring(1).toLowerCase() + " Block";
    }

    private void addRecent(ChartTemplateBase template) {
        // The newest template goes to index 0; the buttons are rebuilt from the whole list and the
        // frame is repacked to fit them.
        recent.add(0, template);
        shortcuts.initRecentButtons(recent.toArray(new ChartTemplateBase[0]));
        frame.pack();
    }

    /**
     * Lets the menu lambdas throw SQLException, which Runnable's run cannot.
     */
    private interface MenuAction {
        void run() throws SQLException;
    }

    private JMenuItem menuItem(String text, MenuAction action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> {
            try {
                action.run();
            } catch (SQLException | RuntimeException ex) {
                SbugsExceptionHandler.showStackError(ex, frame);
            }
        });
        return item;
    }

    private <T> T pick(String title, List<T> items) {
        // The dialog is modal, so setVisible blocks until it is disposed and getSelection is read
        // afterwards; the items stay unsorted and an empty choice is not allowed.
        DialogList<T> dialog = new DialogList<>(frame, true, title, new UserPrefsHelper(db), items, false, false);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        return dialog.getSelection();
    }

    private void showWellDialog(Well well) throws SQLException {
        // The Add item passes null here, and the Edit item passes the chosen well.
        new DialogWell(frame, true, db, well).setVisible(true);
    }

    private void showShapeStoreDialog(SBShapeStore store) {
        DialogSBShapeStore dialog = new DialogSBShapeStore(frame, true, shapeStoreService, store);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    public static void main(String[] args) throws SQLException {
        // Turns off the bold fonts that Swing's Metal look and feel uses by default.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        SBdb db = SbugsSession.open(System.getProperty("rensaza.db", "jdbc:h2:./rensaza"));
        // The database is opened before any window exists; building the frame inside invokeLater
        // keeps all Swing work on the event thread.
        SwingUtilities.invokeLater(() -> new Main(db).frame.setVisible(true));
    }
}
