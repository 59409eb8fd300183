/*
 * Adapts AWT action events to a FirewallDialog by passing each ActionEvent unchanged to its onNext
 * method.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirewallDialogActionForwarder implements ActionListener {
	FirewallDialog target;
	
	FirewallDialogActionForwarder( FirewallDialog target ) {
		this.target = target;
	}
	
	public void actionPerformed( ActionEvent ev ) {
		target.onNext( ev );
	}

}
