/*
 * Builds the chat connection for each socket the listener accepts. Both hooks make a
 * ChatProtoSocket in the listening state, bind it to the session of the ChatWindow handling
 * events, and differ only in attaching the socket with setSocket or acceptSocket.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.ICQ.ServerSocketListener;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;

import java.net.Socket;

final class ChatSocketFactory extends ServerSocketListener
    implements ChatProtocol
{
    ChatSocketFactory(ConnectionInfo connectionInfo, int i, EventHandler eventHandler)
    {
        super(connectionInfo, i, eventHandler);
    }

    protected ConnectionBase onAcceptA(Socket socket, EventHandler eventHandler, int i, ConnectionInfo connectionInfo, ConnectionParams connectionParams)
    {
        ChatProtoSocket chatProtoSocket = new ChatProtoSocket(connectionInfo, connectionParams, i, eventHandler);
        // Bound to the session before its first read.
        chatProtoSocket.attachSession(((ChatWindow)eventHandler).session);
        chatProtoSocket.setSocket(socket);
        return chatProtoSocket;
    }

    /**
     * attachSession must come before acceptSocket: the constructor leaves peer null and
     * handleListeningReceive writes into it. A handler that is not a ChatWindow fails the cast.
     */
    protected ConnectionBase onAcceptB(Socket socket, EventHandler eventHandler, int i, ConnectionInfo connectionInfo, ConnectionParams connectionParams)
    {
        ChatProtoSocket chatProtoSocket = new ChatProtoSocket(connectionInfo, connectionParams, i, eventHandler);
        chatProtoSocket.attachSession(((ChatWindow)eventHandler).session);
        chatProtoSocket.acceptSocket(socket);
        return chatProtoSocket;
    }
}
