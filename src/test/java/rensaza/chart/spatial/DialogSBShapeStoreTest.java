/*
 * Drives the shape data source dialog against a fresh database, then checks what ShapeStoreService
 * and the SHAPE_STORE_FILES table hold. Each test builds the dialog on the event thread through
 * open, acts on its controls by label or field name, and answers the message boxes it raises, so
 * the order of clicks and answers matters. Web feature service checks run against a local
 * HttpServer or a port with no listener. Shapefile checks use small files in a temporary folder.
 */
package rensaza.chart.spatial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rensaza.UiTestSupport.answer;
import static rensaza.UiTestSupport.click;
import static rensaza.UiTestSupport.edt;
import static rensaza.UiTestSupport.field;
import static rensaza.UiTestSupport.find;
import static rensaza.UiTestSupport.menuItem;
import static rensaza.UiTestSupport.run;
import static rensaza.UiTestSupport.set;
import static rensaza.UiTestSupport.waitForDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import jsbchart.panel.spatial.SBShapeStore;
import jsbchart.panel.spatial.ShapeStoreService;

import rensaza.MainAccess;
import rensaza.UiTestSupport;

import model3.Lastval;
import model3.SBdb;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shape data source dialog on a real database.
 */
class DialogSBShapeStoreTest {
    /**
     * Recreated before each test, so no stored sources or remembered Lastval values carry over
     * between tests.
     */
    private SBdb db;
    private ShapeStoreService service;

    @BeforeEach
    void openDb() throws Exception {
        db = UiTestSupport.newDb();
        // Shares db, so stores the dialog saves can be read back both through this service and
        // through storedFiles.
        service = new ShapeStoreService(db);
    }

    /**
     * Builds the dialog on the event thread; a null store makes it a New dialog, as the first test
     * checks by its title.
     */
    private DialogSBShapeStore open(SBShapeStore store) throws Exception {
        return edt(() -> new DialogSBShapeStore(null, true, service, store));
    }

    /**
     * Lists the file names saved for shapefile sources, sorted by the query's ORDER BY so the
     * expected list can be written in name order.
     */
    private List<String> storedFiles() throws Exception {
        List<String> names = new ArrayList<>();
        try (Statement st = db.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT FILE_NAME FROM SHAPE_STORE_FILES ORDER BY FILE_NAME")) {
            while (rs.next()) {
                names.add(rs.getString(1));
            }
        }
        return names;
    }

    /**
     * Writes the same four bytes under the base name roads for each ending. Returns the path with
     * the first ending, the one a test hands to the dialog as the chosen shapefile. It needs at
     * least one ending, or endings[0] throws.
     */
    private static Path shapefile(Path dir, String... endings) throws Exception {
        for (String ending : endings) {
            Files.write(dir.resolve("roads." + ending), new byte[]{0, 0, 0x27, 0x0a});
        }
        return dir.resolve("roads." + endings[0]);
    }

    @Test
    void newSourcesAreStoredWithTheirShapefiles(@TempDir Path dir) throws Exception {
        DialogSBShapeStore d = open(null);
        assertEquals("Shape Data Source : New", d.getTitle());
        // Each check shows a message and keeps the dialog open; answer closes the message with OK
        // and returns its text, so a field can be filled and OK tried again.
        click(d, "OK");
        assertEquals("Please enter a name for this shape data source", answer("OK"));
        set(d, "jTextFieldName", "Roads");
        click(d, "OK");
        assertTrue(answer("OK").startsWith("Please enter the data source URL"));
        set(d, "jTextFieldWFSURL", "http://127.0.0.1:1/wfs");
        // One click on this box leaves the stored flag false, as the assertion below checks.
        click(d, "Coordinates are longitude first");
        click(d, "OK");
        // Only one source has been stored so far, so index 0 is the one this dialog saved.
        assertEquals(d.getShapeStore().getId(), service.getShapeStores().get(0).getId());
        assertFalse(service.getShapeStores().get(0).isLongitudeFirst());

        DialogSBShapeStore file = open(null);
        set(file, "jTextFieldName", "Rivers");
        click(file, "Shapefile");
        click(file, "OK");
        assertEquals("Please choose a shapefile to import", answer("OK"));
        // The files beside the chosen one are found with its ending's case.
        set(file, "jTextFieldShapefilePath", shapefile(dir, "SHP", "SHX", "DBF", "PRJ").toString());
        // A file with the same ending but another base name, which must not be picked up: the
        // stored list below holds only the roads files.
        Files.write(dir.resolve("other.DBF"), new byte[1]);
        click(file, "OK");
        SBShapeStore stored = file.getShapeStore();
        assertEquals(SBShapeStore.StoreType.FILE, stored.getStoreType());
        // All four files beside the chosen shapefile, PRJ included, are stored under their names
        // with the upper-case endings kept.
        assertEquals(List.of("roads.DBF", "roads.PRJ", "roads.SHP", "roads.SHX"), storedFiles());
    }

    @Test
    void testConnectionReportsTheFeatureTypesOrTheFailure() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        String host = "http://" + loopback.getHostAddress() + ":";
        // Port 0 lets the system choose a free port, read back below through getAddress. The
        // handler records each query string so the request the dialog sends can be checked.
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        List<String> queries = new ArrayList<>();
        server.createContext("/wfs", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = ("<wfs:WFS_Capabilities xmlns:wfs='http://www.opengis.net/wfs/2.0'><wfs:FeatureTypeList>"
                    + "<wfs:FeatureType><wfs:Name>roads</wfs:Name></wfs:FeatureType>"
                    + "<wfs:FeatureType><wfs:Name>rivers</wfs:Name></wfs:FeatureType>"
                    + "</wfs:FeatureTypeList></wfs:WFS_Capabilities>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            DialogSBShapeStore d = open(null);
            set(d, "jTextFieldWFSURL", host + server.getAddress().getPort() + "/wfs");
            click(d, "Test connection");
            JTextArea result = field(d, "jTextAreaTest");
            // The count 2 matches the two FeatureType entries in the capabilities document served
            // above.
            assertEquals("Connection successful.\nSource has 2 feature types.", result.getText());
            assertEquals(new Color(33, 182, 168), result.getForeground());
            // Exactly one request reaches the server: a GetCapabilities call with these query
            // parameters.
            assertEquals(List.of("service=WFS&request=GetCapabilities"), queries);

            int closedPort;
            // The socket is closed when this block ends, leaving a port that nothing listens on.
            // The connection is then refused, so the failure text carries a ConnectException.
            try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
                closedPort = socket.getLocalPort();
            }
            set(d, "jTextFieldWFSURL", host + closedPort + "/wfs");
            click(d, "Test connection");
            assertTrue(result.getText().startsWith("Connection failed.\n\nCan't open " + host + closedPort), result.getText());
            assertTrue(result.getText().contains("Caused by: java.net.ConnectException"), result.getText());
            assertEquals(Color.RED, result.getForeground());
            // Testing the connection stores nothing; the dialog's store is still null because OK
            // was never pressed.
            assertNull(d.getShapeStore());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void shapefileChooserOpensInTheLastFolderAndShowsShapefiles(@TempDir Path dir) throws Exception {
        Path shp = shapefile(dir, "shp", "dbf");
        Lastval.putString(db, "SHPFILE", shp.toString());
        DialogSBShapeStore d = open(null);
        click(d, "Shapefile");
        click(d, "...");
        // The chooser is shown in its own modal dialog, which waitForDialog finds by the
        // JFileChooser inside it.
        JDialog dialog = waitForDialog(w -> find(w, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
        // Canonical files are compared because the temporary folder may be reached through a
        // symbolic link, which would make the raw paths differ.
        assertEquals(dir.toFile().getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
        // The filter accepts .shp files and folders but rejects the .dbf beside the shapefile.
        assertTrue(chooser.getFileFilter().accept(shp.toFile()));
        assertFalse(chooser.getFileFilter().accept(dir.resolve("roads.dbf").toFile()));
        assertTrue(chooser.getFileFilter().accept(dir.toFile()));

        Path other = Files.createDirectory(dir.resolve("more"));
        File chosen = shapefile(other, "shp").toFile();
        // Approving a file in a different folder both fills the path field and replaces the
        // remembered SHPFILE value.
        run(() -> {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        UiTestSupport.sync();
        assertEquals(chosen.getPath(), ((JTextComponent) field(d, "jTextFieldShapefilePath")).getText());
        assertEquals(chosen.getPath(), Lastval.getString(db, "SHPFILE"));
    }

    @Test
    void editLocksTypeAndLocationAndStoresNameAndFlag() throws Exception {
        // Stored with longitude first set, so the one click below turns it off.
        SBShapeStore stored = service.storeShapeStore(SBShapeStore.createShapeStore(SBShapeStore.StoreType.WFS, "Roads", "http://127.0.0.1:1/wfs", true));
        JFrame frame = MainAccess.frame(db);
        // The menu click is queued rather than run inline, because it opens modal dialogs that the
        // test must go on to drive.
        UiTestSupport.later(menuItem(frame, "Edit shape data source...")::doClick);
        JDialog picker = waitForDialog(w -> w.getTitle().equals("Shape Data Source : Select"));
        JList<?> list = find(picker, JList.class, l -> true);
        run(() -> list.setSelectedIndex(0));
        click(picker, "OK");
        DialogSBShapeStore d = (DialogSBShapeStore) waitForDialog(w -> w instanceof DialogSBShapeStore);
        assertEquals("Shape Data Source : Edit", d.getTitle());
        // In edit mode the URL field and the store type buttons are disabled, while the name stays
        // editable.
        assertFalse(((JTextComponent) field(d, "jTextFieldWFSURL")).isEnabled());
        assertFalse(((AbstractButton) field(d, "jRadioButtonTypeShapefile")).isEnabled());
        assertEquals("http://127.0.0.1:1/wfs", ((JTextComponent) field(d, "jTextFieldWFSURL")).getText());
        set(d, "jTextFieldName", "Main roads");
        click(d, "Coordinates are longitude first");
        click(d, "OK");
        SBShapeStore updated = service.getShapeStores().get(0);
        assertEquals("Main roads", updated.getName());
        assertFalse(updated.isLongitudeFirst());
        // Saving the edit updates the existing record: the URL is unchanged and the service still
        // holds a single source.
        assertEquals(stored.getUrl(), updated.getUrl());
        assertEquals(1, service.getShapeStores().size());
        run(frame::dispose);
    }
}
