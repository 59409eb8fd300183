/*
 * Manages one TCP connection for an EventHandler owner. It opens a socket directly or through a
 * SOCKS4 or SOCKS5 proxy, runs the proxy handshake, exchanges a 26-byte hello header, and then
 * reads length-prefixed packets on a low-priority worker thread. Outgoing connects go through
 * prepareConnect or beginConnect into startConnection, which either hands a code-11 EventPacket to
 * the owner or calls realConnect; realConnect opens the socket, sends the first handshake bytes
 * and only then starts the worker. The worker's run loop calls receive, which advances the
 * handshake through the shared status and state fields until status 14, 15 or 16 routes data to
 * readPacket. Writes collect in outBuffer and leave through writePacket; shutdown runs through
 * closeSocket, stopThread and handleDisconnect.
 */
package Calvatec.ICQ.ICQ;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Io.ByteArrayBuffer;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Base class for establishing connections to various classes.
 */
public class ConnectionBase
     implements StatusConstants
				,Runnable
{
    protected static final int PROTO_VERSION = 2;
    protected static final byte PACKET_MARKER = -1;

    protected static final int KEEPALIVE_INTERVAL_MS = 1800000; // 30 minutes in milliseconds
    /**
     * checkTimeout fires onTimeout once lastActivity is older than this; while lastActivity is
     * still 0 it fires on the first check.
     */
    protected static final int IDLE_TIMEOUT_MS = 240000; // 4 minutes idle triggers keepalive check
    protected static final int SOCKS4_GRANTED = 90;
    protected static final int NO_ERROR = 0;

    protected static final byte TYPE_DIRECT = 0;
    /**
     * startConnection treats connType values from TYPE_LOGIN through TYPE_SERVER specially
     * whenever ip differs from server.getRetries().
     */
    protected static final byte TYPE_LOGIN = 1;
    protected static final byte TYPE_SERVER = 2;
    protected static final byte TYPE_PROXY = 3;
    /**
     * Written as the type byte of the code-11 event sent after a first SOCKS4 BIND reply.
     */
    protected static final byte TYPE_RELAY = 4;
    protected static final byte TYPE_PING = 5;

    /**
     * The thread currently allowed to read; run exits as soon as this no longer equals itself, so
     * clearing it is how stopThread retires a reader.
     */
    protected volatile Thread worker;
	protected Socket socket;
	protected int retryCount;
	public ConnectionParams session;
	protected ConnectionInfo server;
	/** The EventHandler which created this socket. */
	protected EventHandler owner;

	protected boolean incoming = false;
	 protected boolean closed = false;
	 /**
	  * 0 connects directly; any other value goes through the proxy, with 1 selecting SOCKS command
	  * 1 (CONNECT) and any other value command 2 (BIND).
	  */
	 protected int connectMode;
	 /**
	  * Connection phase: isConnected tests 16, isAwaitingReply 12 and isStateThirteen 13; receive
	  * passes data to readPacket only at 14, 15 or 16 and treats other values as proxy handshake.
	  */
	 protected int status;
	 /**
	  * Proxy handshake step read by receive: 4 waits for the SOCKS5 method reply, 5 for the
	  * authentication reply, 7 for the request reply, 8 for the second BIND reply, and 9 once
	  * done.
	  */
	 protected int state;
	 protected int lastCommand;
	protected int port;
	protected int ip;
	/**
	 * Used by realConnect in place of ip when ip equals server.getRetries() and server.noFallback
	 * is false.
	 */
	protected int fallbackIp;
	protected byte connType;

	 public DataInputStream inStream = null;
    public DataOutputStream outStream = null;
    public ByteArrayBuffer inBuffer = null;
    /**
     * Holds the body of the last packet read by readPacket; parseHeader reads the hello header
     * from it.
     */
    public ByteArrayBuffer rawBuffer = new ByteArrayBuffer();
    /**
     * Collects bytes for the next write; writePacket sends its whole content and clears it
     * afterwards whether or not the write succeeded.
     */
    public ByteArrayBuffer outBuffer = new ByteArrayBuffer();
	 public boolean flagA2;
	 public boolean stopped;
	 /**
	  * Set only by detachSocket; the outgoing run loop exits at its next check.
	  */
	 private volatile boolean stopRequested = false;
	 private boolean sendFlag;
	 /**
	  * Set by beginConnect and cleared after the next packet readPacket handles; while set, that
	  * packet is parsed as a hello header.
	  */
	 protected boolean expectingReply;
	/**
	 * 0 means pending tracking is off; markPending sets 1 and checkPending counts up from there.
	 */
	private int idleTicks;
    protected long lastActivity;
	private int serverPort;
	private int replyIp;
	private InetAddress address = null;
	 /**
	  * False only while sendPacket or sendAndFlush is inside writePacket.
	  */
	 private boolean busy = true;
	protected int uin;
 
    protected void onClose(int i) {
		 DebugLog.logString("BCTCPICQSocket, OnCloseA!",1);
	 	System.exit(0);
	 }
 
    protected void onConnect(int i) {
		 DebugLog.logString("BCTCPICQSocket, OnConnectA!",1);
	 	System.exit(0);
	 }
 
    protected void onDoneReceive(int i) {
		 DebugLog.logString("BCTCPICQSocket, OnDoneReceive!",1);
		 System.exit(0);
	 }
 
    protected void onDoneSend(int i, int j) {
		 DebugLog.logString("BCTCPICQSocket, OnDoneSend!",1);
	 	System.exit(0);
	 }
 
    protected void onStart() {
	 }    
	 
	 /**
	  * Outgoing-side constructor: starts at status 10 and announces itself to the owner's
	  * dispatcher with code 1 before any socket exists, so owner must not be null.
	  */
	 public ConnectionBase(int uin, EventHandler owner, ConnectionInfo server, ConnectionParams session){
		 this.owner=owner;
		 this.session = session;
		 this.server = server;
		 status = 10;
		 retryCount=0;
 		lastActivity = 0L;
	 	this.uin = uin;
		expectingReply = false;

		 this.owner.getDispatcher().dispatch(this.owner, this.uin, 1, this);
	 }

	/**
	 * Incoming-side constructor: status 14 makes receive hand the first data straight to
	 * readPacket, and incoming makes run perform a single receive; unlike the other constructor it
	 * dispatches nothing.
	 */
	public ConnectionBase(ConnectionInfo server, ConnectionParams session, int uin, EventHandler owner) {
		this.owner = owner;
		this.session = session;
		this.server = server; 
		retryCount = 0;
		lastActivity = 0L;
		status = 14;
		this.sendFlag = false;
		this.expectingReply = false;
		this.idleTicks = 0;
		this.uin = uin;
		incoming = true;
	}
	 
	/**
	 * Returns the object to its pre-connect state so beginConnect or prepareConnect can reuse it;
	 * closeSocket also clears worker, so a running reader stops at its next check.
	 */
	public void reset()
    {
		 closeSocket();
        status = 10;
        rawBuffer.finish();
        outBuffer.finish();
        expectingReply = false;
        lastActivity = 0L;
		 idleTicks = 0;
	}
	 
	 protected long now() {
        return System.currentTimeMillis();
    }
	 
	/**
	 * Closes the connection.
	 */
	public void closeSocket(){
		// Each resource is nulled right after closing so a later call skips it; an IOException
		// stops the remaining closes, but finally still clears the worker.
		try {
			if (socket!=null) {
				socket.close();
				socket = null;
			}
			if (inStream!=null) {
				inStream.close();
				inStream = null;
			}
			if (outStream!=null) {
				outStream.close();
				outStream = null;
			}
			// inBuffer wraps the two streams, so it is dropped with them; initStreams builds a new
			// one.
			inBuffer = null;
		} catch (IOException e) {
			DebugLog.logString("BCTCPICQSocket, Close: "+e,1);
		} finally {
			stopThread();
		}
	}

	 /**
	  * Init socket streams.
	  */
	public boolean initStreams(){
		try {
			// Precondition: socket is set and connected; realConnect, setSocket and acceptSocket
			// assign it before calling here.
			inStream = new DataInputStream(socket.getInputStream());
			outStream = new DataOutputStream(socket.getOutputStream());
			inBuffer = new ByteArrayBuffer(inStream, outStream);
			return true;
		} catch (IOException e) {
			DebugLog.logString("BCTCPICQSocket, InitStreams: "+e,1);
		}
		return false;
	}

	/**
	 * Synchronized so two callers cannot both see worker as null and start two readers; a call
	 * while a reader exists does nothing.
	 */
	public synchronized void startThread(){
		if(worker==null && !closed){
			worker = new Thread(this);
			worker.setPriority(Thread.MIN_PRIORITY);	
			worker.start();
		}
	}

	public void stopThread(){
		if(worker!=null){
			// The socket is closed first, so the worker's read fails and it returns without reporting
			// a disconnect; Thread.stop could hit it inside a close and end the JVM.
			worker = null;
		}
	}

	/**
	 * Main worker thread
	 */
	public void run()
	{
		// Outgoing connections loop over receive until a read fails or this thread is retired;
		// incoming ones read once.
		if (!incoming)
		{
			// Checked before every receive: a cleared or replaced worker, a closed stream or a
			// detach request ends the thread without a report.
			for (;;)
				if (worker!=Thread.currentThread() || inStream==null || stopRequested) return;
				else if(!receive(0))
				{
					// A disconnect is reported only while the socket is attached and no newer
					// worker has taken over, so a reader retired by stopThread or closeSocket ends
					// silently.
					if (socket!=null && worker==Thread.currentThread()) handleDisconnect(1);
					return;
				}
		}
		else if(!receive(0) && socket!=null && worker==Thread.currentThread()) handleDisconnect(1);
	}

	protected void finalize()
		 throws Throwable
	{
		 try { 
			 // Sends the same code-2 dispatch as notifyClosed when the object is collected.
			 owner.getDispatcher().dispatch(owner, uin, 2, this);
	 } finally {
		  super.finalize();
	 }
	}

	public void notifyClosed()
    {
        owner.getDispatcher().dispatch(owner, uin, 2, this);
    }

    /**
     * ip and fallbackIp get the same value, buffers are cleared and expectingReply is set so the
     * first packet is parsed as a hello header; sendFlag is reused as it stands.
     */
    int beginConnect(int ih, int p, byte b)
    {
        ip = ih;
        fallbackIp = ih;
        port = p;
        connType = b;
        rawBuffer.finish();
	    outBuffer.finish();
        expectingReply = true;

	    status = 10;
        return startConnection(sendFlag);
    }

	 // Start the connection
	public int prepareConnect(boolean send)
    {
	    // Port, ip, fallback ip and connection type come from the session's flags, retries,
	    // timeout and protocol-version values; parseHeader stores the last three from a received
	    // hello.
	    port = session.getFlags();
	    ip = session.getRetries();
	    fallbackIp = session.getTimeout();
	    connType = session.getProtocolVersion();

        return startConnection(send);
    }
	 
	/**
	 * Returns 8 for a TYPE_LOGIN request when server.getProtocolVersion() is 1, 0 after handing a
	 * code-11 EventPacket to the owner instead of connecting, or realConnect's 0 or 1. TYPE_LOGIN
	 * with version 2 connects at once through the proxy with command 2.
	 */
	protected int startConnection(boolean send){
		sendFlag = send;
		if ((ip != server.getRetries()) && (connType >= TYPE_LOGIN && connType <= TYPE_SERVER))
        {
            if (connType == TYPE_LOGIN)
            {
			    if (server.getProtocolVersion() == 1) return 8;
				else if (server.getProtocolVersion() == 2) {
				    connectMode=2;
				    state=3;
				    return realConnect();
				} else {
					status = 12;
					connectMode = 0;
					state = 9;
					// Every code-11 event has the same layout after request id and sequence:
					// session serial, an address, a port, a type byte, then the session's remote
					// port.
					EventPacket event = new EventPacket();
					event.setRequestId(session.getPort());
					event.setSequence(server.getRemotePort());
					event.writeInt(session.getSerial());
					event.writeInt(server.getRetries());
					event.writeInt(server.getFlags());
					event.writeByte(server.getProtocolVersion());
					event.writeInt(session.getRemotePort());
					touch();
					owner.getDispatcher().dispatch(owner, uin, 11, event);
				}
            } else if (server.getProtocolVersion() == 1) {
                connectMode = 0;
			    state = 9;
			    status = 12;
				EventPacket event = new EventPacket();
				event.setRequestId(session.getPort());
				event.setSequence(server.getRemotePort());
				event.writeInt(session.getSerial());
				event.writeInt(server.getRetries());
				event.writeInt(server.getFlags());
				event.writeByte(server.getProtocolVersion());
				event.writeInt(session.getRemotePort());
				touch();
				owner.getDispatcher().dispatch(owner, uin, 11, event);
			} else if (server.getProtocolVersion() == 2) {
			    // Version 2 here means a proxied request: connectMode 1 later selects SOCKS
			    // command 1, and the event carries server.getUin() with type byte 1.
			    connectMode = 1;
			    state = 3;
			    status = 13;
				EventPacket event = new EventPacket();
				event.setRequestId(session.getPort());
				event.setSequence(server.getRemotePort());
				event.writeInt(session.getSerial());
				event.writeInt(server.getUin());
				event.writeInt(server.getFlags());
				event.writeByte((byte)1);
				event.writeInt(session.getRemotePort());
				touch();
				owner.getDispatcher().dispatch(owner, uin, 11, event);
			} else {
				EventPacket event = new EventPacket();
				event.setRequestId(session.getPort());
				event.setSequence(server.getRemotePort());
				event.writeInt(session.getSerial());
				event.writeInt(server.getRetries());
				event.writeInt(server.getFlags());
				event.writeByte(server.getProtocolVersion());
				status = 12;
				connectMode = 0;
				state = 9;
				event.writeInt(session.getRemotePort());
				touch();
				owner.getDispatcher().dispatch(owner, uin, 11, event);
			}
			return 0;
		} else if (server.getProtocolVersion()==2 && ip!=server.getRetries()) {
		    connectMode = 1;
		    state = 3;
		} else {
		    connectMode = 0;
		    state = 9;
		}
		return realConnect();
	}

	public int getSequence()
    {
        return session.getSerial();
    }

	/* This method clears an abandoned socket */
	public boolean clearSocket(int event) {
		// Drops the socket reference only; streams and worker are left as they are.
		socket = null;
		return true;
	}
	 
	/**
	 * At status 16 remaining packets are drained until readPacket reports a read failure, then
	 * onClose runs; otherwise an incoming link (status 14) dispatches code 2 and an unfinished
	 * outgoing one reports onConnect with 0 at state 5, 12 at state 4, else 9. Either way status
	 * returns to 10.
	 */
	protected void handleDisconnect(int msgcode) {
        if (status == 16) {
            while (readPacket(0));
			onClose(msgcode);
            status = 10;
		} else {
            if (status == 14) {
                owner.getDispatcher().dispatch(owner, uin, 2, this);
            } else if (state == 5) onConnect(0);
            else onConnect(state == 4 ? 12 : 9);
            status = 10;
			session.setStatus(0);
		}
    }

	void checkTimeout()
    {
		if (now() - lastActivity > IDLE_TIMEOUT_MS) onTimeout();
	}

	void onTimeout()
    {
		// A nonzero reason makes sendGreeting report onConnect(12) instead of sending, unless
		// status is already 14 or 16.
		sendGreeting(12);
	}

	 /**
	  * Sends the first bytes after the socket opens: the hello header directly, or a SOCKS4
	  * request or SOCKS5 method selection through a proxy; does nothing at status 14 or 16.
	  */
	 public void sendGreeting(int reason)
     {
		if (status == 16 || status == 14) return;

		if (connectMode == 0)
		{
		    // On a direct link a sent hello moves straight to status 16; sendHello sends nothing
		    // and still returns true when session.getPort() is at most 1.
		    if (reason != 0) onConnect(12);
		    else if (sendHello())
		    {
		        status = 16;
		        onConnect(0);
		    }
		} else { // Connect through the proxy
		    if (reason != 0) onConnect(12);
		    else // reason == 0
		    {
			    if (server.status == 4) { // SOCKS4 request
		            // SOCKS4 layout: version 4, command, two port bytes, four address bytes, then
		            // a user id ended by a zero byte; the reply is read in receive's server.status
		            // 4 branch.
		            outBuffer.writeByte((byte)4);
	                outBuffer.writeByte(connectMode == 1 ? (byte)1 : (byte)2);
	                outBuffer.writeShort((short)SessionManager.swapBytes(port));
		            outBuffer.writeInt(ip);
					outBuffer.writeByte((byte)97);  // User id "a"
	                outBuffer.writeByte((byte)0);   // User id terminator
			    } else { // SOCKS5 method selection
					// Version 5, one method offered, 0 (no authentication) or 2
					// (username/password) by server.authMode; state 4 then checks that the proxy
					// picked that same method.
					outBuffer.writeByte((byte)5);
					outBuffer.writeByte((byte)1);
					outBuffer.writeByte(server.authMode == 0 ? (byte)0 : (byte)2);
				}
		        // Proxy messages go out without a length prefix.
		        if(sendPacket(0, false)) state = 4; // Next state: wait for the proxy's reply
		    }
		}
	}

    // The big read/parse/write loop
    protected boolean receive(int event) {
        try {
            rawBuffer.finish();
 
            // Once past the proxy, or for an incoming link, every read is a length-prefixed
            // packet.
            if (status == 16 || status == 14 || status == 15) // A normal structured packet; handle in method
                return readPacket(event);

            if (event == 0)
            {
                if (server.status == 4)
                {
                    inBuffer.readByteOrThrow(); // Reply version
		            // SOCKS4 reply: version byte, status byte where 90 means granted, then two
		            // port bytes and four address bytes, hence the six skipped bytes.
		            if (inBuffer.readByteOrThrow() == 90) // Request granted
		            {
			            // With CONNECT the link to the peer is open, so status moves to 16 and the
			            // hello header goes out.
			            if (connectMode == 1)
			            {
			                status = 16;
			                state = 9;
				            skipBytes(6);
			                if (sendHello())
		                	    onConnect(0);
			            } else if (state == 8) {
				            // Second BIND reply: status 15 makes readPacket expect the peer's
				            // hello before moving to 16, and onConnect(0) is reported here only
				            // when sendFlag is set.
				            status = 15;
				            state = 9;
				            skipBytes(6);
				            if (sendHello() && sendFlag)
					            onConnect(0);
		                } else {
				            // First BIND reply: the listening port and address are passed to the
				            // owner as a code-11 TYPE_RELAY event, with a zero address replaced by
				            // server.uin.
				            state = 8; // Go to next state; relay reply
				            status = 12;
				            serverPort = inStream.readShort(); // The port
					        replyIp = inBuffer.readInt(); // The IP address
					        EventPacket packet = new EventPacket();
							packet.setRequestId(session.getPort());
							packet.setSequence(server.getRemotePort());
							packet.writeInt(session.getSerial());
							packet.writeInt(replyIp != 0 ? replyIp : server.uin);
		                	packet.writeInt(serverPort);
					        packet.writeByte(TYPE_RELAY);
		                	packet.writeInt(session.getRemotePort());
					        touch();
					        owner.getDispatcher().dispatch(owner, uin, 11, packet);
		                }
		            } else skipBytes(6);
				} else {
				    rawBuffer.finish();
				    switch (state) {
	                    // SOCKS5 request reply: version, status (0 is success), reserved byte,
	                    // address type, address and port.
	                    case 7: // Reply to the connect request
				            if (inBuffer.readByteOrThrow() >= 5) // Reply version
				            {
					            if (inBuffer.readByteOrThrow() == 0) // Reply status value is = 0
					            {
					                if (connectMode == 1)
					                {
					                    status = 16;
					                    state = 9;
					                    skipReply();
					                	if (sendHello())
					                		onConnect(0);
					                } else {
					                    state = 8; // Go to next state; relay reply
    			                        status = 12;
    			                        // Assumes address type 1: four IPv4 address bytes, then
    			                        // the two port bytes.
    			                        inBuffer.readShort(); // Reserved byte and address type
    			                        replyIp = inBuffer.readInt(); // The IP address
					                    serverPort = inStream.readShort(); // The port
    			                        EventPacket packet = new EventPacket();
    									packet.setRequestId(session.getPort());
    									packet.setSequence(server.getRemotePort());
    									packet.writeInt(session.getSerial());
    									packet.writeInt(replyIp != 0 ? replyIp : server.uin);
			                            packet.writeInt(serverPort);
					                    packet.writeByte((byte)0x4);
					                    packet.writeInt(session.getRemotePort());
					                    touch();
    		                            owner.getDispatcher().dispatch(owner, uin, 11, packet);
					                }
					            } else skipAvailable();
					        } else skipAvailable();
						    break;
	                    case 8:
				            {
				                // Second SOCKS5 BIND reply; on success status 15 waits for the
				                // peer's hello, as in the SOCKS4 branch.
				                if (inBuffer.readByteOrThrow() >= 5)
                                {
                                    int i = inBuffer.readByteOrThrow(); // Reply status
                                    skipReply(); // Throw the rest of the packet away
                                    if (i == 0) {
                                       state = 9;
										status = 15;
										if (sendHello() && sendFlag)
											onConnect(0);
									}

                                } else skipAvailable();
					        }
						    break;        
	                    case 4: // We've made the request, now we expect a reply
						    // The method reply needs version 5 or more and must name the method
						    // offered in sendGreeting; otherwise nothing is sent and state stays
						    // 4.
						    if (inBuffer.readByteOrThrow() >= 5 && inBuffer.readByteOrThrow() == (server.authMode==0 ? 0 : 2))
	                        {
							    if (server.authMode == 0) {
								    // SOCKS5 request: version, command 1 or 2, reserved 0, address
								    // type 1 (IPv4), four address bytes, two port bytes; the reply
								    // is handled at state 7.
								    outBuffer.writeByte((byte)5);
					                outBuffer.writeByte(connectMode == 1 ? (byte)1 : (byte)2);
		                            outBuffer.writeByte((byte)0); // Reserved value
		                            outBuffer.writeByte((byte)1);
		                            outBuffer.writeInt(ip);
					                outBuffer.writeShort((short)SessionManager.swapBytes(port));
		                            if(sendPacket(0, false)) state = 7;
							    } else {
									// Username/password sub-negotiation: version 1, then
									// length-prefixed username from server.email and password from
									// server.nickname; each length is one byte, so each field must
									// stay within 255 characters.
									outBuffer.writeByte((byte)1);
		                            int len = server.email.length();
		                            outBuffer.writeByte((byte)len); // Username length
		                            outBuffer.writeBytes(server.email.getBytes()); // Username
		                            outBuffer.writeByte((byte)server.nickname.length()); // Password length
		                            outBuffer.writeBytes(server.nickname.getBytes()); // Password
		                            if (sendPacket(0, false)) state = 5; // Now we're expecting a username/password response
						        }
						    }
						    break;
	                    case 5: // Authentication of username/password response
						    // Success is version 1 with status 0; otherwise nothing is sent and
						    // state stays 5.
						    if(inBuffer.readByteOrThrow() == 1 && inBuffer.readByteOrThrow() == 0) {
		                        outBuffer.writeByte((byte)5);
				                outBuffer.writeByte(connectMode == 1 ? (byte)1 : (byte)2);
		                        outBuffer.writeByte((byte)0); // Reserved value
		                        outBuffer.writeByte((byte)1);
		                        outBuffer.writeInt(ip); // dstIP
			                outBuffer.writeShort((short)SessionManager.swapBytes(port)); // dstPort
		                        if(sendPacket(0, false)) state = 7;
							}
						    break;
					}
                 rawBuffer.finish();
	            }
            }
        } catch (IOException e) { // End of stream.
                // Returning false makes run call handleDisconnect if this thread is still the
                // worker.
                DebugLog.logString("BCTCPICQSocket, OnReceive: " + e,1);
                event = 112;
                return false;
        }
        return true;
    }

    /**
     * Skips the rest of a SOCKS5 reply after its status byte: reserved byte and address type, then
     * for type 3 a length byte plus name plus 2 port bytes, 4+2 = 6 for IPv4, 16+2 = 18 for IPv6.
     * Example: type 3 with length 11 skips 13 more bytes. Errors are swallowed and an unknown type
     * skips nothing.
     */
    private final void skipReply()
	{
		try {
		    int nameLength, addressType;
		    inBuffer.readByteOrThrow();  // Skip reserved byte.
		    addressType = inBuffer.readByteOrThrow();
		    switch (addressType) {
                case 3: //domain name
                    nameLength = inBuffer.readByteOrThrow();
                    skipBytes(nameLength+2); //Skip data of length (nameLength+2).
                    break;

                case 1: //IP address
                    skipBytes(6);
                    break;

                case 4: // For IPv6
                    skipBytes(18);
                    break;
            }
		} catch (Exception e) {}
	}
 
protected final void skipAvailable()
     throws IOException
{
	// Discards only what is already buffered after an unexpected reply; data still in transit
	// stays unread.
	int i = inStream.available();
	inStream.skip(i);
}
 
private final void skipBytes(int i)
     throws IOException
{
     inStream.skip(i);
}
 
/**
 * Writes the 26-byte hello, marker -1 then server fields, and sends it with a length prefix;
 * parseHeader reads the same layout into session.
 */
private final boolean sendHello()
     {
		if(session.getPort()>1){
             outBuffer.writeByte((byte)-1);
		     outBuffer.writeShort(server.getPort());
		     outBuffer.writeShort(server.getProxyPort());
		     outBuffer.writeInt(server.getRemotePort());
		     outBuffer.writeInt(server.getSerial());
		     outBuffer.writeInt(server.getRetries());
		     outBuffer.writeInt(server.getTimeout());
                outBuffer.writeByte(server.getProtocolVersion());
		     outBuffer.writeInt(server.getFlags());
		     return sendPacket(0, true);
		} else return true;
	}

	/**
	 * Swaps in an already connected socket: the old reader and socket are released, status jumps
	 * to 16 with no handshake, and setSocket starts a new reader before onConnect(0) reports the
	 * link.
	 */
	public void reconnect(Socket s) {		
		stopThread();
		closeSocket();
		status = 16;
		expectingReply = false;
		setSocket(s);
		onConnect(0);
	}

	/**
	 * Read a packet from the host
	 */
	protected boolean readPacket(int event)
    {
        // A packet is a two-byte little-endian length then that many bytes; bytes 0x1A 0x00 give
        // 26, a hello's size. Any read error reports onDoneReceive(112) and returns false, which
        // ends handleDisconnect's drain loop.
        if (event == 0) {
            int size = 0;
            byte buf[];
            try {
                byte lengthByte = inStream.readByte();
				short lowByte = (short) lengthByte;
				if (lowByte < 0) lowByte += 256;
				lengthByte = inStream.readByte();
				short highByte = (short) lengthByte;
				if (highByte < 0) highByte += 256;
				// The length is kept as an unsigned 16-bit value
				size = ((lowByte << 0) + (highByte << 8)) & 0xFFFF;
				// A length of 0 gives an empty body; the largest is 65535.
				buf = new byte[size];
                for (int i = 0; i < size; i++)
                    buf[i] = inStream.readByte();
			} catch (Exception e) {
                onDoneReceive(112);
				return false;
			}
            rawBuffer.finish();
            rawBuffer.writeBytes(buf);
			rawBuffer.finish();

			// The body is treated as a hello header only at status 14 or 15 or right after
			// beginConnect; otherwise it goes to onDoneReceive(0).
			if (status == 14 || status == 15 || expectingReply)
			{
				// A parsed hello at status 15 completes the BIND path; otherwise the owner gets
				// code 5 with 1030 unless expectingReply was set.
				if (parseHeader(size)) {
                    if (status == 15) {
                        status = 16;
				        onConnect(0);
		            } else if (!expectingReply && (isAwaitingReply() || connectMode == 0))
						owner.getDispatcher().dispatch(owner, 1030, 5, this);
				} else {
				    // A body that is not a hello still sets status 16 and is handed to
				    // onDoneReceive(0).
				    if (!expectingReply)
				        owner.getDispatcher().dispatch(owner, uin, 1, this);
				    status = 16;
					rawBuffer.finish();
					onDoneReceive(0);
				}
                expectingReply = false;
            } else onDoneReceive(0);
			rawBuffer.finish();
            return true; // Success
        } else {
            onDoneReceive(event);
            return false; // Failure
        }
    }

	protected boolean parseHeader(int size)
	{
		// Only a 26-byte body starting with the -1 marker is accepted: marker, two shorts, four
		// ints, a byte and an int, 1+4+16+1+4 = 26.
		if (size == 26)
		{
            if (rawBuffer.readByte() != -1)
		    {
		        rawBuffer.finish();
		        return false;
		    }
		    session.setPort(rawBuffer.readShortSafe());
		    session.setProxyPort(rawBuffer.readShortSafe());
		    session.setRemotePort(rawBuffer.readIntSafe());
		    session.setStatus(rawBuffer.readIntSafe());
		    session.setRetries(rawBuffer.readIntSafe());
		    session.setTimeout(rawBuffer.readIntSafe());
		    session.setProtocolVersion(rawBuffer.readByte());
		    session.setSourcePort(rawBuffer.readIntSafe());
		    session.setFlags(session.getFlags());
			return true;
		}
		return false;
	}

	private void touch()
	{
		lastActivity = now();
	}

	/**
 	 * Connect to a remote host
	 */
	 protected int realConnect(){
		int event=-1;
		try{
		    int p;
		    InetAddress a;
            // Through a proxy the socket goes to server.port2 at the address in server.uin;
            // directly it goes to port at ip, or at fallbackIp when ip equals server.getRetries()
            // and server.noFallback is false.
            if (connectMode != 0) {
				p = server.port2;
		        a = InetAddress.getByName(intToIp(server.uin));
			} else {
			    p = port;
		        a = InetAddress.getByName(intToIp(ip == server.getRetries() && !server.noFallback ? fallbackIp : ip));
			}
			// The Socket constructor blocks until connected; any exception, including an unknown
			// host, makes the result 1.
			socket = new Socket(a, p);
			status = 11;
			if (initStreams()) {
				// The worker starts once the handshake has set the status, so run() never reads a
				// peer's first packet as a proxy reply. Returns 0 on success, 1 on any failure.
				sendGreeting(0);
				startThread();
				event = 0;
			} else event = 1;
			
		}catch(Exception e){
			DebugLog.logString("BCTCPICQSocket, RealConnect: "+e,1);
			event=1;
		}
		return event;
	 }
	 
	/**
	 * Builds dotted text from the lowest byte up; 0x0100007F gives 127.0.0.1. Only i = 0 can leave
	 * a negative remainder, corrected by adding 256, so -1 gives 255.
	 */
	private static String intToIp(int ip) {
		String str="";
		for (int i=0; i<4; i++) {
			int val = (ip >>> 8*i) % 256;
			if (val<0) val+=256;
			str+=Integer.toString(val);
			if (i<3) str+=".";
		}
		return str;
	}

	/**
	 * A nonzero event reports onDoneSend without writing and discards outBuffer.
	 */
	private void sendAndFlush(int command, int event)
    {
        busy = false;
        writePacket(command, event, true);
        busy = true;
    }

	/**
 	 * Send a packet to the host
 	 * @param command passed on to onDoneSend
 	 * @param jr whether to write the packet length first
 	 */
	protected boolean sendPacket(int command, boolean jr)
    {
        busy = false;
        writePacket(command, 0, jr);
        busy = true;
        // The result is always true; a failed write reaches the caller only as event 112 in
        // onDoneSend.
        return true;
    }
	
	/**
	 * Synchronized so two writes cannot interleave on outStream; outBuffer is cleared and
	 * onDoneSend called once in either branch.
	 */
	private synchronized void writePacket(int command, int event, boolean jr) {
		if (event!=0) {
			onDoneSend(command, event);
            outBuffer.finish();
		} else {
			byte buff[] = outBuffer.getBytes(false);
			try {
				// With jr the body length is written first as a short through inBuffer; sendHello
				// uses this, proxy messages do not.
				if (jr) inBuffer.writeShort((short)(buff.length));
				outStream.write(buff, 0, buff.length);
				outStream.flush();
			} catch (Exception e) {
				event = 112;
			} finally {
				outBuffer.finish();
				onDoneSend(command, event);
			}
		}
	}

	 public boolean isConnected(){
		return status==16;
	}

	 public long getLastActivity() {
		return lastActivity;
	}
	public void setUin(int i){
		uin=i;
	}

	 public int getUin(){
		return uin;
	}

	 public boolean isAwaitingReply()
    {
		return status==12;
	}

	 public boolean isStateThirteen()
    {
		return status==13;
	}

	 public void markPending()
    {
		idleTicks = 1;
	}

	 /**
	  * After markPending idleTicks is 1, so the first call raises it to 2 and returns true, as
	  * does every later call; with idleTicks 0 it returns false and counts nothing.
	  */
	 public boolean checkPending()
    {
		return idleTicks != 0 && ++idleTicks >= 2;
	}
	 
	 public boolean getSendFlag() {
		return sendFlag;
	}
	/**
	 * Methods that read session, such as getSequence or prepareConnect, need the public field set
	 * again first.
	 */
	public void releaseSession() {session=null;}

	/**
	 * Leaves incoming as it is, so an incoming object still reads just once; acceptSocket clears
	 * it for the looping reader. startThread does nothing while an old worker is still set.
	 */
	public void setSocket(Socket s){
		socket=s;
		initStreams();
		startThread();
	}
	
	 public void acceptSocket(Socket s) {
		socket=s;
		incoming = false;
		initStreams();
		startThread();
	}

	/**
	 * Returns the socket without closing it; stopRequested stays set, so the outgoing loop ends at
	 * its next check.
	 */
	public Socket detachSocket() {
		Socket s = socket;
		stopRequested = true;
		return s;
	}

	protected boolean isBusy() {
		return busy;
	}
		
}
