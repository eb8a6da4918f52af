package rensaza.uiutil;

import com.stratadata.model3.well.SectionType;
import com.stratadata.util.depth.DepthUnits;
import com.stratadata.util.depth.DepthUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shows stored depths (metres) in a depth unit, and reads them back.
 */
public final class DepthStringUtils {

    private DepthStringUtils() {
    }

    public static String getDepthStringValueOrEmpty(Double metres, DepthUnits units) {
        return getDepthStringValueOrEmpty(metres, units, SectionType.WELL);
    }

    /**
     * "" for null, else the value in the units with at most 3 decimals and no trailing zeros; an
     * outcrop's value is shown as a height.
     */
    public static String getDepthStringValueOrEmpty(Double metres, DepthUnits units, SectionType sectionType) {
        if (metres == null) {
            return "";
        }
        // convToM of 1 unit is the metres in one unit, negative for an outcrop.
        double value = metres / DepthUtils.convToM(1, units, sectionType);
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static Double getNullableDepthFromString(String s, DepthUnits units) {
        return getNullableDepthFromString(s, units, SectionType.WELL);
    }

    /**
     * Null for blank text, else the value in metres.
     */
    public static Double getNullableDepthFromString(String s, DepthUnits units, SectionType sectionType) {
        return s.isBlank() ? null : DepthUtils.convToM(Double.parseDouble(s.trim()), units, sectionType);
    }
}
