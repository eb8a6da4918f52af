package com.stratadata.model3.well;

/**
 * Common geodetic datums with their EPSG codes.
 */
public enum GeoDatum {
    WGS84("WGS 84", "4326"),
    ED50("ED50", "4230"),
    NAD27("NAD27", "4267"),
    NAD83("NAD83", "4269"),
    OSGB36("OSGB 1936", "4277"),
    GDA94("GDA94", "4283");

    private final String name;
    private final String epsgCode;

    GeoDatum(String name, String epsgCode) {
        this.name = name;
        this.epsgCode = epsgCode;
    }

    public String getName() {
        return name;
    }

    /**
     * The EPSG code of a datum given by name, by code or as "EPSG:code", ignoring case.
     *
     * @param withPrefix give the code as "EPSG:code"
     * @return the code, or "" when the datum is not recognised
     */
    public static String parseEpsgCode(String datum, boolean withPrefix) {
        String s = datum.trim();
        if (s.regionMatches(true, 0, "EPSG:", 0, 5)) {
            s = s.substring(5).trim();
        }
        for (GeoDatum g : values()) {
            if (g.name.equalsIgnoreCase(s) || g.epsgCode.equals(s)) {
                return withPrefix ? "EPSG:" + g.epsgCode : g.epsgCode;
            }
        }
        return "";
    }
}
