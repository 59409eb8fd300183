package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.ICQ.ServerSocketListener;
import Calvatec.ICQ.ICQ.SocketsWindow;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.DebugLog;

/**
 * One chat session's connections. It listens for members, connects to the members it is given,
 * turns each finished handshake into a direct link, and keeps the session's window in step.
 * The connections report to it with id 1055.
 */
final class ChatWindow extends SocketsWindow
    implements ChatProtocol
{
    ChatWindow3 session;

    ChatWindow(EventHandler eventhandler, ConnectionInfo connectioninfo)
    {
        super(connectioninfo, eventhandler, 1028, 0);
        session = new ChatWindow3(this, connectioninfo);
        ChatSettings.sessions.append(session);
    }

    /**
     * Returns the port the session listens on, or 0 when none could be bound. Members reach the
     * session on the port the connections dial, so it is kept there too.
     */
    int open()
    {
        int i = openConnection();
        if(i > 0)
            settings.setFlags(i);
        return i;
    }

    void close()
    {
        ChatSettings.sessions.removeItem(session);
        for(int i = 0; i < session.pendingMembers.count(); i++)
            drop((ChatMember)session.pendingMembers.itemAt(i));
        for(int j = 0; j < session.members.count(); j++)
            drop((ChatMember)session.members.itemAt(j));
        if(socketListener != null)
            socketListener.stopListening();
        if(session.chatView != null)
            session.chatView.closeDialog();
        shutdown();
    }

    /**
     * Opens the chat window, with the local member and those who joined already (the handshake
     * may end before the window opens) in its member list.
     */
    synchronized void showConnecting()
    {
        session.chatView = new ChatWindow2(this, session);
        session.chatView.onMemberJoined(session);
        for(int i = 0; i < session.members.count(); i++)
            session.chatView.onMemberJoined((ChatMember)session.members.itemAt(i));
        session.updateTitle();
    }

    boolean addMember(ConnectionParams connectionparams)
    {
        return connect(new ChatMember(connectionparams, session), 1);
    }

    /**
     * state 1 joins through this member and asks it for the others; state 3 only joins it.
     */
    private boolean connect(ChatMember chatmember, int i)
    {
        ChatProtoSocket chatprotosocket = new ChatProtoSocket(session, chatmember, i, 1029, this);
        chatmember.setConnection(chatprotosocket);
        session.pendingMembers.append(chatmember);
        if(chatprotosocket.clearSocket(0) && chatprotosocket.prepareConnect(true) == 0)
            return true;
        session.pendingMembers.removeItem(chatmember);
        return false;
    }

    protected ServerSocketListener createServerSocket(int i, EventHandler eventhandler)
    {
        return new ChatSocketFactory(settings, i, eventhandler);
    }

    public int handleEvent2(int i, int j, Object obj)
    {
        if(i != 1055)
            return super.handleEvent2(i, j, obj);
        try
        {
            switch(j)
            {
            case 103:
            case 107:
                startDirect((ChatMember)obj);
                break;

            case 105:
                ChatMember chatmember = (ChatMember)obj;
                if(!session.hasMember(chatmember.info.getSerial()) && chatmember.info.getSerial() != session.info.getSerial())
                    connect(chatmember, 3);
                break;

            case 117:
                session.closed = true;
                close();
                break;

            case 104:
            case 106:
            case 110:
            case 113:
            case 114:
                break;

            default:
                // 101, 108 and 111: the member left; other codes: its connection failed.
                if(obj instanceof ChatMember)
                    removeMember((ChatMember)obj);
                break;
            }
        }
        catch(Exception exception)
        {
            DebugLog.logString("CCChatWindow, ProcessMessage: " + j + " " + exception, 3);
        }
        return 0;
    }

    /**
     * The handshake is done: the socket goes on as the member's direct link.
     */
    private synchronized void startDirect(ChatMember chatmember)
    {
        session.pendingMembers.removeItem(chatmember);
        if(session.closed || session.hasMember(chatmember))
            return;
        // The handshake brought the member's number and nick.
        chatmember.setUin(chatmember.info.getSerial());
        chatmember.nick = chatmember.label = chatmember.nickName = chatmember.info.getNick();
        DirectChatSocket directchatsocket = new DirectChatSocket(session, chatmember, 1029, this);
        chatmember.connection = directchatsocket;
        directchatsocket.setSocket(chatmember.protoSocket.detachSocket());
        directchatsocket.onStart();
        session.members.append(chatmember);
        if(session.chatView != null)
            session.chatView.onMemberJoined(chatmember);
        session.updateTitle();
    }

    private void removeMember(ChatMember chatmember)
    {
        session.pendingMembers.removeItem(chatmember);
        if(session.members.removeItem(chatmember) >= 0)
        {
            if(session.chatView != null)
                session.chatView.onMemberLeft(chatmember);
            session.updateTitle();
        }
        drop(chatmember);
    }

    private void drop(ConnectionBase connectionbase)
    {
        if(connectionbase != null)
            connectionbase.closeSocket();
    }

    private void drop(ChatMember chatmember)
    {
        drop(chatmember.connection);
        if(chatmember.connection == null)
            drop(chatmember.protoSocket);
    }
}
