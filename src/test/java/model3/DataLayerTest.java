package model3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.stratadata.model3.validation.FieldLengthProperties;
import com.stratadata.model3.validation.SbugsValidator;
import com.stratadata.model3.well.DegreesMinutesSecondsCoordinate;
import com.stratadata.model3.well.GeoDatum;
import com.stratadata.model3.well.SectionType;
import com.stratadata.util.depth.DepthUnits;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rensaza.UiTestSupport;
import rensaza.uiutil.DepthStringUtils;

import util.SBException;
import util.SBPermissionException;

/**
 * The rules of the well data layer, on a real H2 database.
 */
class DataLayerTest {

    static com.stratadata.model3.well.WellHeader header(String name, String code) {
        com.stratadata.model3.well.WellHeader h = new com.stratadata.model3.well.WellHeader();
        h.setWellName(name);
        h.setWellCode(code);
        h.setCountry("NORWAY");
        h.setTerminalDepth(1000.0);
        return h;
    }

    static double depth(SBdb db, int wellId, String kind) throws Exception {
        try (Statement st = db.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT TOP_DEPTH FROM DEPTH_DATA WHERE WELL_ID = " + wellId + " AND KIND = '" + kind + "'")) {
            return rs.next() ? rs.getDouble(1) : Double.NaN;
        }
    }

    @Test
    void depthsCoordinatesDatumsAndCodesConvert() {
        assertEquals("", DepthStringUtils.getDepthStringValueOrEmpty(null, DepthUnits.M));
        assertEquals(0.3048, DepthStringUtils.getNullableDepthFromString("1", DepthUnits.F), 1e-12);
        assertEquals("1", DepthStringUtils.getDepthStringValueOrEmpty(0.3048, DepthUnits.F));
        assertEquals("12.346", DepthStringUtils.getDepthStringValueOrEmpty(12.3456, DepthUnits.M));
        // An outcrop's heights are stored as negative depths and shown back as heights.
        assertEquals(-10.0, DepthStringUtils.getNullableDepthFromString("10", DepthUnits.M, SectionType.OUTCROP));
        assertEquals("10", DepthStringUtils.getDepthStringValueOrEmpty(-10.0, DepthUnits.M, SectionType.OUTCROP));
        assertNull(DepthStringUtils.getNullableDepthFromString(" ", DepthUnits.M));

        assertEquals(-51.5125, new DegreesMinutesSecondsCoordinate((short) 51, (short) 30, 45f, 'S').getDecimalDegrees(), 1e-9);
        DegreesMinutesSecondsCoordinate west = header("A", "A").getLongitudeCoordinate();
        assertNull(west);
        com.stratadata.model3.well.WellHeader h = header("A", "A");
        h.setLong_dec(-1.2575);
        assertEquals(new DegreesMinutesSecondsCoordinate((short) 1, (short) 15, 27f, 'W'), roundSeconds(h.getLongitudeCoordinate()));

        assertEquals("4326", GeoDatum.parseEpsgCode("wgs 84", false));
        assertEquals("EPSG:4230", GeoDatum.parseEpsgCode("EPSG:4230", true));
        assertEquals("", GeoDatum.parseEpsgCode("Moon 1969", false));

        assertEquals("A-1/B.2_C", Well.makeCode("a-1 /b.2_c!"));
    }

    private static DegreesMinutesSecondsCoordinate roundSeconds(DegreesMinutesSecondsCoordinate c) {
        return new DegreesMinutesSecondsCoordinate(c.degrees(), c.minutes(), Math.round(c.seconds() * 1000) / 1000f, c.ind());
    }

    @Test
    void validationAndFieldLengthsComeFromTheBean() {
        assertEquals(40, FieldLengthProperties.getFieldLength(WellHeader.class, "state", 1));
        assertEquals(7, FieldLengthProperties.getFieldLength(WellHeader.class, "lat_dec", 7));
        assertEquals(7, FieldLengthProperties.getFieldLength(WellHeader.class, "noSuchField", 7));

        // A new header has no ID, which IGNORE_ID lets pass.
        assertTrue(SbugsValidator.validate(header("A", "A"), SbugsValidator.ValidationStrategy.IGNORE_ID).isValid());
        com.stratadata.model3.well.WellHeader h = header(" ", "A");
        h.setGeoDatum("x".repeat(81));
        SbugsValidator v = SbugsValidator.validate(h, SbugsValidator.ValidationStrategy.IGNORE_ID);
        assertFalse(v.isValid());
        assertEquals(List.of("geoDatum: size must be between 0 and 80", "wellName: must not be blank"), v.getMessages());
    }

    @Test
    void savingRefreshesFromTheWellsMaster() throws Exception {
        SBdb db = UiTestSupport.newDb();
        try (Statement st = db.getConnection().createStatement()) {
            st.execute("INSERT INTO WELLS_MASTER (WELL_CODE, WELL_NAME, OPERATOR, COUNTRY, LAT_DEC) VALUES ('M-1', 'Master one', 'Acme', 'UK', 58.5)");
            st.execute("INSERT INTO DEPTH_DATA_MASTER (WELL_CODE, KIND, NAME, TOP_DEPTH) VALUES ('M-1', 'MARKER', 'Top chalk', 1200)");
        }
        assertTrue(db.hasWellsMaster());
        Well well = db.addWell(header("Mine", "M-1"));
        db.commit();
        assertEquals(System.getProperty("user.name"), well.getHeader().getCreator());
        well.getHeader().updateFromMaster(db, true, well.getWellID());
        well.getMarkers().updateFromMaster(well.getWellID(), well.getWellCode());
        well.getCores().updateFromMaster(well.getWellID(), well.getWellCode());
        db.commit();

        WellHeader stored = WellHeader.load(db, well.getWellID());
        assertEquals("Master one", stored.getWellName());
        assertEquals("Acme", stored.getOperator());
        assertEquals(58.5, stored.getLat_dec());
        // Values absent from the master stay as they were; strings are never null.
        assertEquals(1000.0, stored.getTerminalDepth());
        assertEquals("", stored.getCounty());
        assertEquals(1200.0, depth(db, well.getWellID(), "MARKER"));
        assertTrue(Double.isNaN(depth(db, well.getWellID(), "CORE")));

        // A well with a code the master lacks keeps its own values and depth data.
        Well other = db.addWell(header("Other", "X-1"));
        assertFalse(other.hasDepthData());
        other.getHeader().updateFromMaster(db, true, other.getWellID());
        assertEquals("Other", WellHeader.load(db, other.getWellID()).getWellName());
        assertEquals(List.of("NORWAY", "UK"), WellHeader.getCountries(db));
    }

    @Test
    void depthUnitChangeKeepsTheNumbersAndCodesAreUnique() throws Exception {
        SBdb db = UiTestSupport.newDb();
        Well well = db.addWell(header("Deep", "D-1"));
        try (Statement st = db.getConnection().createStatement()) {
            st.execute("INSERT INTO DEPTH_DATA (WELL_ID, KIND, NAME, TOP_DEPTH) VALUES (" + well.getWellID() + ", 'CASING', '9 5/8', 100)");
        }
        assertTrue(well.hasDepthData());
        well.updateDepthUnits();
        assertEquals(30.48, depth(db, well.getWellID(), "CASING"), 1e-9);
        com.stratadata.model3.well.WellHeader feet = well.getHeader().getWellHeaderCopy();
        feet.setUnits(DepthUnits.F);
        well.update(feet);
        assertEquals('F', well.getWellUnits());
        well.updateDepthUnits();
        assertEquals(100, depth(db, well.getWellID(), "CASING"), 1e-9);

        assertThrows(SBException.class, () -> db.addWell(header("Again", "D-1")));
    }

    @Test
    void aReadOnlyDatabaseRefusesChanges(@TempDir Path dir) throws Exception {
        String url = "jdbc:h2:" + dir.resolve("wells");
        SBdb writable = new SBdb(url);
        writable.addWell(header("Kept", "K-1"));
        writable.commit();
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
            st.execute("SHUTDOWN");
        }
        SBdb db = new SBdb(url + ";ACCESS_MODE_DATA=r");
        Well well = db.getWells().get(0);
        assertFalse(well.canWrite(db, null));
        assertEquals("This well can't be changed: the database is open read-only.", well.getDeniedReason(db, "well", false));
        assertThrows(SBPermissionException.class, () -> well.update(well.getHeader()));
        assertEquals("", Lastval.getString(db, "NEVER_SET"));
        assertEquals(' ', Lastval.getChar(db, "NEVER_SET"));
    }
}
