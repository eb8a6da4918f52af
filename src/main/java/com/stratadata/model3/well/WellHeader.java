/*
 * Holds the descriptive and location data of one well or outcrop section as a mutable bean.
 * SbugsValidator checks its constraint annotations, and FieldLengthProperties reads its @Size
 * limits by field name. Text fields start as "" rather than null, while the decimal coordinates
 * and the depth values start as null. Latitude and longitude are kept only as decimal degrees, and
 * the two coordinate getters derive degrees, minutes and seconds from them on each call, so
 * nothing has to be kept in step when a setter changes them.
 */
package com.stratadata.model3.well;

import com.stratadata.util.depth.DepthUnits;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Positive;
import jakarta.validation.constraints.Size;

import java.awt.Color;
import java.time.LocalDate;

/**
 * The header of a well or outcrop section. Depths are in metres; an outcrop's are negative
 * heights. Latitude and longitude are decimal degrees, null when unknown.
 */
public class WellHeader implements Cloneable {
    /**
     * The stored well's ID; 0 for a header not yet stored.
     */
    @Positive
    private int id;
    @NotBlank
    @Size(max = 80)
    private String wellName = "";
    @Size(max = 80)
    private String wellAltName = "";
    /**
     * Required like wellName; FieldLengthProperties.getFieldLength(WellHeader.class, "wellCode",
     * default) reads back the 80 declared here.
     */
    @NotBlank
    @Size(max = 80)
    private String wellCode = "";
    @Size(max = 40)
    private String ocs = "";
    @Size(max = 50)
    private String operator = "";
    @Size(max = 100)
    private String client = "";
    /**
     * Decides the sign of stored depths: DepthUtils.convToM negates values for OUTCROP.
     */
    private SectionType sectionType = SectionType.WELL;
    private LocalDate spudDate;
    private LocalDate completionDate;
    /**
     * Required, unlike the other place fields.
     */
    @NotBlank
    @Size(max = 40)
    private String country = "";
    @Size(max = 30)
    private String county = "";
    @Size(max = 40)
    private String field = "";
    @Size(max = 40)
    private String state = "";
    @Size(max = 80)
    private String basin = "";
    @Size(max = 80)
    private String area = "";
    /**
     * Free text; GeoDatum.parseEpsgCode turns a value such as "WGS 84", "4326" or "EPSG:4326" into
     * an EPSG code, giving "" when it matches no datum.
     */
    @Size(max = 80)
    private String geoDatum = "";
    /**
     * Null means unknown; positive is north and negative south, as getLatitudeCoordinate reads it.
     */
    private Double lat_dec;
    private Double long_dec;
    /**
     * Primitive, so 0 until set; unlike the decimal coordinates there is no null for unknown.
     */
    private double gridX;
    private double gridY;
    @Size(max = 80)
    private String utmZone = "";
    private DepthUnits units = DepthUnits.M;
    /**
     * The depth fields are boxed so that null can mean not recorded, apart from 0.
     */
    private Double terminalDepth;
    private Double kickOff;
    private Double rotaryTableElevation;
    private Double seaLevel;
    private Double seaBed;
    private WellDatum datum = WellDatum.ROTARY_TABLE;
    @Size(max = 1000)
    private String description = "";
    /**
     * Defaults to black rather than null.
     */
    private Color colour = Color.BLACK;
    private float defaultChartScale;

    /**
     * Worked example: lat_dec -33.5 has abs 33.5, giving 33 degrees, 0.5 × 60 = 30 minutes and 0
     * seconds, with 'S' because the value is negative; a null lat_dec gives null.
     */
    public DegreesMinutesSecondsCoordinate getLatitudeCoordinate() {
        return lat_dec == null ? null : DegreesMinutesSecondsCoordinate.fromDecimalDegrees(lat_dec, 'N', 'S');
    }

    /**
     * Same split with 'E' and 'W': 151.25 gives 151 degrees, 15 minutes, 0 seconds, 'E'. Seconds
     * are narrowed to float, so converting back with getDecimalDegrees need not give exactly the
     * stored value.
     */
    public DegreesMinutesSecondsCoordinate getLongitudeCoordinate() {
        return long_dec == null ? null : DegreesMinutesSecondsCoordinate.fromDecimalDegrees(long_dec, 'E', 'W');
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWellName() {
        return wellName;
    }

    public void setWellName(String wellName) {
        this.wellName = wellName;
    }

    public String getWellAltName() {
        return wellAltName;
    }

    public void setWellAltName(String wellAltName) {
        this.wellAltName = wellAltName;
    }

    public String getWellCode() {
        return wellCode;
    }

    public void setWellCode(String wellCode) {
        this.wellCode = wellCode;
    }

    public String getOcs() {
        return ocs;
    }

    public void setOcs(String ocs) {
        this.ocs = ocs;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public LocalDate getSpudDate() {
        return spudDate;
    }

    public void setSpudDate(LocalDate spudDate) {
        this.spudDate = spudDate;
    }

    public LocalDate getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(LocalDate completionDate) {
        this.completionDate = completionDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getLocState() {
        return state;
    }

    public void setLocState(String state) {
        this.state = state;
    }

    public String getBasin() {
        return basin;
    }

    public void setBasin(String basin) {
        this.basin = basin;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGeoDatum() {
        return geoDatum;
    }

    public void setGeoDatum(String geoDatum) {
        this.geoDatum = geoDatum;
    }

    public Double getLat_dec() {
        return lat_dec;
    }

    public void setLat_dec(Double lat_dec) {
        this.lat_dec = lat_dec;
    }

    public Double getLong_dec() {
        return long_dec;
    }

    public void setLong_dec(Double long_dec) {
        this.long_dec = long_dec;
    }

    public double getGridX() {
        return gridX;
    }

    public void setGridX(double gridX) {
        this.gridX = gridX;
    }

    public double getGridY() {
        return gridY;
    }

    public void setGridY(double gridY) {
        this.gridY = gridY;
    }

    public String getUtmZone() {
        return utmZone;
    }

    public void setUtmZone(String utmZone) {
        this.utmZone = utmZone;
    }

    /**
     * Defaults to metres; DepthUtils.convToM takes a unit like this to turn entered values into
     * metres.
     */
    public DepthUnits getUnits() {
        return units;
    }

    public void setUnits(DepthUnits units) {
        this.units = units;
    }

    public Double getTerminalDepth() {
        return terminalDepth;
    }

    public void setTerminalDepth(Double terminalDepth) {
        this.terminalDepth = terminalDepth;
    }

    public Double getKickOff() {
        return kickOff;
    }

    public void setKickOff(Double kickOff) {
        this.kickOff = kickOff;
    }

    public Double getRotaryTableElevation() {
        return rotaryTableElevation;
    }

    public void setRotaryTableElevation(Double rotaryTableElevation) {
        this.rotaryTableElevation = rotaryTableElevation;
    }

    public Double getSeaLevel() {
        return seaLevel;
    }

    public void setSeaLevel(Double seaLevel) {
        this.seaLevel = seaLevel;
    }

    public Double getSeaBed() {
        return seaBed;
    }

    public void setSeaBed(Double seaBed) {
        this.seaBed = seaBed;
    }

    public WellDatum getDatum() {
        return datum;
    }

    public void setDatum(WellDatum datum) {
        this.datum = datum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Color getColour() {
        return colour;
    }

    public void setColour(Color colour) {
        this.colour = colour;
    }

    public float getDefaultChartScale() {
        return defaultChartScale;
    }

    public void setDefaultChartScale(float defaultChartScale) {
        this.defaultChartScale = defaultChartScale;
    }
}
