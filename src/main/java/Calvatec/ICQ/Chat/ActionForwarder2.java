/*
 * Adapts the ActionListener interface to one ChatFrame method, so any component this is registered
 * on reports straight to the frame given at construction.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to ChatFrame.onBackColorOk.
 */
class ActionForwarder2
    implements ActionListener
{

    ChatFrame host;

    ActionForwarder2(ChatFrame chatframe)
    {
        host = chatframe;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        host.onBackColorOk(actionevent);
    }
}
