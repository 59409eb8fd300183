/*
 * Starts send and receive transfer dialogs and keeps each one that starts in the shared windows
 * list, so closeAll can reach them all. A failed start closes its dialog and returns -2 instead.
 */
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

public static int startSending(EventHandler handler, ConnectionInfo info, ConnectionParams connParams, int cookie, FileList fileList)  
{
    FileTransferDialog dialog = new FileTransferDialog(handler);
    // The cookie goes in as the remote port; the variable is then reused for startOutgoing's
    // result, which is what the caller gets back.
    connParams.setRemotePort(cookie);
    if ((cookie = dialog.startOutgoing(handler, info, connParams, fileList)) == 0)
    {
      dialog.closeDialog();
      return -2;
    }
    dialog.show();
    windows.append(dialog);
    return cookie;
}


public static int startReceiving(EventHandler handler, ConnectionInfo info, String path, boolean v, String peerNick)
{
    int  port = 0;
    FileTransferDialog dialog = new FileTransferDialog(handler);
    if ((port = dialog.startIncoming(handler, info, path, peerNick)) == 0)
    {
      dialog.closeDialog();
      return -2;
    }
    dialog.show();
    windows.append(dialog);
    // Returns startIncoming's port after SessionManager.swapBytes, not the raw value.
    return SessionManager.swapBytes(port);
}

public static void closeAll()
{
 // Each dialog gets event 1057 with code 0 out of band, and the list is emptied afterwards.
 for (int i = 0; i < windows.count(); i++)
  {
   TaskDialog dialog = (FileTransferDialog)windows.itemAt(i);
   dialog.getDispatcher().notifyOOB(dialog, 1057, 0, null);

  }
 windows.removeAllItems();
}

}
