/*
 * A list of ChatMember entries that can find a member either by the serial in its info or through
 * findIndex on the member itself.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Utils.VectorList;

// Referenced classes of package Calvatec.ICQ.Chat:
//            ChatMember

final class ContactList extends VectorList
{

    public ContactList()
    {
    }

    /**
     * A linear scan that returns the first position whose serial matches, or -1 when nothing
     * matches or the list is empty.
     */
    public int indexOfContact(int i)
    {
        for(int j = 0; j < count(); j++)
            if(((ChatMember)itemAt(j)).info.getSerial() == i)
                return j;

        return -1;
    }

    public int indexOf(ChatMember chatmember)
    {
        return findIndex(chatmember);
    }
}
