/*
 * Owns the listening socket and every member connection of one session, and moves each member from
 * a pending handshake to a direct link. addMember, and peers reported with event 105, create a
 * ChatProtoSocket and put the member on pendingMembers. When handleEvent2 gets 103 or 107,
 * startDirect hands the socket to a DirectChatSocket and moves the member to members. Both lists,
 * the chat view and the closed flag live in the shared ChatWindow3 session. showConnecting and
 * startDirect both synchronize on this window, so a member cannot be added while the view is
 * filling its list.
 */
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

    ChatWindow(EventHandler handler, ConnectionInfo info)
    {
        super(info, handler, 1028, 0);
        // The session is registered in ChatSettings.sessions for as long as this window lives;
        // close takes it out again.
        session = new ChatWindow3(this, info);
        ChatSettings.sessions.append(session);
    }

    /**
     * Returns the port the session listens on, or 0 when none could be bound. Members reach the
     * session on the port the connections dial, so it is kept there too.
     */
    int open()
    {
        // A result of 0 or less is passed back unchanged, and the stored flags then keep their old
        // value.
        int port = openConnection();
        if(port > 0)
            settings.setFlags(port);
        return port;
    }

    void close()
    {
        // After unregistering, each member gets its direct link closed, or its handshake socket
        // when no link exists yet. Listening stops after that, and the view closes before the
        // final shutdown.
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
        // The session itself goes in first as the local member's row, followed by everyone already
        // in members.
        session.chatView = new ChatWindow2(this, session);
        session.chatView.onMemberJoined(session);
        for(int i = 0; i < session.members.count(); i++)
            session.chatView.onMemberJoined((ChatMember)session.members.itemAt(i));
        session.updateTitle();
    }

    boolean addMember(ConnectionParams params)
    {
        // Returns false when the socket could not be set up, and in that case the member is on
        // neither list.
        return connect(new ChatMember(params, session), 1);
    }

    /**
     * state 1 joins through this member and asks it for the others; state 3 only joins it.
     */
    private boolean connect(ChatMember member, int state)
    {
        // The member is listed as pending before the connect attempt. It is taken off again when
        // clearSocket fails or prepareConnect returns nonzero, so a failed member is left on no
        // list.
        ChatProtoSocket socket = new ChatProtoSocket(session, member, state, 1029, this);
        member.setConnection(socket);
        session.pendingMembers.append(member);
        if(socket.clearSocket(0) && socket.prepareConnect(true) == 0)
            return true;
        session.pendingMembers.removeItem(member);
        return false;
    }

    protected ServerSocketListener createServerSocket(int port, EventHandler handler)
    {
        // Incoming members are accepted through ChatSocketFactory, built with this window's
        // settings and the given port and handler.
        return new ChatSocketFactory(settings, port, handler);
    }

    public int handleEvent2(int id, int action, Object arg)
    {
        // Events with other ids go to SocketsWindow. Every 1055 event returns 0, and an exception
        // while handling one is logged at level 3 and swallowed.
        if(id != 1055)
            return super.handleEvent2(id, action, arg);
        try
        {
            switch(action)
            {
            case 103:
            case 107:
                startDirect((ChatMember)arg);
                break;

            case 105:
                // A peer reported by another member is connected with state 3 only if hasMember
                // does not know its number and the number is not the session's own. This keeps a
                // member list passed around the session from causing duplicate connections or a
                // connection to oneself.
                ChatMember member = (ChatMember)arg;
                if(!session.hasMember(member.info.getSerial()) && member.info.getSerial() != session.info.getSerial())
                    connect(member, 3);
                break;

            case 117:
                // closed is set before close runs, so startDirect refuses any handshake that
                // finishes during shutdown.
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
                if(arg instanceof ChatMember)
                    removeMember((ChatMember)arg);
                break;
            }
        }
        catch(Exception exception)
        {
            DebugLog.logString("CCChatWindow, ProcessMessage: " + action + " " + exception, 3);
        }
        return 0;
    }

    /**
     * The handshake is done: the socket goes on as the member's direct link.
     */
    private synchronized void startDirect(ChatMember member)
    {
        // The member leaves pending in every case, even when the session is closed or the member
        // had already joined and nothing more is done.
        session.pendingMembers.removeItem(member);
        if(session.closed || session.hasMember(member))
            return;
        // The handshake brought the member's number and nick.
        member.setUin(member.info.getSerial());
        member.nick = member.label = member.nickName = member.info.getNick();
        // The link is stored on the member before it takes the handshake socket, so the member's
        // send methods reach it from here on.
        DirectChatSocket link = new DirectChatSocket(session, member, 1029, this);
        member.connection = link;
        link.setSocket(member.protoSocket.detachSocket());
        link.onStart();
        // The member joins members only after onStart. It is shown at once only if the view is
        // open; otherwise showConnecting lists it when the window opens.
        session.members.append(member);
        if(session.chatView != null)
            session.chatView.onMemberJoined(member);
        session.updateTitle();
    }

    private void removeMember(ChatMember member)
    {
        session.pendingMembers.removeItem(member);
        // A non-negative index from removeItem means the member had joined; only then are the view
        // and title updated, while a pending member is just dropped.
        if(session.members.removeItem(member) >= 0)
        {
            if(session.chatView != null)
                session.chatView.onMemberLeft(member);
            session.updateTitle();
        }
        drop(member);
    }

    private void drop(ConnectionBase connection)
    {
        if(connection != null)
            connection.closeSocket();
    }

    private void drop(ChatMember member)
    {
        // A joined member's link is closed, and the handshake socket is closed only while no link
        // exists.
        drop(member.connection);
        if(member.connection == null)
            drop(member.protoSocket);
    }
}
