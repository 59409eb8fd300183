// Stand-in for gjt.ImageButton (outside code that isn't served anywhere): an image on a raised or
// inset 3-D border. Its controller handles the mouse; an activation reaches the parents'
// handleEvent as an ACTION_EVENT with the button as its target.
package gjt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Draws the image centred inside thickness 3-D rings in the background colour, one pixel lower and
 * further right when inset; mouse presses, drags and releases go to the controller, by default a
 * springy one that registers itself through setController.
 */
public class ImageButton extends Canvas {

    Image image;
    int thickness;
    boolean raised = true;
    ImageButtonController controller;

    public ImageButton(Image image) {
        this(image, 2, null);
    }

    /** A null controller makes a springy button. */
    public ImageButton(Image image, int thickness, ImageButtonController controller) {
        this.image = image;
        this.thickness = thickness;
        if (controller == null)
            new SpringyImageButtonController(this);
        else
            setController(controller);
    }

    public void setController(ImageButtonController controller) {
        this.controller = controller;
    }

    public boolean isRaised() {
        return raised;
    }

    public boolean isInside(int x, int y) {
        return x >= 0 && y >= 0 && x < size().width && y < size().height;
    }

    public void paintInset() {
        raised = false;
        repaint();
    }

    public void paintRaised() {
        raised = true;
        repaint();
    }

    public Dimension preferredSize() {
        return new Dimension((image != null ? image.getWidth(this) : 0) + 2 * thickness,
                             (image != null ? image.getHeight(this) : 0) + 2 * thickness);
    }

    public Dimension minimumSize() {
        return preferredSize();
    }

    public void paint(Graphics g) {
        Dimension d = size();
        g.setColor(getBackground());
        for (int i = 0; i < thickness; i++)
            g.draw3DRect(i, i, d.width - 2 * i - 1, d.height - 2 * i - 1, raised);
        if (image != null) {
            int shift = raised ? 0 : 1;
            g.drawImage(image, (d.width - image.getWidth(this)) / 2 + shift,
                        (d.height - image.getHeight(this)) / 2 + shift, this);
        }
    }

    public boolean mouseDown(Event e, int x, int y) {
        return controller != null && controller.mouseDown(e, x, y);
    }

    public boolean mouseUp(Event e, int x, int y) {
        return controller != null && controller.mouseUp(e, x, y);
    }

    public boolean mouseDrag(Event e, int x, int y) {
        return controller != null && controller.mouseDrag(e, x, y);
    }
}
