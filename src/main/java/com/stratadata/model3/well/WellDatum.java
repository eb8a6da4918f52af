package com.stratadata.model3.well;

/**
 * The reference point that a well's depths are measured from.
 */
public enum WellDatum {
    ROTARY_TABLE, SEA_LEVEL, SEA_BED
}
