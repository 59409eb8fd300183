// Stand-in for gjt.SpringyImageButtonController (outside code that isn't served anywhere): a push
// button that sinks on press, springs back on release and then activates.
package gjt;

import java.awt.Event;

public class SpringyImageButtonController extends ImageButtonController {

    public SpringyImageButtonController(ImageButton button) {
        super(button);
    }

    public boolean mouseDown(Event event, int x, int y) {
        getButton().paintInset();
        return true;
    }

    public boolean mouseUp(Event event, int x, int y) {
        if (!getButton().isRaised()) {
            getButton().paintRaised();
            activateButton(event);
        }
        return true;
    }

    /** Raised while the pointer is dragged outside, inset again when it comes back. */
    public boolean mouseDrag(Event event, int x, int y) {
        if (getButton().isInside(x, y))
            getButton().paintInset();
        else
            getButton().paintRaised();
        return true;
    }
}
