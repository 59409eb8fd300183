/*
 * Runs one side of a peer-to-peer chat connection with a single remote ChatMember: it trades a
 * hello packet, optional session and font info and member lists, and reports progress to the
 * owner's dispatcher as events of type 1055 with codes such as 101 and 103 to 107. state2 picks
 * which handler onDoneReceive runs for each received packet. Outgoing sockets are built from a
 * ChatWindow3 and a ChatMember, while accepted ones start in the listening state with no peer
 * until attachSession binds them. Incoming data is parsed from rawBuffer and replies are built in
 * outBuffer. The writeSessionInfo/readInfo and writeContact/readUserList layouts mirror each other
 * field for field, so a change to one side must be matched on the other.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.DebugLog;

import java.io.IOException;

final class ChatProtoSocket extends ConnectionBase implements ChatProtocol
{
    /**
     * Receive state: 1 initiating, 2 listening, 3 connecting, 4 awaiting the peer's info; only
     * handleListeningReceive changes it, from 2 to 4.
     */
    private int state2;
    public ChatWindow3 session2;
    /**
     * The remote member; null on accepted sockets until attachSession, and onClose posts nothing
     * while it is null.
     */
    public ChatMember peer;

    /**
     * Outgoing connection to a known member: i becomes state2, and j, the handler and both infos
     * go to ConnectionBase.
     */
    ChatProtoSocket(ChatWindow3 chatWindow3, ChatMember chatMember, int i, int j, EventHandler eventHandler)
    {
        super(j, eventHandler, (ConnectionInfo)chatWindow3.info, chatMember.info);
        session2 = chatWindow3;
        peer = chatMember;
        state2 = i;
        retryCount = 3;
    }

    ChatProtoSocket(ConnectionInfo connectionInfo, ConnectionParams connectionParams, int i, EventHandler eventHandler)
    {
        super(connectionInfo, connectionParams, i, eventHandler);
        peer = null;
        // Accepted connections start in the listening state and wait for the caller's hello.
        state2 = 2;
        retryCount = 3;
    }

    protected void onClose(int i)
    {
        // Code 101 with the peer as argument; handleListeningReceive also uses this path to reject
        // a failed or duplicate hello.
        if(peer != null)
            owner.getDispatcher().postEvent(owner, 1055, 101, peer);
    }

    protected void onConnect(int i)
    {
        // i is 0 on a successful connect; any other value is posted as the event code itself,
        // sharing type 1055 with the codes 101 to 107.
        if(i == 0)
        {
            if(state2 == 1)
                owner.getDispatcher().postEvent(owner, 1055, 104, peer);
            // Hello layout: 100, -3, local serial, nick, byte-swapped flags, fore and back colors,
            // then a zero byte; handleListeningReceive on the far side reads it in this order.
            outBuffer.writeInt(100);
            outBuffer.writeInt(-3);
            outBuffer.writeInt(server.getSerial());
            outBuffer.writeString(server.getNick());
            outBuffer.writeShort((short)SessionManager.swapBytes(server.getFlags()));
            outBuffer.writeInt(session2.getForeColor());
            outBuffer.writeInt(session2.getBackColor());
            outBuffer.writeByte((byte)0);
            sendPacket(0, true);
        } else
        {
            owner.getDispatcher().postEvent(owner, 1055, i, peer);
        }
    }

    void readFontFace() throws IOException
    {
        String s = rawBuffer.readString();
        byte firstAttr = rawBuffer.readByte();
        byte secondAttr = rawBuffer.readByte();
        peer.setFontFace(s, firstAttr, secondAttr);
    }

    void writeSessionInfo()
    {
        // Order must match readInfo: seven connection values from session2.info, then font size,
        // style and name, then two zero bytes that readFontFace takes as the two font attributes.
        outBuffer.writeShort(session2.info.getPort());
        outBuffer.writeShort(session2.info.getRevision());
        outBuffer.writeInt(session2.info.getRemotePort());
        outBuffer.writeInt(session2.info.getRetries());
        outBuffer.writeInt(session2.info.getTimeout());
        outBuffer.writeByte(session2.info.getProtocolVersion());
        outBuffer.writeShort(session2.info.getAuxValue());
        outBuffer.writeInt(session2.fontSize);
        outBuffer.writeInt(session2.fontStyle);
        outBuffer.writeString(session2.fontName);
        outBuffer.writeByte((byte)0);
        outBuffer.writeByte((byte)0);
    }

    void readInfo() throws IOException
    {
        // Connection values go into session and font values into peer; a short packet throws
        // IOException, which each receive handler catches.
        session.setPort(rawBuffer.readShort());
        session.setRevision(rawBuffer.readShort());
        session.setRemotePort(rawBuffer.readInt());
        session.setRetries(rawBuffer.readInt());
        session.setTimeout(rawBuffer.readInt());
        session.setProtocolVersion(rawBuffer.readByte());
        session.setAuxValue(rawBuffer.readShort());
        peer.setFontSize(rawBuffer.readInt());
        peer.setFontStyle(rawBuffer.readInt());
        readFontFace();
    }

    void attachSession(ChatWindow3 chatWindow3)
    {
        // The new member wraps the params this socket was built with, is put in state 4 and points
        // back at this socket; server is then the local session's info used in hellos.
        peer = new ChatMember(session, chatWindow3);
        peer.setConnection(this);
        peer.setState(4);
        session2 = chatWindow3;
        server = (ConnectionInfo)session2.info;
    }

    void writeContacts()
    {
        // The sum of both counts goes out as one byte, followed by members first and pending
        // members after.
        byte memberCount = (byte)session2.members.count();
        byte pendingCount = (byte)session2.pendingMembers.count();
        outBuffer.writeByte((byte)(memberCount + pendingCount));
        // A peer port of 0 or 1 gets the short form of retries plus byte-swapped flags per member;
        // higher ports get writeContact's full entry. readUserList branches on the same test.
        if(session.getPort() <= 1)
        {
            for(int i = 0; i < memberCount; i++)
            {
                ChatMember chatMember = (ChatMember)session2.members.itemAt(i);
                outBuffer.writeInt(chatMember.info.getRetries());
                outBuffer.writeShort((short)SessionManager.swapBytes(chatMember.info.getFlags()));
            }

            for(int j = 0; j < pendingCount; j++)
            {
                ChatMember chatMember1 = (ChatMember)session2.pendingMembers.itemAt(j);
                outBuffer.writeInt(chatMember1.info.getRetries());
                outBuffer.writeShort((short)SessionManager.swapBytes(chatMember1.info.getFlags()));
            }

        } else
        {
            for(int k = 0; k < memberCount; k++)
                writeContact((ChatMember)session2.members.itemAt(k));

            for(int l = 0; l < pendingCount; l++)
                writeContact((ChatMember)session2.pendingMembers.itemAt(l));

        }
    }

    void writeContact(ChatMember chatMember)
    {
        // Full entry, read back field for field by readUserList's second branch; flags are written
        // unswapped here, unlike the short form.
        outBuffer.writeShort(chatMember.info.getPort());
        outBuffer.writeShort(chatMember.info.getRevision());
        outBuffer.writeInt(chatMember.info.getRemotePort());
        outBuffer.writeInt(chatMember.info.getSerial());
        outBuffer.writeInt(chatMember.info.getRetries());
        outBuffer.writeInt(chatMember.info.getTimeout());
        outBuffer.writeByte(chatMember.info.getProtocolVersion());
        outBuffer.writeShort((short)chatMember.info.getFlags());
        outBuffer.writeShort(chatMember.info.getAuxValue());
        outBuffer.writeInt(chatMember.position);
    }

    /**
     * j is the send result and i the packet id given to sendPacket; only successful sends of ids 1
     * and 2 clear the worker and post 107 or 103. Id 0, used for hellos, posts nothing.
     */
    public void onDoneSend(int i, int j)
    {
        if(j == 0)
        {
            if(i == 1)
            {
                worker = null;
                owner.getDispatcher().postEvent(owner, 1055, 107, peer);
            } else
            if(i == 2)
            {
                worker = null;
                owner.getDispatcher().postEvent(owner, 1055, 103, peer);
            }
        }
    }

    void handleConnectingReceive()
    {
        // Rewinds so parsing starts at the first byte of the received packet.
        rawBuffer.rewind();
        try
        {
            readPeerInfo();
        }
        catch(Exception exception)
        {
            // Any parse failure, runtime exceptions included, drops the connection through reset
            // and handleDisconnect, and no result event is posted.
            DebugLog.logString((new StringBuffer()).append("CCChatProtoSocket, HandleConnectingReceive: ").append(exception).toString(), 3);
            reset();
            handleDisconnect(0);
            return;
        }
        // Port above 1: 103 is posted later, when packet 2 with the session info completes in
        // onDoneSend; otherwise at once. Either way one 103 follows a successful read.
        if(session.getPort() > 1)
        {
            writeSessionInfo();
            sendPacket(2, true);
        } else
        {
            worker = null;
            owner.getDispatcher().postEvent(owner, 1055, 103, peer);
        }
    }

    void handleInitiatingReceive()
    {
        // Like handleConnectingReceive, but also reads the member list after the peer info, so the
        // 105 events come before 103.
        rawBuffer.rewind();
        try
        {
            readPeerInfo();
            readUserList();
        }
        catch(Exception exception)
        {
            DebugLog.logString((new StringBuffer()).append("CCChatProtoSocket, HandleInitiatingReceive: ").append(exception).toString(), 3);
            reset();
            handleDisconnect(0);
            return;
        }
        if(session.getPort() > 1)
        {
            writeSessionInfo();
            sendPacket(2, true);
        } else
        {
            worker = null;
            owner.getDispatcher().postEvent(owner, 1055, 103, peer);
        }
    }

    void handleGetInfoReceive()
    {
        rawBuffer.rewind();
        try
        {
            readInfo();
        }
        catch(Exception exception)
        {
            DebugLog.logString((new StringBuffer()).append("CCChatProtoSocket, HandleGetInfoReceive: ").append(exception).toString(), 3);
            reset();
            handleDisconnect(0);
            return;
        }
        // The peer's info has been read, so the worker is released and 107 reported.
        worker = null;
        owner.getDispatcher().postEvent(owner, 1055, 107, peer);
    }

    void handleListeningReceive()
    {
        rawBuffer.rewind();
        // Posted before parsing, so 104 fires for an empty session even when this hello is then
        // rejected.
        if(session2.members.count() == 0)
            owner.getDispatcher().postEvent(owner, 1055, 104, peer);
        int i = 0;
        try
        {
            peer.setPosition(rawBuffer.readInt());
            // Second int of the hello, used below to set the port.
            i = rawBuffer.readInt();
            session.setSerial(rawBuffer.readInt());
            session.setNick(rawBuffer.readString());
            session.setFlags(SessionManager.swapBytes(rawBuffer.readShort()));
            peer.setTextColor(rawBuffer.readInt());
            peer.setBackColor(rawBuffer.readInt());
            // A serial already in the session is refused: the socket is reset, 101 posted through
            // onClose and no reply written.
            if(session2.hasMember(session.getSerial()))
            {
                reset();
                onClose(0);
                return;
            }
        }
        catch(Exception exception)
        {
            DebugLog.logString((new StringBuffer()).append("CCChatProtoSocket, HandleListeningReceive: ").append(exception).toString(), 3);
            reset();
            onClose(0);
            return;
        }
        // Reply: 100, local serial, nick and colors, then session info when allowed below, then
        // the member list.
        outBuffer.writeInt(100);
        outBuffer.writeInt(server.getSerial());
        outBuffer.writeString(server.getNick());
        outBuffer.writeInt(session2.getForeColor());
        outBuffer.writeInt(session2.getBackColor());
        if(session.getPort() >= 2)
        {
            writeSessionInfo();
        } else
        if(peer.position >= 100)
        {
            // Example: a hello from onConnect has position 100 and i = -3, so a port of 0 becomes
            // 3 and session info is written.
            session.setPort((short)Math.abs(i));
            writeSessionInfo();
        }
        writeContacts();
        // The reply is sent, and state2 moves to 4 to await the peer's info, only when the port is
        // above 1 after the step above.
        if(session.getPort() > 1)
        {
            state2 = 4;
            sendPacket(0, true);
        }
    }

    public void onDoneReceive(int i)
    {
        // Non-zero receive results and unknown states do nothing.
        if(i == 0)
            switch(state2)
            {
            case 3: // '\003'
                handleConnectingReceive();
                break;

            case 1: // '\001'
                handleInitiatingReceive();
                break;

            case 2: // '\002'
                handleListeningReceive();
                break;

            case 4: // '\004'
                handleGetInfoReceive();
                break;
            }
    }

    void readPeerInfo() throws IOException
    {
        peer.setPosition(rawBuffer.readInt());
        session.setSerial(rawBuffer.readInt());
        session.setNick(rawBuffer.readString());
        peer.setTextColor(rawBuffer.readInt());
        peer.setBackColor(rawBuffer.readInt());
        // The info block is read when the peer's port is above 1 or its position is at least 100.
        if(session.getPort() > 1)
            readInfo();
        else
        if(peer.position >= 100)
            readInfo();
    }

    void readUserList() throws IOException
    {
        // Short form builds params from retries and swapped flags only, with serial and aux 0 and
        // timeout copied from retries; each member is posted as 105.
        byte count = rawBuffer.readByte();
        if(session.getPort() <= 1)
        {
            for(int i = 0; i < count; i++)
            {
                ConnectionParams connectionParams = new ConnectionParams();
                connectionParams.setSerial(0);
                connectionParams.setRetries(rawBuffer.readInt());
                connectionParams.setTimeout(connectionParams.getRetries());
                connectionParams.setFlags(SessionManager.swapBytes(rawBuffer.readShort()));
                connectionParams.setAuxValue(0);
                ChatMember chatMember = new ChatMember(connectionParams, session2);
                owner.getDispatcher().postEvent(owner, 1055, 105, chatMember);
            }

        } else
        {
            for(int j = 0; j < count; j++)
            {
                ConnectionParams connectionParams1 = new ConnectionParams();
                connectionParams1.setPort(rawBuffer.readShort());
                connectionParams1.setRevision(rawBuffer.readShort());
                connectionParams1.setRemotePort(rawBuffer.readInt());
                connectionParams1.setSerial(rawBuffer.readInt());
                connectionParams1.setRetries(rawBuffer.readInt());
                connectionParams1.setTimeout(rawBuffer.readInt());
                connectionParams1.setProtocolVersion(rawBuffer.readByte());
                connectionParams1.setFlags(rawBuffer.readShort());
                connectionParams1.setAuxValue(rawBuffer.readShort());
                ChatMember chatMember1 = new ChatMember(connectionParams1, session2);
                chatMember1.setPosition(rawBuffer.readInt());
                owner.getDispatcher().postEvent(owner, 1055, 105, chatMember1);
            }

        }
        // 106 with Integer 0 follows only a non-empty list, and uses sendEvent rather than
        // postEvent.
        if(count != 0)
            owner.getDispatcher().sendEvent(owner, 1055, 106, new Integer(0));
    }
}
