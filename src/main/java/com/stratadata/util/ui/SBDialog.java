package com.stratadata.util.ui;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog that records whether it ended with OK.
 */
public class SBDialog extends JDialog {
    private boolean ok;

    public SBDialog(Window parent, boolean modal) {
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    }

    /**
     * Ends the dialog with OK.
     */
    public void setOK() {
        ok = true;
        dispose();
    }

    public boolean isOK() {
        return ok;
    }
}
