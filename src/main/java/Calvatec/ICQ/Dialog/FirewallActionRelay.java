/*
 * Forwards every action event it receives to onBack on the FirewallDialog passed to its
 * constructor.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirewallActionRelay implements ActionListener 
{
	FirewallDialog target;
    
    FirewallActionRelay( FirewallDialog RelayTo ) { target = RelayTo; }
    public void actionPerformed( ActionEvent e ) { target.onBack(e); }
}
