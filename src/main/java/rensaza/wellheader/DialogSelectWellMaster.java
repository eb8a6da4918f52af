package rensaza.wellheader;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rensaza.DialogList;
import rensaza.userconnect.SbugsExceptionHandler;
import rensaza.util.UserPrefsHelper;

import model3.SBdb;

/**
 * Picks a well of the wells master whose name contains the given name (all of them when it is
 * blank). After a modal showing, selectedWellCode is the chosen well's code, or null.
 */
public class DialogSelectWellMaster extends DialogList<DialogSelectWellMaster.MasterWell> {

    record MasterWell(String name, String code) {
        @Override
        public String toString() {
            return name + " (" + code + ")";
        }
    }

    public String selectedWellCode;

    public DialogSelectWellMaster(DialogWell parent, boolean modal, SBdb sbdb, String wellName) {
        super(parent, modal, "Wells Master : Select", new UserPrefsHelper(sbdb), findMasterWells(parent, sbdb, wellName), false, false);
    }

    private static List<MasterWell> findMasterWells(DialogWell parent, SBdb sbdb, String wellName) {
        List<MasterWell> wells = new ArrayList<>();
        try (PreparedStatement ps = sbdb.getConnection().prepareStatement(
                "SELECT WELL_NAME, WELL_CODE FROM WELLS_MASTER WHERE UPPER(WELL_NAME) LIKE ? ORDER BY WELL_NAME")) {
            ps.setString(1, "%" + wellName.trim().toUpperCase() + "%");
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    wells.add(new MasterWell(rs.getString(1), rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            SbugsExceptionHandler.showStackError(e, parent);
        }
        return wells;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // A modal showing returns once the dialog is closed.
        if (visible && getSelection() != null) {
            selectedWellCode = getSelection().code();
        }
    }
}
