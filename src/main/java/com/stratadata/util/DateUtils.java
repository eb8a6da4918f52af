package com.stratadata.util;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The date formats that the program shows and reads.
 */
public final class DateUtils {
    /**
     * e.g. 01-Sep-2024
     */
    public static final DateTimeFormatter DISPLAY_FORMAT = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    /**
     * e.g. 01/09/2024
     */
    public static final DateTimeFormatter DISPLAY_FORMAT_UK = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private DateUtils() {
    }
}
