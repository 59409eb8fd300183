/*
 * Passes each action event it receives on to onRequestClicked of the MessageDialog given at
 * construction.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialogActionRelay implements ActionListener 
{
	MessageDialog target;
    
    MessageDialogActionRelay(MessageDialog RelayTo){target = RelayTo;}
	
    public void actionPerformed(ActionEvent e){target.onRequestClicked(e);}
}
