/*
 * Opens a GeoTools DataStore for an SBShapeStore. The store type picks the connection parameters,
 * and DataStoreFinder picks a factory that accepts them. Any failure, including no matching
 * factory, reaches the caller as ShapeDataStoreException.
 */
package jsbchart.panel.spatial;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.geotools.api.data.DataStore;
import org.geotools.api.data.DataStoreFinder;

/**
 * Opens shape data sources through GeoTools.
 */
public final class ShapeDataStoreProvider {
    private static final String WFS_URL_KEY = "WFSDataStoreFactory:GET_CAPABILITIES_URL";

    private ShapeDataStoreProvider() {
    }

    /**
     * Opens the source; the caller disposes the store.
     */
    public static DataStore testDataStore(SBShapeStore store) throws ShapeDataStoreException {
        try {
            Map<String, ?> params = switch (store.getStoreType()) {
                case WFS -> Map.of(WFS_URL_KEY, capabilitiesUrl(store.getUrl()));
                case FILE -> Map.of("url", new File(store.getUrl()).toURI().toURL());
            };
            DataStore dataStore = DataStoreFinder.getDataStore(params);
            // Null means no available factory accepted the parameters; it is reported with no
            // cause.
            if (dataStore == null) {
                throw new ShapeDataStoreException("No data store could be made for " + store.getUrl(), null);
            }
            return dataStore;
        } catch (IOException e) {
            throw new ShapeDataStoreException("Can't open " + store.getUrl(), e);
        }
    }

    /**
     * The URL, asking for the capabilities when it names no request.
     */
    private static String capabilitiesUrl(String url) {
        // The URL is matched in lower case, so REQUEST= also counts; the returned URL keeps its
        // own case.
        if (url.toLowerCase().matches(".*[?&]request=.*")) {
            return url;
        }
        // A URL that already has a query gains "&service=WFS&request=GetCapabilities"; one without
        // a query gains the same text after "?".
        return url + (url.contains("?") ? "&" : "?") + "service=WFS&request=GetCapabilities";
    }
}
