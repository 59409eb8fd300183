/*
 * buildUi attaches this listener to the Display menu; it passes every action on to
 * ChatFrame.handleDisplayAction, which opens the matching chooser.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Referenced classes of package Calvatec.ICQ.Chat:
//            ChatFrame

class DisplayMenuListener
    implements ActionListener
{

    ChatFrame owner;

    DisplayMenuListener(ChatFrame chatframe)
    {
        owner = chatframe;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.handleDisplayAction(actionevent);
    }
}
