/*
 * Builds a modal error dialog that shows the exception's message above its full stack trace, in a
 * scrolling read-only text area.
 */
package rensaza.userconnect;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows errors to the user.
 */
public final class SbugsExceptionHandler {

    private SbugsExceptionHandler() {
    }

    /**
     * An error message with the exception's message and its stack trace.
     */
    public static void showStackError(Throwable e, Component parent) {
        StringWriter trace = new StringWriter();
        // printStackTrace writes the trace, with its causes, into the StringWriter so it can fill
        // the text area.
        e.printStackTrace(new PrintWriter(trace));
        JTextArea text = new JTextArea(trace.toString());
        text.setEditable(false);
        JScrollPane scroll = new JScrollPane(text);
        // Fixed at 600 by 250 so a long trace scrolls rather than enlarging the dialog.
        scroll.setPreferredSize(new Dimension(600, 250));
        JOptionPane.showMessageDialog(parent, new Object[]{e.getMessage(), scroll}, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
