/*
 * Listens for incoming TCP connections. listen binds a ServerSocket and returns the port it
 * actually got, and startListening starts a thread that runs the accept loop in run. Each accepted
 * socket gets the current linger setting and is turned into a connection by onAcceptA. A non-null
 * result is dispatched to the owner with code 14 under connectionId. The loop keeps going only
 * while both listenThread and serverSocket are set, so stopListening, which clears both, ends it.
 */
package Calvatec.ICQ.ICQ;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Utils.DebugLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class ServerSocketListener
    implements Runnable, StatusConstants
{
    protected EventHandler owner;

    private Thread listenThread = null;
    private ServerSocket serverSocket = null;
    /**
     * Read by run for each accepted socket, so enableLinger and disableLinger affect only sockets
     * accepted afterwards.
     */
    private boolean lingerEnabled = false;
    private int lingerTime = 0;
    /**
     * Used both as the uin passed to onAcceptA and as the id of the code-14 dispatch.
     */
    private int connectionId;
    protected ConnectionInfo settings;

    protected
        ConnectionBase
            onAcceptA( Socket socket, EventHandler handler, int uin, ConnectionInfo settings, ConnectionParams params )
    {
        // As written this logs and ends the process with System.exit(0), so the null return is not
        // reached; handleAcceptedSocket calls it for every accepted socket.
        DebugLog.logString("BCICQServerSocket, OnAcceptA!", 1 );
        System.exit( 0 );
        return null;
    }

    protected
        ConnectionBase
            onAcceptB( Socket socket, EventHandler handler, int uin, ConnectionInfo settings, ConnectionParams params )
    {
        DebugLog.logString("BCICQServerSocket, OnAcceptB!", 1 );
        System.exit( 0 );
        return null;
    }

    public ServerSocketListener(ConnectionInfo settings, int offset, EventHandler owner )
    {
        this.owner = owner;
        this.settings = settings;
        connectionId = offset;
        serverSocket = null;
    }

    public int listen( int port )
    {
        try {
            serverSocket = new ServerSocket( port );
            // A requested port of 0 lets the system choose one; reading it back returns the real
            // bound port. Any failure to bind returns -1.
            port = serverSocket.getLocalPort();
        } catch( IOException e ) {
            DebugLog.logString( "BCICQServerSocket, Create: ".concat( String.valueOf( e ) ), 1 );
            return -1;
        }
        if ( port == 0 ) return 0;
        return port;
    }

    public
        boolean
            startListening()
    {
        // With protocol version 1 no accept thread is started, yet true is still returned.
        if ( settings.getProtocolVersion() != 1 ) {
            listenThread = new Thread( this );
            listenThread.start();
        }
        return true;
    }

    public int getLocalPort()
    {
        if ( serverSocket != null )
            return serverSocket.getLocalPort();
        else
            return 0;
    }

    public void stopListening()
    {
        // Clearing listenThread stops the run loop at its next check. Closing the socket makes a
        // blocked accept throw, which waitForConnection logs and turns into null.
        if ( listenThread != null ) {
            listenThread.interrupt();
            listenThread = null;
        }
        try {
            if ( serverSocket != null ) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch( IOException e ) {
            // The field is cleared even when close fails, so isClosed reports true afterwards.
            serverSocket = null;
        }
    }

    public void run()
    {
        for ( ; listenThread != null && serverSocket != null; ) {
            Socket socket = waitForConnection();
            if ( socket != null) {
                try {
                    // A failure to set linger is ignored, and the socket is still handed on.
                    socket.setSoLinger( lingerEnabled, lingerTime );
                }
                catch (SocketException e) { }
                handleAcceptedSocket( socket );
            }
            try {
                // The pause follows every pass, including failed accepts, so at most about one
                // connection is accepted per second. An interrupt from stopListening only cuts the
                // pause short.
                Thread.sleep( 1000 );
            }
            catch( InterruptedException e ) { }
        }
    }

    private Socket waitForConnection()
    {
        Object obj = null;
        try {
            if ( serverSocket == null ) return null;
            obj = serverSocket.accept();
        } catch( IOException e ) {
            DebugLog.logString( "BCICQServerSocket, WaitForConnection: ".concat( String.valueOf( e ) ), 1 );
            return null;
        }
        return (Socket)obj;
    }

    private void handleAcceptedSocket(Socket socket)
    {
        // A null connection is dropped without any dispatch.
        ConnectionBase connection = onAcceptA( socket, owner, connectionId, settings, new ConnectionParams() );
        if(connection != null) {
            owner.getDispatcher().dispatch( owner, connectionId, 14, connection );
        }
    }

    public void enableLinger(int i)
    {
        lingerEnabled = true;
        lingerTime = i;
    }

    public void disableLinger()
    {
        lingerEnabled = false;
    }

    public boolean isClosed()
    {
        return serverSocket == null;
    }
}
