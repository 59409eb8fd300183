package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//
//	These classes relay actionPerformed events to handler methods
//	in the SearchDirectoryDialog
//
class SearchActionRelay implements ActionListener 
{
	SearchDirectoryDialog target;
    
    SearchActionRelay(SearchDirectoryDialog RelayTo) {target = RelayTo;}
    /**
     * Each action event calls onSearchClicked() on the stored dialog.
     */
    public void actionPerformed(ActionEvent e) { target.onSearchClicked(e); }
}
