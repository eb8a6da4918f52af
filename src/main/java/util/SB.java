package util;

import java.util.Locale;

/**
 * Number formatting helpers.
 */
public final class SB {

    private SB() {
    }

    /**
     * The floating-point value, float or double, with the given number of decimals.
     */
    public static String floatString(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
