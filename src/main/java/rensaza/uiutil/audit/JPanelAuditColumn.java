/*
 * Renders one label reading "Created: … Modified: …", each half built by entry from a user name
 * and a time, or shown as a dash when either of the two is missing.
 */
package rensaza.uiutil.audit;

import com.stratadata.util.DateUtils;

import java.awt.BorderLayout;
import java.time.LocalDateTime;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows who created and last modified a record, and when.
 */
public class JPanelAuditColumn extends JPanel {
    /**
     * A single space gives the label a line's height before setAuditText first runs.
     */
    private final JLabel label = new JLabel(" ");
    private AuditUiUtilities.UserNameFormat nameFormat = AuditUiUtilities.UserNameFormat.FULL;

    public JPanelAuditColumn() {
        super(new BorderLayout());
        add(label, BorderLayout.CENTER);
    }

    public void setNameFormat(AuditUiUtilities.UserNameFormat nameFormat) {
        this.nameFormat = nameFormat;
    }

    public void setAuditText(String creator, LocalDateTime created, String modifier, LocalDateTime modified) {
        // Each half is decided on its own, so a record with a creator but no modifier still shows
        // its creation entry.
        label.setText("Created: " + entry(creator, created) + "    Modified: " + entry(modifier, modified));
    }

    /**
     * Joins the user, the date in DISPLAY_FORMAT and the time of day cut to whole seconds;
     * 14:05:09.5 shows as 14:05:09, and 14:05:00 as 14:05, since LocalTime prints no zero seconds.
     */
    private String entry(String user, LocalDateTime time) {
        if (user == null || time == null) {
            return "-";
        }
        // FULL, the only format there is, shows the name as recorded.
        return user + ", "
                + time.toLocalDate().format(DateUtils.DISPLAY_FORMAT) + " " + time.toLocalTime().withNano(0);
    }
}
