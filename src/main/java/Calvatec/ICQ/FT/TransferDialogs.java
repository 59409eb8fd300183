package Calvatec.ICQ.FT;

import Calvatec.ICQ.Dialog.TaskDialog;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.File.FileList;
import Calvatec.ICQ.Utils.VectorList;

public class TransferDialogs implements FileTransferConstants
{

public static VectorList windows = new VectorList();

/**
 * cookie is first stored as the remote port, then reused for startOutgoing's result. A result of 0
 * closes the dialog and returns -2.
 */
public static int startSending(EventHandler connection, ConnectionInfo info, ConnectionParams connParams, int cookie, FileList fileList)  
{
    FileTransferDialog xpl = new FileTransferDialog(connection);
    connParams.setRemotePort(cookie);
    if ((cookie = xpl.startOutgoing(connection, info, connParams, fileList)) == 0)
    {
      xpl.closeDialog();
      return -2;
    }
    xpl.show();
    windows.append(xpl);
    return cookie;
}


/**
 * The result of 0 means failure and returns -2; otherwise the value is byte-swapped before
 * returning.
 */
public static int startReceiving(EventHandler connection, ConnectionInfo info, String fileName, boolean v, String allName)
{
    int  uin = 0;
    FileTransferDialog link = new FileTransferDialog(connection);
    if ((uin = link.startIncoming(connection, info, fileName, allName)) == 0)
    {
      link.closeDialog();
      return -2;
    }
    link.show();
    windows.append(link);
    return SessionManager.swapBytes(uin);
}

/**
 * Notifies every tracked dialog, then empties the shared list.
 */
public static void closeAll()
{
 for (int i = 0; i < windows.count(); i++)
  {
   TaskDialog dialog = (FileTransferDialog)windows.itemAt(i);
   dialog.getDispatcher().notifyOOB(dialog, 1057, 0, null);

  }
 windows.removeAllItems();
}

}
