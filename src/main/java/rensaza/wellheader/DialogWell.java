/*
 * Edits the header of one well or outcrop section in a three-tab Swing dialog, and adds the well
 * to the database or updates it. initComponents builds the controls. init fills the chart-scale
 * and geo-datum lists and then loads either an existing header, a template header or the stored
 * unit and section-type defaults. On OK, jButtonOKActionPerformed checks the required fields,
 * builds a new WellHeader from the controls and validates it, then adds or updates the well and
 * commits. The well field is the shared state: null means add mode, and after a successful add it
 * holds the new well, which getWell returns.
 */
package rensaza.wellheader;

import com.stratadata.model3.validation.FieldLengthProperties;
import com.stratadata.model3.validation.SbugsValidator;
import com.stratadata.model3.well.DegreesMinutesSecondsCoordinate;
import com.stratadata.model3.well.GeoDatum;
import com.stratadata.model3.well.SectionType;
import com.stratadata.model3.well.WellDatum;
import com.stratadata.model3.well.WellHeader;
import com.stratadata.util.DateUtils;
import com.stratadata.util.depth.DepthUnits;
import com.stratadata.util.depth.DepthUtils;
import com.stratadata.util.ui.DialogBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rensaza.DialogList;
import rensaza.uiutil.DepthStringUtils;
import rensaza.uiutil.TextFieldUtils;
import rensaza.uiutil.audit.AuditUiUtilities;
import rensaza.uiutil.audit.JPanelAuditColumn;
import rensaza.userconnect.SbugsExceptionHandler;
import rensaza.util.UserPrefsHelper;

import model3.Lastval;
import model3.SBdb;
import model3.Well;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

import util.InvalidFieldException;
import util.SB;
import util.SBException;
import util.SBPermissionException;

/**
 * Extends DialogBase, which supplies what this class uses: the content panel, the OK button and
 * its enabled state, the help location, centring and the return code set on success.
 */
public class DialogWell extends DialogBase {

    /**
     * Character limits for the header text fields, each looked up from FieldLengthProperties for
     * the named WellHeader property. Each is passed to the matching limited-length builder in
     * initComponents.
     */
    private static final int WELL_NAME_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "wellName", 80);
    private static final int WELL_ALT_NAME_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "wellAltName", 80);
    private static final int WELL_CODE_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "wellCode", 80);
    private static final int OPERATOR_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "operator", 50);
    private static final int CLIENT_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "client", 100);
    private static final int COUNTRY_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "country", 40);
    private static final int COUNTY_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "county", 30);
    private static final int OCS_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "ocs", 40);
    private static final int FIELD_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "field", 40);
    private static final int BASIN_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "basin", 80);
    private static final int AREA_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "area", 80);
    private static final int STATE_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "state", 40);
    private static final int UTM_ZONE_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "utmZone", 80);
    /**
     * The comment text area is limited by the description property because getFieldDataAsDomain
     * stores jTextAreaComment in the header's description.
     */
    private static final int COMMENT_LEN = FieldLengthProperties.getFieldLength(WellHeader.class, "description", 1000);
    /**
     * Chart scales held as strings. init fills it from the database, initDetails may append the
     * loaded header's scale, and getFieldDataAsDomain reads the editable combo's text back with
     * Float.parseFloat, so any typed entry must be numeric.
     */
    private final DefaultComboBoxModel scaleModel = new DefaultComboBoxModel();
    /**
     * Geo datum names behind an editable combo. Its first entry is blank so that a header without
     * a datum can be shown, and checkRequiredFields asks for confirmation when typed text is not a
     * recognised datum.
     */
    private final DefaultComboBoxModel geoDatumModel = new DefaultComboBoxModel();
    private final SBdb sbdb;
    /**
     * Null while adding a well. The JDialog constructor also leaves it null when the well passed
     * in belongs to another data model. jButtonOKActionPerformed assigns it from sbdb.addWell, and
     * getWell returns it to the caller.
     */
    Well well;
    /**
     * Supplies message and label text at run time for checkRequiredFields and setDepthLabels.
     * initComponents reads its own bundle for the initial labels.
     */
    private final ResourceBundle resources = ResourceBundle.getBundle("locale/UiText");
    private JTabbedPane jTabbedPane1;
    private JPanel jPanelDetails;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField jTextFieldWellName;
    private JButton jButtonCopyToCode;
    private JTextField jTextFieldWellCode;
    private JLabel jLabel3;
    private JTextField jTextFieldOperator;
    private JLabel jLabel4;
    private JPanel jPanel5;
    private JRadioButton jRadioButtonWell;
    private JRadioButton jRadioButtonOutcrop;
    private JTextField jTextFieldOCS;
    private JLabel jLabel5;
    private JTextField jTextFieldSpud;
    private JLabel jLabel7;
    private JTextField jTextFieldCompletion;
    private JScrollPane jScrollPane1;
    private JTextArea jTextAreaComment;
    private JButton jButtonMakeCode;
    private JLabel jLabel31;
    private javax.swing.JButton jButtonSelectMaster;
    private JLabel jLabel13;
    private JTextField jTextFieldWellAltName;
    private JLabel jLabel34;
    private JTextField jTextFieldClient;
    private JPanel jPanel9;
    private JButton jButtonColour;
    private JTextField jTextFieldColour;
    private JPanelAuditColumn jPanelAudit;
    private JPanel jPanelLocation;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JTextField jTextFieldCountry;
    private JTextField jTextFieldCounty;
    private JTextField jTextFieldField;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JTextField jTextFieldGridX;
    private JTextField jTextFieldGridY;
    private JPanel jPanel1;
    private JRadioButton jRadioButtonDMS;
    private JRadioButton jRadioButtonDecimalDegrees;
    private JLabel jLabel16;
    private JTextField jTextFieldLatDeg;
    private JLabel jLabel18;
    private JTextField jTextFieldLatMin;
    private JLabel jLabel19;
    private JTextField jTextFieldLatSec;
    private JLabel jLabel23;
    private JComboBox<String> jComboBoxLat;
    private JLabel jLabel17;
    private JTextField jTextFieldLongDeg;
    private JLabel jLabel21;
    private JTextField jTextFieldLongMin;
    private JLabel jLabel22;
    private JTextField jTextFieldLongSec;
    private JLabel jLabel20;
    private JComboBox<String> jComboBoxLong;
    private JLabel jLabel28;
    private JTextField jTextFieldLatDec;
    private JLabel jLabel29;
    private JTextField jTextFieldLongDec;
    private JLabel jLabel15;
    private JComboBox<String> jComboBoxGeoDatum;
    private JButton jButtonCountry;
    private JLabel jLabel26;
    private JTextField jTextFieldBasin;
    private JLabel jLabel27;
    private JTextField jTextFieldArea;
    private JLabel jLabel30;
    private JTextField jTextFieldState;
    private JLabel jLabel32;
    private JTextField jTextFieldUTMZone;
    private JPanel jPanelDepths;
    private JPanel jPanel6;
    private JRadioButton jRadioButtonMetres;
    private JRadioButton jRadioButtonFeet;
    private JPanel jPanel7;
    private JTextField jTextFieldRTE;
    private JTextField jTextFieldSL;
    private JTextField jTextFieldSB;
    private JLabel jLabelKickOff;
    private JLabel jLabelTD;
    private JTextField jTextFieldKO;
    private JTextField jTextFieldTD;
    private JLabel jLabelRTE;
    private JLabel jLabelSL;
    private JLabel jLabelDSB;
    private JPanel jPanel8;
    private JRadioButton jRadioButtonRTE;
    private JRadioButton jRadioButtonSL;
    private JRadioButton jRadioButtonSB;
    private JLabel jLabel33;
    private JComboBox<String> jComboBoxChartScale;
    private ButtonGroup buttonGroupType;
    private ButtonGroup buttonGroupCoordinates;
    private ButtonGroup buttonGroupDepthUnits;
    private ButtonGroup buttonGroupDatum;

    /**
     * Creates new form DialogWell
     */
    public DialogWell(Frame parent, boolean modal, SBdb sbdb, Well well) throws SQLException {
        // Edits the given well directly, so a null well opens in add mode with defaults from
        // Lastval and no template. The order matters: the controls must exist before init fills
        // them, and pack sizes the dialog to the filled content before it is centred.
        super(parent);
        this.sbdb = sbdb;
        this.well = well;
        initComponents();
        init(null);
        pack();
        DialogBase.centreWindow(this);
    }

    /**
     * Edits the well only when its getDataModel() is this same sbdb instance, compared by
     * reference. A well from any other data model is passed to init as a template instead, so the
     * dialog opens in add mode pre-filled from that header. Clearing the local parameter in the
     * first branch keeps an edited well from also being used as a template. This constructor does
     * not call centreWindow, so placement comes from setLocationRelativeTo in initComponents.
     */
    public DialogWell(JDialog parent, boolean modal, SBdb sbdb, Well well) throws SQLException {
        super(parent);
        this.sbdb = sbdb;
        if (well != null && well.getDataModel() == sbdb) {
            this.well = well;
            well = null;
        } 
        initComponents();
        init(well);
        pack();
    }

    /**
     * Builds three tabs: details in a MigLayout grid of rows 0 to 11, location with a nested
     * coordinate panel, and depths with units, reference points, datum and scale. The numeric and
     * length limits of the fields are set by the TextFieldUtils builders here. init must run
     * afterwards, because it assumes every control is attached and both combo models are wired in.
     */
    private void initComponents() {
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("locale.UiText");
        jTabbedPane1 = new JTabbedPane();
        jPanelDetails = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jTextFieldWellName = TextFieldUtils.buildLimitedLengthTextField(WELL_NAME_LEN);
        jButtonCopyToCode = new JButton();
        jTextFieldWellCode = TextFieldUtils.buildLimitedLengthTextField(WELL_CODE_LEN);
        jLabel3 = new JLabel();
        jTextFieldOperator = TextFieldUtils.buildLimitedLengthTextField(OPERATOR_LEN);
        jLabel4 = new JLabel();
        jPanel5 = new JPanel();
        jRadioButtonWell = new JRadioButton();
        jRadioButtonOutcrop = new JRadioButton();
        jTextFieldOCS = TextFieldUtils.buildLimitedLengthTextField(OCS_LEN);
        jLabel5 = new JLabel();
        // Spud and completion dates are plain text fields. Their content is checked only when OK
        // is pressed, where parseDate turns it into a LocalDate or shows an error.
        jTextFieldSpud = new JTextField();
        jLabel7 = new JLabel();
        jTextFieldCompletion = new JTextField();
        jScrollPane1 = new JScrollPane();
        jTextAreaComment = TextFieldUtils.buildLimitedLengthTextArea(COMMENT_LEN);
        jButtonMakeCode = new JButton();
        jLabel31 = new JLabel();
        jButtonSelectMaster = new JButton();
        jLabel13 = new JLabel();
        jTextFieldWellAltName = TextFieldUtils.buildLimitedLengthTextField(WELL_ALT_NAME_LEN);
        jLabel34 = new JLabel();
        jTextFieldClient = TextFieldUtils.buildLimitedLengthTextField(CLIENT_LEN);
        jPanel9 = new JPanel();
        jButtonColour = new JButton();
        // Plain field used only as a colour swatch. Its background is the well colour that
        // initDetails sets and that getFieldDataAsDomain reads back.
        jTextFieldColour = new JTextField();
        jPanelAudit = new JPanelAuditColumn();
        jPanelLocation = new JPanel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jTextFieldCountry = TextFieldUtils.buildLimitedLengthTextField(COUNTRY_LEN);
        jTextFieldCounty = TextFieldUtils.buildLimitedLengthTextField(COUNTY_LEN);
        jTextFieldField = TextFieldUtils.buildLimitedLengthTextField(FIELD_LEN);
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        // The maximum 9,999,999.999 allows seven integer digits and three decimal places.
        jTextFieldGridX = TextFieldUtils.buildDecimalOnlyTextField(true, 9999999.999, 3);
        jTextFieldGridY = TextFieldUtils.buildDecimalOnlyTextField(true, 9999999.999, 3);
        jPanel1 = new JPanel();
        jRadioButtonDMS = new JRadioButton();
        jRadioButtonDecimalDegrees = new JRadioButton();
        jLabel16 = new JLabel();
        // The degree, minute and second parts are built with false as the first argument, while
        // the decimal-degree fields use true. In DMS mode the hemisphere comes from the
        // North/South and East/West combos. Bounds are 90 for latitude degrees, 180 for longitude
        // degrees and 60 for minutes and seconds, with seconds taking three decimal places.
        jTextFieldLatDeg = TextFieldUtils.buildIntegerOnlyTextField(false, 90L);
        jLabel18 = new JLabel();
        jTextFieldLatMin = TextFieldUtils.buildIntegerOnlyTextField(false, 60L);
        jLabel19 = new JLabel();
        jTextFieldLatSec = TextFieldUtils.buildDecimalOnlyTextField(false, 60.0, 3);
        jLabel23 = new JLabel();
        jComboBoxLat = new JComboBox<>();
        jComboBoxLat.putClientProperty("JComboBox.isPopDown", Boolean.TRUE);
        jLabel17 = new JLabel();
        jTextFieldLongDeg = TextFieldUtils.buildIntegerOnlyTextField(false, 180L);
        jLabel21 = new JLabel();
        jTextFieldLongMin = TextFieldUtils.buildIntegerOnlyTextField(false, 60L);
        jLabel22 = new JLabel();
        jTextFieldLongSec = TextFieldUtils.buildDecimalOnlyTextField(false, 60.0, 3);
        jLabel20 = new JLabel();
        jComboBoxLong = new JComboBox<>();
        jComboBoxLong.putClientProperty("JComboBox.isPopDown", Boolean.TRUE);
        jLabel28 = new JLabel();
        // Decimal-degree fields take six decimal places, bounded by 90 for latitude and 180 for
        // longitude. The same six places are used when initDetails formats the stored values.
        jTextFieldLatDec = TextFieldUtils.buildDecimalOnlyTextField(true, 90.0, 6);
        jLabel29 = new JLabel();
        jTextFieldLongDec = TextFieldUtils.buildDecimalOnlyTextField(true, 180.0, 6);
        jLabel15 = new JLabel();
        jComboBoxGeoDatum = new JComboBox<>();
        jButtonCountry = new JButton();
        jButtonCountry.putClientProperty("JComponent.sizeVariant", "small");
        jLabel26 = new JLabel();
        jTextFieldBasin = TextFieldUtils.buildLimitedLengthTextField(BASIN_LEN);
        jLabel27 = new JLabel();
        jTextFieldArea = TextFieldUtils.buildLimitedLengthTextField(AREA_LEN);
        jLabel30 = new JLabel();
        jTextFieldState = TextFieldUtils.buildLimitedLengthTextField(STATE_LEN);
        jLabel32 = new JLabel();
        jTextFieldUTMZone = TextFieldUtils.buildLimitedLengthTextField(UTM_ZONE_LEN);
        jPanelDepths = new JPanel();
        jPanel6 = new JPanel();
        jRadioButtonMetres = new JRadioButton();
        jRadioButtonFeet = new JRadioButton();
        jPanel7 = new JPanel();
        // All five reference-depth fields share buildWellHeaderDepthField, so they have the same
        // bounds and three-decimal precision.
        jTextFieldRTE = buildWellHeaderDepthField();
        jTextFieldSL = buildWellHeaderDepthField();
        jTextFieldSB = buildWellHeaderDepthField();
        jLabelKickOff = new JLabel();
        jLabelTD = new JLabel();
        jTextFieldKO = buildWellHeaderDepthField();
        jTextFieldTD = buildWellHeaderDepthField();
        jLabelRTE = new JLabel();
        jLabelSL = new JLabel();
        jLabelDSB = new JLabel();
        jPanel8 = new JPanel();
        jRadioButtonRTE = new JRadioButton();
        jRadioButtonSL = new JRadioButton();
        jRadioButtonSB = new JRadioButton();
        jLabel33 = new JLabel();
        jComboBoxChartScale = new JComboBox<>();
        buttonGroupType = new ButtonGroup();
        buttonGroupCoordinates = new ButtonGroup();
        buttonGroupDepthUnits = new ButtonGroup();
        buttonGroupDatum = new ButtonGroup();

        // Closing the window disposes the dialog without running the OK handler. Nothing is saved,
        // and getWell still returns the well passed in, or null in add mode.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setHelpLocation("dialogwell.html#dialogwell");

        JPanel contentPanel = getContentPanel();
        contentPanel.setLayout(new FlowLayout());

        // The columns are right-aligned labels, a growing field column and two fill columns for
        // buttons. A component constraint "cell c r w h" places a control at column c and row r,
        // spanning w columns and h rows, and hidemode 3 makes hidden controls give up their space.
        jPanelDetails.setLayout(new MigLayout(
            "insets panel,hidemode 3,gap 5 5",
            "[right]rel[grow,fill][fill]rel[fill]",
            "rel[fill][fill][fill][fill][fill][fill][fill][fill]rel[41,fill]rel[fill][fill]unrel[fill]"));

        // Red labels mark entries that checkRequiredFields insists on: name, code and country
        // here, and TD or top of section on the depths tab.
        jLabel1.setForeground(new Color(204, 0, 0));
        jLabel1.setText(bundle.getString("label.name"));        // No I18N
        jPanelDetails.add(jLabel1, "cell 0 0");

        jLabel2.setForeground(new Color(204, 0, 0));
        jLabel2.setText(bundle.getString("DialogWell.details.code.label")); // No I18N
        jPanelDetails.add(jLabel2, "cell 0 2");
        // The name spans columns 1 and 2, leaving column 3 for the button that copies the name
        // into the code.
        jPanelDetails.add(jTextFieldWellName, "cell 1 0 2 1");

        jButtonCopyToCode.setText(bundle.getString("DialogWell.details.button.copynametocode")); // No I18N
        jButtonCopyToCode.addActionListener((ActionEvent e) -> {
            jButtonCopyToCodeActionPerformed();
        });
        jPanelDetails.add(jButtonCopyToCode, "cell 3 0");
        jPanelDetails.add(jTextFieldWellCode, "cell 1 2 2 1");

        jLabel3.setText(bundle.getString("DialogWell.details.operator")); // No I18N
        jPanelDetails.add(jLabel3, "cell 0 3");
        jPanelDetails.add(jTextFieldOperator, "cell 1 3 3 1");

        jLabel4.setText(bundle.getString("DialogWell.details.OCS"));        // No I18N
        jPanelDetails.add(jLabel4, "cell 0 5");

        jPanel5.setBorder(new TitledBorder(bundle.getString("DialogWell.details.sectiontype"))); // No I18N
        // Well is preselected so that a new entry without stored defaults is treated as a well.
        // initDetails or the Lastval defaults in init may change this.
        jRadioButtonWell.setSelected(true);
        jRadioButtonWell.setText(bundle.getString("DialogWell.details.well"));  // No I18N
        jRadioButtonWell.setBorder(BorderFactory.createEmptyBorder());
        jRadioButtonWell.setMargin(new Insets(0, 0, 0, 0));
        // Switching between well and outcrop reruns setDepthLabels, which swaps the depth labels,
        // the required-field colours and the enabled datum choices.
        jRadioButtonWell.addActionListener((ActionEvent evt) -> {
            jRadioButtonWellActionPerformed(evt);
        });

        jRadioButtonOutcrop.setText(bundle.getString("DialogWell.details.outcrop"));    // No I18N
        jRadioButtonOutcrop.setBorder(BorderFactory.createEmptyBorder());
        jRadioButtonOutcrop.setMargin(new Insets(0, 0, 0, 0));
        jRadioButtonOutcrop.addActionListener((ActionEvent evt) -> {
            jRadioButtonOutcropActionPerformed(evt);
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup()
                    .addGroup(jPanel5Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jRadioButtonWell)
                            .addGap(17, 17, 17)
                            .addComponent(jRadioButtonOutcrop)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup()
                    .addGroup(jPanel5Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jRadioButtonWell)
                                    .addComponent(jRadioButtonOutcrop))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The section-type panel occupies row 8 across columns 0 and 1, and the colour panel takes
        // column 2 of the same row.
        jPanelDetails.add(jPanel5, "cell 0 8 2 1,growx");
        jPanelDetails.add(jTextFieldOCS, "cell 1 5 3 1");

        jLabel5.setText(bundle.getString("DialogWell.details.spud"));       // No I18N
        jPanelDetails.add(jLabel5, "cell 0 6");

        // The tooltip gives the expected pattern. parseDate tries DateUtils.DISPLAY_FORMAT first
        // and then the UK format.
        jTextFieldSpud.setToolTipText("DD-Mon-YYYY");
        jPanelDetails.add(jTextFieldSpud, "cell 1 6 3 1");

        jLabel7.setText(bundle.getString("DialogWell.details.completion"));  // No I18N
        jPanelDetails.add(jLabel7, "cell 0 7");

        jTextFieldCompletion.setToolTipText("DD-Mon-YYYY");
        jPanelDetails.add(jTextFieldCompletion, "cell 1 7 3 1");

        jTextAreaComment.setColumns(20);
        jTextAreaComment.setFont(jTextAreaComment.getFont());
        jTextAreaComment.setLineWrap(true);
        jTextAreaComment.setRows(5);
        jTextAreaComment.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextAreaComment);

        // The comment area spans all four columns of row 10, under the comments label in row 9.
        jPanelDetails.add(jScrollPane1, "cell 0 10 4 1,growx");

        jButtonMakeCode.setText(bundle.getString("DialogWell.details.button.makecode")); // No I18N
        jButtonMakeCode.setToolTipText(bundle.getString("DialogWell.details.button.makecode.tooltipText"));
        jButtonMakeCode.addActionListener((ActionEvent evt) -> {
            jButtonMakeCodeActionPerformed(evt);
        });
        // The make-code and select-master buttons share cell 3 2. init hides select-master when
        // the database has no wells master, and hidemode 3 then leaves the cell to make-code
        // alone.
        jPanelDetails.add(jButtonMakeCode, "cell 3 2");

        jLabel31.setForeground(new Color(51, 102, 204));
        jLabel31.setText(bundle.getString("label.comments"));    // No I18N
        jPanelDetails.add(jLabel31, "cell 0 9,alignx left,growx 0");

        jButtonSelectMaster.setText(bundle.getString("button.select")); // No I18N
        jButtonSelectMaster.addActionListener((ActionEvent evt) -> {
            jButtonSelectMasterActionPerformed(evt);
        });
        jPanelDetails.add(jButtonSelectMaster, "cell 3 2");

        jLabel13.setText(bundle.getString("DialogWell.details.alternate")); // No I18N
        jPanelDetails.add(jLabel13, "cell 0 1");
        jPanelDetails.add(jTextFieldWellAltName, "cell 1 1 3 1");

        jLabel34.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel34.setText(bundle.getString("DialogWell.details.client")); // No I18N
        jPanelDetails.add(jLabel34, "cell 0 4"); // No I18N

        jTextFieldClient.setToolTipText(bundle.getString("DialogWell.details.client.toolTipText"));                      // No I18N
        jPanelDetails.add(jTextFieldClient, "cell 1 4 3 1"); // No I18N

        jPanel9.setBorder(new TitledBorder(bundle.getString("title.colour"))); // No I18N
        jButtonColour.setText(bundle.getString("ellipsis"));  // No I18N
        jButtonColour.setToolTipText("More colours"); // No I18N
        jButtonColour.setPreferredSize(new Dimension(30, 22));
        jButtonColour.addActionListener((ActionEvent evt) -> {
            jButtonColourActionPerformed(evt);
        });

        // The swatch starts black and cannot take focus, so it only shows a colour. The ellipsis
        // button next to it opens the colour chooser that changes it.
        jTextFieldColour.setBackground(Color.black);
        jTextFieldColour.setFocusable(false);

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup()
                    .addGroup(jPanel9Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jTextFieldColour, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jButtonColour, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(34, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup()
                    .addGroup(jPanel9Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jTextFieldColour, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jButtonColour, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelDetails.add(jPanel9, "cell 2 8,growx");

        jPanelAudit.setBorder(new EtchedBorder());
        jPanelAudit.setNameFormat(AuditUiUtilities.UserNameFormat.FULL);
        // The audit panel in row 11 shows creator and modifier names in full. init fills it only
        // when a header was loaded, so it stays empty for a plain add.
        jPanelDetails.add(jPanelAudit, "cell 0 11 4 1,growx");

        jTabbedPane1.addTab(bundle.getString("DialogWell.details.tab"), jPanelDetails); // No I18N

        // The location grid has right-aligned labels, two growing field columns and a
        // non-shrinking column for the country button. Rows 0 to 5 hold the text fields, row 6 the
        // coordinate panel, and rows 7 and 8 the grid values and UTM zone.
        jPanelLocation.setLayout(new MigLayout("insets panel,hidemode 3,gap 5 5","[right][134,grow,fill]unrel[241,grow,fill][shrink 0,left]","rel[fill][fill][fill][fill][fill][fill]unrel[fill]unrel[fill][fill]"));

        jLabel9.setForeground(new Color(204, 0, 0));
        jLabel9.setText(bundle.getString("DialogWell.location.country.label")); // No I18N
        jPanelLocation.add(jLabel9, "cell 0 0,alignx right,growx 0");

        jLabel10.setText(bundle.getString("DialogWell.location.county"));     // No I18N
        jPanelLocation.add(jLabel10, "cell 0 1,alignx right,growx 0");

        jLabel11.setText(bundle.getString("DialogWell.location.field"));      // No I18N
        jPanelLocation.add(jLabel11, "cell 0 3,alignx right,growx 0");

        // Ctrl+Space in the country field opens the country list
        jTextFieldCountry.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "country");

        // The Ctrl+Space binding runs the same handler as the country button and then trims
        // whatever text the list selection or the user left in the field.
        jTextFieldCountry.getActionMap().put("country", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonCountryActionPerformed(e);
                jTextFieldCountry.setText(jTextFieldCountry.getText().trim());
            }
        });

        jPanelLocation.add(jTextFieldCountry, "cell 1 0 2 1");
        jPanelLocation.add(jTextFieldCounty, "cell 1 1 2 1");
        jPanelLocation.add(jTextFieldField, "cell 1 3 2 1");

        jLabel24.setText(bundle.getString("DialogWell.location.gridx"));      // No I18N
        jPanelLocation.add(jLabel24, "cell 0 7");

        jLabel25.setText(bundle.getString("DialogWell.location.gridy"));      // No I18N
        jPanelLocation.add(jLabel25, "cell 0 8");
        jPanelLocation.add(jTextFieldGridX, "cell 1 7");
        jPanelLocation.add(jTextFieldGridY, "cell 1 8");

        jPanel1.setBorder(new TitledBorder(bundle.getString("DialogWell.location.coords.panel"))); // No I18N
        jPanel1.setLayout(new MigLayout("insets 0 5 5 5,hidemode 3,gap 5 5","[fill][fill][fill][left][48,fill][left][85,fill][left][97,fill]","rel[fill][fill][fill][fill][fill][fill][fill]"));

        jRadioButtonDMS.setText(bundle.getString("DialogWell.location.coords.dms"));  // No I18N
        jRadioButtonDMS.addActionListener((ActionEvent evt) -> {
            jRadioButtonDMSActionPerformed(evt);
        });
        // The DMS radio heads rows 1 and 2 (degrees, minutes, seconds, hemisphere). The decimal
        // radio in row 3 heads rows 4 and 5, and the geo datum sits in row 6.
        jPanel1.add(jRadioButtonDMS, "cell 0 0 5 1");

        jRadioButtonDecimalDegrees.setText(bundle.getString("DialogWell.location.coords.dd")); // No I18N
        jRadioButtonDecimalDegrees.setSelected(true);
        jRadioButtonDecimalDegrees.addActionListener((ActionEvent evt) -> {
            jRadioButtonDecimalDegreesActionPerformed(evt);
        });
        jPanel1.add(jRadioButtonDecimalDegrees, "cell 0 3 2 1");

        jLabel16.setText(bundle.getString("DialogWell.location.latitude"));   // No I18N
        jPanel1.add(jLabel16, "cell 0 1,alignx right,growx 0");
        jPanel1.add(jTextFieldLatDeg, "cell 1 1 2 1");

        jLabel18.setText("d");  // No I18N
        jPanel1.add(jLabel18, "cell 3 1");
        jPanel1.add(jTextFieldLatMin, "cell 4 1");

        jLabel19.setText("m");  // No I18N
        jPanel1.add(jLabel19, "cell 5 1");
        jPanel1.add(jTextFieldLatSec, "cell 6 1");

        jLabel23.setText("s");  // No I18N
        jPanel1.add(jLabel23, "cell 7 1");

        // Index 0 must stay North, and in the longitude combo East. initDetails selects index 0
        // only for 'N' or 'E', and getFieldDataAsDomain maps index 0 back to 'N' or 'E' and any
        // other index to 'S' or 'W'.
        jComboBoxLat.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"North", "South"}));  // No I18N
        jPanel1.add(jComboBoxLat, "cell 8 1");

        jLabel17.setText(bundle.getString("DialogWell.location.longitude"));  // No I18N
        jPanel1.add(jLabel17, "cell 0 2,alignx right,growx 0");
        jPanel1.add(jTextFieldLongDeg, "cell 1 2 2 1,growx");

        jLabel21.setText("d");  // No I18N
        jPanel1.add(jLabel21, "cell 3 2");
        jPanel1.add(jTextFieldLongMin, "cell 4 2");

        jLabel22.setText("m");  // No I18N
        jPanel1.add(jLabel22, "cell 5 2");
        jPanel1.add(jTextFieldLongSec, "cell 6 2");

        jLabel20.setText("s");  // No I18N
        jPanel1.add(jLabel20, "cell 7 2");

        jComboBoxLong.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"East", "West"})); // No I18N
        jPanel1.add(jComboBoxLong, "cell 8 2");

        jLabel28.setText(bundle.getString("DialogWell.location.latitude"));   // No I18N
        jPanel1.add(jLabel28, "cell 0 4,alignx right,growx 0");
        jPanel1.add(jTextFieldLatDec, "cell 1 4 8 1");

        jLabel29.setText(bundle.getString("DialogWell.location.longitude"));  // No I18N
        jPanel1.add(jLabel29, "cell 0 5,alignx right,growx 0");
        jPanel1.add(jTextFieldLongDec, "cell 1 5 8 1");

        jLabel15.setText(bundle.getString("DialogWell.location.geodatum"));   // No I18N
        jPanel1.add(jLabel15, "cell 0 6 2 1");

        jComboBoxGeoDatum.setModel(geoDatumModel);
        // Editable so that a datum missing from GeoDatum.values() can still be typed.
        // checkRequiredFields asks the user to confirm such a value.
        jComboBoxGeoDatum.setEditable(true);
        jPanel1.add(jComboBoxGeoDatum, "cell 2 6 5 1");

        jPanelLocation.add(jPanel1, "cell 0 6 4 1,growx");

        jButtonCountry.setText(bundle.getString("ellipsis"));     // No I18N
        jButtonCountry.setToolTipText(bundle.getString("DialogWell.location.country.toolTipText")); // No I18N
        jButtonCountry.setPreferredSize(new Dimension(30, 22));
        jButtonCountry.addActionListener((ActionEvent evt) -> {
            jButtonCountryActionPerformed(evt);
        });
        // The country button sits in column 3 beside the country field, which spans columns 1 and
        // 2. init disables it when sbdb is not connected.
        jPanelLocation.add(jButtonCountry, "cell 3 0");

        jLabel26.setText(bundle.getString("DialogWell.location.basin"));      // No I18N
        jPanelLocation.add(jLabel26, "cell 0 4");

        jPanelLocation.add(jTextFieldBasin, "cell 1 4 2 1");

        jLabel27.setText(bundle.getString("DialogWell.location.area"));       // No I18N
        jPanelLocation.add(jLabel27, "cell 0 5");

        jPanelLocation.add(jTextFieldArea, "cell 1 5 2 1");

        jLabel30.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel30.setText(bundle.getString("DialogWell.location.state"));      // No I18N
        jLabel30.setToolTipText("");
        jPanelLocation.add(jLabel30, "cell 0 2,alignx right,growx 0");

        jPanelLocation.add(jTextFieldState, "cell 1 2 2 1");

        jLabel32.setText(bundle.getString("DialogWell.location.utm"));        // No I18N
        // The UTM label and field share cell 2 7, so MigLayout flows them side by side next to the
        // grid X field in column 1.
        jPanelLocation.add(jLabel32, "pad 0,cell 2 7 2 1,alignx label,growx 0");
        jPanelLocation.add(jTextFieldUTMZone, "cell 2 7 2 1");

        jTabbedPane1.addTab(bundle.getString("DialogWell.location.tab"), jPanelLocation); // No I18N

        // The depths grid has units in row 0, the reference-point panel spanning row 1 and the
        // chart scale in row 2. The datum panel sits beside the units panel in column 2.
        jPanelDepths.setLayout(new MigLayout("insets panel,hidemode 3,gap 5 5","[fill][57,fill][fill]","rel[fill][fill]unrel[fill]"));

        jPanel6.setBorder(new TitledBorder(bundle.getString("DialogWell.depths.depthunits.panel"))); // No I18N

        jRadioButtonMetres.setText(bundle.getString("depth.units.m"));  // No I18N
        jRadioButtonMetres.setBorder(BorderFactory.createEmptyBorder());
        jRadioButtonMetres.setMargin(new Insets(0, 0, 0, 0));

        jRadioButtonFeet.setText(bundle.getString("depth.units.f"));    // No I18N
        jRadioButtonFeet.setBorder(BorderFactory.createEmptyBorder());
        jRadioButtonFeet.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup()
                    .addGroup(jPanel6Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel6Layout.createParallelGroup()
                                    .addComponent(jRadioButtonMetres)
                                    .addComponent(jRadioButtonFeet))
                            .addContainerGap(89, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup()
                    .addGroup(jPanel6Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jRadioButtonMetres)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jRadioButtonFeet)
                            .addContainerGap(46, Short.MAX_VALUE))
        );

        jPanelDepths.add(jPanel6, "cell 0 0 2 1");

        jPanel7.setBorder(new TitledBorder(bundle.getString("DialogWell.depths.refpoints.panel"))); // No I18N
        jPanel7.setLayout(new MigLayout("insets panel,hidemode 3,gap 5 5","[right][162,grow,fill]","[fill][fill][fill][fill][fill]"));

        jTextFieldRTE.setPreferredSize(new Dimension(60, 20));
        jPanel7.add(jTextFieldRTE, "cell 1 0");

        jTextFieldSL.setPreferredSize(new Dimension(60, 20));
        jPanel7.add(jTextFieldSL, "cell 1 1");

        jTextFieldSB.setPreferredSize(new Dimension(60, 20));
        jPanel7.add(jTextFieldSB, "cell 1 2");

        jLabelKickOff.setText(bundle.getString("DialogWell.depths.refpoints.kickoff")); // No I18N
        jPanel7.add(jLabelKickOff, "cell 0 3");

        // The TD label starts red because a well needs a terminal depth. setDepthLabels turns it
        // black and turns the top-of-section label red when outcrop is chosen.
        jLabelTD.setForeground(new Color(204, 0, 0));
        jLabelTD.setText(bundle.getString("DialogWell.depths.refpoints.td.label")); // No I18N
        jPanel7.add(jLabelTD, "cell 0 4");

        jTextFieldKO.setPreferredSize(new Dimension(60, 20));
        jPanel7.add(jTextFieldKO, "cell 1 3");

        jTextFieldTD.setPreferredSize(new Dimension(60, 20));
        jPanel7.add(jTextFieldTD, "cell 1 4");

        jLabelRTE.setText(bundle.getString("DialogWell.depths.refpoints.rte")); // No I18N
        jPanel7.add(jLabelRTE, "cell 0 0");

        jLabelSL.setText(bundle.getString("DialogWell.depths.refpoints.rigelevation")); // No I18N
        jPanel7.add(jLabelSL, "cell 0 1");

        jLabelDSB.setText(bundle.getString("DialogWell.depths.refpoints.sbdepth")); // No I18N
        jPanel7.add(jLabelDSB, "cell 0 2");

        jPanelDepths.add(jPanel7, "cell 0 1 3 1");

        jPanel8.setBorder(new TitledBorder(bundle.getString("DialogWell.depths.depthdatum.panel"))); // No I18N

        // Rotary table is the default datum. initDetails replaces it with the loaded header's
        // datum, and setDepthLabels forces sea level for outcrops.
        jRadioButtonRTE.setSelected(true);
        jRadioButtonRTE.setText(bundle.getString("DialogWell.depths.depthdatum.rt")); // No I18N
        jRadioButtonRTE.setBorder(BorderFactory.createEmptyBorder());
        jRadioButtonRTE.setMargin(new Insets(0, 0, 0, 0));

        jRadioButtonSL.setText(bundle.getString("DialogWell.depths.depthdatum.sl")); // No I18N
        jRadioButtonSL.setBorder(BorderFactory.createEmptyBorder());
        jRadioButtonSL.setMargin(new Insets(0, 0, 0, 0));

        jRadioButtonSB.setText(bundle.getString("DialogWell.depths.depthdatum.sb")); // No I18N
        jRadioButtonSB.setBorder(BorderFactory.createEmptyBorder());
        jRadioButtonSB.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup()
                    .addGroup(jPanel8Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel8Layout.createParallelGroup()
                                    .addComponent(jRadioButtonRTE)
                                    .addComponent(jRadioButtonSL)
                                    .addComponent(jRadioButtonSB))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the three datum radios equal widths so they line up in the column.
        jPanel8Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[]{jRadioButtonRTE, jRadioButtonSB, jRadioButtonSL});

        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup()
                    .addGroup(jPanel8Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jRadioButtonRTE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jRadioButtonSL)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jRadioButtonSB)
                            .addContainerGap(22, Short.MAX_VALUE))
        );

        jPanelDepths.add(jPanel8, "cell 2 0");

        jLabel33.setText(bundle.getString("DialogWell.depths.defaultscale")); // No I18N
        jPanelDepths.add(jLabel33, "cell 0 2");

        jComboBoxChartScale.setModel(scaleModel);
        // Editable so that a scale not in the database list can be typed. getFieldDataAsDomain
        // parses the text as a float, so "2500" becomes 2500.0.
        jComboBoxChartScale.setEditable(true);
        jPanelDepths.add(jComboBoxChartScale, "cell 1 2 2 1");

        jTabbedPane1.addTab(bundle.getString("DialogWell.depths.tab"), jPanelDepths); // No I18N

        contentPanel.add(jTabbedPane1);

        // Sizes and places the dialog once before init. The constructors pack again after init has
        // filled the controls.
        pack();
        setLocationRelativeTo(getOwner());

        // The groups are formed after the layout code. Each group makes its radios mutually
        // exclusive, which the later checks rely on: getFieldDataAsDomain tests single buttons
        // such as jRadioButtonFeet or jRadioButtonWell and infers the other choice.
        buttonGroupType.add(jRadioButtonWell);
        buttonGroupType.add(jRadioButtonOutcrop);
        buttonGroupCoordinates.add(jRadioButtonDMS);
        buttonGroupCoordinates.add(jRadioButtonDecimalDegrees);
        buttonGroupDepthUnits.add(jRadioButtonMetres);
        buttonGroupDepthUnits.add(jRadioButtonFeet);
        buttonGroupDatum.add(jRadioButtonRTE);
        buttonGroupDatum.add(jRadioButtonSL);
        buttonGroupDatum.add(jRadioButtonSB);
    }

    /**
     * Runs once after initComponents. It fills both combo models, picks the header to load
     * (template, existing well or none), then sets the coordinate and depth controls to match.
     * initOnly matters only when well is null, where its header pre-fills an add.
     */
    private void init(Well initOnly) throws SQLException {
        model3.WellHeader header = null;

        // Asks for initial focus on the name field. The request can only take effect once the
        // dialog is shown.
        jTextFieldWellName.requestFocusInWindow();
        if (!sbdb.hasWellsMaster()) {
            // Without a wells master there is nothing to select from, so the button is hidden and
            // hidemode 3 gives its cell to make-code.
            jButtonSelectMaster.setVisible(false);
        }

        // Routes the base class OK button to jButtonOKActionPerformed. That is the only path that
        // saves data and returns SUCCESS.
        super.addOkButtonActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonOKActionPerformed(e);
            }
        });

        // Rebuilds the scale list from the database, storing each Integer as its decimal string,
        // so a scale of 2000 becomes "2000".
        List<Integer> chartScales = sbdb.getChartScales();
        scaleModel.removeAllElements();
        for (Integer iScale : chartScales) {
            scaleModel.addElement(iScale.toString());
        }
        
        // This string does not equal any list entry built with Integer.toString, such as "2000".
        // DefaultComboBoxModel still accepts it as the selection, so a new well defaults to a
        // scale of 2000.0 unless initDetails selects the loaded header's scale.
        scaleModel.setSelectedItem("2000.0");

        geoDatumModel.removeAllElements();
        // The blank first entry lets a header without a datum show nothing. checkRequiredFields
        // skips the datum check for blank text.
        geoDatumModel.addElement("");
        for (GeoDatum g : GeoDatum.values()) {
            geoDatumModel.addElement(g.getName());
        }

        if (well == null) {
            setTitle("Well : Add");
            if (initOnly != null) {
                header = initOnly.getHeader();
            } else {
                try {
                    // Defaults written by saveDefaults after a connected save. Any stored units
                    // other than 'F' select metres, and any section type other than 'O' selects
                    // well.
                    char units = Lastval.getChar(sbdb, "WELL_UNITS");
                    if (units == 'F') {
                        jRadioButtonFeet.setSelected(true);
                    } else {
                        jRadioButtonMetres.setSelected(true);
                    }
                    char sectionType = Lastval.getChar(sbdb, "WELL_TYPE");
                    if (sectionType == 'O') {
                        jRadioButtonOutcrop.setSelected(true);
                    } else {
                        jRadioButtonWell.setSelected(true);
                    }
                } catch (SQLException ex) {
                    // On a read failure the exception is only printed and the dialog carries on.
                    // Neither units radio may then be selected, and getFieldDataAsDomain would
                    // store metres because it tests only the feet button.
                    ex.printStackTrace();
                }
            }
        } else {
            setTitle("Well : Edit : " + well.getWellName());
            // Without write permission the OK button is disabled and shows the denial reason, so
            // the handler that saves is unreachable.
            if (!well.canWrite(sbdb, null)) {
                super.enableOkButton(false, well.getDeniedReason(sbdb, "well", false));
            }
            header = well.getHeader();
        }

        if (header != null) {
            // The controls are filled from getWellHeaderCopy(), while the audit text comes from
            // the header itself.
            initDetails(header.getWellHeaderCopy());
            jPanelAudit.setAuditText(header.getCreator(), header.getCreated(),
                header.getModifier(), header.getModified());
        }

        // Starts in decimal-degree mode to match the preselected radio. initDetails fills both
        // coordinate forms, but only the decimal fields are enabled.
        setCoordinateControls(false);
        // Runs after initDetails so that the labels, required colours and datum radios match the
        // section type just loaded.
        setDepthLabels();

        // Without a database connection the country list cannot be loaded, so the country button
        // is disabled.
        if (!sbdb.isConnected()) {
            jButtonCountry.setEnabled(false);
        }
    }

    /**
     * Copies every header value into the controls. init calls it for existing and template
     * headers, and jButtonSelectMasterActionPerformed calls it again after refreshing from the
     * master. It is the inverse of getFieldDataAsDomain, so a field added to one usually needs the
     * other.
     */
    private void initDetails(WellHeader header) {
        jTextFieldWellName.setText(header.getWellName());
        jTextFieldWellAltName.setText(header.getWellAltName());
        jTextFieldWellCode.setText(header.getWellCode());
        jTextFieldOCS.setText(header.getOcs());
        jTextFieldOperator.setText(header.getOperator());
        jTextFieldClient.setText(header.getClient());
        // Each radio is set from the header's section type, and the button group keeps a single
        // one selected.
        jRadioButtonWell.setSelected(header.getSectionType() == SectionType.WELL);
        jRadioButtonOutcrop.setSelected(header.getSectionType() == SectionType.OUTCROP);

        // Dates are written with DISPLAY_FORMAT, which parseDate tries first, so a loaded date
        // parses back unchanged. A null date leaves the field empty, which parseDate turns back
        // into null.
        jTextFieldSpud.setText(header.getSpudDate() == null ? "" : header.getSpudDate().format(DateUtils.DISPLAY_FORMAT));
        jTextFieldCompletion.setText(header.getCompletionDate() == null ? "" : header.getCompletionDate().format(DateUtils.DISPLAY_FORMAT));

        jTextFieldCountry.setText(header.getCountry());

        jTextFieldCounty.setText(header.getCounty());
        jTextFieldField.setText(header.getField());

        jTextFieldState.setText(header.getLocState());
        jTextFieldBasin.setText(header.getBasin());
        jTextFieldArea.setText(header.getArea());

        // The editable combo shows the stored datum text even when it is not one of the listed
        // GeoDatum names.
        jComboBoxGeoDatum.setSelectedItem(header.getGeoDatum());
        DegreesMinutesSecondsCoordinate lat = header.getLatitudeCoordinate();
        if (lat != null) {
            jTextFieldLatDeg.setText(String.valueOf(lat.degrees()));
            jTextFieldLatMin.setText(String.valueOf(lat.minutes()));
            // Seconds are written with three decimal places, matching the field built for three,
            // and trimmed. The decimal value uses six places.
            jTextFieldLatSec.setText(SB.floatString(lat.seconds(), 3).trim());
            jTextFieldLatDec.setText(SB.floatString(header.getLat_dec(), 6));
        }
        // Index 0 (North) is chosen only when a latitude exists and its indicator is 'N'. A
        // missing latitude shows South, so a header with no latitude shows South with empty
        // fields.
        jComboBoxLat.setSelectedIndex(lat != null && lat.ind() == 'N' ? 0 : 1);

        DegreesMinutesSecondsCoordinate longC = header.getLongitudeCoordinate();
        if (longC != null) {
            jTextFieldLongDeg.setText(String.valueOf(longC.degrees()));
            jTextFieldLongMin.setText(String.valueOf(longC.minutes()));
            jTextFieldLongSec.setText(SB.floatString(longC.seconds(), 3).trim());
            jTextFieldLongDec.setText(SB.floatString(header.getLong_dec(), 6));
        }
        jComboBoxLong.setSelectedIndex(longC != null && longC.ind() == 'E' ? 0 : 1);

        // A grid value of exactly 0 leaves the field empty. Because getFieldDataAsDomain turns an
        // empty field back into 0 through nullNumber, zero and unset are stored the same way.
        if (header.getGridX() != 0) {
            jTextFieldGridX.setText(String.valueOf(header.getGridX()));
        }
        if (header.getGridY() != 0) {
            jTextFieldGridY.setText(String.valueOf(header.getGridY()));
        }
        jTextFieldUTMZone.setText(header.getUtmZone());

        // Depths are converted into the header's display units. TD and kickoff also take the
        // section type, matching the conversion getFieldDataAsDomain applies on the way back.
        jTextFieldRTE.setText(DepthStringUtils.getDepthStringValueOrEmpty(header.getRotaryTableElevation(), header.getUnits()));
        jTextFieldSL.setText(DepthStringUtils.getDepthStringValueOrEmpty(header.getSeaLevel(), header.getUnits()));
        jTextFieldSB.setText(DepthStringUtils.getDepthStringValueOrEmpty(header.getSeaBed(), header.getUnits()));
        jTextFieldTD.setText(DepthStringUtils.getDepthStringValueOrEmpty(header.getTerminalDepth(), header.getUnits(), header.getSectionType()));
        jTextFieldKO.setText(DepthStringUtils.getDepthStringValueOrEmpty(header.getKickOff(), header.getUnits(), header.getSectionType()));

        // Feet is selected only for DepthUnits.F, and any other unit shows metres.
        buttonGroupDepthUnits.setSelected(header.getUnits() == DepthUnits.F ? jRadioButtonFeet.getModel() : jRadioButtonMetres.getModel(), true);
        // Sea level and sea bed map to their radios, and any other datum selects rotary table.
        switch (header.getDatum()) {
            case SEA_LEVEL:
                buttonGroupDatum.setSelected(jRadioButtonSL.getModel(), true);
                break;
            case SEA_BED:
                buttonGroupDatum.setSelected(jRadioButtonSB.getModel(), true);
                break;
            default:
                buttonGroupDatum.setSelected(jRadioButtonRTE.getModel(), true);
        }

        jTextAreaComment.setText(header.getDescription());
        jTextFieldColour.setBackground(header.getColour());

        // Only a positive scale is applied. It is truncated to an integer string, so 2500.7
        // becomes "2500", and it is appended to the list when missing, so the editable combo shows
        // it as a normal entry.
        if (header.getDefaultChartScale() > 0.0) {
            String sScale = Integer.toString((int)header.getDefaultChartScale());
            // Add the scale to the list if it is not already there
            if (scaleModel.getIndexOf(sScale) < 0) {
                scaleModel.addElement(sScale);
            }
            scaleModel.setSelectedItem(sScale);
        }
    }

    /**
     * Blocks the save with a message when a required entry is blank. It returns false on the first
     * blank found, or when the user rejects an unknown geo datum. The arrays pair each field with
     * its display name, and the last two entries (TD and top of section) are conditional.
     */
    private boolean checkRequiredFields() {
        JTextField[] fields = {jTextFieldWellName, jTextFieldWellCode, jTextFieldCountry, jTextFieldTD, jTextFieldKO};
        String[] fieldName = {resources.getString("DialogWell.details.name"), resources.getString("DialogWell.details.code"),
            resources.getString("DialogWell.location.country"), resources.getString("DialogWell.depths.refpoints.td"),
            resources.getString("DialogWell.depths.refpoints.topofsection")};

        // The loop runs over the first three fields only (name, code, country). Each pass also
        // checks TD for a well or top of section for an outcrop. With name "A", code blank and TD
        // blank on a well, the first pass reports the missing TD before the code is examined.
        for (int i = 0; i < fields.length - 2; i++) {
            if (fields[i].getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(this, // parent JPanel
                    resources.getString("DialogWell.message.musthaveentry") + " " + fieldName[i], // Message
                    getTitle(), // Title
                    JOptionPane.INFORMATION_MESSAGE); // Message Type
                return false;
            }
            if (jRadioButtonWell.isSelected()) {
                if (fields[fields.length - 2].getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(this, // parent JPanel
                        resources.getString("DialogWell.message.musthaveentry") + " " + fieldName[fields.length - 2], // Message
                        getTitle(), // Title
                        JOptionPane.INFORMATION_MESSAGE); // Message Type
                    return false;
                }
            }
            if (jRadioButtonOutcrop.isSelected()) {
                if (fields[fields.length - 1].getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(this, // parent JPanel
                        resources.getString("DialogWell.message.musthaveentry") + " " + fieldName[fields.length - 1], // Message
                        getTitle(), // Title
                        JOptionPane.INFORMATION_MESSAGE); // Message Type
                    return false;
                }
            }
        }
        // Reads the combo's current item, so typed text is included as well as list choices.
        String geoDatum = jComboBoxGeoDatum.getSelectedItem().toString();

        // A blank datum is allowed. A non-blank one counts as recognised only when parseEpsgCode
        // returns a non-blank code.
        if (!geoDatum.isBlank() && GeoDatum.parseEpsgCode(geoDatum, false).isBlank()) {
            // Any answer other than Yes, including closing the prompt, returns false so the user
            // can correct the datum.
            int opt = JOptionPane.showConfirmDialog(this, "Warning: coordinate reference system (geo datum): " + geoDatum + " is not recognised.\nContinue to use this value?", "Well Header", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (opt != JOptionPane.YES_OPTION) {
                return false;
            }
        }

        return true;
    }

    /**
     * Saves the depth units and section type as defaults for new wells, if a
     * connection is in place.
     *
     * @throws java.sql.SQLException
     */
    private void saveDefaults() throws SQLException {
        if (sbdb.isConnected()) {
            // Stores 'F' or 'M' and 'O' or 'W', which init reads back as the defaults for the next
            // new well.
            Lastval.putChar(sbdb, "WELL_UNITS", jRadioButtonFeet.isSelected() ? 'F' : 'M');
            Lastval.putChar(sbdb, "WELL_TYPE", jRadioButtonOutcrop.isSelected() ? 'O' : 'W');
        }
    }

    /**
     * Return a date if one can be parsed. Show an error message if an invalid
     * date is passed.
     *
     * @param s
     * @return the date, or null if the string is empty
     * @throws DateTimeParseException if date is not recognised
     */
    private LocalDate parseDate(String s) {
        // An empty string returns null without parsing. Otherwise DISPLAY_FORMAT is tried, then
        // DISPLAY_FORMAT_UK. If both fail, the message is shown here and the first exception is
        // rethrown, so callers only need to abort.
        LocalDate d = null;
        try {
            d = s.isEmpty() ? null : LocalDate.parse(s, DateUtils.DISPLAY_FORMAT);
        } catch (DateTimeParseException e) {
            // Fall back to the UK format
            try {
                d = LocalDate.parse(s, DateUtils.DISPLAY_FORMAT_UK);
            } catch (DateTimeParseException e2) {
                // The example in the message formats a fixed date with DISPLAY_FORMAT, showing the
                // user the pattern the first parse expects.
                JOptionPane.showMessageDialog(this,
                    "Can't parse date: " + s + ".\n\nExample format: " + LocalDate.parse("2024-09-01").format(DateUtils.DISPLAY_FORMAT),
                    getTitle(),
                    JOptionPane.INFORMATION_MESSAGE);
                throw e;
            }
        }
        return d;
    }

    /**
     * Returns the entered data as a domain object. An error message is shown
     * for invalid dates.
     *
     * @return
     * @throws DateTimeParseException if a date is not recognised
     */
    private WellHeader getFieldDataAsDomain() throws DateTimeParseException {
        // Builds a new WellHeader from the current control values without touching the database.
        // The OK handler uses it before validation and jButtonSelectMasterActionPerformed uses it
        // before refreshing from the master. Blank numeric fields become 0 through nullNumber,
        // except for the nullable depths.
        WellHeader header = new WellHeader();
        header.setWellName(jTextFieldWellName.getText().trim());
        // The code is trimmed and upper-cased, so "ab-12 " is stored as "AB-12". The copy-to-code
        // button copies the name verbatim and leaves this step to set the case.
        header.setWellCode(jTextFieldWellCode.getText().trim().toUpperCase());
        header.setWellAltName(jTextFieldWellAltName.getText().trim());

        header.setOcs(jTextFieldOCS.getText().trim());
        header.setOperator(jTextFieldOperator.getText().trim());
        header.setClient(jTextFieldClient.getText().trim());
        header.setSectionType(jRadioButtonWell.isSelected() ? SectionType.WELL : SectionType.OUTCROP);

        // Both dates go through parseDate, which shows its own message. A DateTimeParseException
        // from either one leaves this method, and the OK handler returns quietly.
        header.setSpudDate(parseDate(jTextFieldSpud.getText().trim()));
        header.setCompletionDate(parseDate(jTextFieldCompletion.getText().trim()));

        // The country is upper-cased unless the database allows mixed case. Unlike the other text
        // fields it is not trimmed here.
        header.setCountry(sbdb.allowCountryCase() ? jTextFieldCountry.getText() : jTextFieldCountry.getText().toUpperCase());
        header.setCounty(jTextFieldCounty.getText().trim());
        header.setField(jTextFieldField.getText().trim());
        header.setLocState(jTextFieldState.getText().trim());
        header.setBasin(jTextFieldBasin.getText().trim());
        header.setArea(jTextFieldArea.getText().trim());
        header.setGeoDatum(jComboBoxGeoDatum.getSelectedItem().toString());

        // Only the representation chosen by the radio is read. Values in the other set of fields
        // are ignored even if they were edited before switching.
        if (jRadioButtonDecimalDegrees.isSelected()) {
            if (!jTextFieldLatDec.getText().isBlank()) {
                // A blank decimal field stores null rather than 0, so an absent coordinate stays
                // distinct from the equator or the prime meridian.
                double latValue = Double.parseDouble(jTextFieldLatDec.getText().trim());
                header.setLat_dec(latValue);
            } else {
                header.setLat_dec(null);
            }
            if (!jTextFieldLongDec.getText().isBlank()) {
                double longValue = Double.parseDouble(jTextFieldLongDec.getText());
                header.setLong_dec(longValue);
            } else {
                header.setLong_dec(null);
            }
        } else {
            // DMS latitude: all three parts blank means no latitude. Otherwise a blank part counts
            // as 0, so 51 degrees with empty minutes and seconds is read as 51, 0 and 0.0.
            String latDegStr = jTextFieldLatDeg.getText();
            String latMinStr = jTextFieldLatMin.getText();
            String latSecStr = jTextFieldLatSec.getText();
            if (latDegStr.isBlank() && latMinStr.isBlank() && latSecStr.isBlank()) {
                if (header.getLat_dec() != null) {
                    header.setLat_dec(null);
                }
            } else {
                short latDeg = Short.parseShort(nullNumber(latDegStr));
                short latMin = Short.parseShort(nullNumber(latMinStr));
                float latSec = Float.parseFloat(nullNumber(latSecStr));
                // Combo index 0 gives 'N' and any other index 'S'. DegreesMinutesSecondsCoordinate
                // turns the parts into the decimal degrees stored on the header.
                double decimalLat = new DegreesMinutesSecondsCoordinate(latDeg, latMin, latSec, (jComboBoxLat.getSelectedIndex() == 0 ? 'N' : 'S')).getDecimalDegrees();
                // Only update if a change is detected
                if (header.getLat_dec() == null || Math.abs(decimalLat - header.getLat_dec()) > 0.00001) {
                    header.setLat_dec(decimalLat);
                }
            }
            // Longitude follows the latitude steps, with index 0 giving 'E' and any other index
            // 'W'.
            String longDegStr = jTextFieldLongDeg.getText();
            String longMinStr = jTextFieldLongMin.getText();
            String longSecStr = jTextFieldLongSec.getText();
            if (longDegStr.isBlank() && longMinStr.isBlank() && longSecStr.isBlank()) {
                if (header.getLong_dec() != null) {
                    header.setLong_dec(null);
                }
            } else {
                short longDeg = Short.parseShort(nullNumber(longDegStr));
                short longMin = Short.parseShort(nullNumber(longMinStr));
                float longSec = Float.parseFloat(nullNumber(longSecStr));
                double decimalLong = new DegreesMinutesSecondsCoordinate(longDeg, longMin, longSec, (jComboBoxLong.getSelectedIndex() == 0 ? 'E' : 'W')).getDecimalDegrees();
                // Only update if a change is detected
                if (header.getLong_dec() == null || Math.abs(decimalLong - header.getLong_dec()) > 0.00001) {
                    header.setLong_dec(decimalLong);
                }
            }
        }

        // Blank grid fields become 0, the same value initDetails shows as empty.
        header.setGridX(Double.parseDouble(nullNumber(jTextFieldGridX.getText())));
        header.setGridY(Double.parseDouble(nullNumber(jTextFieldGridY.getText())));
        header.setUtmZone(jTextFieldUTMZone.getText());

        // Units are read before any depth because every depth conversion below depends on them.
        header.setUnits(jRadioButtonFeet.isSelected() ? DepthUnits.F : DepthUnits.M);

        // TD is always stored, with a blank field becoming 0, and converted to metres using the
        // units and section type. Kickoff and the three reference depths use the nullable helper
        // instead, so a blank field becomes null.
        header.setTerminalDepth(DepthUtils.convToM(Double.parseDouble(nullNumber(jTextFieldTD.getText())), header.getUnits(), header.getSectionType()));

        header.setKickOff(DepthStringUtils.getNullableDepthFromString(jTextFieldKO.getText(), header.getUnits(), header.getSectionType()));
        header.setRotaryTableElevation(DepthStringUtils.getNullableDepthFromString(jTextFieldRTE.getText(), header.getUnits()));
        header.setSeaLevel(DepthStringUtils.getNullableDepthFromString(jTextFieldSL.getText(), header.getUnits()));
        header.setSeaBed(DepthStringUtils.getNullableDepthFromString(jTextFieldSB.getText(), header.getUnits()));
        // The datum follows whichever of the three radios is selected. setDepthLabels keeps sea
        // level selected for outcrops.
        if (jRadioButtonRTE.isSelected()) {
            header.setDatum(WellDatum.ROTARY_TABLE);
        } else if (jRadioButtonSL.isSelected()) {
            header.setDatum(WellDatum.SEA_LEVEL);
        } else if (jRadioButtonSB.isSelected()) {
            header.setDatum(WellDatum.SEA_BED);
        }

        // The editable scale text is parsed as a float, so "2000" and the initial "2000.0" both
        // give 2000.0.
        header.setDefaultChartScale(Float.parseFloat(jComboBoxChartScale.getSelectedItem().toString()));

        header.setDescription(jTextAreaComment.getText());
        // The colour is read from the swatch background, which holds either the loaded colour or
        // the colour chooser's last pick.
        header.setColour(jTextFieldColour.getBackground());

        return header;
    }

    /**
     * Runs the save in stages, and any failure returns with the dialog still open: required
     * fields, building the header, the validator, date order and a zero-coordinate confirmation.
     * Only then does it add or update, commit and refresh from the master.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        if (!checkRequiredFields()) {
            return;
        }
        WellHeader fieldData;
        try {
            fieldData = getFieldDataAsDomain();
        } catch (DateTimeParseException e) { // dialog will display
            // parseDate has already shown the error, so this only stops the save.
            return;
        }

        // Validation ignores the ID, which a header built from the form does not carry. All
        // messages are joined one per line in a single error dialog.
        SbugsValidator validator = SbugsValidator.validate(fieldData, SbugsValidator.ValidationStrategy.IGNORE_ID);
        if (!validator.isValid()) {
            String message = "Invalid data: \n" + StringUtils.join(validator.getMessages(), "\n");
            JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Rejected only when both dates are present and completion is strictly earlier. Equal
        // dates and missing dates pass.
        if (fieldData.getCompletionDate() !=null && fieldData.getSpudDate() != null && fieldData.getCompletionDate().isBefore(fieldData.getSpudDate())) {
            final String message = "Completion date is before spud date!";
            JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // A coordinate whose absolute value is below 0.0000001 counts as zero. 0.00000005 triggers
        // the prompt, 0.000001 does not, and a null coordinate never does.
        if ((fieldData.getLat_dec() != null && Math.abs(fieldData.getLat_dec()) < 0.0000001) || 
            (fieldData.getLong_dec()!= null && Math.abs(fieldData.getLong_dec()) < 0.0000001)) {
            int result = JOptionPane.showConfirmDialog(this,
                "The latitude or longitude is set to 0, are you sure you want to continue?",
                getTitle(),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // No or closing the prompt both abort the save.
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
        }

        try {

            // With well null the header is added and well is assigned immediately. If a later step
            // throws, the dialog stays open in edit mode, so pressing OK again updates that well
            // instead of adding a second one.
            if (well == null) {
               // newly added Well header
               well = sbdb.addWell(fieldData);
            } else {
                // existing well
                if (fieldData.getUnits() != well.getHeader().getUnits() && well.hasDepthData()) {
                    // depth units have changed!
                    final String convString, leaveString;
                    // Units differ and the well has depth data, so the message describes a change
                    // from the well's current units: metres to feet when they are 'M', otherwise
                    // feet to metres.
                    if (well.getWellUnits() == 'M') {
                        convString = "1m becomes 1ft";
                        leaveString = "1m becomes 3.28ft";
                    } else {
                        convString = "1ft becomes 1m";
                        leaveString = "1ft becomes 0.30m";
                    }
                    String strg = "You have changed the depth units.";
                    strg += "\nDo you want to convert existing samples and well data, e.g. " + convString + "?";
                    strg += "\n(Press NO to not convert, and leave existing data e.g. " + leaveString + ")";
                    // Cancel or closing aborts with nothing saved. Yes converts the existing depth
                    // data before the update. No leaves the stored depth data as it is and only
                    // updates the header.
                    int opt = JOptionPane.showConfirmDialog(this, strg, getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION) {
                        return;
                    }
                    if (opt == JOptionPane.YES_OPTION) {
                        well.updateDepthUnits();
                    }
                }
                // The header update runs for every edit, whether or not the units prompt appeared.
                well.update(fieldData);
            }
            // Only a connected database is committed. The add or update is committed first, the
            // master refresh and saved defaults run, and a second commit stores them. Without a
            // connection none of these run, but the dialog still returns SUCCESS.
            if (sbdb.isConnected()) {
                sbdb.commit();
                // Refreshes the saved header from the wells master using the stored well ID.
                well.getHeader().updateFromMaster(sbdb, true, well.getWellID());
                // Refresh casings, cores and markers in case the well was renamed
                well.getCasing().updateFromMaster(well.getWellID(), well.getWellCode());
                well.getCores().updateFromMaster(well.getWellID(), well.getWellCode());
                well.getMarkers().updateFromMaster(well.getWellID(), well.getWellCode());

                // Defaults are saved only after a successful add or update, so a failed save
                // leaves the previous defaults in place.
                saveDefaults();
                sbdb.commit();
            }
            // SUCCESS is set only on this path. Every earlier return leaves the dialog open for
            // correction.
            super.returnWithCode(DialogBase.ReturnCode.SUCCESS);
        } catch (SQLException | SBException | InvalidFieldException | RuntimeException | SBPermissionException e) {
            // Database, domain, permission and unchecked errors are all shown in one error dialog,
            // and the dialog stays open without returning a code.
            SbugsExceptionHandler.showStackError(e, this);
        }
    }

    /**
     * Loads the country list from the database each time and shows it in a list dialog. A
     * selection replaces the field text, while dismissing it leaves the text unchanged.
     */
    private void jButtonCountryActionPerformed(ActionEvent evt) {
        try {
            List<String> list = model3.WellHeader.getCountries(sbdb);

            DialogList<String> dialog = new DialogList<>(this, true, "Select Country", new UserPrefsHelper(sbdb), list, true, false);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            if (dialog.getSelection() != null) {
                jTextFieldCountry.setText(dialog.getSelection());
            }
        } catch (SQLException ex) {
            SbugsExceptionHandler.showStackError(ex, this);
        }
    }

    /**
     * Enables the decimal fields and disables the DMS fields. No values are converted between the
     * two forms.
     */
    private void jRadioButtonDecimalDegreesActionPerformed(ActionEvent evt) {
        setCoordinateControls(false);
    }

    /**
     * Enables the DMS fields and disables the decimal fields. getFieldDataAsDomain then reads the
     * coordinates from the degree, minute and second parts.
     */
    private void jRadioButtonDMSActionPerformed(ActionEvent evt) {
        setCoordinateControls(true);
    }

    /**
     * Starts the chooser at the current swatch colour. A null result, as on cancel, keeps the old
     * colour.
     */
    private void jButtonColourActionPerformed(ActionEvent evt) {
        Color colour = JColorChooser.showDialog(this, "Colour : Select",
            jTextFieldColour.getBackground());
        if (colour != null) {
            jTextFieldColour.setBackground(colour);
        }
    }

    /**
     * Opens the master selection, seeded with the current name. When a code is chosen, the form's
     * current values are rebuilt into a header, its code replaced and the header refreshed from
     * the master, then loaded back into the form. Nothing is written to the database until OK.
     */
    private void jButtonSelectMasterActionPerformed(ActionEvent evt) {
        DialogSelectWellMaster dialog = new DialogSelectWellMaster(this, true, sbdb, jTextFieldWellName.getText());
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);

        if (dialog.selectedWellCode != null) {
            try {
                // Update the header from the master and reload it into the form
                WellHeader fieldData = getFieldDataAsDomain();
                // The chosen master code replaces whatever code was typed before the refresh.
                fieldData.setWellCode(dialog.selectedWellCode);
                model3.WellHeader.updateFromMaster(sbdb, fieldData);
                initDetails(fieldData);
                // The refreshed header may change the section type, so the labels and datum radios
                // are recomputed.
                setDepthLabels();
            } catch (SQLException | RuntimeException ex) {
                // DateTimeParseException is unchecked, so a date that fails to parse while
                // rebuilding the header also reaches this handler, after parseDate's own message.
                SbugsExceptionHandler.showStackError(ex, this);
            }
        }
    }

    private void jButtonMakeCodeActionPerformed(ActionEvent evt) {
        // Replaces the code with Well.makeCode applied to the current code text, not to the name.
        jTextFieldWellCode.setText(Well.makeCode(jTextFieldWellCode.getText()));
    }

    private void jButtonCopyToCodeActionPerformed() {
        // Copies the name exactly as typed. Trimming and upper-casing happen only when the header
        // is built at save time.
        jTextFieldWellCode.setText(jTextFieldWellName.getText());
    }

    private void jRadioButtonOutcropActionPerformed(ActionEvent evt) {                                                    
        setDepthLabels();
    }

    private void jRadioButtonWellActionPerformed(ActionEvent evt) {                                                 
        setDepthLabels();
    }

    /**
     * Adjusts the depths tab to the section type. For an outcrop, top of section becomes the
     * required red label, rotary table and sea bed are disabled, and sea level is relabelled and
     * forced as the datum. For a well, TD is required and the datum radios are re-enabled, but sea
     * level stays selected if an outcrop forced it.
     */
    private void setDepthLabels() {
        Color red = new Color(240, 0, 0);
        jLabelTD.setText(resources.getString(jRadioButtonOutcrop.isSelected() ? "DialogWell.depths.refpoints.tdbase" : "DialogWell.depths.refpoints.td"));
        // The red label matches the conditional check in checkRequiredFields: TD for a well, top
        // of section for an outcrop.
        jLabelTD.setForeground(jRadioButtonOutcrop.isSelected() ? Color.BLACK : red);
        jLabelKickOff.setText(resources.getString(jRadioButtonOutcrop.isSelected() ? "DialogWell.depths.refpoints.topofsection.label" : "DialogWell.depths.refpoints.kickoff"));
        jLabelKickOff.setForeground(jRadioButtonOutcrop.isSelected() ? red : Color.BLACK);
        // Rotary table and sea bed depths are disabled for outcrops. getFieldDataAsDomain still
        // reads these fields, so values typed earlier are kept.
        jLabelRTE.setEnabled(!jRadioButtonOutcrop.isSelected());
        jTextFieldRTE.setEnabled(!jRadioButtonOutcrop.isSelected());
        jLabelDSB.setEnabled(!jRadioButtonOutcrop.isSelected());
        jTextFieldSB.setEnabled(!jRadioButtonOutcrop.isSelected());
        jLabelSL.setText(resources.getString(jRadioButtonOutcrop.isSelected() ? "DialogWell.depths.refpoints.datumheight" : "DialogWell.depths.refpoints.rigelevation"));
        if (jRadioButtonOutcrop.isSelected()) {
            jRadioButtonSL.setText(resources.getString("DialogWell.depths.depthdatum.outcrop"));
            jRadioButtonSL.setSelected(true);
            jRadioButtonRTE.setEnabled(false);
            jRadioButtonSB.setEnabled(false);
        } else {
            jRadioButtonSL.setText(resources.getString("DialogWell.depths.depthdatum.sl"));
            jRadioButtonSB.setEnabled(true);
            jRadioButtonRTE.setEnabled(true);
        }
    }

    /**
     * Returns the edited or newly added well. It is null after an add that was cancelled or failed
     * before addWell.
     */
    public Well getWell() {
        return well;
    }

    /**
     * Enables either the degrees/minutes/seconds fields or the decimal degree
     * fields.
     *
     * @param dms
     */
    private void setCoordinateControls(boolean dms) {
        // Enables one representation at a time: the degree, minute and second fields with their
        // hemisphere combos when dms is true, otherwise the two decimal fields. Values in the
        // disabled fields are kept, not cleared or converted.
        jTextFieldLatDeg.setEnabled(dms);
        jTextFieldLatMin.setEnabled(dms);
        jTextFieldLatSec.setEnabled(dms);
        jComboBoxLat.setEnabled(dms);
        jTextFieldLatDec.setEnabled(!dms);
        jTextFieldLongDeg.setEnabled(dms);
        jTextFieldLongMin.setEnabled(dms);
        jTextFieldLongSec.setEnabled(dms);
        jComboBoxLong.setEnabled(dms);
        jTextFieldLongDec.setEnabled(!dms);
    }

    /**
     * Returns the stripped string, or "0" if it is empty.
     *
     * @param s
     * @return
     */
    private static String nullNumber(String s) {
        // Strips whitespace and treats null or empty as "0", so " 12 " becomes "12" and "   "
        // becomes "0". The callers can then parse without a blank check.
        s = StringUtils.stripToEmpty(s);
        if (s.isEmpty()) {
            s = "0";
        }
        return s;
    }

    private static JTextField buildWellHeaderDepthField() {
        // The maximum 99,999,999.999 allows eight integer digits and three decimal places for each
        // reference depth.
        return TextFieldUtils.buildDecimalOnlyTextField(true, 99999999.999, 3);
    }
}
