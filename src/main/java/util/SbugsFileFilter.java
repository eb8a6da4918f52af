package util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing folders and the files with the added endings.
 */
public class SbugsFileFilter extends FileFilter {
    private final List<String> extensions = new ArrayList<>();

    /**
     * @param extension an ending without the dot, e.g. "shp"
     */
    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    @Override
    public boolean accept(File f) {
        String name = f.getName().toLowerCase();
        return f.isDirectory() || extensions.stream().anyMatch(e -> name.endsWith("." + e));
    }

    @Override
    public String getDescription() {
        return String.join(", ", extensions.stream().map(e -> "*." + e).toList());
    }
}
