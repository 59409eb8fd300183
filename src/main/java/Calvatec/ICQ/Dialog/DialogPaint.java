/*
 * Holds static font metrics measured once from the default toolkit, and draws sunken boxes and
 * framed, centered labels in the serif font. It also keeps a list of open TaskDialog windows.
 * register appends a dialog and raises pendingCount, and unregister removes the first identical
 * entry and lowers it. The count therefore tracks the list size that notifyWindows walks when it
 * sends event 1000 to each dialog's dispatcher.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.NetAware.StatusConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

/** Shared painting helpers for dialogs and a registry of open dialogs. */
public class DialogPaint implements StatusConstants {
	public static Font serifFont=new Font("Serif",
		               Font.PLAIN,12);
	
	public static FontMetrics serifMetrics;
	
	public static Font defaultFont=serifFont;
	
	public static FontMetrics defaultMetrics;
	
	public static int ascent;
	
	public static Font monoFont=new Font("Monospaced",
	                   Font.PLAIN,10);
	
	public static FontMetrics monoMetrics;
	
	public static int monoCharWidth;
	
	public final static Color fillColor=Color.lightGray;
	public final static Color fallbackColor=Color.lightGray;
	
	public static Image [] images=null;
	public static Image image=null;
	
	static int pendingCount=0;
	static boolean flushing=false;
	static Vector windows=new Vector();
	
	static {
		// Metrics are measured once at class load, so reassigning serifFont or monoFont later does
		// not update serifMetrics, ascent, monoMetrics or monoCharWidth.
		Toolkit toolit=Toolkit.getDefaultToolkit();
		
		serifMetrics=toolit.getFontMetrics(serifFont);
		defaultMetrics=serifMetrics;
		ascent=defaultMetrics.getAscent();
		monoMetrics=toolit.getFontMetrics(monoFont);
		// The width of 'a' is used as the monospaced cell width.
		monoCharWidth=monoMetrics.charWidth('a');
	}
	
	// Draws a sunken box with an optional caption.
	public static void drawBox(Graphics graph,String text,int x,int y,int width,int height) {
		drawColoredBox(graph,text,x,y,width,height,null);
	}
	
	public static void drawColoredBox(Graphics graph,String text,int x,int y,int width,int height,Color color) {
		if (graph == null) return;
		Color oldColor = graph.getColor();
		graph.setColor(Color.gray);
		// A gray outline on the inner edge, with white lines one pixel inside at top and left and
		// along the outer bottom and right, gives the sunken look.
		graph.drawRect(x,y,width-1,height-1);
		int x2=x+width;
		int y2=y+height;
		graph.setColor(Color.white);
		graph.drawLine(x+1,y+1,x2-2,y+1);
		graph.drawLine(x+1,y+1,x+1,y2-2);
		graph.drawLine(x,y2,x2,y2);
		graph.drawLine(x2,y,x2,y2);
		if (text != null) {
			graph.setColor((color ==null) ? Color.lightGray : fillColor);
			// The caption patch is centered on the top edge: with ascent 12 it spans y-6 to y+6,
			// and the baseline is y+6. It starts at x+10 and the text at x+13, so stringWidth+6
			// leaves 3 pixels on each side.
			graph.fillRect(x+10,y+ascent/2-ascent,serifMetrics.stringWidth(text)+6,ascent);
			graph.setFont(serifFont);
			graph.setColor(Color.black);
			graph.drawString(text,x+13,y+ascent/2);
		}
		graph.setColor(oldColor);
	}
	
	public static void drawCenteredLabel(Graphics graph,String text,int x,int y,int width) {
		Color oldColor=graph.getColor();
		// With ascent 12 the frame spans y-15 to y+4, so a baseline at y sits inside it; halving
		// the leftover width centers the text.
		int top=y-ascent-3;
		int height=ascent+7;
		graph.setColor(Color.gray);
		graph.drawLine(x,top,x+width-1,top);
		graph.drawLine(x,top,x,top+height-1);
		graph.setColor(Color.white);
		graph.drawLine(x+1,top+height,x+width-1,top+height);
		graph.drawLine(x+width-1,top,x+width-1,top+height);
		if (text != null) {
			graph.setColor(Color.black);
			graph.drawString(text,x+(width-serifMetrics.stringWidth(text))/2,y);
		}
		graph.setColor(oldColor);
	}
	
	// Keeps track of open dialogs so they can be notified later.
	static synchronized void register(TaskDialog newWindow) {
		windows.addElement(newWindow);
		++pendingCount;
		return;
	}
	
	/**
	 * Removes only the first entry identical to the argument; a window that was never registered
	 * leaves the list and count unchanged.
	 */
	static synchronized void unregister(Component okDoneWithMeWindow) {
		if (windows == null) return;
		while(flushing) {
		}
		for (int index=0; index < windows.size(); ++index) {
			if (okDoneWithMeWindow == windows.elementAt(index)) {
				--pendingCount;
				windows.removeElementAt(index);
				return;
			}
		}
	}
	
	// Sends event 1000 to every registered dialog through its dispatcher.
	public static synchronized void notifyWindows( ) {
		flushing=true;
		// Bounded by pendingCount, which equals the list size as long as the list changes only
		// through register and unregister.
		for (int index=0;index < pendingCount;++index) {
			TaskDialog window = (TaskDialog)windows.elementAt(index);
			window.getDispatcher( ).sendEvent(window,1000,1,null);
		}
		flushing=false;
		return;
	}
}
