package com.stratadata.util.depth;

/**
 * Metres or feet.
 */
public enum DepthUnits {
    M, F
}
