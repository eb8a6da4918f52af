package model3;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One kind of a well's depth data: casings, cores or markers.
 */
public class WellDepthData {
    private final SBdb db;
    private final String kind;

    WellDepthData(SBdb db, String kind) {
        this.db = db;
        this.kind = kind;
    }

    /**
     * Replaces the well's rows of this kind with the master well's, when the master has a well
     * of that code.
     */
    public void updateFromMaster(int wellId, String wellCode) throws SQLException {
        try (PreparedStatement find = db.getConnection().prepareStatement("SELECT 1 FROM WELLS_MASTER WHERE WELL_CODE = ?")) {
            find.setString(1, wellCode);
            try (ResultSet rs = find.executeQuery()) {
                if (!rs.next()) {
                    return;
                }
            }
        }
        try (PreparedStatement delete = db.getConnection().prepareStatement("DELETE FROM DEPTH_DATA WHERE WELL_ID = ? AND KIND = ?");
                PreparedStatement copy = db.getConnection().prepareStatement("INSERT INTO DEPTH_DATA (WELL_ID, KIND, NAME, TOP_DEPTH, BASE_DEPTH) "
                        + "SELECT ?, KIND, NAME, TOP_DEPTH, BASE_DEPTH FROM DEPTH_DATA_MASTER WHERE WELL_CODE = ? AND KIND = ?")) {
            delete.setInt(1, wellId);
            delete.setString(2, kind);
            delete.executeUpdate();
            copy.setInt(1, wellId);
            copy.setString(2, wellCode);
            copy.setString(3, kind);
            copy.executeUpdate();
        }
    }
}
