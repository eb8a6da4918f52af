package com.stratadata.model3.well;

/**
 * A latitude or longitude in degrees, minutes and seconds; ind is 'N', 'S', 'E' or 'W'.
 */
public record DegreesMinutesSecondsCoordinate(short degrees, short minutes, float seconds, char ind) {

    /**
     * The coordinate of a decimal value: positive is pos ('N' or 'E'), negative is neg.
     */
    static DegreesMinutesSecondsCoordinate fromDecimalDegrees(double value, char pos, char neg) {
        double abs = Math.abs(value);
        short degrees = (short) abs;
        double minutes = (abs - degrees) * 60;
        short wholeMinutes = (short) minutes;
        return new DegreesMinutesSecondsCoordinate(degrees, wholeMinutes, (float) ((minutes - wholeMinutes) * 60), value < 0 ? neg : pos);
    }

    /**
     * South and west are negative.
     */
    public double getDecimalDegrees() {
        double value = degrees + minutes / 60.0 + seconds / 3600.0;
        return ind == 'S' || ind == 'W' ? -value : value;
    }
}
