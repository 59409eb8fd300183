/*
 * Pairs an event handler with an integer state, an index and a timestamp, and passes events to
 * that handler's dispatcher.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Utils.Timestamp;

import java.awt.Window;

/**
 *
 * Holds a window's event handler together with a state, an index and a timestamp.
 *
 */

public class ManagedWindow {

	/**
	 * Sentinel state that reset sets and isUnset checks.
	 */
	public static int UNSET = -1001; // Means unset

	public Timestamp buffer;
	public EventHandler owner;
	public int state, index;

	public ManagedWindow(EventHandler owner, int state, int index) {
		this.owner = owner;
		this.state = state;
		this.index = index;
		buffer = new Timestamp();
	}

	public void reset()  {
		state = UNSET;
	}

	/**
	 * The owner must be a Window, or this cast throws.
	 */
	public void showWindow()  {
		((Window)owner).show();
	}

	/**
	 * sendEvent calls the dispatcher's enqueue, while queueEvent calls its dispatch.
	 */
	public void sendEvent(int anEvent, int front, Object back)  {
		owner.getDispatcher().enqueue(owner, anEvent, front, back);
	}

	public void queueEvent(int anEvent, int front, Object back) {
		owner.getDispatcher().dispatch(owner, anEvent, front, back);
	}

	public boolean isUnset()  {
		return state == UNSET;
	}

	public void flushBuffer() {
		buffer.setNow();
	}
}
