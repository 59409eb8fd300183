package Calvatec.ICQ.Socket;

import gjt.ImageButton;
import gjt.SpringyImageButtonController;

import java.awt.Event;

public class ButtonController extends SpringyImageButtonController {
    public ButtonController(ImageButton button) {
        super(button);
    }

    /**
     * Always reports the event handled; ヒ runs only when パ().ȅ() is false.
     */
    public boolean ແ(Event event, int x, int y) {
        if(! パ().ȅ()) {
            ヒ(event);
        }
        return true;
    }

    public boolean ໄ(Event event, int x, int y) {
        return true;
    }
}
