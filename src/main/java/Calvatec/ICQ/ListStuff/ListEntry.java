/*
 * A list row whose type and level are stored after the inherited version. height, top and label
 * describe its layout. paint is meant to be overridden, and this base version ends the process.
 */
package Calvatec.ICQ.ListStuff;

import Calvatec.ICQ.Io.BinaryDataStream;

import java.awt.Graphics;

public class ListEntry extends BaseListItem {
    public int type;
    public int level;
    public int extra;
    public int height;
    public int top;
    public String label = null;

    public ListEntry() {
    }

    /**
     * Only type and level are copied. version comes from the no-argument base constructor, so it
     * is 115, not o's.
     */
    public ListEntry(ListEntry o) {
        type = o.type;
        level = o.level;
    }

    public ListEntry(int number, int value) {
        type = number;
        level = value;
    }

    public void serialize(BinaryDataStream mf, int mode) {
        super.serialize(mf, mode);
        if (mode == 1) {
            mf.writeInt(type);
            // A level of 0 is stored as 2.
            mf.writeInt(level == 0 ? 2 : level);
        } else {
            // A level of 0 was written as 2, so it reads back as 2.
            type = mf.readIntSafe();
            level = mf.readIntSafe();
        }
    }

    public int paint(Graphics g, int rowX, int width, boolean isHighlighted) {
        System.out.println("BCListObject, doPaint: abstract");
        // Ends the whole JVM if a subclass does not override paint.
        System.exit(0);
        return 0;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public int paintRow(Graphics g, int rowX, int rowWidth, boolean isFocused, boolean isHighlighted, boolean colorRows) {
        return height;
    }
}
