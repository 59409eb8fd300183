package Calvatec.ICQ.ListStuff;

import Calvatec.ICQ.Io.BinaryDataStream;

import java.awt.Graphics;

public class ListEntry extends BaseListItem {
    public int index;
    public int type;
    public int extra;
    public int height;
    public String label = null;

    public ListEntry() {
    }

    public ListEntry(ListEntry o) {
        index = o.index;
        type = o.type;
    }

    public ListEntry(int number, int value) {
        index = number;
        type = value;
    }

    /**
     * Mode 1 writes; any other mode reads. The base version field comes first in both directions.
     */
    public void serialize(BinaryDataStream mf, int mode) {
        super.serialize(mf, mode);
        if (mode == 1) {
            mf.writeInt(index);
            // A type of 0 is stored as 2.
            mf.writeInt(type == 0 ? 2 : type);
        } else {
            index = mf.readIntSafe();
            type = mf.readIntSafe();
        }
    }

    /**
     * Subclasses must override this: the base version prints a message and ends the process.
     */
    public int paint(Graphics g, int rowX, int width, boolean isHighlighted) {
        System.out.println("BCListObject, doPaint: abstract");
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
