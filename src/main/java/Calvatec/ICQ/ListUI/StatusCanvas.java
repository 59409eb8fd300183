/*
 * Shows the connection state as an icon plus a text label in a fixed 100 by 25 canvas, and can
 * briefly replace it with a message. setStatus maps a status code to a label and an image index,
 * and the message setter switches the display mode. Periodic calls to animate step the connecting
 * frames and put the status view back after a message. paint picks the image and text from the
 * current mode, using an image array supplied by the caller.
 */
package Calvatec.ICQ.ListUI;

import Calvatec.ICQ.ListStuff.StatusLabelItem;
import Calvatec.ICQ.NetAware.StatusConstants;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class StatusCanvas extends Canvas implements StatusConstants {
    private static final int MODE_STATUS = 1;
    private static final int MODE_MESSAGE = 2;
    private static final int MODE_ICON = 3;

    // status labels
    private static final String ONLINE_LABEL        = "Online".trim();
    private static final String DISCONNECTED_LABEL  = "Disconnected".trim();
    private static final String AWAY_LABEL          = "Away".trim();
    private static final String NA_LABEL            = "N/A".trim();
    private static final String REGISTER_LABEL      = "Register".trim();
    private static final String CONNECTING_LABEL    = "Connecting".trim();
    private static final String OCCUPIED_LABEL      = "Occupied".trim();
    private static final String DND_LABEL           = "DND".trim();
    private static final String INVISIBLE_LABEL     = "Invisible".trim();

    private int status;
    private String message;

    private String statusText;
    private int statusImageIndex;

    private boolean enabled;
    private int messageImageIndex;

    /**
     * One of MODE_STATUS, MODE_MESSAGE or MODE_ICON; it decides which image and which text paint
     * uses.
     */
    private int mode;

    private Image[] images = null;

    private int width;
    private int height;

/*
 * Constructor
 */
    public StatusCanvas(Image[] _images, boolean _enabled) {

        enabled = _enabled;
        images = _images;
        mode = MODE_STATUS;

        // Sets statusText before the first paint, which draws it in status mode.
        setStatus(0);
    }

// set status
    public void setStatus(int _status) {
        status = _status;

        // Codes outside this switch leave the previous label and image unchanged. Code 2 starts at
        // frame 18, which animate then advances.
        switch (status) {
            case 1:
                showStatus(15 - 10, ONLINE_LABEL, 1);
                break;
            case 0:
                showStatus(22 - 15, DISCONNECTED_LABEL, 1);
                break;
            case 3:
                showStatus(31 - 10, REGISTER_LABEL, 1);
                break;
            case 6:
                showStatus(24 - 10, INVISIBLE_LABEL, 1);
                break;
            case 5:
                showStatus(16 - 10, AWAY_LABEL, 1);
                break;
            case 2:
                showStatus(18 - 0, CONNECTING_LABEL, 7);
                break;
            case 7:
                showStatus(22 - 10, OCCUPIED_LABEL, 1);
                break;
            case 8:
                showStatus(50 - 10, NA_LABEL, 1);
                break;
            case 9:
                showStatus(52 - 10, DND_LABEL, 1);
                break;
        }
    }

/*
 * Show the indexed image and the status label
 */
    private void showStatus(int index, String statusLabel, int extraFrames) {
        statusImageIndex = index;
        statusText = statusLabel;

        repaint();
        return;
    }

    public void animate() {
        // While connecting, each call moves one frame forward and wraps from 25 back to 18;
        // otherwise it only restores the status view after a message.
        if (status == 2) {
            mode = MODE_STATUS;
            // cycle through the connecting animation frames 18..25
            statusImageIndex =
                (statusImageIndex < 25) ? (statusImageIndex + 1) : 18;
            repaint();
        } else if (mode != MODE_STATUS) {
            mode = MODE_STATUS;
            repaint();
        }
    }


/*
 *  Show the current message text
 */
    public void setMessage (String text, int extraIcon, boolean animate) {
        message = text;

        // The animate flag picks a message icon code from MediaLoader; without it, the message is
        // drawn as text with no image.
        if (animate) {
            messageImageIndex = MediaLoader.getIconCode(extraIcon);
            mode = MODE_ICON;
        } else {
            mode = MODE_MESSAGE;
        }
        repaint();
    }

/*
 * Refresh display
 */
    public void paint(Graphics g) {

        // The size is read on each paint so the light-gray clear covers the canvas at whatever
        // size the layout gave it.
        width = getBounds().width;
        height = getBounds().height;

        g.setColor(Color.lightGray);
        g.fillRect(0,0,width,height);

        if (mode == MODE_STATUS) {
            g.drawImage(images[statusImageIndex], 0, 5, null, null);
        } else if (mode == MODE_ICON) {
            g.drawImage(images[messageImageIndex], 0, 5, null, null);
        }

        g.setColor(Color.black);
        g.setFont(StatusLabelItem.labelFont);
        // In both message modes the message replaces the status label at the same position.
        if (mode == MODE_STATUS) {
            g.drawString(statusText, 20, 18);
        } else {
            g.drawString(message, 20, 18);
        }
    }

    /**
     * Both sizes are fixed at 100 by 25, whatever the label or message length.
     */
    public Dimension preferredSize() {
        return minimumSize();
    }

    public Dimension minimumSize() {
        return new Dimension(100, 25);
    }

}
