/*
 * Describes and paints one row of a vertical menu list, which is an image row, a centred label
 * between etched lines, a plain etched rule, or a callback row that opens a submenu. Row sizes
 * come from static font metrics on MenuWindow, so those must be set before getSize, isHit or
 * drawing is used. drawRow stacks rows: each call records its own y and returns where the next
 * visible row starts. isHit then tests clicks against that stored y.
 */
package Calvatec.ICQ.ListUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ListEntry {
    public static final int KIND_IMAGE    = 0;
    public static final int KIND_LABEL    = 1;
    public static final int KIND_RULE     = 2;
    public static final int KIND_CALLBACK = 3;


    // current position
    public int y;
    /**
     * Hidden entries paint nothing and take no height in drawRow, and isHit never reports them.
     */
    public boolean visible;

    /** Type of this item; one of the KIND_ values */
    public int kind;

    /** Text to show */
    public String text    = null;

    /** Handle to the image, if the kind is KIND_IMAGE */
    private Image image    = null;

    /** Size cache for the space this item uses */
    private Dimension sizeCache = null;

    /**
     * Passed to the callback target as the submenu index when this row opens a submenu.
     */
    public int index;              // index within the display list

    // For KIND_CALLBACK items
    private MenuWindow callbackTarget = null;
    /**
     * Records whether this row opened its submenu, so hideCallback closes it only once.
     */
    private boolean callbackShown     = false;

    private static final int ICON_X  = 5;
    private static final int LABEL_X = 7;
    private static final int ROW_HEIGHT = 16;

    private static final int PADDING = 4;

    public ListEntry(int newIndex, boolean newVisible) {
        kind = KIND_RULE;
        index = newIndex;
        visible = newVisible;
    }

    public ListEntry(String newText, int newIndex, boolean newVisible) {
        kind = KIND_LABEL;
        text = newText;
        index = newIndex;
        visible = newVisible;
    }

    public ListEntry(String newText, Image newImage, int newIndex, boolean newVisible) {
        kind = KIND_IMAGE;
        text = newText;
        image = newImage;
        index = newIndex;
        visible = newVisible;
    }

    public void setImage(Image newImage) {
        image = newImage;
    }

    /**
     * Switching the kind here turns any entry into a callback row; the target must be non-null
     * before such a row is drawn in update mode.
     */
    public void setCallbackTarget(MenuWindow newTarget) {
        kind = KIND_CALLBACK;
        callbackTarget = newTarget;
    }

    /**
      * Get the size required for this entry... requires the font info etc to be filled in
      * @see MenuWindow#menuFont
      * @see MenuWindow#menuHeight
      * @see MenuWindow#menuMetrics
      * @see MenuWindow#titleFont
      * @see MenuWindow#titleHeight
      * @see MenuWindow#titleMetrics
      */
    public Dimension getSize() {
        // Recomputed from the current metrics on each call while sizeCache is null. Example for an
        // image row with a title text width of 60: the width is 25 + 60 + 7 = 92 and the height is
        // titleHeight + 7.
        if (sizeCache == null) {
            if ((kind == KIND_IMAGE) || (kind == KIND_CALLBACK)) {
                return new Dimension(25 + MenuWindow.titleMetrics.stringWidth(text) + LABEL_X, MenuWindow.titleHeight + 2*PADDING - 1);
            } else if (kind == KIND_LABEL) {
                // For a label with text width 60, the width is 7 + 60 = 67 and the height is
                // menuHeight + 5; rules have zero width and the same height.
                return new Dimension(LABEL_X + MenuWindow.menuMetrics.stringWidth(text), MenuWindow.menuHeight + PADDING + 1);
            } else { // KIND_RULE
                return new Dimension(0, MenuWindow.menuHeight + PADDING + 1);
            }
        }
        return sizeCache;
    }

    /** Is the specified point pointing at us? */
    public boolean isHit(int pointY) {
        if (!visible) return false;
        // Half-open range [y, y + height), so a point on the boundary between two rows hits only
        // the lower one.
        return ((pointY >= y) && (pointY < y + getSize().height));
    }

    /** Display this entry on the graphics context at its current position */
    public void draw(Graphics g, int baseWidth, boolean updateMode) {
        drawRow(g, y, baseWidth, updateMode);
    }

    /** Display this entry on the graphics context, and return the next row */
    public int drawRow(Graphics g, int baseY, int baseWidth, boolean updateMode) {
        if (!visible) return baseY;
        // Stored so that later isHit and draw calls use this row's position.
        y = baseY;
        Dimension size = getSize();
        if ((kind == KIND_IMAGE) || (kind == KIND_CALLBACK)) {
            g.setFont(MenuWindow.titleFont);
            Color baseColor = (updateMode) ? Color.blue : Color.lightGray;
            g.setColor(baseColor);
            // In update mode the row is filled blue with white text, otherwise light gray with
            // black text.
            g.fillRect(ICON_X - 2, y, baseWidth - 1, size.height);

            if (image != null) {
                g.drawImage(image, ICON_X, baseY+PADDING-1, baseColor, null);
            }
            g.setColor(updateMode ? Color.white : Color.black);
            g.drawString(text, 25, baseY + MenuWindow.titleHeight + 2);
            // The submenu opens only while this row is painted in update mode and closes on the
            // next plain repaint.
            if (kind == KIND_CALLBACK) {
                if (updateMode) {
                    showCallback(baseY);
                } else {
                    hideCallback();
                }
            }

        } else if (kind == KIND_LABEL) {
            g.setFont(MenuWindow.menuFont);
            int thirdHeight = MenuWindow.menuHeight/2+3;
            int lineY = baseY + thirdHeight;
            // Example: baseWidth 120 and size width 67 give lineWidth 57 and stringX 33, so the
            // left line runs from 4 to 28, the right line from 95 to 119, and the text starts at
            // 31.
            int lineWidth = size.width - 10;
            int stringX = (baseWidth - lineWidth)/2 + 2;

            g.setColor(Color.darkGray);
            g.drawLine(PADDING, lineY,   stringX - PADDING - 1, lineY);
            g.drawLine(stringX + lineWidth + PADDING + 1, lineY, baseWidth - 1, lineY);

            // A white line one pixel below the dark one gives the etched look.
            g.setColor(Color.white);
            g.drawLine(PADDING, lineY+1,   stringX - PADDING - 1, lineY+1);
            g.drawLine(stringX + lineWidth + PADDING + 1, lineY+1, baseWidth - 1, lineY+1);

            g.setColor(Color.black);
            g.drawString(text, (baseWidth - lineWidth)/2, baseY + MenuWindow.menuHeight + 1);
        } else { // KIND_RULE
            g.setFont(MenuWindow.menuFont);
            int lineY = baseY + MenuWindow.menuHeight/2+3;

            g.setColor(Color.darkGray);
            g.drawLine(PADDING, lineY, baseWidth - 1, lineY);

            g.setColor(Color.white);
            g.drawLine(PADDING, lineY+1, baseWidth - 1, lineY+1);
        }

        return baseY + size.height;
    }

    private void showCallback(int baseY) {
        // The submenu opens only if the target window is on screen; otherwise callbackShown stays
        // false and hideCallback does nothing.
        if (callbackTarget.isShowing()) {
            callbackTarget.showSubmenu(index, baseY);
            callbackShown = true;
        }
    }

    private void hideCallback() {
        if (callbackShown) {
            callbackTarget.hideSubmenu();
            callbackShown = false;
        }
    }
}
