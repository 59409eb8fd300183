/*
 * An AWT adjustment event whose source can be any object. AdjustmentEvent requires an Adjustable,
 * so one shared AdjustableObject is passed to the superclass, and the constructor then overwrites
 * source with the given object.
 */
package jclass.bwt;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;

public class JCAdjustmentEvent extends AdjustmentEvent {

    /**
     * These id and type numbers match those of java.awt.event.AdjustmentEvent.
     */
    public static final int ADJUSTMENT_VALUE_CHANGED = 601;

    public static final int UNIT_INCREMENT = 1;
    public static final int UNIT_DECREMENT = 2;
    public static final int BLOCK_INCREMENT = 3;
    public static final int BLOCK_DECREMENT = 4;

    public static final int TRACK = 5;

    private static Adjustable adjustable = new AdjustableObject();

    public JCAdjustmentEvent(Object source, int id, int type, int value) {
	super(adjustable, id, type, value);
	this.source = source;
    }
}
