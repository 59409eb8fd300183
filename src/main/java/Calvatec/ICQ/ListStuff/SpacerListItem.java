/*
 * Paints a filler row of fixed height, 20 by default, in light gray across the full width at
 * vertical offset rowX, then restores the graphics color and font.
 */
package Calvatec.ICQ.ListStuff;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class SpacerListItem extends ListEntry {
    static final int DEFAULT_HEIGHT = 20;

    public SpacerListItem(int h) {
        height = h;
    }

    public SpacerListItem() {
        height = DEFAULT_HEIGHT;
    }

    public int paint(Graphics g1, int rowX, int width, boolean isHighlighted) {
        Font origFont = g1.getFont();
        Color origColor = g1.getColor();
        g1.setColor(Color.lightGray);
        g1.fillRect(0, rowX, width, height);
        g1.setFont(origFont);
        g1.setColor(origColor);
        return height;
    }
}
