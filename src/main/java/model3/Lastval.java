package model3;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Last-used values, kept in the database by name. Each put is committed.
 */
public final class Lastval {

    private Lastval() {
    }

    /**
     * The value's first character, or ' ' when there is none.
     */
    public static char getChar(SBdb db, String key) throws SQLException {
        String s = getString(db, key);
        return s.isEmpty() ? ' ' : s.charAt(0);
    }

    public static void putChar(SBdb db, String key, char value) throws SQLException {
        putString(db, key, String.valueOf(value));
    }

    /**
     * The value, or "" when there is none.
     */
    public static String getString(SBdb db, String key) throws SQLException {
        try (PreparedStatement ps = db.getConnection().prepareStatement("SELECT VAL FROM LASTVAL WHERE NAME = ?")) {
            ps.setString(1, key);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getString(1) != null ? rs.getString(1) : "";
            }
        }
    }

    public static void putString(SBdb db, String key, String value) throws SQLException {
        try (PreparedStatement ps = db.getConnection().prepareStatement("MERGE INTO LASTVAL KEY (NAME) VALUES (?, ?)")) {
            ps.setString(1, key);
            ps.setString(2, value);
            ps.executeUpdate();
        }
        db.commit();
    }
}
