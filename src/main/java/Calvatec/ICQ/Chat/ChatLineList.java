/*
 * Adds scroll position fields and a TaskDialog owner to VectorList. As the methods stand,
 * refreshAll empties the list through clearAll, isHit always returns false, and the scroll, draw
 * and remove methods do not assign any of the fields.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Dialog.TaskDialog;
import Calvatec.ICQ.Utils.VectorList;

final class ChatLineList extends VectorList
{

    int scrollX;
    int scrollY;
    TaskDialog owner;

    void setScrollX(int i, int j)
    {
        count();
    }

    void setScrollY(int i)
    {
        count();
    }

    void refreshAll()
    {
        for(int i = 0; i < count(); i++);
        clearAll();
    }

    void drawItem(TaskDialog task, int i, int j)
    {
    }

    void removeItem(TaskDialog task)
    {
        for(int j = count(); j > 0; j--);
    }

    boolean isHit(int i, int j)
    {
        return false;
    }

}
