package model3;

import com.stratadata.util.depth.DepthUnits;
import com.stratadata.util.depth.DepthUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import util.InvalidFieldException;
import util.SBException;
import util.SBPermissionException;

/**
 * A stored well: its header and its depth data (casings, cores and markers).
 */
public class Well {
    private final SBdb db;
    private final int wellId;
    private WellHeader header;
    private final WellDepthData casing;
    private final WellDepthData cores;
    private final WellDepthData markers;

    Well(SBdb db, int wellId) throws SQLException {
        this.db = db;
        this.wellId = wellId;
        this.header = WellHeader.load(db, wellId);
        casing = new WellDepthData(db, "CASING");
        cores = new WellDepthData(db, "CORE");
        markers = new WellDepthData(db, "MARKER");
    }

    public SBdb getDataModel() {
        return db;
    }

    public WellHeader getHeader() {
        return header;
    }

    public int getWellID() {
        return wellId;
    }

    public String getWellName() {
        return header.getWellName();
    }

    public String getWellCode() {
        return header.getWellCode();
    }

    /**
     * 'M' or 'F'.
     */
    public char getWellUnits() {
        return header.getUnits() == DepthUnits.F ? 'F' : 'M';
    }

    /**
     * Whether the well may be changed in the database.
     *
     * @param objectName the part of the well to be changed, or null for all of it
     */
    public boolean canWrite(SBdb sbdb, String objectName) {
        return !sbdb.isReadOnly();
    }

    /**
     * Why canWrite refuses, or "" when it doesn't.
     *
     * @param html give the reason as HTML
     */
    public String getDeniedReason(SBdb sbdb, String objectName, boolean html) {
        if (canWrite(sbdb, objectName)) {
            return "";
        }
        String reason = "This " + objectName + " can't be changed: the database is open read-only.";
        return html ? "<html>" + reason + "</html>" : reason;
    }

    public boolean hasDepthData() throws SQLException {
        try (PreparedStatement ps = db.getConnection().prepareStatement("SELECT 1 FROM DEPTH_DATA WHERE WELL_ID = ? LIMIT 1")) {
            ps.setInt(1, wellId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    /**
     * Converts the depth data for a change of the well's units, so that its numbers stay: from
     * metres, 1 m becomes 1 ft.
     */
    public void updateDepthUnits() throws SQLException, SBPermissionException {
        checkWrite();
        double factor = getWellUnits() == 'M' ? DepthUtils.METRES_PER_FOOT : 1 / DepthUtils.METRES_PER_FOOT;
        try (PreparedStatement ps = db.getConnection().prepareStatement("UPDATE DEPTH_DATA SET TOP_DEPTH = TOP_DEPTH * ?, BASE_DEPTH = BASE_DEPTH * ? WHERE WELL_ID = ?")) {
            ps.setDouble(1, factor);
            ps.setDouble(2, factor);
            ps.setInt(3, wellId);
            ps.executeUpdate();
        }
    }

    /**
     * Stores the header as this well's, with the modifier and time.
     */
    public void update(com.stratadata.model3.well.WellHeader newHeader) throws SQLException, SBException, InvalidFieldException, SBPermissionException {
        checkWrite();
        WellHeader.store(db, newHeader, wellId);
        header = WellHeader.load(db, wellId);
    }

    private void checkWrite() throws SBPermissionException {
        if (!canWrite(db, "well")) {
            throw new SBPermissionException(getDeniedReason(db, "well", false), null);
        }
    }

    public WellDepthData getCasing() {
        return casing;
    }

    public WellDepthData getCores() {
        return cores;
    }

    public WellDepthData getMarkers() {
        return markers;
    }

    /**
     * The text in upper case, keeping letters, digits and - / . _ only.
     */
    public static String makeCode(String text) {
        return text.toUpperCase().replaceAll("[^\\p{L}\\p{N}\\-/._]", "");
    }

    @Override
    public String toString() {
        return getWellName();
    }
}
