package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileReceiveActionRelay implements ActionListener 
{
	FileReceiveDialog target;
    
    FileReceiveActionRelay(FileReceiveDialog RelayTo){target = RelayTo;}
    /**
     * Any action event from its source calls replyToSender() on the dialog.
     */
    public void actionPerformed(ActionEvent e){target.replyToSender(e);}
}
