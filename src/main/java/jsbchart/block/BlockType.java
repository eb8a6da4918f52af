/*
 * Lists the kinds of chart block; each holds an icon name, and getIcon asks IconFactory for that
 * icon on each call.
 */
package jsbchart.block;

import javax.swing.Icon;

import rensaza.uiutil.icon.IconFactory;

/**
 * The kinds of chart block.
 */
public enum BlockType {
    WELL("blockWell"),
    SCHEME("blockScheme"),
    PROJECT("blockProject"),
    MAP("blockMap");

    private final String iconName;

    BlockType(String iconName) {
        this.iconName = iconName;
    }

    public Icon getIcon() {
        return IconFactory.getIcon(iconName);
    }
}
