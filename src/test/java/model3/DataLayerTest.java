/*
 * Tests the well data layer against H2 databases: depth and datum conversion, field lengths
 * declared on the bean, validation, master lookups, unit changes that rewrite stored depths,
 * unique well codes, and refused writes on a read-only database. Most tests take a fresh in-memory
 * database from UiTestSupport.newDb; the read-only test builds a file database in a temporary
 * folder.
 */
package model3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.stratadata.model3.validation.FieldLengthProperties;
import com.stratadata.model3.validation.SbugsValidator;
import com.stratadata.model3.well.GeoDatum;
import com.stratadata.model3.well.SectionType;
import com.stratadata.util.depth.DepthUnits;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import rensaza.UiTestSupport;
import rensaza.uiutil.DepthStringUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import util.SBException;
import util.SBPermissionException;

/**
 * The rules of the well data layer, on a real H2 database.
 */
class DataLayerTest {

    /**
     * A header that passes IGNORE_ID validation, with a fixed country and a terminal depth of
     * 1000.0; callers give distinct codes wherever the code must be unique.
     */
    static com.stratadata.model3.well.WellHeader header(String name, String code) {
        com.stratadata.model3.well.WellHeader h = new com.stratadata.model3.well.WellHeader();
        h.setWellName(name);
        h.setWellCode(code);
        h.setCountry("NORWAY");
        h.setTerminalDepth(1000.0);
        return h;
    }

    /**
     * Reads TOP_DEPTH from the well's first DEPTH_DATA row; feetToMetresAndCodesAreUnique inserts
     * just one.
     */
    static double depth(SBdb db, int wellId) throws Exception {
        try (PreparedStatement ps = db.getConnection().prepareStatement("SELECT TOP_DEPTH FROM DEPTH_DATA WHERE WELL_ID = ?")) {
            ps.setInt(1, wellId);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getDouble(1);
            }
        }
    }

    @Test
    void depthsAndDatumsConvert() {
        assertEquals("", DepthStringUtils.getDepthStringValueOrEmpty(null, DepthUnits.M));
        // One foot is 0.3048 m: "1" in feet parses to 0.3048 stored metres, and 0.3048 shows back
        // as "1".
        assertEquals(0.3048, DepthStringUtils.getNullableDepthFromString("1", DepthUnits.F), 1e-12);
        assertEquals("1", DepthStringUtils.getDepthStringValueOrEmpty(0.3048, DepthUnits.F));
        // Metres are shown rounded to three decimals: 12.3456 becomes "12.346".
        assertEquals("12.346", DepthStringUtils.getDepthStringValueOrEmpty(12.3456, DepthUnits.M));
        // An outcrop's heights are stored as negative depths and shown back as heights.
        assertEquals(-10.0, DepthStringUtils.getNullableDepthFromString("10", DepthUnits.M, SectionType.OUTCROP));
        assertEquals("10", DepthStringUtils.getDepthStringValueOrEmpty(-10.0, DepthUnits.M, SectionType.OUTCROP));
        // Blank text parses to null, not to zero.
        assertNull(DepthStringUtils.getNullableDepthFromString(" ", DepthUnits.M));
        // A lowercase datum name is expected to resolve to its EPSG code.
        assertEquals("4326", GeoDatum.parseEpsgCode("wgs 84", false));
    }

    @Test
    void validationAndFieldLengthsComeFromTheBean() {
        // The length declared on the bean's field wins over the fallback, here 40 against 1, while
        // an unknown field gets the fallback.
        assertEquals(40, FieldLengthProperties.getFieldLength(WellHeader.class, "state", 1));
        assertEquals(7, FieldLengthProperties.getFieldLength(WellHeader.class, "lat_dec", 7));
        assertEquals(7, FieldLengthProperties.getFieldLength(WellHeader.class, "noSuchField", 7));

        // A new header has no ID, which IGNORE_ID lets pass.
        assertTrue(SbugsValidator.validate(header("A", "A"), SbugsValidator.ValidationStrategy.IGNORE_ID).isValid());
        // A blank name fails with one message that names the field.
        SbugsValidator v = SbugsValidator.validate(header(" ", "A"), SbugsValidator.ValidationStrategy.IGNORE_ID);
        assertFalse(v.isValid());
        assertEquals(List.of("wellName: must not be blank"), v.getMessages());
    }

    @Test
    void aWellWhoseCodeTheMasterLacksKeepsItsValues() throws Exception {
        SBdb db = UiTestSupport.newDb();
        try (Statement st = db.getConnection().createStatement()) {
            st.execute("INSERT INTO WELLS_MASTER (WELL_CODE, WELL_NAME) VALUES ('M-1', 'Master one')");
        }
        // X-1 has no row in WELLS_MASTER, which holds only M-1, so updating from the master must
        // leave the stored name alone.
        Well other = db.addWell(header("Other", "X-1"));
        other.getHeader().updateFromMaster(db, true, other.getWellID());
        // Reloads from the database, so the check covers what was written and not the header in
        // memory.
        assertEquals("Other", WellHeader.load(db, other.getWellID()).getWellName());
    }

    @Test
    void feetToMetresAndCodesAreUnique() throws Exception {
        SBdb db = UiTestSupport.newDb();
        Well well = db.addWell(header("Deep", "D-1"));
        // A depth of 30.48 is stored while the well is in metres; 30.48 / 0.3048 gives exactly 100
        // feet.
        try (PreparedStatement ps = db.getConnection().prepareStatement("INSERT INTO DEPTH_DATA (WELL_ID, KIND, NAME, TOP_DEPTH) VALUES (?, 'CASING', '9 5/8', 30.48)")) {
            ps.setInt(1, well.getWellID());
            ps.executeUpdate();
        }
        // Changes a copy of the header and saves it through update, which sets the well's units to
        // F.
        com.stratadata.model3.well.WellHeader feet = well.getHeader().getWellHeaderCopy();
        feet.setUnits(DepthUnits.F);
        well.update(feet);
        assertEquals('F', well.getWellUnits());
        // Converts the stored depths to the new units, so the row read back holds 100.
        well.updateDepthUnits();
        assertEquals(100, depth(db, well.getWellID()), 1e-9);

        assertThrows(SBException.class, () -> db.addWell(header("Again", "D-1")));
    }

    @Test
    void aReadOnlyDatabaseRefusesChanges(@TempDir Path dir) throws Exception {
        String url = "jdbc:h2:" + dir.resolve("wells");
        SBdb writable = new SBdb(url);
        writable.addWell(header("Kept", "K-1"));
        writable.commit();
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
            // SHUTDOWN closes the H2 database so the same file can be reopened with other
            // settings.
            st.execute("SHUTDOWN");
        }
        // ACCESS_MODE_DATA=r opens the file for reading only; the kept well still loads, but its
        // update must throw SBPermissionException.
        SBdb db = new SBdb(url + ";ACCESS_MODE_DATA=r");
        Well well = db.getWells().get(0);
        assertThrows(SBPermissionException.class, () -> well.update(well.getHeader()));
    }
}
