/*
 * Shows a slider and a progress meter stacked in one frame and checks how each takes values. The
 * slider tests separate values set from code, which must be clamped and raise no adjustment event,
 * from a simulated thumb drag, which must notify the listener. A final test checks that a
 * separator reads its orientation from an applet parameter. Values are set and events dispatched
 * on the AWT event thread.
 */
package jclass.bwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The file transfer dialog's speed slider and progress meter. */
public class TransferControlsTest {

    Frame frame;
    JCSlider speed;
    JCProgressMeter progress;
    /**
     * Values received by the slider's adjustment listener, in arrival order.
     */
    Vector<Integer> adjustments = new Vector<>();

    @Before
    public void setUp() throws Exception {
        EventQueue.invokeAndWait(() -> {
            frame = new Frame();
            frame.setLayout(new GridLayout(2, 1));
            speed = new JCSlider();
            speed.addAdjustmentListener(e -> adjustments.add(e.getValue()));
            // The clamping test relies on this range: a value of 150 must end at 100.
            speed.setValues(100, 0, 100);
            progress = new JCProgressMeter();
            frame.add(speed);
            frame.add(progress);
            frame.setSize(300, 120);
            frame.setVisible(true);
        });
        // An empty task returns only after events already queued by showing the frame have run.
        EventQueue.invokeAndWait(() -> { });
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void engineSpeedMovesTheSliderWithoutEchoAndIsClamped() throws Exception {
        EventQueue.invokeAndWait(() -> speed.setValue(40));
        assertEquals(40, speed.getValue());
        EventQueue.invokeAndWait(() -> speed.setValue(150));
        assertEquals(100, speed.getValue());
        // No setValue call above may reach the adjustment listener.
        assertTrue(adjustments.isEmpty());
    }

    @Test
    public void draggingTheThumbSetsTheSpeedAndTellsTheListener() throws Exception {
        EventQueue.invokeAndWait(() -> speed.setValue(0));
        // The thumb field is read directly because the test shares the slider's package.
        Component thumb = speed.thumb;
        int x = thumb.getX() + 2, y = thumb.getY() + 2;
        // Timestamps sit well ahead of the current time, so they follow any real events.
        long t = System.currentTimeMillis() + 100000;
        EventQueue.invokeAndWait(() -> {
            speed.dispatchEvent(new MouseEvent(speed, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1,
                                               false, MouseEvent.BUTTON1));
            // The drag moves 120 pixels right of the press point while button 1 stays down.
            speed.dispatchEvent(new MouseEvent(speed, MouseEvent.MOUSE_DRAGGED, t + 5, MouseEvent.BUTTON1_DOWN_MASK,
                                               x + 120, y, 0, false, 0));
            speed.dispatchEvent(new MouseEvent(speed, MouseEvent.MOUSE_RELEASED, t + 10, 0, x + 120, y, 1, false,
                                               MouseEvent.BUTTON1));
        });
        assertTrue(speed.getValue() > 0);
        // The last value sent to the listener must match the slider's final value.
        assertEquals(speed.getValue(), (int)adjustments.lastElement());
    }

    @Test
    public void progressShowsPercentagesWithinItsRange() throws Exception {
        EventQueue.invokeAndWait(() -> progress.setValue(40));
        assertEquals(40, progress.getPercent());
        EventQueue.invokeAndWait(() -> progress.setValue(130));
        // A value of 130 is expected to show as 100 percent.
        assertEquals(100, progress.getPercent());
    }

    @Test
    public void aSeparatorTakesItsOrientationFromTheAppletsParameter() throws Exception {
        java.applet.Applet applet = new java.applet.Applet() {
            public String getParameter(String name) {
                // Only the "line.Orientation" parameter has a value; every other name returns
                // null.
                return name.equals("line.Orientation") ? "vertical" : null;
            }
        };
        // The separator is built horizontal but must report vertical, so the parameter outranks
        // the constructor argument.
        EventQueue.invokeAndWait(() -> assertEquals(JCSeparator.VERTICAL,
                new JCSeparator(JCSeparator.HORIZONTAL, applet, "line").getOrientation()));
    }
}
