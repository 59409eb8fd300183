/*
 * Hosts a connection manager that runs its own EventDispatcher on workerThread and routes each
 * event by id in handleEvent2. Id 1029 carries socket events, 1030 carries events for accepted
 * connections, and 1031 carries session events. openConnection builds the listener and binds a
 * port, then reports a ClientBinding to the owner. Accepted connections wait in serverQueue until
 * action 1 moves them to socketQueue. Session event 7 either resumes a queued connection with a
 * matching sequence or opens an OutgoingConnection. Event 20 polls socketQueue for starts and
 * timeouts. shutdown stops the dispatcher and listener and empties both queues.
 */
package Calvatec.ICQ.ICQ;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ClientBinding;
import Calvatec.ICQ.Utils.BoundedList;
import Calvatec.ICQ.Utils.DebugLog;

import java.util.Random;

public class SocketsWindow
    implements Runnable, EventHandler, StatusConstants
{
    static final int ATTEMPTS = 3;

    public Thread workerThread = null;
    public EventDispatcher eventQueue = null;

    /**
     * Holds connections reported with server action 14 until server action 1 or 6 removes them.
     */
    private BoundedList serverQueue;

    protected static final byte STATE_NONE = 0;
    protected static final byte STATE_ONE = 1;
    protected static final byte STATE_TWO = 2;

    /**
     * Static, so one tick time is shared by every instance; only pollSockets writes it.
     */
    private static long lastTickTime = 0L;

    protected EventHandler owner;

    /**
     * Connections that are being driven: those added by socket action 1 or moved from serverQueue
     * by server action 1. pollSockets and the sequence lookups scan this list.
     */
    protected BoundedList socketQueue;
    protected int id;
    protected ConnectionInfo settings;
    protected int mode;

    protected ServerSocketListener socketListener;

    /**
     * As written this logs and ends the process; openConnection calls it with 1030 and this
     * window.
     */
    protected ServerSocketListener createServerSocket( int port, EventHandler handler )
    {
        DebugLog.logString("BCTCPICQSocketsWindow, GetServerSocket!", 1 );
        System.exit( 0 );
        return null;
    }

    public SocketsWindow(ConnectionInfo settings, EventHandler owner, int sock, int handlers )
    {
        this.owner = owner;
        this.settings = settings;
        id = sock;
        socketQueue = new BoundedList(this, handlers );
        serverQueue = new BoundedList(this, 0 );
        eventQueue = new EventDispatcher();

        workerThread = new Thread(this);
        // run executes on workerThread and drives eventQueue.processLoop, so this window's events
        // are handled on that thread.
        eventQueue.start(workerThread);

    }

    public int openConnection()
    {
        socketListener = createServerSocket( 1030, this );

        // Protocol version 5 binds no port. The remote port is set to 0 and the source port to -1,
        // a ClientBinding for port 0 is still reported with code 4, and -1 is returned.
        if ( settings.getProtocolVersion() == 5 ) {
            settings.setRemotePort( 0 );
            settings.setSourcePort( -1 );
            ClientBinding cb = new ClientBinding( settings.getRemotePort(), this );
            owner.getDispatcher().dispatch( owner, id, 4, cb );
            return -1;
        }

        // Passing 0 skips the requested-port branch of tryListenPort, so only the range or a
        // system-chosen port is tried.
        if( tryListenPort( 0 ) ) {
            int port = socketListener.getLocalPort();
            settings.setRemotePort( port );
            settings.setSourcePort( port );
            ClientBinding cb = new ClientBinding( settings.getRemotePort(), this );
            owner.getDispatcher().dispatch( owner, id, 4, cb );
            return port;
        } else {
            // When binding fails, both ports are zeroed, no binding is reported and 0 is returned.
            settings.setSourcePort( 0 );
            settings.setRemotePort( 0 );
            return 0;
        }

    }

    public void run()
    {
        eventQueue.processLoop();
    }

    public EventDispatcher getDispatcher()
    {
        return eventQueue;
    }

    public void shutdown()
    {
        try {
            // Code 16 on id 1031 leads handleSessionEvent to send the local port to the owner.
            getDispatcher().dispatch( this, 1031, 16, null );
            if ( workerThread != null ) {
                eventQueue.stop();
                workerThread = null;
            }
        } catch( Exception e ) {
            // Even when a step throws, finally still stops the listener and clears both queues.
            return;
        } finally {
            if ( socketListener != null && !socketListener.isClosed() )
                socketListener.stopListening();
            socketQueue.clearAll();
            serverQueue.clearAll();
        }
    }

    public
    int handleEvent2( int id, int action, Object data)
    {
        try {
            // Every handler returns 0, and so does the default path, so the result is always 0.
            switch ( id ) {
                case 1029:
                    return handleSocketEvent( action, data );

                case 1030:
                    return handleServerEvent( action, data );

                case 1031:
                    return handleSessionEvent( action, data );

                default:
                    break;
            }
        } catch( Exception e ) {
            // Any exception from a handler is logged with its id and action rather than passed on.
            DebugLog.logString( String.valueOf( String.valueOf( String.valueOf( String.valueOf( "BCTCPICQSocketsWindow, ProcessMessage: ".concat( String.valueOf(id) ) ).concat( String.valueOf( " " ) ) ).concat( String.valueOf( action ) ) ).concat( String.valueOf( " " ) ) ).concat( String.valueOf( e ) ), 1 );
        }

        return 0;
    }

    int handleServerEvent( int action, Object data )
    {
        switch ( action ) {
            default:
                DebugLog.logString( "BCTCPICQSocketsWindow, HandleServerEvent: unknown ".concat( String.valueOf( action ) ), 1 );
                break;

            // Parks a newly reported connection until action 1 starts it.
            case 14:
                serverQueue.append(data);
                break;
            // Moves the connection from serverQueue to socketQueue and gives it uin 1029 through
            // startSocket.
            case 1:
                serverQueue.removeItem( data );
                socketQueue.append( data );
                startSocket(( ConnectionBase)data );
                break;
            // Looks for the first queued connection that is awaiting a reply with the same
            // sequence. That connection takes over the detached socket, onSocketRemoved is called
            // for it, and the incoming connection is released and dropped through action 6. With
            // no match, onAcceptB wraps the detached socket, using the incoming connection's
            // session, in a new connection that is started.
            case 5:
                for ( int i = 0; i < socketQueue.count(); i++ ) {
                    if ( ((ConnectionBase)socketQueue.itemAt(i)).isAwaitingReply() && ((ConnectionBase)socketQueue.itemAt(i)).getSequence() == ((ConnectionBase)data).getSequence() )
                    {
                        ((ConnectionBase)socketQueue.itemAt(i)).reconnect(((ConnectionBase)data).detachSocket());
                        onSocketRemoved((ConnectionBase)socketQueue.itemAt(i));
                        ((ConnectionBase)data).releaseSession();
                        getDispatcher().dispatch(this, 1030, 6, data);
                        return 0;
                    }
                }
                startSocket( socketListener.onAcceptB( ((ConnectionBase)data).detachSocket(), this, 1029, settings, ((ConnectionBase)data).session ) );
                ((ConnectionBase)data).releaseSession();
                getDispatcher().enqueue(this, 1030, 6, data);
                break;

            case 6:
                // Final removal: the connection is taken out of both queues, whichever one holds
                // it.
                serverQueue.removeItem(data);
                socketQueue.removeItem(data);
                break;

            case 2:
                // Removal is deferred by queuing action 6 rather than done here.
                getDispatcher().enqueue(this, 1030, 6, data);
                break;

        }
        return 0;
    }

    /**
     * Empty hook, called by server action 5 with the connection that has just taken over another
     * connection's socket.
     */
    protected
    void onSocketRemoved( ConnectionBase sock )
    {
    }

    int handleSocketEvent(int action, Object data)
    {
        dispatchSocketEvent(action, data);
        return 0;
    }

    void dispatchSocketEvent(int action, Object data)
    {
        switch( action )
        {

            // Actions 1 and 2 only add the connection to, or remove it from, socketQueue.
            case 1:
                socketQueue.append(data);
                return;

            case 2:
                socketQueue.removeItem(data);
                return;

            default:
                DebugLog.logString("BCTCPICQSocketsWindow, HandleSocketEventA: unknown ".concat(String.valueOf(action)), 1);
                break;

            // OutgoingConnection reports code 13 under its uin, which session event 7 sets to
            // 1029. Its socket is rewrapped by onAcceptB with its session, and the old connection
            // is then released and dropped.
            case 13:
                startSocket( socketListener.onAcceptB( ((ConnectionBase)data).detachSocket(), this, 1029, settings, ((ConnectionBase)data).session ) );
                ((ConnectionBase)data).releaseSession();
                getDispatcher().enqueue(this, 1030, 6, data);
                break;

            case 12:
                // Tells the owner with code 12, giving the session serial, the session remote port
                // and this side's remote port, then drops the connection through action 6.
                BinaryDataStream stream = new EventPacket();
                stream.writeInt(((ConnectionBase)data).session.getSerial());
                stream.writeInt(((ConnectionBase)data).session.getRemotePort());
                stream.writeInt(settings.getRemotePort());
                owner.getDispatcher().enqueue(owner, id, 12, stream);
                getDispatcher().enqueue(this, 1030, 6, data);
                break;

            case 11:
                ((EventPacket)data).writeInt(settings.getRemotePort());
                ((EventPacket)data).writeShort((short) 3);
                owner.getDispatcher().enqueue(owner, id, 11, data);
                break;
        }
    }

    int handleSessionEvent( int action, Object data )
    {
        switch(action)
        {
            default:
                DebugLog.logString( "BCTCPICQSocketsWindow, HandleSessionEvent: unknown ".concat(String.valueOf(action)), 1);
                break;
            case 16:
                // Sends the remote port to the owner.
                sendLocalPort();
                break;
            case 20:
                // Periodic poll of socketQueue.
                pollSockets();
                break;
            case 7:
                ConnectionParams params = new ConnectionParams();
                ((EventPacket)data).finish();
                // Fields are read in a fixed order: serial, retries (also used as the timeout),
                // source port, a protocol version byte, one skipped int, remote port, then a short
                // port.
                params.setSerial( ((EventPacket)data).readIntSafe() );
                params.setRetries( ((EventPacket)data).readIntSafe() );
                params.setTimeout( params.getRetries() );
                params.setSourcePort( ((EventPacket)data).readIntSafe() );
                params.setProtocolVersion( ((EventPacket)data).readByte() );
                ((EventPacket)data).readIntSafe();
                params.setRemotePort( ((EventPacket)data).readIntSafe() );
                params.setPort( ((EventPacket)data).readShortSafe() );
                // Only the first queued connection in state thirteen with the same sequence is
                // resumed through beginConnect; no new connection is made for it.
                for (int j = 0; j < socketQueue.count(); j++)
                    if ( ((ConnectionBase)socketQueue.itemAt(j)).isStateThirteen() && ((ConnectionBase)socketQueue.itemAt(j)).getSequence() == params.getSerial() ) {
                        ((ConnectionBase)socketQueue.itemAt(j)).beginConnect(params.getRetries(), params.getSourcePort(), params.getProtocolVersion() );
                        params = null;
                        return 0;
                    }

                // No pending connection matched: open a new outgoing one and report failure back
                ConnectionBase connection = new OutgoingConnection(1029, this, settings, params);
                // When clearing the socket succeeds and prepareConnect returns 0, nothing is
                // reported from here.
                if ( !connection.clearSocket(0) || connection.prepareConnect(false) != 0 ) {
                    ((EventPacket)data).finish();
                    ((EventPacket)data).writeInt(params.getSerial());
                    ((EventPacket)data).writeInt(params.getRemotePort());
                    ((EventPacket)data).writeInt( settings.getRemotePort() );
                    // notifyClosed runs on the connection before the owner is told with code 12.
                    connection.notifyClosed();
                    owner.getDispatcher().enqueue(owner, id, 12, data);
                }
                break;
            // data must be an Integer sequence. Only the first matching connection gets onTimeout.
            case 12:
                for(int i = 0; i < socketQueue.count(); i++)
                    if( ( ((ConnectionBase)socketQueue.itemAt(i)).isStateThirteen() || ((ConnectionBase)socketQueue.itemAt(i)).isAwaitingReply() ) && (((ConnectionBase) socketQueue.itemAt(i)).getSequence() == ((Integer)data).intValue()) ) {
                        ((ConnectionBase)socketQueue.itemAt(i)).onTimeout();
                        return 0;
                    }

                break;
            case 21:
                // Uses the same match as action 12 but only marks the connection pending;
                // pollSockets then runs onTimeout once checkPending is true.
                for(int j = 0; j < socketQueue.count(); j++)
                    if( ( ((ConnectionBase)socketQueue.itemAt(j)).isStateThirteen() || ((ConnectionBase)socketQueue.itemAt(j)).isAwaitingReply() ) && ((ConnectionBase)socketQueue.itemAt(j)).getSequence() == ((Integer) data).intValue()) {
                        ((ConnectionBase)socketQueue.itemAt(j)).markPending();
                        return 0;
                    }
                break;
            case 15:
                // Accepted and ignored, without the unknown-action log.
                break;
        }
        return 0;
    }

    protected void startSocket( ConnectionBase s ) {
        // 1029 is the id that handleEvent2 routes to socket events.
        s.setUin( 1029 );
    }


    void sendLocalPort()
    {
        // Sends the remote port, boxed, to the owner with code 3.
        owner.getDispatcher().dispatch( owner, id, 3, new Integer( settings.getRemotePort() ) );
    }

    // Tries the requested port first, then ports from the configured range (or any free port)
    public
    boolean tryListenPort( int port )
    {
        // The requested port is used only if it is nonzero and either no range is set (version
        // -1) or it lies within the range version..count. A failed attempt stops the listener before
        // falling back.
        if ( port != 0 && ( settings.version == -1 || port >= settings.version && port <= settings.count ) )
            if ( socketListener.listen( port) > 0 && socketListener.startListening() ) {
                // Linger on with time 0 applies to every socket accepted afterwards.
                socketListener.enableLinger( 0 );
                return true;
            } else
                socketListener.stopListening();
        if ( settings.version != -1 ) {
            Random rand = new Random();
            // When the range holds one port (count equals version), only that port is tried.
            if ( settings.getCount() == settings.getVersion() ) {
                // For example, with version 2000 and count 2000 only port 2000 is tried.
                if ( socketListener.listen( settings.count ) > 0 && socketListener.startListening() ) {
                    socketListener.enableLinger( 0 );
                    return true;
                }
                socketListener.stopListening();
            } else {
                // When the range is 9 wide or less, gen is version+3i and the port tried is
                // gen+i. That gives version, version+4 and version+8. Each port is tried up
                // to three times while it stays inside the range.
                float step = (float)(1.0 / (float)( settings.getCount() - settings.getVersion() ) );
                for( int i = 0; i < 3; i++ ) {
                    int gen = settings.version;
                    if ( settings.getCount() - settings.getVersion() > 9 )
                        gen += (int)( rand.nextFloat() * step );
                    else
                        gen += i * 3;
                    // Tracing version 1000 and count 1005: i=0 tries 1000, i=1 tries 1003+1=1004,
                    // and i=2 would try 1006+2=1008, which is above 1005, so it is skipped.
                    for (int hb = 0; hb < 3 && gen + i >= settings.version && gen + i <= settings.count; hb++) {
                        if ( socketListener.listen( gen + i ) > 0 && socketListener.startListening() ) {
                            socketListener.enableLinger( 0 );
                            return true;
                        }
                        // Each failed attempt stops the listener, so the next listen starts with
                        // no socket.
                        socketListener.stopListening();
                    }
                }
            }
        } else {
            // With no range set, port 0 lets the system choose any free port.
            if ( socketListener.listen( 0 ) > 0 && socketListener.startListening() ) {
                socketListener.enableLinger( 0 );
                return true;
            }
            socketListener.stopListening();
        }
        // Leaves the listener closed whenever false is returned.
        if ( !socketListener.isClosed() )
            socketListener.stopListening();
        return false;
    }

    protected
    long currentTimeMillis()
    {
        // pollSockets reads the time only through this method.
        return System.currentTimeMillis();
    }


    protected void pollSockets()
    {
        boolean flag = false;
        // A timeout2 of 0 or less means no tick ever fires, but the timeout checks below still
        // run.
        if ( settings.timeout2 > 0  ) {
            long ms = currentTimeMillis();
            // lastTickTime is static, so this tick is shared by all instances. A tick fires when
            // more than half of timeout2 has passed. For example, timeout2 1000 gives at
            // most one tick per 500 ms.
            flag = ms - lastTickTime > ( settings.timeout2 >> 1 );
            if ( flag )
                lastTickTime = ms;
        }
        for ( int i = 0; i < socketQueue.count(); i++ ) {
            ConnectionBase sq = (ConnectionBase)socketQueue.itemAt(i);
            // Idle connections, neither in state thirteen nor awaiting a reply, only get onStart,
            // and only on a tick when their send flag is set.
            if ( !sq.isStateThirteen() && !sq.isAwaitingReply() ) {
                if( flag && sq.getSendFlag() )
                    sq.onStart();
                continue;
            }
            // Connections still in progress time out at once if marked pending by session event
            // 21; otherwise they run their own timeout check.
            if ( sq.checkPending() )
                sq.onTimeout();
            else
                sq.checkTimeout();
        }
    }
}
