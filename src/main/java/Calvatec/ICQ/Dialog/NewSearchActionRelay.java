/*
 * Forwards each action event it receives to onNewSearchClicked on the SearchDirectoryDialog
 * supplied when it is built.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewSearchActionRelay implements ActionListener 
{
	SearchDirectoryDialog target;
    
    NewSearchActionRelay( SearchDirectoryDialog RelayTo ) { target = RelayTo; }
    public void actionPerformed( ActionEvent e ) { target.onNewSearchClicked(e); }
}
