package com.stratadata.util.depth;

import com.stratadata.model3.well.SectionType;

/**
 * Converts depths to the metres in which they are stored.
 */
public final class DepthUtils {
    public static final double METRES_PER_FOOT = 0.3048;

    private DepthUtils() {
    }

    /**
     * The value, in the given units, in metres. An outcrop's values are heights, stored as
     * negative depths.
     */
    public static double convToM(double value, DepthUnits units, SectionType sectionType) {
        double metres = units == DepthUnits.F ? value * METRES_PER_FOOT : value;
        return sectionType == SectionType.OUTCROP ? -metres : metres;
    }
}
