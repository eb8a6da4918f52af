/*
 * Reads and writes a well's header row and copies header values from the wells master. load
 * selects the WELLS row by ID, fills the inherited header through read, then keeps the audit
 * columns in this class's own fields. store builds an UPDATE from COLUMNS, binds the values
 * through bindWithAudit in the same order, and runs it through execute, which turns known database
 * refusals into the program's exceptions. read skips null and blank values, so a refresh from the
 * master only replaces the fields the master holds. The order of COLUMNS, the values array in
 * bindWithAudit and the ID's parameter index in store must stay in step.
 */
package model3;

import com.stratadata.model3.well.SectionType;
import com.stratadata.model3.well.WellDatum;
import com.stratadata.util.depth.DepthUnits;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import util.InvalidFieldException;
import util.SBException;

/**
 * A well's stored header with its audit values. Wells and the wells master share the header
 * columns.
 */
public class WellHeader extends com.stratadata.model3.well.WellHeader {
    /**
     * The binding order for every write: bindWithAudit's array must list its values in exactly
     * this order, and store turns the list into assignments by replacing each comma.
     */
    static final String COLUMNS = "WELL_NAME, WELL_ALT_NAME, WELL_CODE, OCS, OPERATOR, CLIENT, SECTION_TYPE, "
            + "SPUD_DATE, COMPLETION_DATE, COUNTRY, COUNTY, FIELD, STATE, BASIN, AREA, GEO_DATUM, LAT_DEC, LONG_DEC, "
            + "GRID_X, GRID_Y, UTM_ZONE, UNITS, TD, KICK_OFF, RTE, SEA_LEVEL, SEA_BED, DATUM, DESCRIPTION, COLOUR, CHART_SCALE";
    /**
     * Counts the names by splitting on commas, which gives 31 here; store uses it to find where
     * the well ID goes.
     */
    static final int COLUMN_COUNT = COLUMNS.split(",").length;

    /**
     * The audit values are set only by load, so they stay null on a header built any other way.
     */
    private String creator;
    private LocalDateTime created;
    private String modifier;
    private LocalDateTime modified;

    /**
     * Throws rather than returning null when no row has the ID; the ID is set after read because
     * read never touches it.
     */
    static WellHeader load(SBdb db, int wellId) throws SQLException {
        try (PreparedStatement ps = db.getConnection().prepareStatement("SELECT * FROM WELLS WHERE ID = ?")) {
            ps.setInt(1, wellId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException("No well with ID " + wellId);
                }
                WellHeader header = new WellHeader();
                read(rs, header);
                header.setId(wellId);
                // The audit columns are read here and not in read, so a refresh from the master
                // through read leaves them as they are.
                header.creator = rs.getString("CREATOR");
                header.created = rs.getObject("CREATED", LocalDateTime.class);
                header.modifier = rs.getString("MODIFIER");
                header.modified = rs.getObject("MODIFIED", LocalDateTime.class);
                return header;
            }
        }
    }

    /**
     * Sets the header's values to the row's. A null or blank value leaves the header's as it is,
     * so strings read back are never null.
     */
    private static void read(ResultSet rs, com.stratadata.model3.well.WellHeader h) throws SQLException {
        text(rs, "WELL_NAME", h::setWellName);
        text(rs, "WELL_ALT_NAME", h::setWellAltName);
        text(rs, "WELL_CODE", h::setWellCode);
        text(rs, "OCS", h::setOcs);
        text(rs, "OPERATOR", h::setOperator);
        text(rs, "CLIENT", h::setClient);
        // Enum columns hold the constant's name, as bindWithAudit writes it; a stored name that
        // matches no constant makes valueOf throw IllegalArgumentException.
        text(rs, "SECTION_TYPE", s -> h.setSectionType(SectionType.valueOf(s)));
        value(rs, "SPUD_DATE", LocalDate.class, h::setSpudDate);
        value(rs, "COMPLETION_DATE", LocalDate.class, h::setCompletionDate);
        text(rs, "COUNTRY", h::setCountry);
        text(rs, "COUNTY", h::setCounty);
        text(rs, "FIELD", h::setField);
        text(rs, "STATE", h::setLocState);
        text(rs, "BASIN", h::setBasin);
        text(rs, "AREA", h::setArea);
        text(rs, "GEO_DATUM", h::setGeoDatum);
        value(rs, "LAT_DEC", Double.class, h::setLat_dec);
        value(rs, "LONG_DEC", Double.class, h::setLong_dec);
        value(rs, "GRID_X", Double.class, h::setGridX);
        value(rs, "GRID_Y", Double.class, h::setGridY);
        text(rs, "UTM_ZONE", h::setUtmZone);
        text(rs, "UNITS", s -> h.setUnits(DepthUnits.valueOf(s)));
        value(rs, "TD", Double.class, h::setTerminalDepth);
        value(rs, "KICK_OFF", Double.class, h::setKickOff);
        value(rs, "RTE", Double.class, h::setRotaryTableElevation);
        value(rs, "SEA_LEVEL", Double.class, h::setSeaLevel);
        value(rs, "SEA_BED", Double.class, h::setSeaBed);
        text(rs, "DATUM", s -> h.setDatum(WellDatum.valueOf(s)));
        text(rs, "DESCRIPTION", h::setDescription);
        // COLOUR holds getRGB's int, alpha included: opaque red is stored as -65536, and new
        // Color(int) reads it back as opaque red because it ignores the alpha bits.
        value(rs, "COLOUR", Integer.class, rgb -> h.setColour(new Color(rgb)));
        value(rs, "CHART_SCALE", Float.class, h::setDefaultChartScale);
    }

    /**
     * A whitespace-only value counts as blank too, so it also leaves the header's current value.
     */
    private static void text(ResultSet rs, String column, Consumer<String> setter) throws SQLException {
        String s = rs.getString(column);
        if (s != null && !s.isBlank()) {
            setter.accept(s);
        }
    }

    /**
     * getObject with a type gives null for SQL NULL, which leaves the header's value; a primitive
     * 0 can't be confused with a missing value this way.
     */
    private static <T> void value(ResultSet rs, String column, Class<T> type, Consumer<T> setter) throws SQLException {
        T v = rs.getObject(column, type);
        if (v != null) {
            setter.accept(v);
        }
    }

    /**
     * Binds the header's values in COLUMNS order, then the current user and time.
     */
    static void bindWithAudit(PreparedStatement ps, com.stratadata.model3.well.WellHeader h) throws SQLException {
        // Positions 1 to 31 follow COLUMNS; position 32 is the MODIFIER (the user.name property)
        // and 33 is the MODIFIED time. Enums are bound by name so that read's valueOf can restore
        // them.
        Object[] values = {h.getWellName(), h.getWellAltName(), h.getWellCode(), h.getOcs(), h.getOperator(),
            h.getClient(), h.getSectionType().name(), h.getSpudDate(), h.getCompletionDate(), h.getCountry(),
            h.getCounty(), h.getField(), h.getLocState(), h.getBasin(), h.getArea(), h.getGeoDatum(), h.getLat_dec(),
            h.getLong_dec(), h.getGridX(), h.getGridY(), h.getUtmZone(), h.getUnits().name(), h.getTerminalDepth(),
            h.getKickOff(), h.getRotaryTableElevation(), h.getSeaLevel(), h.getSeaBed(), h.getDatum().name(),
            h.getDescription(), h.getColour().getRGB(), h.getDefaultChartScale(),
            System.getProperty("user.name"), LocalDateTime.now()};
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters are one-based, so values[0] binds to parameter 1.
            ps.setObject(i + 1, values[i]);
        }
    }

    /**
     * Runs a write of a well, turning the database's refusals into the program's exceptions.
     */
    static void execute(PreparedStatement ps) throws SQLException, SBException, InvalidFieldException {
        try {
            ps.executeUpdate();
        } catch (SQLException e) {
            // String.valueOf turns a null SQLState into "null", so the switch falls to default
            // instead of throwing NullPointerException. 23505 is the standard unique-violation
            // state and 22001 the standard string-too-long state.
            switch (String.valueOf(e.getSQLState())) {
                case "23505" -> throw new SBException("A well with this code already exists.", e);
                case "22001" -> throw new InvalidFieldException("A value is too long for its field.", e);
                default -> throw e;
            }
        }
    }

    /**
     * Stores the header as the well's, modified now by the current user.
     */
    static void store(SBdb db, com.stratadata.model3.well.WellHeader h, int wellId) throws SQLException, SBException, InvalidFieldException {
        try (PreparedStatement ps = db.getConnection().prepareStatement("UPDATE WELLS SET "
                + COLUMNS.replace(",", " = ?,") + " = ?, MODIFIER = ?, MODIFIED = ? WHERE ID = ?")) {
            bindWithAudit(ps, h);
            // The ID is parameter 34: 31 header values, then MODIFIER at 32 and MODIFIED at 33.
            ps.setInt(COLUMN_COUNT + 3, wellId);
            execute(ps);
        }
    }

    public com.stratadata.model3.well.WellHeader getWellHeaderCopy() {
        try {
            // A CloneNotSupportedException is rethrown unchecked, so callers have no checked
            // exception to handle.
            return (com.stratadata.model3.well.WellHeader) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCreator() {
        return creator;
    }

    public LocalDateTime getCreated() {
        return created;
    }

    public String getModifier() {
        return modifier;
    }

    public LocalDateTime getModified() {
        return modified;
    }

    /**
     * Refreshes this header from the master well of its code.
     *
     * @param save store the refreshed header as the well's
     */
    public void updateFromMaster(SBdb db, boolean save, int wellId) throws SQLException, SBException, InvalidFieldException {
        // Nothing is written unless the master has the code and save is true; the in-memory
        // refresh still happens when save is false.
        if (updateFromMaster(db, this) && save) {
            store(db, this, wellId);
        }
    }

    /**
     * Fills the header from the master well with its code; values absent from the master leave
     * the header's.
     *
     * @return whether the master has a well of that code
     */
    public static boolean updateFromMaster(SBdb db, com.stratadata.model3.well.WellHeader header) throws SQLException {
        try (PreparedStatement ps = db.getConnection().prepareStatement("SELECT * FROM WELLS_MASTER WHERE WELL_CODE = ?")) {
            // The lookup uses the header's current code; if several master rows share it, only the
            // first row returned is read.
            ps.setString(1, header.getWellCode());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return false;
                }
                // read changes only the fields that are present and non-blank in the master row;
                // everything else keeps the header's value.
                read(rs, header);
                return true;
            }
        }
    }

    /**
     * The countries recorded in wells and the wells master, sorted.
     */
    public static List<String> getCountries(SBdb db) throws SQLException {
        List<String> countries = new ArrayList<>();
        try (Statement st = db.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT COUNTRY FROM WELLS UNION SELECT COUNTRY FROM WELLS_MASTER ORDER BY 1")) {
            while (rs.next()) {
                // Null and blank countries survive the UNION as rows of their own and are dropped
                // here.
                if (rs.getString(1) != null && !rs.getString(1).isBlank()) {
                    countries.add(rs.getString(1));
                }
            }
        }
        return countries;
    }
}
