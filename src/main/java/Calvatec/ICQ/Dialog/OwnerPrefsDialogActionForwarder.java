/*
 * Lets an OwnerPrefsDialog receive AWT action events: each ActionEvent goes unchanged to its
 * onCancelClicked method.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerPrefsDialogActionForwarder implements ActionListener {
	OwnerPrefsDialog target;
	
	OwnerPrefsDialogActionForwarder( OwnerPrefsDialog target ) {
		this.target = target;
	}
	
	public void actionPerformed( ActionEvent ev ) {
		target.onCancelClicked( ev );
	}

}
