// Stand-in for gjt.ImageButtonController (outside code that isn't served anywhere): the mouse
// behaviour of an ImageButton, and the activation that tells the button's parents.
package gjt;

import java.awt.Event;

public abstract class ImageButtonController {

    private ImageButton button;

    public ImageButtonController(ImageButton button) {
        this.button = button;
        button.setController(this);
    }

    public ImageButton getButton() {
        return button;
    }

    public abstract boolean mouseDown(Event event, int x, int y);

    public abstract boolean mouseUp(Event event, int x, int y);

    public abstract boolean mouseDrag(Event event, int x, int y);

    /** Posts an ACTION_EVENT whose target is the button; its parents' handleEvent receive it. */
    protected void activateButton(Event event) {
        button.deliverEvent(new Event(button, event != null ? event.when : System.currentTimeMillis(),
                                      Event.ACTION_EVENT, 0, 0, 0, event != null ? event.modifiers : 0, null));
    }
}
