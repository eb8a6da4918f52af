package util;

import java.util.Locale;

/**
 * Number formatting helpers.
 */
public final class SB {

    private SB() {
    }

    /**
     * The value with the given number of decimals.
     */
    public static String floatString(float value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
