/*
 * Saves, renames and lists shape data sources in SHAPE_STORES through the shared SBdb connection,
 * and each of the two writes commits or rolls back its own transaction. A new shapefile source
 * also copies its sibling files into SHAPE_STORE_FILES in the same transaction, so on a failure
 * the row and its files are rolled back together. SBShapeStore values are immutable, so each write
 * returns a new one that carries the stored ID.
 */
package jsbchart.panel.spatial;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import model3.SBdb;

/**
 * Stores shape data sources in the database; a shapefile's files are stored as bytes. A database
 * failure is rethrown unchecked.
 */
public class ShapeStoreService {
    /**
     * The endings of the files that make up a shapefile, beside the .shp.
     */
    private static final String[] SHAPEFILE_ENDINGS = {"shp", "shx", "dbf", "prj", "cpg"};

    private final SBdb db;

    public ShapeStoreService(SBdb db) {
        this.db = db;
    }

    public SBShapeStore storeShapeStore(SBShapeStore ss) {
        try (PreparedStatement ps = db.getConnection().prepareStatement(
                "INSERT INTO SHAPE_STORES (NAME, STORE_TYPE, URL, LONGITUDE_FIRST) VALUES (?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, ss.getName());
            ps.setString(2, ss.getStoreType().name());
            ps.setString(3, ss.getUrl());
            ps.setBoolean(4, ss.isLongitudeFirst());
            ps.executeUpdate();
            int id;
            // The new row's generated ID is needed before storeFiles runs, because the file rows
            // refer to it.
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                id = keys.getInt(1);
            }
            if (ss.getStoreType() == SBShapeStore.StoreType.FILE) {
                storeFiles(id, ss.getUrl());
            }
            db.commit();
            return new SBShapeStore(id, ss.getName(), ss.getStoreType(), ss.getUrl(), ss.isLongitudeFirst());
        } catch (SQLException e) {
            throw rollback(e);
        }
    }

    private void storeFiles(int id, String shpPath) throws SQLException {
        // Keeps everything up to and including the last dot: "roads.shp" gives base "roads." and
        // ending "shp".
        String base = shpPath.substring(0, shpPath.lastIndexOf('.') + 1);
        // The files beside it take the chosen file's own ending's case.
        String chosenEnding = shpPath.substring(base.length());
        // Any capital makes the sibling endings upper case: for "roads.Shp" the chosen file stays
        // roads.Shp, while the others are tried as roads.SHX, roads.DBF, roads.PRJ and roads.CPG.
        boolean upperCase = !chosenEnding.equals(chosenEnding.toLowerCase());
        try (PreparedStatement ps = db.getConnection().prepareStatement(
                "INSERT INTO SHAPE_STORE_FILES (STORE_ID, FILE_NAME, DATA) VALUES (?, ?, ?)")) {
            for (String ending : SHAPEFILE_ENDINGS) {
                File file = new File(base + (ending.equalsIgnoreCase(chosenEnding) ? chosenEnding
                        : upperCase ? ending.toUpperCase() : ending));
                // Missing siblings are skipped, so only the files present are stored; FILE_NAME
                // holds the name without its folder.
                if (file.isFile()) {
                    ps.setInt(1, id);
                    ps.setString(2, file.getName());
                    ps.setBytes(3, Files.readAllBytes(file.toPath()));
                    ps.executeUpdate();
                }
            }
        } catch (IOException e) {
            // Rolled back with the source, like a database failure.
            throw new SQLException("Can't read the shapefile " + shpPath, e);
        }
    }

    /**
     * Stores the new name and longitude-first flag of the old source.
     */
    public SBShapeStore updateShapeStore(SBShapeStore old, SBShapeStore ss) {
        // Type and URL are not written, so the returned source takes them from old; an old ID of 0
        // matches no row and changes nothing.
        try (PreparedStatement ps = db.getConnection().prepareStatement(
                "UPDATE SHAPE_STORES SET NAME = ?, LONGITUDE_FIRST = ? WHERE ID = ?")) {
            ps.setString(1, ss.getName());
            ps.setBoolean(2, ss.isLongitudeFirst());
            ps.setInt(3, old.getId());
            ps.executeUpdate();
            db.commit();
            return new SBShapeStore(old.getId(), ss.getName(), old.getStoreType(), old.getUrl(), ss.isLongitudeFirst());
        } catch (SQLException e) {
            throw rollback(e);
        }
    }

    /**
     * The stored sources, by name.
     */
    public List<SBShapeStore> getShapeStores() {
        List<SBShapeStore> stores = new ArrayList<>();
        try (Statement st = db.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT ID, NAME, STORE_TYPE, URL, LONGITUDE_FIRST FROM SHAPE_STORES ORDER BY NAME")) {
            while (rs.next()) {
                // valueOf throws IllegalArgumentException for STORE_TYPE text that is not a
                // StoreType name, and it is not caught here.
                stores.add(new SBShapeStore(rs.getInt(1), rs.getString(2), SBShapeStore.StoreType.valueOf(rs.getString(3)),
                        rs.getString(4), rs.getBoolean(5)));
            }
        } catch (SQLException e) {
            // A read leaves nothing to undo, so unlike the writes it wraps the failure without a
            // rollback.
            throw new IllegalStateException(e);
        }
        return stores;
    }

    /**
     * Returns rather than throws, so callers write throw rollback(e); a failed rollback is
     * attached to the original exception as suppressed, keeping the first cause.
     */
    private IllegalStateException rollback(SQLException e) {
        try {
            db.getConnection().rollback();
        } catch (SQLException ex) {
            e.addSuppressed(ex);
        }
        return new IllegalStateException(e);
    }
}
