/*
 * A dialog that lets the user pick one item from a list. The constructor copies and optionally
 * sorts the items, wires OK, Cancel and double-click, and takes its size from the stored
 * preferences. choose records the selection and then disposes; disposing by any route fires
 * windowClosed, which saves the current size. For a modal dialog the caller reads getSelection
 * after setVisible returns.
 */
package rensaza;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rensaza.util.UserPrefsHelper;

/**
 * Picks one item from a list: double-click or OK chooses; the dialog's size is remembered.
 */
public class DialogList<T> extends JDialog {
    /**
     * The key the dialog size is stored under in the preferences.
     */
    private static final String SIZE_KEY = "DIALOG_LIST_SIZE";

    private final JList<T> list;
    private final UserPrefsHelper prefs;
    /**
     * Stays null unless choose runs.
     */
    private T selection;

    /**
     * @param sorted show the items sorted by their text
     * @param allowNoSelection let OK end the dialog with nothing chosen
     */
    public DialogList(Window parent, boolean modal, String title, UserPrefsHelper prefs, List<T> items, boolean sorted, boolean allowNoSelection) {
        super(parent, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.prefs = prefs;
        // A copy, so sorting never reorders the caller's list.
        List<T> shown = new ArrayList<>(items);
        if (sorted) {
            shown.sort(Comparator.comparing(Object::toString));
        }
        @SuppressWarnings("unchecked")
        T[] array = (T[]) shown.toArray();
        list = new JList<>(array);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JButton ok = new JButton("OK");
        // OK starts enabled only when an empty choice is allowed; from then on it follows the
        // selection.
        ok.setEnabled(allowNoSelection);
        list.addListSelectionListener(e -> ok.setEnabled(allowNoSelection || !list.isSelectionEmpty()));
        ok.addActionListener(e -> choose());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Checking the selection keeps a double-click on empty space from closing the
                // dialog with nothing chosen.
                if (e.getClickCount() == 2 && !list.isSelectionEmpty()) {
                    choose();
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Enter presses OK, so it also does nothing while OK is disabled.
        getRootPane().setDefaultButton(ok);
        Dimension size = null;
        try {
            size = prefs.getSize(SIZE_KEY);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed or empty read falls back to 300 by 400.
        setSize(size != null ? size : new Dimension(300, 400));
        // windowClosed follows every dispose, whether from OK, double-click, Cancel or the close
        // box, so the size is saved on each way out.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                saveSize();
            }
        });
    }

    private void choose() {
        selection = list.getSelectedValue();
        dispose();
    }

    private void saveSize() {
        try {
            prefs.putSize(SIZE_KEY, getSize());
        } catch (SQLException e) {
            // A read-only database keeps no size; the picker still works.
            e.printStackTrace();
        }
    }

    /**
     * The chosen item, or null when the dialog was cancelled.
     */
    public T getSelection() {
        // Null also when OK ends the dialog with nothing selected.
        return selection;
    }
}
