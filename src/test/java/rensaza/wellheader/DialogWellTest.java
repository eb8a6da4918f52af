/*
 * Checks how the well dialog reads, validates and stores a well header on a fresh database, driven
 * as a user would. Fields are set by name, buttons are pressed, and modal messages and pickers are
 * answered in the order the dialog raises them. Wells are created with addWell or through the
 * dialog, and results are read back with db.getWells and direct SQL on DEPTH_DATA. Several tests
 * reach the dialog through the main frame's menus, queuing the click so the modal dialogs it opens
 * can still be driven, and dispose the frame at the end.
 */
package rensaza.wellheader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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

import com.stratadata.model3.well.SectionType;
import com.stratadata.util.depth.DepthUnits;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import rensaza.MainAccess;
import rensaza.UiTestSupport;

import model3.Lastval;
import model3.SBdb;
import model3.Well;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The well dialog on a real database, as the user drives it.
 */
class DialogWellTest {
    /**
     * Replaced before each test; the read-only test swaps it for a database opened in read-only
     * mode.
     */
    private SBdb db;

    @BeforeEach
    void openDb() throws Exception {
        db = UiTestSupport.newDb();
    }

    /**
     * Adds and commits a well with name, code, country and a terminal depth of 1000, the same four
     * fields fillRequired fills. It takes the database as an argument so the template test can
     * build a well in a second database.
     */
    static Well addWell(SBdb db, String name, String code, String country) throws Exception {
        com.stratadata.model3.well.WellHeader h = new com.stratadata.model3.well.WellHeader();
        h.setWellName(name);
        h.setWellCode(code);
        h.setCountry(country);
        h.setTerminalDepth(1000.0);
        Well well = db.addWell(h);
        db.commit();
        return well;
    }

    /**
     * The null owner is cast to Frame so the Frame-owned constructor is chosen over the JDialog
     * one; a null well opens the dialog for adding.
     */
    private DialogWell open(Well well) throws Exception {
        return edt(() -> new DialogWell((Frame) null, true, db, well));
    }

    private static String text(DialogWell d, String name) throws Exception {
        JTextComponent c = field(d, name);
        return c.getText();
    }

    /**
     * The click is queued with later because several buttons here open modal pickers, which must
     * not block the test thread.
     */
    private static void press(DialogWell d, String name) throws Exception {
        AbstractButton b = field(d, name);
        UiTestSupport.later(b::doClick);
        UiTestSupport.sync();
    }

    /**
     * Code and country are typed in lower case; the add test shows both are upper-cased when
     * stored.
     */
    private static void fillRequired(DialogWell d) throws Exception {
        set(d, "jTextFieldWellName", "North 1");
        set(d, "jTextFieldWellCode", "n-1");
        set(d, "jTextFieldCountry", "norway");
        set(d, "jTextFieldTD", "1000");
    }

    private static JDialog waitForWellDialog() throws Exception {
        return waitForDialog(w -> w instanceof DialogWell);
    }

    /**
     * Selects the row on the event thread and confirms with OK; each picker it is used on holds a
     * single JList.
     */
    private static void choose(JDialog list, int index) throws Exception {
        JList<?> items = find(list, JList.class, l -> true);
        run(() -> items.setSelectedIndex(index));
        click(list, "OK");
    }

    /**
     * Reads the TOP_DEPTH of the first DEPTH_DATA row for the well; the tests that call it give
     * the well exactly one such row.
     */
    private double casingDepth(Well well) throws Exception {
        try (PreparedStatement ps = db.getConnection().prepareStatement("SELECT TOP_DEPTH FROM DEPTH_DATA WHERE WELL_ID = ?")) {
            ps.setInt(1, well.getWellID());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getDouble(1);
            }
        }
    }

    @Test
    void addStoresTheWellAndRemembersUnitsAndSectionType() throws Exception {
        JFrame frame = MainAccess.frame(db);
        // Queued, because the Add... item opens the modal well dialog that waitForWellDialog then
        // picks up.
        UiTestSupport.later(menuItem(frame, "Add...")::doClick);
        DialogWell d = (DialogWell) waitForWellDialog();
        assertEquals("Well : Add", d.getTitle());
        fillRequired(d);
        // Outcrop and feet are chosen here so the second dialog below can show that they were
        // remembered.
        press(d, "jRadioButtonOutcrop");
        press(d, "jRadioButtonFeet");
        set(d, "jTextFieldKO", "10");
        set(d, "jTextFieldLatDec", "58.25");
        set(d, "jTextFieldLongDec", "-2.5");
        click(d, "OK");
        assertFalse(d.isShowing());

        Well well = db.getWells().get(0);
        // Code and country were typed in lower case and are stored upper-cased.
        assertEquals("N-1", well.getWellCode());
        assertEquals("NORWAY", well.getHeader().getCountry());
        assertEquals(SectionType.OUTCROP, well.getHeader().getSectionType());
        assertEquals(DepthUnits.F, well.getHeader().getUnits());
        // 10 ft of height is stored as -3.048 m of depth.
        assertEquals(-3.048, well.getHeader().getKickOff(), 1e-9);
        assertEquals(58.25, well.getHeader().getLat_dec());
        assertEquals(-2.5, well.getHeader().getLong_dec());
        // Creator and creation time are filled in by the save itself, the creator from the system
        // user name.
        assertEquals(System.getProperty("user.name"), well.getHeader().getCreator());
        assertNotNull(well.getHeader().getCreated());

        // A fresh Add dialog starts with the units and section type chosen in the last save.
        DialogWell next = open(null);
        assertTrue(((AbstractButton) field(next, "jRadioButtonFeet")).isSelected());
        assertTrue(((AbstractButton) field(next, "jRadioButtonOutcrop")).isSelected());
        run(frame::dispose);
    }

    @Test
    void editShowsTheStoredWellAndStoresChanges() throws Exception {
        addWell(db, "Alpha", "A-1", "UK");
        JFrame frame = MainAccess.frame(db);
        UiTestSupport.later(menuItem(frame, "Edit...")::doClick);
        choose(waitForDialog(w -> w.getTitle().equals("Well : Select")), 0);
        DialogWell d = (DialogWell) waitForWellDialog();
        // The edit title carries the well's name, and the terminal depth of 1000.0 is shown
        // without a decimal part.
        assertEquals("Well : Edit : Alpha", d.getTitle());
        assertEquals("A-1", text(d, "jTextFieldWellCode"));
        assertEquals("UK", text(d, "jTextFieldCountry"));
        assertEquals("1000", text(d, "jTextFieldTD"));
        // The audit label is found by its Created: prefix and read on the event thread.
        String audit = edt(() -> find(d, JLabel.class, l -> l.getText().startsWith("Created:")).getText());
        assertTrue(audit.contains(System.getProperty("user.name")), audit);

        set(d, "jTextFieldOperator", "Acme");
        click(d, "OK");
        Well stored = db.getWells().get(0);
        assertEquals("Acme", stored.getHeader().getOperator());
        // Saving an edit records the modifier and modification time alongside the changed
        // operator.
        assertEquals(System.getProperty("user.name"), stored.getHeader().getModifier());
        assertNotNull(stored.getHeader().getModified());
        run(frame::dispose);
    }

    @Test
    void changingDepthUnitsAsksWhetherToConvertDepthData() throws Exception {
        Well well = addWell(db, "Deep", "D-1", "UK");
        // One casing row at depth 100 in a well whose units are metres.
        try (PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO DEPTH_DATA (WELL_ID, KIND, NAME, TOP_DEPTH) VALUES (?, 'CASING', '9 5/8', 100)")) {
            ps.setInt(1, well.getWellID());
            ps.executeUpdate();
        }
        DialogWell d = open(well);
        press(d, "jRadioButtonFeet");
        click(d, "OK");
        // Yes keeps each depth's number and reads it in the new units: the 100 stored as metres
        // becomes 100 ft, held as 100 × 0.3048 = 30.48 m.
        assertTrue(answer("Yes").contains("1m becomes 1ft"));
        assertEquals(30.48, casingDepth(well), 1e-9);

        d = open(db.getWells().get(0));
        press(d, "jRadioButtonMetres");
        click(d, "OK");
        // No switches the units without touching the depths, so the casing stays at 30.48 while
        // the well becomes metres again.
        answer("No");
        assertEquals(30.48, casingDepth(well), 1e-9);
        assertEquals('M', db.getWells().get(0).getWellUnits());

        d = open(db.getWells().get(0));
        press(d, "jRadioButtonFeet");
        click(d, "OK");
        // Cancel abandons the save, so the units stay metres.
        answer("Cancel");
        assertEquals('M', db.getWells().get(0).getWellUnits());
    }

    @Test
    void aReadOnlyWellOpensWithOkDisabled(@TempDir Path dir) throws Exception {
        // A file database in the temporary folder, so it can be closed and reopened in another
        // mode.
        String url = "jdbc:h2:" + dir.resolve("wells");
        addWell(new SBdb(url), "Kept", "K-1", "UK");
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
            // SHUTDOWN closes the whole H2 database, including the connection left open by the
            // SBdb above, so it can be reopened read-only.
            st.execute("SHUTDOWN");
        }
        // ACCESS_MODE_DATA=r opens the H2 database read-only; the dialog then disables OK and
        // shows a label giving the reason.
        db = new SBdb(url + ";ACCESS_MODE_DATA=r");
        DialogWell d = open(db.getWells().get(0));
        assertFalse(edt(() -> find(d, JButton.class, b -> b.getText().equals("OK"))).isEnabled());
        assertNotNull(edt(() -> find(d, JLabel.class, l -> l.getText().contains("read-only"))));
        // The reason beside OK doesn't push Cancel and Help out of the dialog.
        assertTrue(UiTestSupport.showsWhole(d, edt(() -> find(d, JButton.class, b -> b.getText().equals("Help")))));
    }

    @Test
    void aWellOfAnotherDatabaseIsATemplateForAdd() throws Exception {
        Well template = addWell(UiTestSupport.newDb(), "Template", "T-1", "UK");
        // The template belongs to another database and the owner is a JDialog, so the dialog
        // treats the well as the starting point for a new one in db.
        DialogWell d = edt(() -> new DialogWell(new JDialog(), true, db, template));
        assertEquals("Well : Add", d.getTitle());
        assertEquals("Template", text(d, "jTextFieldWellName"));
        click(d, "OK");
        assertEquals("T-1", db.getWells().get(0).getWellCode());
        // The template's own database still holds just its one well; saving added a copy to db
        // instead of moving the well.
        assertEquals(1, template.getDataModel().getWells().size());
    }

    @Test
    void formChecksKeepTheDialogOpen() throws Exception {
        DialogWell d = open(null);
        // With no WELLS_MASTER rows the master button stays hidden; the master test shows it once
        // rows exist.
        assertFalse(((AbstractButton) field(d, "jButtonSelectMaster")).isVisible());
        // The checks run in order and stop at the first failure, so each step below fixes one
        // field and meets the next message.
        click(d, "OK");
        assertEquals("Please enter a value for Name", answer("OK"));
        fillRequired(d);
        set(d, "jTextFieldTD", "");
        click(d, "OK");
        assertEquals("Please enter a value for TD", answer("OK"));
        set(d, "jTextFieldTD", "1000");
        set(d, "jTextFieldSpud", "1st Sept");
        click(d, "OK");
        assertTrue(answer("OK").startsWith("Can't parse date: 1st Sept."));
        set(d, "jTextFieldSpud", "02-Sep-2024");
        set(d, "jTextFieldCompletion", "01/09/2024");
        click(d, "OK");
        assertEquals("Completion date is before spud date!", answer("OK"));
        set(d, "jTextFieldCompletion", "");
        JComboBox<?> datum = field(d, "jComboBoxGeoDatum");
        run(() -> datum.setSelectedItem("Moon 1969"));
        click(d, "OK");
        // Answering No to the unrecognised-datum question keeps the dialog open for another datum.
        assertTrue(answer("No").contains("Moon 1969 is not recognised"));
        // 81 characters, one over the 80 allowed. Yes accepts the unknown datum, and a later check
        // then rejects its length.
        run(() -> datum.setSelectedItem("x".repeat(81)));
        click(d, "OK");
        answer("Yes");
        assertEquals("Invalid data: \ngeoDatum: size must be between 0 and 80", answer("OK"));
        run(() -> datum.setSelectedItem("WGS 84"));
        set(d, "jTextFieldLatDec", "0");
        click(d, "OK");
        // No to the zero-coordinate warning keeps the dialog open, so none of these attempts has
        // saved a well.
        assertTrue(answer("No").contains("latitude or longitude is set to 0"));
        assertTrue(db.getWells().isEmpty());
    }

    @Test
    void codeButtonsCopyTheNameAndMakeACode() throws Exception {
        DialogWell d = open(null);
        set(d, "jTextFieldWellName", "North a 1!");
        click(d, "Copy name to code");
        assertEquals("North a 1!", text(d, "jTextFieldWellCode"));
        click(d, "Make code");
        // From the copied 'North a 1!' the code drops the spaces and the '!' and upper-cases the
        // rest.
        assertEquals("NORTHA1", text(d, "jTextFieldWellCode"));
    }

    @Test
    void countryPickerListsTheCountriesInTheDatabase() throws Exception {
        addWell(db, "One", "O-1", "UK");
        addWell(db, "Two", "T-2", "NORWAY");
        DialogWell d = open(null);
        press(d, "jButtonCountry");
        JDialog list = waitForDialog(w -> w.getTitle().equals("Select Country"));
        // Countries come from the wells in the database and are sorted, so NORWAY is first and UK
        // second.
        assertEquals("NORWAY", find(list, JList.class, l -> true).getModel().getElementAt(0));
        choose(list, 1);
        assertEquals("UK", text(d, "jTextFieldCountry"));

        JTextComponent country = field(d, "jTextFieldCountry");
        // The Ctrl+Space binding on the country field is looked up through its input and action
        // maps and fired directly; it opens the same picker as the button.
        Object key = country.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK));
        UiTestSupport.later(() -> country.getActionMap().get(key).actionPerformed(new ActionEvent(country, 0, "")));
        choose(waitForDialog(w -> w.getTitle().equals("Select Country")), 0);
        assertEquals("NORWAY", text(d, "jTextFieldCountry"));
    }

    @Test
    void wellsMasterFillsTheFormAndRefreshesOnSave() throws Exception {
        try (Statement st = db.getConnection().createStatement()) {
            // Two master wells. Only the first has a name containing mast, and only it has a
            // master depth row.
            st.execute("INSERT INTO WELLS_MASTER (WELL_CODE, WELL_NAME, OPERATOR, COUNTRY, TD, SECTION_TYPE) VALUES ('M-1', 'Master one', 'Acme', 'UK', 2500, 'WELL')");
            st.execute("INSERT INTO WELLS_MASTER (WELL_CODE, WELL_NAME) VALUES ('O-1', 'Other')");
            st.execute("INSERT INTO DEPTH_DATA_MASTER (WELL_CODE, KIND, NAME, TOP_DEPTH) VALUES ('M-1', 'CASING', '13 3/8', 800)");
        }
        DialogWell d = open(null);
        assertTrue(((AbstractButton) field(d, "jButtonSelectMaster")).isVisible());
        set(d, "jTextFieldWellName", "mast");
        press(d, "jRadioButtonOutcrop");
        press(d, "jButtonSelectMaster");
        JDialog list = waitForDialog(w -> w instanceof DialogSelectWellMaster);
        assertEquals(1, find(list, JList.class, l -> true).getModel().getSize());
        choose(list, 0);
        assertEquals("M-1", text(d, "jTextFieldWellCode"));
        assertEquals("Acme", text(d, "jTextFieldOperator"));
        assertEquals("2500", text(d, "jTextFieldTD"));
        // The master's section type WELL overrides the outcrop chosen above, so the TD label goes
        // from 'TD base' back to 'TD'.
        assertEquals("TD", ((JLabel) field(d, "jLabelTD")).getText());

        set(d, "jTextFieldOperator", "Changed");
        // On save the header is refreshed from the master row, so the typed operator is replaced
        // by Acme and the master casing depth 800 is copied into DEPTH_DATA.
        click(d, "OK");
        Well well = db.getWells().get(0);
        assertEquals("Acme", well.getHeader().getOperator());
        assertEquals(800, casingDepth(well), 1e-9);
    }

    @Test
    void colourIsChosenAndStored() throws Exception {
        DialogWell d = open(null);
        fillRequired(d);
        press(d, "jButtonColour");
        // The colour button opens a modal chooser dialog, which is why press queues the click.
        JDialog chooser = waitForDialog(w -> w.getTitle().equals("Colour : Select"));
        run(() -> find(chooser, JColorChooser.class, c -> true).setColor(new Color(10, 20, 30)));
        click(chooser, "OK");
        click(d, "OK");
        // The colour picked in the chooser is stored with the well header when the well dialog's
        // OK saves it.
        assertEquals(new Color(10, 20, 30), db.getWells().get(0).getHeader().getColour());
    }

    @Test
    void coordinatesInDmsAreStoredAsDecimalDegreesAndShownBoth() throws Exception {
        DialogWell d = open(null);
        fillRequired(d);
        press(d, "jRadioButtonDMS");
        assertTrue(((JTextComponent) field(d, "jTextFieldLatDeg")).isEnabled());
        // DMS mode enables the degree, minute and second fields and disables the decimal ones.
        assertFalse(((JTextComponent) field(d, "jTextFieldLatDec")).isEnabled());
        set(d, "jTextFieldLatDeg", "58");
        set(d, "jTextFieldLatMin", "30");
        set(d, "jTextFieldLatSec", "15");
        set(d, "jTextFieldLongDeg", "1");
        set(d, "jTextFieldLongMin", "15");
        JComboBox<?> longInd = field(d, "jComboBoxLong");
        // Index 1 of the longitude indicator makes the value negative: 1°15' becomes -1.25.
        run(() -> longInd.setSelectedIndex(1));
        click(d, "OK");
        Well well = db.getWells().get(0);
        // 58 + 30/60 + 15/3600 = 58.5041666..., checked to six decimals.
        assertEquals(58.504167, well.getHeader().getLat_dec(), 1e-6);
        assertEquals(-1.25, well.getHeader().getLong_dec(), 1e-9);

        DialogWell edit = open(well);
        // Reopened, the dialog shows both forms: decimal degrees to six places and seconds to
        // three.
        assertEquals("58.504167", text(edit, "jTextFieldLatDec"));
        assertEquals("15.000", text(edit, "jTextFieldLatSec"));
        assertEquals("-1.250000", text(edit, "jTextFieldLongDec"));
        assertEquals(1, longInd.getSelectedIndex());
        // Saved again in decimal degrees, the coordinates stay.
        click(edit, "OK");
        assertEquals(58.504167, db.getWells().get(0).getHeader().getLat_dec(), 1e-6);
    }

    @Test
    void outcropRelabelsDepthsAndSelectsTheOutcropDatum() throws Exception {
        DialogWell d = open(null);
        // Outcrop relabels the TD and kick-off fields, turns the sea-level choice into the outcrop
        // datum and disables the other datum choices.
        press(d, "jRadioButtonOutcrop");
        assertEquals("TD base", ((JLabel) field(d, "jLabelTD")).getText());
        assertEquals("Top of section", ((JLabel) field(d, "jLabelKickOff")).getText());
        AbstractButton sl = field(d, "jRadioButtonSL");
        assertTrue(sl.isSelected());
        assertEquals("Outcrop datum", sl.getText());
        assertFalse(((AbstractButton) field(d, "jRadioButtonRTE")).isEnabled());
        assertFalse(((AbstractButton) field(d, "jRadioButtonSB")).isEnabled());
        assertFalse(((JTextComponent) field(d, "jTextFieldRTE")).isEnabled());
        // Switching back to Well restores the labels and re-enables the datum choices and their
        // fields.
        press(d, "jRadioButtonWell");
        assertEquals("TD", ((JLabel) field(d, "jLabelTD")).getText());
        assertEquals("Sea level", sl.getText());
        assertTrue(((AbstractButton) field(d, "jRadioButtonRTE")).isEnabled());
        assertTrue(((JTextComponent) field(d, "jTextFieldSB")).isEnabled());
    }

    @Test
    void helpShowsTheDialogsHelpPage() throws Exception {
        DialogWell d = open(null);
        click(d, "Help");
        // Owned by the modal well dialog, so that dialog doesn't block it.
        JDialog help = waitForDialog(w -> w.getTitle().equals("Help") && w.getOwner() == d);
        JEditorPane page = find(help, JEditorPane.class, p -> true);
        // The help page may load in the background, so the test polls for up to 100 × 50 ms, five
        // seconds, before asserting.
        for (int i = 0; i < 100 && !page.getText().contains("Location"); i++) {
            Thread.sleep(50);
        }
        assertTrue(page.getText().contains("Location"));
        // The help dialog is disposed on the event thread so it doesn't outlive the test.
        run(help::dispose);
    }
}
