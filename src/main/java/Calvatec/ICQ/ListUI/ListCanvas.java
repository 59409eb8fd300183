package Calvatec.ICQ.ListUI;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 *
 * Canvas on which the list rows are painted.
 *
 */
public class ListCanvas extends Canvas {

	ContactListPanel panel;

/**
 * Constructs the canvas for the given list panel.
 * @param l Owning list panel
 */
	public ListCanvas(ContactListPanel l) {
		panel = l;
	}


	public void paint(Graphics g) {
		// paintList refills the whole canvas, so nothing is drawn here first.
		panel.paintList(g);
	}



}
