/*
 * Stand-in for GeoTools' DataStore, which can't be had here (GeoTools is not served by Maven
 * Central): only the members the program calls.
 */
package org.geotools.api.data;

import java.io.IOException;

/**
 * An open source of features.
 */
public interface DataStore {

    /**
     * The names of the source's feature types.
     */
    String[] getTypeNames() throws IOException;

    /**
     * Releases the store.
     */
    void dispose();
}
