/*
 * Sends each action event it receives to onOk of the OwnerPrefsDialog given to its constructor.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerPrefsActionRelay implements ActionListener 
{
	OwnerPrefsDialog target;
    
    OwnerPrefsActionRelay(OwnerPrefsDialog RelayTo){target = RelayTo;}
    public void actionPerformed(ActionEvent e){target.onOk(e);}
}
