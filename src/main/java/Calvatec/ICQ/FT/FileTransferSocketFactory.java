/*
 * Accepts incoming transfer connections and wraps each socket in a FileTransferSocket made with
 * the accepting constructor, so it starts with no file list or dialog handler.
 */
package Calvatec.ICQ.FT;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.ICQ.ServerSocketListener;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;

import java.net.Socket;

public class FileTransferSocketFactory extends ServerSocketListener implements FileTransferConstants
{
public FileTransferSocketFactory (ConnectionInfo inf, int id, EventHandler srv)
  { super(inf, id, srv); }

  /**
   * The two accept hooks differ only in whether the socket is attached through setSocket or
   * through acceptSocket.
   */
  protected ConnectionBase onAcceptA(Socket s, EventHandler owner, int id,
                                    ConnectionInfo inf, ConnectionParams prm)
  {
    ConnectionBase c = new FileTransferSocket(inf, prm, id, owner);
    c.setSocket(s);
    return c;
  }

  protected ConnectionBase onAcceptB(Socket s, EventHandler owner, int id,
                                    ConnectionInfo inf, ConnectionParams prm)
  {
    ConnectionBase c = new FileTransferSocket(inf, prm, id, owner);
    c.acceptSocket(s);
    return c;
  }
}
