package com.stratadata.model3.well;

/**
 * A well is drilled; an outcrop is a section measured at the surface, its values being heights.
 */
public enum SectionType {
    WELL, OUTCROP
}
