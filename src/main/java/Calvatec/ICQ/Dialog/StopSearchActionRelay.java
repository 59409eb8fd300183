/*
 * Forwards each action event it receives to onStopClicked on the SearchDirectoryDialog supplied
 * when it is built.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopSearchActionRelay implements ActionListener 
{
	SearchDirectoryDialog target;
    
    StopSearchActionRelay(SearchDirectoryDialog RelayTo) {target = RelayTo;}
    public void actionPerformed(ActionEvent e){target.onStopClicked(e);}
}
