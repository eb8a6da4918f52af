package rensaza.util;

import java.awt.Dimension;
import java.sql.SQLException;

import model3.Lastval;
import model3.SBdb;

/**
 * The user's window sizes, kept in the database.
 */
public class UserPrefsHelper {
    private final SBdb db;

    public UserPrefsHelper(SBdb db) {
        this.db = db;
    }

    /**
     * The size stored under the key, or null when there is none.
     */
    public Dimension getSize(String key) throws SQLException {
        String[] parts = Lastval.getString(db, key).split(",");
        return parts.length == 2 ? new Dimension(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])) : null;
    }

    public void putSize(String key, Dimension size) throws SQLException {
        Lastval.putString(db, key, size.width + "," + size.height);
    }
}
