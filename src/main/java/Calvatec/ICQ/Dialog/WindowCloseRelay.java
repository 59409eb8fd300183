package Calvatec.ICQ.Dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//	Calls onWindowClosing() of RemoveUinDialog when the window is closed.
class WindowCloseRelay extends WindowAdapter
{
	RemoveUinDialog target;
	
	WindowCloseRelay( RemoveUinDialog RelayTo )	{ target = RelayTo; }
	/**
	 * Only windowClosing is overridden; other window events use WindowAdapter's empty methods.
	 */
	public void windowClosing( WindowEvent e ) { target.onWindowClosing(e); }
}
