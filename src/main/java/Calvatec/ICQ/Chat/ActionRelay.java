/*
 * Routes each action event from a component it is registered on to ChatFrame.handleAction on the
 * frame given at construction.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay
    implements ActionListener
{
    ChatFrame host;

    ActionRelay(ChatFrame chatframe)
    {
        host = chatframe;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        host.handleAction(actionevent);
    }
}
