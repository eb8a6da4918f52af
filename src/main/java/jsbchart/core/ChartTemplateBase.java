package jsbchart.core;

/**
 * A named template from which a chart is made.
 */
public class ChartTemplateBase {
    private final String name;

    public ChartTemplateBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
