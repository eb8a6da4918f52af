/*
 * Tests the start page that Main builds on a fresh in-memory database. New... buttons add
 * templates to Open Recent, newest first, and a button turns bold under a hovering mouse. A recent
 * button hands over its exact template, and modifier keys reach listeners and the status line once
 * per change. Each test builds Main on the event thread, then stops the keyboard monitor and
 * disposes the window, so neither carries into the next test.
 */
package rensaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rensaza.UiTestSupport.answer;
import static rensaza.UiTestSupport.click;
import static rensaza.UiTestSupport.edt;
import static rensaza.UiTestSupport.find;
import static rensaza.UiTestSupport.run;
import static rensaza.UiTestSupport.sync;
import static rensaza.UiTestSupport.waitForDialog;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import jsbchart.block.BlockType;
import jsbchart.core.BlockTemplate;
import jsbchart.core.ChartTemplateBase;

import rensaza.chart.JPanelChartShortcuts;
import rensaza.chart.KeyPressListener;
import rensaza.uiutil.icon.IconFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The start page and status line, as the start joins them.
 */
class MainTest {
    private Main main;

    @BeforeEach
    void start() throws Exception {
        main = edt(() -> new Main(UiTestSupport.newDb()));
    }

    @AfterEach
    void stop() throws Exception {
        // Runs on the event thread, where Swing components must be touched.
        run(() -> {
            main.keyboardStatusMonitor.tearDown();
            main.frame.dispose();
        });
    }

    private JButton button(String text) throws Exception {
        return edt(() -> find(main.shortcuts, JButton.class, b -> text.equals(b.getText())));
    }

    /**
     * The names in main.recent in list order, index 0 being the newest.
     */
    private List<String> recentNames() {
        List<String> names = new ArrayList<>();
        main.recent.forEach(t -> names.add(t.getName()));
        return names;
    }

    @Test
    void newButtonsPutTemplatesFirstInOpenRecent() throws Exception {
        // Well, then Map, leaves Map first: each new template goes to the front of the list.
        click(main.shortcuts, "Well Block");
        click(main.shortcuts, "Map Block");
        assertEquals(List.of("Map Block", "Well Block"), recentNames());
        assertEquals(BlockType.MAP, ((BlockTemplate) main.recent.get(0)).getType());
        // Each is now a recent button too, the block templates with their type's icon.
        assertEquals(BlockType.MAP.getIcon().toString(), button("Map Block").getIcon().toString());

        click(main.shortcuts, "Named Chart");
        // Named Chart opens a dialog with a text field for the chart's name; waitForDialog polls
        // until it is showing.
        JDialog input = waitForDialog(d -> find(d, JTextField.class, f -> true) != null);
        run(() -> find(input, JTextField.class, f -> true).setText("Plan"));
        click(input, "OK");
        assertEquals(List.of("Plan", "Map Block", "Well Block"), recentNames());
        // A named chart is a plain template, not a BlockTemplate, so its recent button carries the
        // chartTab icon instead of a block type's.
        assertFalse(main.recent.get(0) instanceof BlockTemplate);
        assertEquals(IconFactory.getIcon("chartTab").toString(), button("Plan").getIcon().toString());
        // The window grows with Open Recent, so the New... box stays inside it.
        assertTrue(UiTestSupport.showsWhole(main.frame, button("Named Chart")));

        // Two more Named Charts add nothing: one is confirmed with OK as it opens, the other is
        // cancelled. sync waits for the cancel to finish before the size is checked.
        click(main.shortcuts, "Named Chart");
        answer("OK");
        click(main.shortcuts, "Named Chart");
        answer("Cancel");
        sync();
        assertEquals(3, main.recent.size());
    }

    @Test
    void hoverMakesBoldWithHandAndDoubleClickActsOnce() throws Exception {
        JButton well = button("Well Block");
        run(() -> {
            Font normal = well.getFont();
            // Mouse events go straight to the button inside one event-thread task, so each
            // assertion sees the state right after its event.
            well.dispatchEvent(new MouseEvent(well, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
            assertTrue(well.getFont().isBold());
            assertEquals(Cursor.HAND_CURSOR, main.shortcuts.getCursor().getType());
            well.dispatchEvent(new MouseEvent(well, MouseEvent.MOUSE_EXITED, 0, 0, 5, 5, 0, false));
            // Leaving restores the very font the button had, not just some font that is not bold.
            assertEquals(normal, well.getFont());
            assertEquals(Cursor.DEFAULT_CURSOR, main.shortcuts.getCursor().getType());

            long now = System.currentTimeMillis();
            // Two press and release pairs with click counts 1 and 2 form a double click, after
            // which the list must hold Well Block once.
            for (int click = 1; click <= 2; click++) {
                well.dispatchEvent(new MouseEvent(well, MouseEvent.MOUSE_PRESSED, now + click * 200, InputEvent.BUTTON1_DOWN_MASK, 5, 5, click, false, MouseEvent.BUTTON1));
                well.dispatchEvent(new MouseEvent(well, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, click, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(List.of("Well Block"), recentNames());
    }

    @Test
    void openRecentHandsOverThatTemplate() throws Exception {
        AtomicReference<ChartTemplateBase> chosen = new AtomicReference<>();
        ChartTemplateBase first = new ChartTemplateBase("Plan");
        ChartTemplateBase second = new ChartTemplateBase("Plan");
        // Only the third callback, which receives the chosen recent template, is recorded here.
        JPanelChartShortcuts panel = edt(() -> new JPanelChartShortcuts(t -> { }, e -> { }, chosen::set));
        // Two templates share the name Plan with a null between them, and the lookup below needs
        // at least two Plan buttons.
        run(() -> panel.initRecentButtons(new ChartTemplateBase[]{first, null, second}));
        JButton secondButton = edt(() -> {
            List<JButton> plans = new ArrayList<>();
            // The test returns !plans.add(b), which is always false, so find visits every button
            // and plans collects each Plan button in order.
            find(panel, JButton.class, b -> "Plan".equals(b.getText()) && !plans.add(b));
            return plans.get(1);
        });
        run(secondButton::doClick);
        // The second button must hand over its own template instance, not the first one with the
        // same name.
        assertSame(second, chosen.get());

        click(main.shortcuts, "Project Block");
        click(main.shortcuts, "Scheme Block");
        // The recent buttons are of their own class; the New... buttons are plain JButtons.
        JButton recentProject = edt(() -> find(main.shortcuts, JButton.class,
                b -> "Project Block".equals(b.getText()) && b.getClass() != JButton.class));
        // Clicking the recent Project Block must report it on the status line.
        run(recentProject::doClick);
        assertEquals("Opened: Project Block", main.status.getText());
    }

    @Test
    void modifierKeysAreReportedOncePerTransition() throws Exception {
        List<String> heard = new ArrayList<>();
        main.keyboardStatusMonitor.addListener(new KeyPressListener() {
            @Override
            public void keyPressed(int keyCode) {
                heard.add("+" + KeyEvent.getKeyText(keyCode));
            }

            @Override
            public void keyReleased(int keyCode) {
                heard.add("-" + KeyEvent.getKeyText(keyCode));
            }
        });
        run(() -> {
            // A second Ctrl press before its release must not be reported again, and A is no
            // modifier, so it is not reported at all.
            main.frame.dispatchEvent(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL));
            main.frame.dispatchEvent(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL));
            main.frame.dispatchEvent(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT));
            main.frame.dispatchEvent(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL));
            main.frame.dispatchEvent(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A));
        });
        assertEquals(List.of("+Ctrl", "+Shift", "-Ctrl"), heard);
        // The status line shows the last reported change.
        assertEquals("Ctrl released", main.status.getText());
    }

    private KeyEvent key(int id, int code) {
        // A key event from the frame with no modifiers and no character, stamped with the current
        // time.
        return new KeyEvent(main.frame, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
    }
}
