package com.stratadata.util.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal dialog: a content panel above a row of OK, Cancel and, when a help location is set,
 * Help. Cancel and closing end it with CANCEL.
 */
public class DialogBase extends JDialog {

    public enum ReturnCode {
        SUCCESS, CANCEL
    }

    private final JPanel contentPanel = new JPanel();
    private final JLabel okDisabledReason = new JLabel();
    private final JButton okButton = new JButton("OK");
    private final JButton helpButton = new JButton("Help");
    private ReturnCode returnCode = ReturnCode.CANCEL;
    private String helpLocation;

    public DialogBase(Frame parent) {
        super(parent, true);
        init();
    }

    public DialogBase(JDialog parent) {
        super(parent, true);
        init();
    }

    private void init() {
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> returnWithCode(ReturnCode.CANCEL));
        helpButton.setVisible(false);
        helpButton.addActionListener(e -> showHelp());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okDisabledReason);
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(helpButton);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void addOkButtonActionListener(ActionListener listener) {
        okButton.addActionListener(listener);
    }

    /**
     * Enables or disables OK; a disabled OK shows the reason beside the buttons and as its tooltip.
     */
    public void enableOkButton(boolean enable, String reason) {
        okButton.setEnabled(enable);
        okButton.setToolTipText(enable ? null : reason);
        okDisabledReason.setText(enable ? "" : reason);
    }

    public void returnWithCode(ReturnCode code) {
        returnCode = code;
        dispose();
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public static void centreWindow(Window window) {
        window.setLocationRelativeTo(null);
    }

    /**
     * @param location a page in the help resource folder, with an optional #anchor
     */
    public void setHelpLocation(String location) {
        helpLocation = location;
        helpButton.setVisible(true);
    }

    private void showHelp() {
        JEditorPane page = new JEditorPane();
        page.setEditable(false);
        // The page is a resource; its #anchor is resolved against the page's URL.
        String[] pageAndAnchor = helpLocation.split("#", 2);
        try {
            URL url = DialogBase.class.getResource("/help/" + pageAndAnchor[0]);
            page.setPage(pageAndAnchor.length > 1 ? new URL(url, "#" + pageAndAnchor[1]) : url);
        } catch (IOException e) {
            page.setText("Help is not available: " + e.getMessage());
        }
        // Owned by this dialog and modeless, so the modal dialog doesn't block it.
        JDialog help = new JDialog(this, "Help", ModalityType.MODELESS);
        help.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        help.add(new JScrollPane(page));
        help.setSize(500, 400);
        help.setLocationRelativeTo(this);
        help.setVisible(true);
    }
}
