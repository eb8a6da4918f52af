package rensaza.userconnect;

import java.sql.SQLException;

import model3.SBdb;

/**
 * The program's session: the database it works on.
 */
public final class SbugsSession {
    private static SBdb db;

    private SbugsSession() {
    }

    /**
     * Opens the session database from a JDBC URL, creating its schema on first use.
     */
    public static SBdb open(String url) throws SQLException {
        db = new SBdb(url);
        return db;
    }

    public static SBdb getDb() {
        return db;
    }
}
