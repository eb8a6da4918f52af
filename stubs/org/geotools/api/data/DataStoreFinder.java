/*
 * Stand-in for GeoTools' DataStoreFinder, which can't be had here (GeoTools is not served by
 * Maven Central). It opens the two kinds of source the program uses, with Java's own HTTP and XML
 * classes: a web feature service by its capabilities URL, and a shapefile by its URL.
 */
package org.geotools.api.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the data store for connection parameters.
 */
public final class DataStoreFinder {
    private static final String WFS_URL_KEY = "WFSDataStoreFactory:GET_CAPABILITIES_URL";
    private static final int SHAPEFILE_CODE = 9994;

    private DataStoreFinder() {
    }

    /**
     * The store for the parameters, or null when no kind of store takes them.
     */
    public static DataStore getDataStore(Map<String, ?> params) throws IOException {
        if (params.containsKey(WFS_URL_KEY)) {
            return openWfs(params.get(WFS_URL_KEY).toString());
        }
        if (params.get("url") instanceof URL url) {
            return openShapefile(url);
        }
        return null;
    }

    private static DataStore openWfs(String capabilitiesUrl) throws IOException {
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).build();
        HttpResponse<InputStream> response;
        try {
            response = client.send(HttpRequest.newBuilder(URI.create(capabilitiesUrl)).timeout(Duration.ofSeconds(60)).build(),
                    HttpResponse.BodyHandlers.ofInputStream());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted", e);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not a valid URL: " + capabilitiesUrl, e);
        }
        try (InputStream body = response.body()) {
            if (response.statusCode() != 200) {
                throw new IOException("The server answered HTTP " + response.statusCode());
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(body).getDocumentElement();
            if (!"WFS_Capabilities".equals(root.getLocalName())) {
                throw new IOException("Not a WFS capabilities document: " + root.getLocalName());
            }
            List<String> names = new ArrayList<>();
            NodeList featureTypes = root.getElementsByTagNameNS("*", "FeatureType");
            for (int i = 0; i < featureTypes.getLength(); i++) {
                NodeList name = ((Element) featureTypes.item(i)).getElementsByTagNameNS("*", "Name");
                if (name.getLength() > 0) {
                    names.add(name.item(0).getTextContent().trim());
                }
            }
            return new Store(names.toArray(String[]::new));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Can't read the capabilities: " + e.getMessage(), e);
        }
    }

    private static DataStore openShapefile(URL url) throws IOException {
        Path path;
        try {
            path = Path.of(url.toURI());
        } catch (Exception e) {
            throw new IOException("Not a file URL: " + url, e);
        }
        try (DataInputStream in = new DataInputStream(url.openStream())) {
            // The file code is a big-endian int at byte 0.
            if (in.readInt() != SHAPEFILE_CODE) {
                throw new IOException("Not a shapefile: " + path);
            }
        }
        String name = path.getFileName().toString();
        return new Store(new String[]{name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name});
    }

    /**
     * A store whose type names were read when it was opened; it holds nothing open.
     */
    private record Store(String[] typeNames) implements DataStore {

        @Override
        public String[] getTypeNames() {
            return typeNames.clone();
        }

        @Override
        public void dispose() {
            // Nothing is held open once the names are read.
        }
    }
}
