/*
 * A header cell that acts as a button but draws a one-pixel outline, and passes mouse motion,
 * presses, drags, exits and releases to its owning header so the header can track dragging. Exits
 * and releases also run the normal button handling afterwards, and a press reaches it only when
 * startDrag returns false.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

class HeaderButton extends JCButton {
    
    JCHeader 	header;
    int 	index = 0;


    HeaderButton(JCHeader header, Object label) {
	super(label, null, null);
	this.header = header;
	this.borderX = 1;
	this.borderY = 1;


	filled = false;
	margins.right = margins.left = 5;

	this.enableEvents(32L);
    }

    protected void paintBorder(Graphics g, boolean is_pressed) {
	// Draws a plain single-line rectangle instead of the usual button border.
	g.setColor(borderColor != null ? borderColor : Color.black); 

	// With borderX of 1 this outlines the outermost pixels, starting at (0,0) and spanning width-1
	// by height-1.
	g.drawRect(borderX - 1, borderX - 1, 
		   size().width - 2 * borderX + 1, 
		   size().height - 2 * borderX + 1); 

    }

    public boolean mouseMove(Event evt, int x, int y) {
	return header.handleMouseDown(evt);
    }

    public boolean mouseExit(Event evt, int x, int y) {
	header.handleMouseUp(evt);
	return super.mouseExit(evt, x, y);
    }

    public boolean mouseDown(Event evt, int x, int y) {
	return header.startDrag(evt) || super.mouseDown(evt, x, y);
    }

    public boolean mouseDrag(Event evt, int x, int y) {
	return header.handleDrag(evt);
    }

    public boolean mouseUp(Event evt, int x, int y) {
	header.endDrag(evt);
	return super.mouseUp(evt, x, y);
    }
}
