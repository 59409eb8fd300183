/*
 * Section header row: a centred label with a gray rule, and a white rule one pixel below it, on
 * each side. The label comes from level: 0 to 4 each have their own text, and anything else gives
 * "Unknown State". The font, its metrics and the row height are static, computed once and shared
 * by all rows.
 */
package Calvatec.ICQ.ListStuff;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public class StatusLabelItem extends ListEntry {
    public static final String LABEL_ONLINE = "Online".trim();
    public static final String LABEL_NOT_IN_LIST = "Not In List".trim();
    public static final String LABEL_OFFLINE = "Offline".trim();
    public static final String LABEL_WAITING_AUTH = "Waiting Authorization From".trim();
    public static final String LABEL_FUTURE_WATCH = "Future Users Watch".trim();
    public static final String LABEL_UNKNOWN = "Unknown State".trim();
    public static Font labelFont = new Font("Dialog", Font.PLAIN, 10);
    public static FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
    /**
     * With ascent 10, descent 3 and leading 1 this gives 15.
     */
    public static int rowHeight = fontMetrics.getAscent() + fontMetrics.getDescent() + (2 * fontMetrics.getLeading());

    public StatusLabelItem(int type) {
        // Type 1 marks a label row; the level picks the label text.
        super(1, type);
        height = rowHeight;
        // The label is fixed here, so changing level later does not change the text drawn.
        label = getStateLabel();
    }

    public int paint(Graphics g2, int rowX, int width, boolean isHighlighted) {
        Font origFont = g2.getFont();
        Color origColor = g2.getColor();
        int labelWidth = fontMetrics.stringWidth(label);
        // With width 200 and labelWidth 60, labelX is 70 and labelX2 is 130, so the rules run from
        // 0 to 60 and from 140 to 200. A label wider than the row makes labelX negative.
        int labelX = (width - labelWidth) / 2;
        int labelX2 = labelX + labelWidth;
        g2.setColor(Color.gray);
        // The rule sits at leading plus half the ascent below rowX, roughly level with the middle
        // of the capital letters.
        g2.drawLine(0, rowX + fontMetrics.getLeading() + (fontMetrics.getAscent()) / 2, labelX - 10, rowX + fontMetrics
                        .getLeading()
                + (fontMetrics.getAscent()) / 2);
        g2.drawLine(labelX2 + 10, rowX + fontMetrics.getLeading() + (fontMetrics.getAscent()) / 2, width, rowX
                + fontMetrics.getLeading() + (fontMetrics.getAscent()) / 2);
        g2.setColor(Color.white);
        g2.drawLine(0, rowX + fontMetrics.getLeading() + (fontMetrics.getAscent()) / 2 + 1, labelX - 10, rowX
                + fontMetrics.getLeading() + (fontMetrics.getAscent()) / 2 + 1);
        g2.drawLine(labelX2 + 10, rowX + fontMetrics.getLeading() + (fontMetrics.getAscent()) / 2 + 1, width, rowX
                + fontMetrics.getLeading() + (fontMetrics.getAscent()) / 2 + 1);
        g2.setFont(labelFont);
        g2.setColor(Color.black);
        // The baseline is at leading plus ascent below rowX, so the text fills the top of the row.
        g2.drawString(label, labelX, rowX + fontMetrics.getLeading() + fontMetrics.getAscent());
        g2.setFont(origFont);
        g2.setColor(origColor);
        return height;
    }

    public String getStateLabel() {
        switch (level) {
            case 0:
                return LABEL_ONLINE;
            case 1:
                return LABEL_NOT_IN_LIST;
            case 2:
                return LABEL_OFFLINE;
            case 3:
                return LABEL_WAITING_AUTH;
            case 4:
                return LABEL_FUTURE_WATCH;
        }
        return LABEL_UNKNOWN;
    }
}
