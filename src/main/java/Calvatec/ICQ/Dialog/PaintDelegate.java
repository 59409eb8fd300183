/*
 * Drawing callback that PaintPanel calls with its Graphics and itself.
 */
package Calvatec.ICQ.Dialog;

import java.awt.Component;
import java.awt.Graphics;

public interface PaintDelegate {
	
	public void drawOn( Graphics g, Component panel );

}
