/*
 * A non-clickable header cell: a label with one-pixel borders and five-pixel side margins. It
 * sends mouse motion, presses, drags, exits and releases straight to its owning header and returns
 * the header's result, with no label handling of its own.
 */
package jclass.bwt;

import java.awt.Event;

class HeaderLabel extends JCLabel {
    
    JCHeader 	header;


    HeaderLabel(JCHeader header, Object label) {
	super(label, null, null);
	this.header = header;
	margins.right = margins.left = 5;
	this.borderX = 1;
	this.borderY = 1;
	this.enableEvents(32L);
    }


    public boolean mouseMove(Event evt, int x, int y) {
	return header.handleMouseDown(evt);
    }

    public boolean mouseExit(Event evt, int x, int y) {
	return header.handleMouseUp(evt);
    }

    public boolean mouseDown(Event evt, int x, int y) {
	return header.startDrag(evt);
    }

    public boolean mouseDrag(Event evt, int x, int y) {
	return header.handleDrag(evt);
    }

    public boolean mouseUp(Event evt, int x, int y) {
	return header.endDrag(evt);
    }
}
