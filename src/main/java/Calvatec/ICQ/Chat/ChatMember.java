/*
 * Holds one participant's identity, typed line and display settings, and connects the session to
 * that participant's link. Incoming commands call the set and on methods, which store the raw
 * value, apply it to the list row through the ContactEntry setters, then ask the session's chat
 * view to redraw. The send methods go the other way and do nothing until ChatWindow.startDirect
 * has set connection; until then protoSocket carries the handshake. Received text gathers in
 * output until a line end hands the member to the view and empties the buffer.
 */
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
    /**
     * Nick and number are copied from here in the constructor, and startDirect copies them again
     * once the handshake has filled them in.
     */
    ConnectionParams info;
    String nick;
    ChatWindow3 session;
    ChatFrame chatView;
    boolean enabled;
    /**
     * Set by close and never cleared by any shown code, so a closed member stays closed.
     */
    boolean closed;
    /**
     * The line being typed, up to its end.
     */
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Null until the peer sends a name; mapFontName turns null into Monospaced, so the font
     * setters work before any name arrives.
     */
    String fontName;
    int fontStyle;
    int fontSize;
    /**
     * Both colours are kept in wire order, red and blue swapped; the getters return them unchanged
     * and only the row gets the swapped value.
     */
    int foregroundColor;
    int backgroundColor2;
    int position;
    int state;
    /**
     * Handshake socket, set by setConnection; startDirect moves its socket into connection but
     * leaves this field set.
     */
    ChatProtoSocket protoSocket;
    /**
     * Direct link, null until the handshake finishes; every send method does nothing while it is
     * null.
     */
    DirectChatSocket connection;

    ChatMember(ConnectionParams params, ChatWindow3 chatSession)
    {
        info = params;
        nick = info.getNick();
        label = nickName = nick;
        setUin(info.getSerial());
        // The local member (no session yet) gets no menu in the member list.
        level = chatSession == null ? -1 : 0;
        // Default size used by the font setters until the peer sends a size, since each setter
        // passes the stored size along.
        fontSize = 12;
        bind(chatSession);
    }

    void bind(ChatWindow3 chatSession)
    {
        session = chatSession;
    }

    void setConnection(ChatProtoSocket socket)
    {
        protoSocket = socket;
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

    static int swapColor(int rgb)
    {
        // Exchanges the low and high bytes and keeps the middle one: 0x112233 gives 0x330000 +
        // 0x2200 + 0x11 = 0x332211. Bits above 24 are dropped, and applying it twice gives the
        // original 24-bit value back.
        return ((rgb & 0xff) << 16) + (rgb & 0xff00) + ((rgb & 0xff0000) >>> 16);
    }

    // The peer's settings, from the handshake and from its commands.

    void setTextColor(int color)
    {
        foregroundColor = color;
        // Color(int) reads red from bits 16 to 23, so the wire value is swapped before the row
        // uses it.
        super.setTextColor(new Color(swapColor(color)));
        redraw();
    }

    void setBackColor(int color)
    {
        backgroundColor2 = color;
        super.setBackgroundColor(new Color(swapColor(color)));
        redraw();
    }

    void setFontName(String name, byte firstAttr, byte secondAttr)
    {
        fontName = name;
        // Rebuilds the row font from the new name with the stored style and size, so a name change
        // keeps them.
        super.setFont(mapFontName(name), flagsToFontStyle(fontStyle), fontSize);
        redraw();
    }

    void setFontFace(String name, byte firstAttr, byte secondAttr)
    {
        setFontName(name, firstAttr, secondAttr);
    }

    void setFontStyle(int style)
    {
        fontStyle = style;
        // Style changes keep the stored name and size; only bits 0 and 1 of the style reach the
        // font.
        super.setFont(mapFontName(fontName), flagsToFontStyle(style), fontSize);
        redraw();
    }

    void setFontSize(int size)
    {
        fontSize = size;
        super.setFont(mapFontName(fontName), flagsToFontStyle(fontStyle), size);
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
        // Plays only when the member has a session with beep turned on, so a member built without
        // a session never beeps.
        if(session != null && session.beepEnabled)
            MediaLoader.playSound(7);
    }

    /**
     * The peer took back a character (its byte 8).
     */
    void onBackspace()
    {
        // Drops the last buffered byte, so "ab" becomes "a"; an empty line stays empty.
        clearInput();
    }

    /**
     * The peer ended its line (its byte 13): the line is shown with the peer's nick.
     */
    void onLineEnd()
    {
        // The view is handed this member before endLine empties output, so the line is still
        // buffered when onLineEnded runs.
        if(session != null && session.chatView != null)
            session.chatView.onLineEnded(this);
        endLine();
    }

    /**
     * The peer's text; its control bytes arrive as commands.
     */
    void onByteReceived(byte value, int count)
    {
        // Writes the byte count times, e.g. 'x' with count 3 appends "xxx"; a count of 0 or less
        // writes nothing.
        for(int j = 0; j < count; j++)
            output.write(value);
    }

    void endLine()
    {
        output.reset();
    }

    void clearInput()
    {
        // Copies the buffer, empties it and writes back all but the last byte, so "abc" becomes
        // "ab"; the length check keeps an empty buffer from a length of -1.
        byte line[] = output.toByteArray();
        output.reset();
        if(line.length > 0)
            output.write(line, 0, line.length - 1);
    }

    private void redraw()
    {
        // Repaints only while a chat view is open; settings that arrive earlier are still kept in
        // the fields and used when the row is drawn.
        if(session != null && session.chatView != null)
            session.chatView.onSettingsChanged();
    }

    // The local member's changes, sent to this peer.

    void sendForeColor(int color)
    {
        // This and the other send methods below drop the change silently while no direct link
        // exists, for example during the handshake.
        if(connection != null)
            connection.sendForeColor(color);
    }

    void sendBackColor(int color)
    {
        if(connection != null)
            connection.sendBackColor(color);
    }

    void sendFontName(String name, byte firstAttr, byte secondAttr)
    {
        if(connection != null)
            connection.sendFontName(name, firstAttr, secondAttr);
    }

    void sendFontStyle(int style)
    {
        if(connection != null)
            connection.sendFontStyle(style);
    }

    void sendFontSize(int size)
    {
        if(connection != null)
            connection.sendFontSize(size);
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

    /**
     * Forwards local typing to this peer as one byte and its repeat count.
     */
    void onCharEcho(byte value, int count)
    {
        if(connection != null)
            connection.sendRepeatedByte(value, count);
    }

    void onLineBreak(byte value)
    {
        // A line break goes out as its single byte, through the same repeated-byte send as typed
        // text.
        if(connection != null)
            connection.sendRepeatedByte(value, 1);
    }

    void appendText(String text)
    {
        if(connection != null)
            connection.sendString(text);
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
        // Only the first flag matters: when it is true the peer is sent an enable; the second flag
        // is ignored.
        if(flag && connection != null)
            connection.sendEnable();
    }

    void resetSendState()
    {
        // Resetting only empties the typed line, the same as endLine.
        endLine();
    }

    /**
     * Tells the peer this member leaves and drops it from the session.
     */
    void closeAndRemove()
    {
        // The peer is told first, then the member is taken off both lists, which covers a member
        // still in its handshake as well as one that had joined.
        close();
        if(session != null)
        {
            session.members.removeItem(this);
            session.pendingMembers.removeItem(this);
        }
    }

    void close()
    {
        // The flag is set even without a link, so a member still pending is marked closed too.
        closed = true;
        if(connection != null)
            connection.sendClose();
    }

    // Font names and styles: the wire carries Windows names and bold 1, italic 2, underline 4.

    int flagsToFontStyle(int i)
    {
        // Keeps bits 0 and 1, which match Font.BOLD (1) and Font.ITALIC (2); underline (4) is
        // dropped, so 7 becomes 3.
        return i & 3;
    }

    int fontStyleToFlags(int i)
    {
        return i & 3;
    }

    String mapFontName(String s)
    {
        // Comparisons ignore case, and unknown names pass through: "arial" gives SansSerif,
        // "Verdana" stays Verdana, and null gives Monospaced.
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
        // Turns the three logical names back into wire names and needs a non-null name. Monospaced
        // gives Courier, so Courier New comes back as Courier after a round trip.
        if(s.equalsIgnoreCase("Monospaced"))
            return "Courier";
        if(s.equalsIgnoreCase("SansSerif"))
            return "Arial";
        if(s.equalsIgnoreCase("Serif"))
            return "Times New Roman";
        return s;
    }
}
