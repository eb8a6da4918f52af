package jsbchart.core;

import jsbchart.block.BlockType;

/**
 * A template for a chart block of one type.
 */
public class BlockTemplate extends ChartTemplateBase {
    private final BlockType type;

    public BlockTemplate(BlockType type, String name) {
        super(name);
        this.type = type;
    }

    public BlockType getType() {
        return type;
    }
}
