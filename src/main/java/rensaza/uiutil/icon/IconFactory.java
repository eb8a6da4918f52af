package rensaza.uiutil.icon;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the program's icons from /resources/icon.
 */
public final class IconFactory {

    private IconFactory() {
    }

    /**
     * @param name the icon's file name without the .png ending
     */
    public static Icon getIcon(String name) {
        return new ImageIcon(IconFactory.class.getResource("/resources/icon/" + name + ".png"));
    }
}
