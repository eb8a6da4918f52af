/*
 * Tracks whether Ctrl, Alt and Shift are held anywhere in the application. setUp registers a
 * KeyEventDispatcher with the current KeyboardFocusManager, and tearDown removes it. Listeners are
 * notified with the key code only when a flag changes, that is, on a press while the key is up or
 * a release while it is down. The dispatcher returns false, so key events still reach their usual
 * targets.
 */
package rensaza.chart;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public class KeyboardStatusMonitor {
    /**
     * The flags flip only on transitions, so auto-repeat while a key is held produces one
     * keyPressed per hold, not one per repeat.
     */
    private boolean ctrlPressed = false;
    private boolean altPressed = false;
    private boolean shiftPressed = false;
    /**
     * Iterated with for-each during dispatch, so adding or removing a listener from inside a
     * callback throws ConcurrentModificationException.
     */
    private final List<KeyPressListener> listeners;
    private KeyEventDispatcher keyEventDispatcher;
    
    public KeyboardStatusMonitor() {
        listeners = new ArrayList<>();
    }
    
    public void addListener(KeyPressListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(KeyPressListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    /**
     * Returns this so it can be chained after the constructor. A second call replaces the stored
     * dispatcher, and tearDown then removes only the latest one.
     */
    public KeyboardStatusMonitor setUp() {
        // Global dispatcher: tracks the modifier keys whichever component has the focus.
        keyEventDispatcher = new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent ke) {
                // The lock is the class object, so it is shared by every instance.
                synchronized (KeyboardStatusMonitor.class) {
                    switch (ke.getID()) {
                        case KeyEvent.KEY_PRESSED:
                            if (ke.getKeyCode() == KeyEvent.VK_CONTROL && !ctrlPressed) {
                                ctrlPressed = true;
                                onKeyPress(ke.getKeyCode());
                            }
                            if (ke.getKeyCode() == KeyEvent.VK_ALT && !altPressed) {
                                altPressed = true;
                                onKeyPress(ke.getKeyCode());
                            }
                            if (ke.getKeyCode() == KeyEvent.VK_SHIFT && !shiftPressed) {
                                shiftPressed = true;
                                onKeyPress(ke.getKeyCode());
                            }
                            break;
                        case KeyEvent.KEY_RELEASED:
                            if (ke.getKeyCode() == KeyEvent.VK_CONTROL && ctrlPressed) {
                                ctrlPressed = false;
                                onKeyRelease(ke.getKeyCode());
                            }
                            if (ke.getKeyCode() == KeyEvent.VK_ALT && altPressed) {
                                altPressed = false;
                                onKeyRelease(ke.getKeyCode());
                            }
                            if (ke.getKeyCode() == KeyEvent.VK_SHIFT && shiftPressed) {
                                shiftPressed = false;
                                onKeyRelease(ke.getKeyCode());
                            }
                            break;
                    }
                }
                // Returning false lets the focus manager continue delivering the event to the
                // focused component.
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
        return this;
    }

    public void tearDown() {
        // After removal the flags keep their last values until clearKeyboardStatus resets them.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
    
    private void onKeyPress(int keyCode) {
        if(!listeners.isEmpty()) {
            for(KeyPressListener listener : listeners) {
                listener.keyPressed(keyCode);
            }
        }
    }
    
    private void onKeyRelease(int keyCode) {
        if(!listeners.isEmpty()) {
            for(KeyPressListener listener : listeners) {
                listener.keyReleased(keyCode);
            }
        }
    }

    public boolean isCtrlPressed() {
        return ctrlPressed;
    }

    public boolean isAltPressed() {
        return altPressed;
    }

    public boolean isShiftPressed() {
        return shiftPressed;
    }
    
    /**
     * Resets all three flags without calling listeners, so a listener that saw keyPressed gets no
     * matching keyReleased. The next press of each key notifies again.
     */
    public void clearKeyboardStatus() {
        ctrlPressed = false;
        altPressed = false;
        shiftPressed = false;
    }
}
