/*
 * Accepts incoming TCP sockets for the listener and wraps each one in a ServerConnection built
 * from the shared ConnectionInfo and that socket's ConnectionParams.
 */
package Calvatec.ICQ.TCPSocket;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.ICQ.ServerSocketListener;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ConnectionInfo;

import java.net.Socket;

public class TcpConnectionFactory extends ServerSocketListener
    implements Runnable, StatusConstants {
  public TcpConnectionFactory(ConnectionInfo connInfo, int serial, EventHandler eventTarget) {
    super(connInfo, serial, eventTarget);
  }

  /**
   * Attaches the socket with setSocket. onAcceptB differs only in using acceptSocket instead.
   */
  protected ConnectionBase onAcceptA(Socket clientSocket, EventHandler eventTarget,
                                     int serial, ConnectionInfo connInfo, ConnectionParams connParams) {
    ConnectionBase connection = new ServerConnection(
        connInfo, connParams, serial, eventTarget);

    connection.setSocket(clientSocket);
    return connection;
  }

  /**
   * The connection comes from the same four-argument constructor, so retryCount is already 2 when
   * acceptSocket runs.
   */
  protected ConnectionBase onAcceptB(Socket clientSocket, EventHandler eventTarget,
                                     int serial, ConnectionInfo connInfo, ConnectionParams connParams) {
    ConnectionBase connection = new ServerConnection(
        connInfo, connParams, serial, eventTarget);
    connection.acceptSocket(clientSocket);
    return connection;
  }
}
