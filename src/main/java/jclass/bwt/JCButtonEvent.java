/*
 * Wraps an AWT 1.0 Event and reuses its target and id as this event's source and id.
 */
package jclass.bwt;

import java.awt.Event;

public class JCButtonEvent extends JCAWTEvent {

    Event event;

    public Event getEvent() { return event; }

    public JCButtonEvent(Event evt) {
	super(evt.target, evt.id);
	this.event = evt;
    }
}
