package jsbchart.util;

/**
 * The eight compass directions, clockwise from north; each is 45 degrees on from the one before.
 */
public enum CompassDirection {
    NORTH, NORTHEAST, EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST, NORTHWEST
}
