/*
 * Wraps the single JDBC connection that callers such as ShapeStoreService and Lastval share; they
 * reach it through getConnection and commit through commit(). The constructor opens the
 * connection, applies the schema when writable, turns auto-commit off and reads one setting. After
 * that, the query methods read wells and chart scales, and addWell inserts a well that stays
 * uncommitted until commit is called.
 */
package model3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import util.InvalidFieldException;
import util.SBException;

/**
 * The program's database: one JDBC connection, auto-commit off. The schema resource is applied
 * on connect unless the database is open read-only.
 */
public class SBdb {
    private final Connection connection;
    private final boolean readOnly;
    private final boolean allowCountryCase;

    public SBdb(String url) throws SQLException {
        connection = DriverManager.getConnection(url);
        readOnly = connection.isReadOnly();
        // The schema runs before auto-commit is turned off, so under the JDBC default of
        // auto-commit each schema statement is committed as it runs.
        if (!readOnly) {
            applySchema();
        }
        connection.setAutoCommit(false);
        // A setting of the database, made outside the program: "Y" keeps a country as typed.
        allowCountryCase = Lastval.getChar(this, "ALLOW_COUNTRY_CASE") == 'Y';
    }

    private void applySchema() throws SQLException {
        String schema;
        // The name is relative, so the resource is looked up as schema.sql in this class's model3
        // package.
        try (InputStream in = SBdb.class.getResourceAsStream("schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("Can't read the database schema", e);
        }
        try (Statement st = connection.createStatement()) {
            // The schema is split at every ";". A piece that is blank once the "--" comments on
            // each line are removed, such as the text after the last ";", is skipped, but a kept
            // piece is sent with its comments.
            for (String sql : schema.split(";")) {
                if (!sql.replaceAll("--.*", "").isBlank()) {
                    st.execute(sql);
                }
            }
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean isConnected() {
        try {
            // A failure while checking counts as not connected.
            return !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean allowCountryCase() {
        return allowCountryCase;
    }

    /**
     * Whether the wells master holds any well.
     */
    public boolean hasWellsMaster() throws SQLException {
        // LIMIT 1 stops at the first row, so the answer needs no count.
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("SELECT 1 FROM WELLS_MASTER LIMIT 1")) {
            return rs.next();
        }
    }

    public List<Integer> getChartScales() throws SQLException {
        List<Integer> scales = new ArrayList<>();
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("SELECT SCALE FROM CHART_SCALES ORDER BY SCALE")) {
            while (rs.next()) {
                scales.add(rs.getInt(1));
            }
        }
        return scales;
    }

    /**
     * Stores a new well, created now by the current user; not committed.
     */
    public Well addWell(com.stratadata.model3.well.WellHeader header) throws SQLException, SBException, InvalidFieldException {
        // The first "?" plus COLUMN_COUNT + 1 more gives one marker for each of model3's
        // WellHeader columns and one each for CREATOR and CREATED: with COLUMN_COUNT 3 there are
        // 5.
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO WELLS (" + WellHeader.COLUMNS + ", CREATOR, CREATED) VALUES (?" + ", ?".repeat(WellHeader.COLUMN_COUNT + 1) + ")",
                Statement.RETURN_GENERATED_KEYS)) {
            WellHeader.bindWithAudit(ps, header);
            WellHeader.execute(ps);
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // The driver's generated key is the new ID, and the Well is made from it while the
                // transaction is still uncommitted.
                keys.next();
                return new Well(this, keys.getInt(1));
            }
        }
    }

    /**
     * The stored wells, by name.
     */
    public List<Well> getWells() throws SQLException {
        List<Well> wells = new ArrayList<>();
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("SELECT ID FROM WELLS ORDER BY WELL_NAME")) {
            while (rs.next()) {
                // Only IDs are read here; each Well is built from this database and its ID.
                wells.add(new Well(this, rs.getInt(1)));
            }
        }
        return wells;
    }

    public void commit() throws SQLException {
        connection.commit();
    }
}
