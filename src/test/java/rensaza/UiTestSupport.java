package rensaza;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import rensaza.userconnect.SbugsSession;

import model3.SBdb;

/**
 * Drives Swing from tests: runs code on the event thread, finds components, and answers the
 * modal dialogs that the code under test opens.
 */
public final class UiTestSupport {
    private static final AtomicInteger DB_COUNT = new AtomicInteger();

    private UiTestSupport() {
    }

    /**
     * A new in-memory database, opened as the session's.
     */
    public static SBdb newDb() throws Exception {
        return SbugsSession.open("jdbc:h2:mem:test" + DB_COUNT.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
    }

    public static <T> T edt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    public static void run(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /**
     * Runs the task on the event thread without waiting, for a task that opens a modal dialog.
     */
    public static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Waits for a showing dialog that passes the test.
     */
    public static JDialog waitForDialog(Predicate<JDialog> test) throws Exception {
        for (int i = 0; i < 200; i++) {
            JDialog found = edt(() -> (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog d && d.isShowing() && test.test(d)).findFirst().orElse(null));
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        fail("No dialog showed");
        return null;
    }

    /**
     * Waits for a message box, presses the button with the text and returns the message's text.
     */
    public static String answer(String button) throws Exception {
        JDialog dialog = waitForDialog(d -> find(d, JOptionPane.class, p -> true) != null);
        JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
        Object message = pane.getMessage();
        String text = message instanceof Object[] parts ? String.valueOf(parts[0]) : String.valueOf(message);
        click(dialog, button);
        return text;
    }

    /**
     * Presses the button with the text in the container, on the event thread, and waits for what
     * it does unless that opens a modal dialog.
     */
    public static void click(Container container, String text) throws Exception {
        AbstractButton button = edt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
        if (button == null) {
            fail("No button " + text);
        }
        later(button::doClick);
        sync();
    }

    /**
     * Waits until the events queued so far have been handled, or a modal dialog has opened: its
     * own event loop handles the rest.
     */
    public static void sync() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container child) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the window, laid out, shows the whole of the component inside its content pane.
     */
    public static boolean showsWhole(RootPaneContainer window, Component c) throws Exception {
        Container pane = window.getContentPane();
        return edt(() -> {
            pane.validate();
            return new Rectangle(pane.getSize()).contains(SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), pane));
        });
    }

    /**
     * The item with the text in the frame's menus.
     */
    public static JMenuItem menuItem(JFrame frame, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = frame.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j).getText().equals(text)) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Sets the text of the object's text field of that name.
     */
    public static void set(Object o, String name, String text) throws Exception {
        JTextComponent c = field(o, name);
        run(() -> c.setText(text));
    }

    /**
     * The value of a private field of the object or its superclasses.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
