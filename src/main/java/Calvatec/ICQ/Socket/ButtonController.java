package Calvatec.ICQ.Socket;

import gjt.ImageButton;
import gjt.SpringyImageButtonController;

import java.awt.Event;

public class ButtonController extends SpringyImageButtonController {
    public ButtonController(ImageButton button) {
        super(button);
    }

    /**
     * Always reports the event handled; activateButton runs only when getButton().isRaised() is false.
     */
    public boolean mouseUp(Event event, int x, int y) {
        if(! getButton().isRaised()) {
            activateButton(event);
        }
        return true;
    }

    public boolean mouseDrag(Event event, int x, int y) {
        return true;
    }
}
