/*
 * Stands for the local side of a chat and fans each local change out to the ChatMember objects in
 * members. Typed text, beeps, enable state, colours and fonts are applied locally, sent to every
 * member, and colour and font choices are written back to ChatSettings. The constructor binds the
 * object as its own session and loads those settings; chatView, once set, is told of each change.
 * Text and single bytes are split into lines at CR or LF, echoed to members and ended with
 * endLine.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.Socket.ConnectionParams;

import java.awt.Color;

public final class ChatWindow3 extends ChatMember
    implements ChatProtocol
{

    boolean hidden;
    static int fontSizes[] = {
        8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 
        24, 26, 28, 36, 48, 72
    };
    /**
     * Returned by isOverride and reported to chatView after each colour or font change.
     */
    boolean override;
    EventHandler events;
    boolean sleeping;
    /**
     * Decides whether enable and disable are sent to members; the local enabled flag changes
     * either way.
     */
    boolean updatesEnabled;
    boolean autoScroll;
    boolean beepEnabled;
    /**
     * 0x10000 is the value set at construction; in that mode setMode clears focus on every member
     * and onByteReceived reports line ends to chatView.
     */
    int mode;
    /**
     * 1001 bytes, because onTextReceived stops at 1000 pending bytes and then writes a 0 after the
     * last one, at index 1000.
     */
    byte lineBuffer[] = new byte[1001];
    public String title;
    boolean logging;
    String headline;
    String lastText;
    int tabWidth;
    boolean echo;
    boolean paused;
    /**
     * Every broadcast in this class goes only to members; pendingMembers is read only by
     * hasMember.
     */
    ContactList members;
    ContactList pendingMembers;
    boolean wrapEnabled;

    ChatWindow3(EventHandler handler, ConnectionParams params)
    {
        super(params, null);
        title = new String();




        // Passes itself to ChatMember.bind, and session is also pointed at this object, so the
        // local side is its own session.
        super.bind(this);
        events = handler;
        updatesEnabled = true;
        beepEnabled = true;
        echo = true;
        autoScroll = false;
        headline = null;
        lastText = null;
        tabWidth = 10;
        session = this;
        logging = false;
        paused = false;
        hidden = false;
        override = false;
        pendingMembers = new ContactList();
        members = new ContactList();
        wrapEnabled = true;
        sleeping = false;
        mode = 0x10000;
        // The settings hold the colours with red and blue swapped.
        setForegroundColor(swapColor(ChatSettings.getForeColor()));
        setBackgroundColor(swapColor(ChatSettings.getBackColor()));
        fontStyle = ChatSettings.getFontStyle();
        fontSize = ChatSettings.getFontSize();
        // members is still empty here, so these setters send nothing and only apply the settings
        // and store them again.
        setFontName(ChatSettings.getFontName(), (byte)0, (byte)0);
    }

    void updateTitle()
    {
        title = new String(info.getNick());
        for(int i = 0; i < members.count(); i++)
        {
            String s = ((ChatMember)members.itemAt(i)).info.getNick();
            // The comma is added before the length check. With title "Ann, " (5) and a
            // 66-character nick, 5 + 66 + 3 = 74 exceeds 70, so the result is "Ann, ..." and later
            // members are left out.
            title = title + ", ";
            if(title.length() + s.length() + 3 > 70)
            {
                title = title + "...";
                break;
            }
            title = title + s;
        }

        if(chatView != null)
            chatView.setTitle(title);
    }

    void wake(boolean force)
    {
        // Restores the menu bar only after sleep, and only when forced or when mode bit
        // 0x1 is set.
        if(sleeping && (force || (mode & 0x1) != 0))
        {
            chatView.showMenuBar();
            sleeping = false;
        }
    }

    void setHeadline(String s)
    {
        headline = new String(s);
    }

    void onLineEnd()
    {
    }

    /**
     * Tells every member that the local member leaves.
     */
    void close()
    {
        // Closes the local side first, then every member through closeAllMembers.
        super.close();
        closeAllMembers();
    }

    void onMemberRemoved(ChatMember member)
    {
    }

    void setMode(int newMode)
    {
        mode = newMode;
        if(newMode == 0x10000)
        {
            for(int j = 0; j < members.count(); j++)
                ((ChatMember)members.itemAt(j)).onFocusChange(false, false);

        }
    }

    void onStateChange(boolean flag)
    {
        // Only a change to true resets each member's send state; false just reaches ChatMember.
        super.onStateChange(flag);
        if(flag)
        {
            for(int j = 0; j < members.count(); j++)
                ((ChatMember)members.itemAt(j)).resetSendState();

        }
    }

    void closeAllMembers()
    {
        // A member whose connection ends meanwhile leaves the list on the session's thread, so
        // the list is held while each first member is closed and removed.
        synchronized(members)
        {
            int count = members.count();
            // Always takes index 0 because closeAndRemove shrinks the list; the starting count
            // also ends the loop if a member stays in the list.
            for(int j = 0; j < count && members.count() > 0; j++)
                ((ChatMember)members.itemAt(0)).closeAndRemove();
        }

    }

    void beep()
    {
        for(int i = 0; i < members.count(); i++)
            ((ChatMember)members.itemAt(i)).sendBeep();

        // Members are always sent the beep; the local MediaLoader sound 7 plays only when
        // beepEnabled is set.
        if(beepEnabled)
            MediaLoader.playSound(7);
    }

    void disable()
    {
        // The flag is set before any message goes out, whether or not updatesEnabled lets them be
        // sent.
        enabled = false;
        if(updatesEnabled)
        {
            for(int i = 0; i < members.count(); i++)
                ((ChatMember)members.itemAt(i)).sendDisable();

        }
    }

    void enable()
    {
        enabled = true;
        if(updatesEnabled)
        {
            for(int i = 0; i < members.count(); i++)
                ((ChatMember)members.itemAt(i)).sendEnable();

        }
    }

    void onTextReceived(String text)
    {
        int pending = 0;
        int length = text.length();
        byte bytes[] = text.getBytes();
        // Collecting stops once 1000 bytes are pending with no line break, and the rest of the
        // text in that call is not handled.
        for(int index = 0; pending < 1000 && index < length; index++)
            if(bytes[index] <= 19)
            {
                switch(bytes[index])
                {
                case 10: // '\n'
                case 13: // '\r'
                    // For "hi\r\nyo", the CR sends "hi" to members, then a line break and endLine;
                    // the LF finds nothing pending, so it only adds a line break and endLine; "yo"
                    // is sent after the loop with no break.
                    if(pending != 0)
                    {
                        lineBuffer[pending] = 0;
                        for(int m = 0; m < members.count(); m++)
                            ((ChatMember)members.itemAt(m)).appendText(new String(lineBuffer, 0, pending));

                    }
                    for(int m = 0; m < members.count(); m++)
                        ((ChatMember)members.itemAt(m)).onLineBreak((byte)13);

                    endLine();
                    pending = 0;

                    break;
                }
            } else
            {
                // Printable bytes reach the local output at once and are also kept for the
                // members' copy of the line.
                output.write(bytes[index]);
                lineBuffer[pending] = bytes[index];
                pending++;
            }

        if(pending != 0)
        {
            lineBuffer[pending] = 0;
            for(int m = 0; m < members.count(); m++)
                ((ChatMember)members.itemAt(m)).appendText(new String(lineBuffer, 0, pending));

        }
    }

    void onIdle()
    {
    }

    void onByteReceived(byte value, int count)
    {
        // count is a repeat count. Byte 8 clears input count times, and CR or LF ends count lines.
        if(value == 8)
        {
            for(int n = 0; n < count; n++)
                clearInput();

        } else
        if(value == 13 || value == 10)
        {
            for(int j = 0; j < count; j++)
            {
                if(mode == 0x10000)
                    chatView.onLineEnded(this);
                // An LF is passed on to members as CR, so both end a line the same way for them.
                value = 13;
                endLine();
            }

        } else
        if(value < 19 && value != 7 && value >= 0)
            return;
        else
        if(value == 7)
        {
            if(beepEnabled)
                MediaLoader.playSound(7);
        } else
        {
            // Any other byte is written count times locally, then echoed with the same count
            // below.
            for(int n = 0; n < count; n++)
                output.write(value);

        }
        for(int m = 0; m < members.count(); m++)
            ((ChatMember)members.itemAt(m)).onCharEcho(value, count);

    }

    public boolean isEmpty()
    {
        return members.count() == 0;
    }

    public boolean hasMember(int serial)
    {
        // A serial counts as present whether its member is joined or still pending.
        return members.indexOfContact(serial) != -1 || pendingMembers.indexOfContact(serial) != -1;
    }

    public boolean hasMember(ChatMember member)
    {
        return pendingMembers.indexOf(member) != -1 || members.indexOf(member) != -1;
    }

    boolean isNotSerial(ChatMember member, int serial)
    {
        return member.info.getSerial() != serial;
    }

    boolean isDifferent(ChatMember member, Object item)
    {
        ChatMember other = (ChatMember)item;
        if(other.info.getSerial() == 0)
            return member.info.getRetries() != other.info.getRetries() && member.info.getTimeout() != other.info.getTimeout();
        else
            return member.info.getSerial() != other.info.getSerial();
    }

    void refreshSession()
    {
    }

    void updateTextLength(int serial)
    {
        // Skips the member with that serial.
        for(int j = 0; j < members.count(); j++)
            if(((ChatMember)members.itemAt(j)).info.getSerial() != serial)
                ((ChatMember)members.itemAt(j)).setTextLength(serial);

    }

    void setColorsFor(int serial, byte byte0, byte byte1)
    {
        int found = -1;
        // The member with that serial gets setColors, and all others get setColorsOther.
        for(int k = 0; k < members.count(); k++)
            if(((ChatMember)members.itemAt(k)).info.getSerial() != serial)
                ((ChatMember)members.itemAt(k)).setColorsOther(serial, byte0, byte1);
            else
                found = k;

        ((ChatMember)members.itemAt(found)).setColors(byte0, byte1);
    }

    void drawRegionExcept(int serial, byte byte0, byte byte1)
    {
        for(int j = 0; j < members.count(); j++)
            if(((ChatMember)members.itemAt(j)).info.getSerial() != serial)
                ((ChatMember)members.itemAt(j)).drawRegionStyled(serial, byte0, byte1);

    }

    void setForegroundColor(int rgb)
    {
        // The local text colour uses the value as passed, while members and ChatSettings get the
        // swapped value.
        super.setTextColor(new Color(rgb));
        // swap the red and blue bytes
        int swapped = ((rgb & 0xff) << 16) + (rgb & 0xff00) + ((rgb & 0xff0000) >>> 16);
        foregroundColor = swapped;
        for(int k = 0; k < members.count(); k++)
            ((ChatMember)members.itemAt(k)).sendForeColor(swapped);

        if(chatView != null)
            chatView.onTextColorChanged(textColor);
        ChatSettings.setForeColor(swapped);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    void setBackgroundColor(int rgb)
    {
    	// Same split as setForegroundColor: the unswapped value is applied locally and the swapped
    	// one is sent and saved.
    	super.setBackgroundColor(new Color(rgb));
        // swap the red and blue bytes
        int swapped = ((rgb & 0xff) << 16) + (rgb & 0xff00) + ((rgb & 0xff0000) >>> 16);
        backgroundColor2 = swapped;
        for(int k = 0; k < members.count(); k++)
            ((ChatMember)members.itemAt(k)).sendBackColor(swapped);

        if(chatView != null)
            chatView.onBackColorChanged(backgroundColor);
        ChatSettings.setBackColor(swapped);
    }

    void setFontName(String name, byte firstAttr, byte secondAttr)
    {
		// The local font uses the name as given, while fontName keeps the mapped name that members
		// and ChatSettings receive.
		super.setFont(name, flagsToFontStyle(fontStyle), fontSize);
        fontName = mapFontNameToSystem(name);
        for(int m = 0; m < members.count(); m++)
            ((ChatMember)members.itemAt(m)).sendFontName(fontName, (byte)0, fontCodeOf(name));

        if(chatView != null)
            chatView.onFontChanged(font);
        ChatSettings.setFontName(fontName);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    void setFontStyle(int style)
    {
		super.setFont(mapFontName(fontName), style, fontSize);
        // The style arrives in Font terms and is stored, sent and saved as flags.
        fontStyle = fontStyleToFlags(style);
        for(int m = 0; m < members.count(); m++)
            ((ChatMember)members.itemAt(m)).sendFontStyle(fontStyle);

        if(chatView != null)
            chatView.onFontChanged(font);
        ChatSettings.setFontStyle(fontStyle);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    void setFontSize(int size)
    {
		// The size is applied before fontSize changes, so the name and style come from the current
		// fields.
		super.setFont(mapFontName(fontName), flagsToFontStyle(fontStyle), size);
        fontSize = size;
        for(int m = 0; m < members.count(); m++)
            ((ChatMember)members.itemAt(m)).sendFontSize(fontSize);

        if(chatView != null)
            chatView.onFontChanged(font);
        ChatSettings.setFontSize(fontSize);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    private byte fontCodeOf(String name)
    {
        // Names of the same kind share a code: 49 for Fixedsys and Courier, 34 for MS Sans Serif
        // and Arial, 18 for MS Serif and Times New Roman, and 0 for any other name.
        if(name.equalsIgnoreCase("Fixedsys"))
            return 49;
        if(name.equalsIgnoreCase("MS Sans Serif"))
            return 34;
        if(name.equalsIgnoreCase("MS Serif"))
            return 18;
        if(name.equalsIgnoreCase("Arial"))
            return 34;
        if(name.equalsIgnoreCase("Times New Roman"))
            return 18;
        if(name.equalsIgnoreCase("Courier"))
            return 49;
        else
            return 0;
    }

    boolean isOverride()
    {
        return override;
    }

    void setOverride(boolean on)
    {
        override = on;
    }

    void setBeepEnabled(boolean on)
    {
        beepEnabled = on;
    }

    void sleep()
    {
        // The flag is set only when a view exists. wake clears it once the menu bar is
        // shown.
        if(chatView != null)
        {
            sleeping = true;
            // The button panel replaces the menu bar until wake shows the menu bar again.
            chatView.showButtonPanel();
        }
    }
 }
