/*
 * Tests the start command. With the rensaza.db system property naming a file H2 database in a
 * temporary folder, Main.main must show a window titled rensaza and create the schema in that
 * database.
 */
package rensaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rensaza.UiTestSupport.edt;
import static rensaza.UiTestSupport.find;
import static rensaza.UiTestSupport.run;
import static rensaza.UiTestSupport.sync;

import java.awt.Frame;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start command: the program's main on the database that rensaza.db names.
 */
class StartTest {

    @Test
    void mainOpensTheWindowOnTheNamedDatabase(@TempDir Path dir) throws Exception {
        String url = "jdbc:h2:" + dir.resolve("start");
        System.setProperty("rensaza.db", url);
        Main.main(new String[0]);
        // sync waits for the events queued so far, so the window is looked for after them.
        sync();
        Frame frame = edt(() -> Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().orElseThrow());
        assertEquals("rensaza", frame.getTitle());
        // A separate JDBC connection must see the WELLS table, which shows that the schema was
        // created in the named database.
        try (Connection c = DriverManager.getConnection(url)) {
            assertTrue(c.getMetaData().getTables(null, null, "WELLS", null).next());
        }
        // The buttons start plain, so hover's bold shows.
        assertFalse(edt(() -> find(frame, JButton.class, b -> "Well Block".equals(b.getText()))).getFont().isBold());
        // Disposed on the event thread so that the window does not outlive the test.
        run(frame::dispose);
    }
}
