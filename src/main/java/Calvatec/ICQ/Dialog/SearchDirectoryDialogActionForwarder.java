/*
 * Routes each AWT ActionEvent it receives, unchanged, to the onMessageClicked method of the
 * SearchDirectoryDialog it was built with.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchDirectoryDialogActionForwarder implements ActionListener {
	SearchDirectoryDialog target;
	
	SearchDirectoryDialogActionForwarder( SearchDirectoryDialog target ) {
		this.target = target;
	}
	
	public void actionPerformed( ActionEvent ev ) {
		target.onMessageClicked( ev );
	}

}
