/*
 * AWT Panel whose painting is done entirely by the PaintDelegate given at construction, with this
 * panel passed as the target.
 */
package Calvatec.ICQ.Dialog;

import java.awt.Graphics;
import java.awt.Panel;

public final class PaintPanel extends Panel {
	PaintDelegate delegate;
	
	public PaintPanel(PaintDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void paint (Graphics g) {
    	delegate.drawOn( g, this );
	}

}
