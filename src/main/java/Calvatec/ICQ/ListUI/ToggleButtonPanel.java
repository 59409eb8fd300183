/*
 * A pair of image buttons side by side that picks one of two sort orders for the main window.
 * Clicking a button raises the other one and passes STATE_FIRST or STATE_SECOND to
 * SessionManager.mainWindow. setState only repaints the buttons from outside and does not change
 * the sort order.
 */
package Calvatec.ICQ.ListUI;

import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ButtonController;

import gjt.ImageButton;

import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;

public class ToggleButtonPanel extends Panel {
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;

    private ImageButton firstButton;
    private ImageButton secondButton;

    public ToggleButtonPanel() {
        setLayout(new GridLayout(1,2));

        firstButton = new ImageButton(MediaLoader.onlineIcon,
                                  1, null);
        // Each button gets its own ButtonController for its press behaviour.
        firstButton.setController(new ButtonController(firstButton));
        add(firstButton);


        secondButton = new ImageButton(MediaLoader.statusIcon,
                                  1, null);
        secondButton.setController(new ButtonController(secondButton));
        add(secondButton);
    }

    /**
     * Action events from either button are consumed here; all other events go to the Panel
     * default.
     */
    public boolean handleEvent(Event event) {
        if ((event.target == firstButton) &&
            (event.id == Event.ACTION_EVENT)) {

            // Clicking one button raises the other one before the sort order changes.
            secondButton.paintRaised();
            SessionManager.mainWindow.setSortOrder(STATE_FIRST);
            return true;
        } else if ((event.target == secondButton) &&
                   (event.id == Event.ACTION_EVENT)) {

            firstButton.paintRaised();
            SessionManager.mainWindow.setSortOrder(STATE_SECOND);
            return true;
        } else {
            return super.handleEvent(event);
        }

    }

    /**
     * Values other than the two STATE_ constants leave both buttons as they are.
     */
    public void setState(int state) {
        if (state == STATE_FIRST) {
            firstButton.paintInset();
            secondButton.paintRaised();
        } else if (state == STATE_SECOND) {
            secondButton.paintInset();
            firstButton.paintRaised();
        }
    }
}
