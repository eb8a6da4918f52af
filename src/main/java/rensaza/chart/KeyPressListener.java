package rensaza.chart;

/**
 * Hears the modifier key transitions reported by KeyboardStatusMonitor.
 */
public interface KeyPressListener {

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);
}
