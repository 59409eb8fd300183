package Calvatec.ICQ.Chat;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.Socket.ConnectionParams;

import java.awt.Color;
import java.io.ByteArrayOutputStream;

/**
 * One member of a chat session, shown as a row of the member list. A remote member keeps the
 * peer's line, colours and font as the peer's commands arrive, and sends the local member's
 * changes to the peer through its direct link. Colours travel with red and blue swapped.
 */
class ChatMember extends ContactEntry
    implements ChatProtocol
{
    ConnectionParams info;
    String nick;
    ChatWindow3 session;
    ChatFrame chatView;
    boolean enabled;
    boolean closed;
    /**
     * The line being typed, up to its end.
     */
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    String fontName;
    int fontStyle;
    int fontSize;
    int foregroundColor;
    int backgroundColor2;
    int position;
    int state;
    ChatProtoSocket protoSocket;
    DirectChatSocket connection;

    ChatMember(ConnectionParams connectionparams, ChatWindow3 chatwindow3)
    {
        info = connectionparams;
        nick = info.getNick();
        label = nickName = nick;
        setUin(info.getSerial());
        // The local member (no session yet) gets no menu in the member list.
        level = chatwindow3 == null ? -1 : 0;
        fontSize = 12;
        bind(chatwindow3);
    }

    void bind(ChatWindow3 chatwindow3)
    {
        session = chatwindow3;
    }

    void setConnection(ChatProtoSocket chatprotosocket)
    {
        protoSocket = chatprotosocket;
    }

    void setState(int i)
    {
        state = i;
    }

    void onStateChange(boolean flag)
    {
        enabled = flag;
    }

    void setPosition(int i)
    {
        position = i;
    }

    int getForeColor()
    {
        return foregroundColor;
    }

    int getBackColor()
    {
        return backgroundColor2;
    }

    boolean isClosed()
    {
        return closed;
    }

    static int swapColor(int i)
    {
        return ((i & 0xff) << 16) + (i & 0xff00) + ((i & 0xff0000) >>> 16);
    }

    // The peer's settings, from the handshake and from its commands.

    void setTextColor(int i)
    {
        foregroundColor = i;
        super.setTextColor(new Color(swapColor(i)));
        redraw();
    }

    void setBackColor(int i)
    {
        backgroundColor2 = i;
        super.setBackgroundColor(new Color(swapColor(i)));
        redraw();
    }

    void setFontName(String s, byte byte0, byte byte1)
    {
        fontName = s;
        super.setFont(mapFontName(s), flagsToFontStyle(fontStyle), fontSize);
        redraw();
    }

    void setFontFace(String s, byte byte0, byte byte1)
    {
        setFontName(s, byte0, byte1);
    }

    void setFontStyle(int i)
    {
        fontStyle = i;
        super.setFont(mapFontName(fontName), flagsToFontStyle(i), fontSize);
        redraw();
    }

    void setFontSize(int i)
    {
        fontSize = i;
        super.setFont(mapFontName(fontName), flagsToFontStyle(fontStyle), i);
        redraw();
    }

    void enable()
    {
        enabled = true;
    }

    void disable()
    {
        enabled = false;
    }

    void beep()
    {
        if(session != null && session.beepEnabled)
            MediaLoader.playSound(7);
    }

    /**
     * The peer took back a character (its byte 8).
     */
    void onBackspace()
    {
        clearInput();
    }

    /**
     * The peer ended its line (its byte 13): the line is shown with the peer's nick.
     */
    void onLineEnd()
    {
        if(session != null && session.chatView != null)
            session.chatView.onLineEnded(this);
        endLine();
    }

    /**
     * The peer's text; its control bytes arrive as commands.
     */
    void onByteReceived(byte byte0, int i)
    {
        for(int j = 0; j < i; j++)
            output.write(byte0);
    }

    void endLine()
    {
        output.reset();
    }

    void clearInput()
    {
        byte abyte0[] = output.toByteArray();
        output.reset();
        if(abyte0.length > 0)
            output.write(abyte0, 0, abyte0.length - 1);
    }

    private void redraw()
    {
        if(session != null && session.chatView != null)
            session.chatView.onSettingsChanged();
    }

    // The local member's changes, sent to this peer.

    void sendForeColor(int i)
    {
        if(connection != null)
            connection.sendForeColor(i);
    }

    void sendBackColor(int i)
    {
        if(connection != null)
            connection.sendBackColor(i);
    }

    void sendFontName(String s, byte byte0, byte byte1)
    {
        if(connection != null)
            connection.sendFontName(s, byte0, byte1);
    }

    void sendFontStyle(int i)
    {
        if(connection != null)
            connection.sendFontStyle(i);
    }

    void sendFontSize(int i)
    {
        if(connection != null)
            connection.sendFontSize(i);
    }

    void sendBeep()
    {
        if(connection != null)
            connection.sendBeep();
    }

    void sendEnable()
    {
        if(connection != null)
            connection.sendEnable();
    }

    void sendDisable()
    {
        if(connection != null)
            connection.sendDisable();
    }

    void onCharEcho(byte byte0, int i)
    {
        if(connection != null)
            connection.sendRepeatedByte(byte0, i);
    }

    void onLineBreak(byte byte0)
    {
        if(connection != null)
            connection.sendRepeatedByte(byte0, 1);
    }

    void appendText(String s)
    {
        if(connection != null)
            connection.sendString(s);
    }

    void setTextLength(int i)
    {
        if(connection != null)
            connection.sendCommand2(i);
    }

    void setColors(byte byte0, byte byte1)
    {
        if(connection != null)
            connection.sendCommand14(byte0, byte1);
    }

    void setColorsOther(int i, byte byte0, byte byte1)
    {
        if(connection != null)
            connection.sendCommand9(i, byte0, byte1);
    }

    void drawRegionStyled(int i, byte byte0, byte byte1)
    {
        if(connection != null)
            connection.sendCommand15(i, byte0, byte1);
    }

    void onFocusChange(boolean flag, boolean flag1)
    {
        if(flag && connection != null)
            connection.sendEnable();
    }

    void resetSendState()
    {
        endLine();
    }

    /**
     * Tells the peer this member leaves and drops it from the session.
     */
    void closeAndRemove()
    {
        close();
        if(session != null)
        {
            session.members.removeItem(this);
            session.pendingMembers.removeItem(this);
        }
    }

    void close()
    {
        closed = true;
        if(connection != null)
            connection.sendClose();
    }

    // Font names and styles: the wire carries Windows names and bold 1, italic 2, underline 4.

    int flagsToFontStyle(int i)
    {
        return i & 3;
    }

    int fontStyleToFlags(int i)
    {
        return i & 3;
    }

    String mapFontName(String s)
    {
        if(s == null || s.equalsIgnoreCase("Courier") || s.equalsIgnoreCase("Courier New") || s.equalsIgnoreCase("Fixedsys"))
            return "Monospaced";
        if(s.equalsIgnoreCase("Arial") || s.equalsIgnoreCase("MS Sans Serif"))
            return "SansSerif";
        if(s.equalsIgnoreCase("Times New Roman") || s.equalsIgnoreCase("MS Serif"))
            return "Serif";
        return s;
    }

    String mapFontNameToSystem(String s)
    {
        if(s.equalsIgnoreCase("Monospaced"))
            return "Courier";
        if(s.equalsIgnoreCase("SansSerif"))
            return "Arial";
        if(s.equalsIgnoreCase("Serif"))
            return "Times New Roman";
        return s;
    }
}
