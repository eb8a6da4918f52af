package rensaza.uiutil;

import java.awt.Toolkit;
import java.util.function.Predicate;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Builds text fields that refuse text past a limit: typing or pasting such text leaves the field
 * as it was.
 */
public final class TextFieldUtils {

    private TextFieldUtils() {
    }

    public static JTextField buildLimitedLengthTextField(int maxLength) {
        return filter(new JTextField(), s -> s.length() <= maxLength);
    }

    public static JTextArea buildLimitedLengthTextArea(int maxLength) {
        return filter(new JTextArea(), s -> s.length() <= maxLength);
    }

    /**
     * A field for a decimal number of at most the given decimals and at most max in size.
     */
    public static JTextField buildDecimalOnlyTextField(boolean allowNegative, double max, int decimals) {
        String pattern = (allowNegative ? "-?" : "") + "\\d*" + (decimals > 0 ? "(\\.\\d{0," + decimals + "})?" : "");
        return filter(new JTextField(), s -> s.matches(pattern) && withinMax(s, max));
    }

    /**
     * A field for a whole number at most max in size.
     */
    public static JTextField buildIntegerOnlyTextField(boolean allowNegative, long max) {
        String pattern = (allowNegative ? "-?" : "") + "\\d*";
        return filter(new JTextField(), s -> s.matches(pattern) && withinMax(s, max));
    }

    /**
     * Text that is not yet a number, such as "-" or ".", is allowed while it is typed.
     */
    private static boolean withinMax(String s, double max) {
        try {
            return Math.abs(Double.parseDouble(s)) <= max;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static <T extends JTextComponent> T filter(T component, Predicate<String> accept) {
        ((AbstractDocument) component.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                String current = fb.getDocument().getText(0, fb.getDocument().getLength());
                String result = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
                if (accept.test(result)) {
                    fb.replace(offset, length, text, attrs);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        return component;
    }
}
