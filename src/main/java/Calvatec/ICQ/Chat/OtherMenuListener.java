/*
 * buildUi attaches this listener to the Other menu; it passes every action on to
 * ChatFrame.handleOtherAction, which handles sleep and beep.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Referenced classes of package Calvatec.ICQ.Chat:
//            ChatFrame

class OtherMenuListener
    implements ActionListener
{

    ChatFrame owner;

    OtherMenuListener(ChatFrame chatframe)
    {
        owner = chatframe;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.handleOtherAction(actionevent);
    }
}
