package jsbchart.panel.spatial;

/**
 * A shape data source: a web feature source by URL, or a shapefile by path.
 */
public class SBShapeStore {

    public enum StoreType {
        WFS, FILE
    }

    private final int id;
    private final String name;
    private final StoreType storeType;
    private final String url;
    private final boolean longitudeFirst;

    SBShapeStore(int id, String name, StoreType storeType, String url, boolean longitudeFirst) {
        this.id = id;
        this.name = name;
        this.storeType = storeType;
        this.url = url;
        this.longitudeFirst = longitudeFirst;
    }

    /**
     * A source not yet stored.
     */
    public static SBShapeStore createShapeStore(StoreType type, String name, String url, boolean longitudeFirst) {
        return new SBShapeStore(0, name, type, url, longitudeFirst);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    /**
     * The URL of a web feature source, or the path of a shapefile.
     */
    public String getUrl() {
        return url;
    }

    public boolean isLongitudeFirst() {
        return longitudeFirst;
    }

    @Override
    public String toString() {
        return name;
    }
}
