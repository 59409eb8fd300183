package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.Socket.ConnectionParams;

import java.awt.Color;

/**
 * Local chat session. It holds joined and pending members and passes text, color and font changes
 * on to each member.
 */
public final class ChatWindow3 extends ChatMember
    implements ChatProtocol
{

    boolean hidden;
    static int fontSizes[] = {
        8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 
        24, 26, 28, 36, 48, 72
    };
    boolean override;
    EventHandler events;
    boolean sleeping;
    boolean updatesEnabled;
    boolean autoScroll;
    boolean beepEnabled;
    int mode;
    /**
     * onTextReceived copies at most 1000 bytes, leaving one slot for the zero written after the
     * text.
     */
    byte lineBuffer[] = new byte[1001];
    public String title;
    boolean logging;
    String headline;
    String lastText;
    int tabWidth;
    boolean echo;
    boolean paused;
    ContactList members;
    ContactList pendingMembers;
    boolean wrapEnabled;

    ChatWindow3(EventHandler eventhandler, ConnectionParams connectionparams)
    {
        super(connectionparams, null);
        title = new String();




        super.bind(this);
        events = eventhandler;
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
        // Compared against mode in setMode and onByteReceived. In this mode members lose focus and
        // each line end notifies chatView.
        mode = 0x10000;
        // The settings hold the colours with red and blue swapped.
        setForegroundColor(swapColor(ChatSettings.getForeColor()));
        setBackgroundColor(swapColor(ChatSettings.getBackColor()));
        fontStyle = ChatSettings.getFontStyle();
        fontSize = ChatSettings.getFontSize();
        // Style and size must be read first, because setFontName passes them to super.setFont.
        setFontName(ChatSettings.getFontName(), (byte)0, (byte)0);
    }

    void updateTitle()
    {
        // Own name, then member names separated by commas. If the title plus the next name plus 3
        // would exceed 70, "..." is appended and no further names are added. For example, 65 chars
        // plus a 5-char name gives 73, so the title ends in "...".
        title = new String(info.getNick());
        for(int i = 0; i < members.count(); i++)
        {
            String s = ((ChatMember)members.itemAt(i)).info.getNick();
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

    void wake(boolean flag)
    {
        // Restores the menu bar only after sleep, and only when forced or when mode bit
        // 0x1 is set.
        if(sleeping && (flag || (mode & 0x1) != 0))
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
        super.close();
        closeAllMembers();
    }

    void onMemberRemoved(ChatMember chatmember)
    {
    }

    void setMode(int i)
    {
        mode = i;
        if(i == 0x10000)
        {
            for(int j = 0; j < members.count(); j++)
                ((ChatMember)members.itemAt(j)).onFocusChange(false, false);

        }
    }

    void onStateChange(boolean flag)
    {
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
            int i = members.count();
            for(int j = 0; j < i && members.count() > 0; j++)
                ((ChatMember)members.itemAt(0)).closeAndRemove();
        }

    }

    void beep()
    {
        for(int i = 0; i < members.count(); i++)
            ((ChatMember)members.itemAt(i)).sendBeep();

        if(beepEnabled)
            MediaLoader.playSound(7);
    }

    void disable()
    {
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

    void onTextReceived(String s)
    {
        int i = 0;
        int j = s.length();
        byte abyte0[] = s.getBytes();
        // Reading stops after 1000 copied bytes. Java bytes are signed, so bytes 0x80 and above
        // also fall into the control branch and are dropped along with control bytes other than CR
        // and LF.
        for(int l = 0; i < 1000 && l < j; l++)
            if(abyte0[l] <= 19)
            {
                switch(abyte0[l])
                {
                case 10: // '\n'
                case 13: // '\r'
                    // A CR or LF flushes pending text to every member, then signals a break as 13.
                    // A CRLF pair therefore gives one flush and two breaks.
                    if(i != 0)
                    {
                        lineBuffer[i] = 0;
                        for(int i1 = 0; i1 < members.count(); i1++)
                            ((ChatMember)members.itemAt(i1)).appendText(new String(lineBuffer, 0, i));

                    }
                    for(int j1 = 0; j1 < members.count(); j1++)
                        ((ChatMember)members.itemAt(j1)).onLineBreak((byte)13);

                    endLine();
                    i = 0;

                    break;
                }
            } else
            {
                output.write(abyte0[l]);
                lineBuffer[i] = abyte0[l];
                i++;
            }

        // Trailing text without a line end is still delivered, but endLine is not called for it.
        if(i != 0)
        {
            lineBuffer[i] = 0;
            for(int k1 = 0; k1 < members.count(); k1++)
                ((ChatMember)members.itemAt(k1)).appendText(new String(lineBuffer, 0, i));

        }
    }

    void onIdle()
    {
    }

    void onByteReceived(byte byte0, int i)
    {
        // i is a repeat count. Byte 8 clears input i times, and CR or LF ends i lines.
        if(byte0 == 8)
        {
            for(int l = 0; l < i; l++)
                clearInput();

        } else
        if(byte0 == 13 || byte0 == 10)
        {
            for(int j = 0; j < i; j++)
            {
                if(mode == 0x10000)
                    chatView.onLineEnded(this);
                // Line ends are normalised to 13 before being echoed to members.
                byte0 = 13;
                endLine();
            }

        } else
        if(byte0 < 19 && byte0 != 7 && byte0 >= 0)
            return;
        else
        if(byte0 == 7)
        {
            if(beepEnabled)
                MediaLoader.playSound(7);
        } else
        {
            for(int k = 0; k < i; k++)
                output.write(byte0);

        }
        // Control bytes that returned above are never echoed. Everything else reaches every member
        // with its repeat count.
        for(int i1 = 0; i1 < members.count(); i1++)
            ((ChatMember)members.itemAt(i1)).onCharEcho(byte0, i);

    }

    public boolean isEmpty()
    {
        return members.count() == 0;
    }

    public boolean hasMember(int i)
    {
        return members.indexOfContact(i) != -1 || pendingMembers.indexOfContact(i) != -1;
    }

    public boolean hasMember(ChatMember chatmember)
    {
        return pendingMembers.indexOf(chatmember) != -1 || members.indexOf(chatmember) != -1;
    }

    boolean isNotSerial(ChatMember chatmember, int i)
    {
        return chatmember.info.getSerial() != i;
    }

    boolean isDifferent(ChatMember chatmember, Object obj)
    {
        ChatMember chatmember1 = (ChatMember)obj;
        // When the other member's serial is 0, identity uses retries and address instead. The
        // members count as different only if both of those differ.
        if(chatmember1.info.getSerial() == 0)
            return chatmember.info.getRetries() != chatmember1.info.getRetries() && chatmember.info.getTimeout() != chatmember1.info.getTimeout();
        else
            return chatmember.info.getSerial() != chatmember1.info.getSerial();
    }

    void refreshSession()
    {
    }

    void updateTextLength(int i)
    {
        // Skips the member whose serial equals i.
        for(int j = 0; j < members.count(); j++)
            if(((ChatMember)members.itemAt(j)).info.getSerial() != i)
                ((ChatMember)members.itemAt(j)).setTextLength(i);

    }

    void setColorsFor(int i, byte byte0, byte byte1)
    {
        int j = -1;
        // The member with serial i gets setColors, and all others get setColorsOther.
        for(int k = 0; k < members.count(); k++)
            if(((ChatMember)members.itemAt(k)).info.getSerial() != i)
                ((ChatMember)members.itemAt(k)).setColorsOther(i, byte0, byte1);
            else
                j = k;

        ((ChatMember)members.itemAt(j)).setColors(byte0, byte1);
    }

    void drawRegionExcept(int i, byte byte0, byte byte1)
    {
        for(int j = 0; j < members.count(); j++)
            if(((ChatMember)members.itemAt(j)).info.getSerial() != i)
                ((ChatMember)members.itemAt(j)).drawRegionStyled(i, byte0, byte1);

    }

    void setForegroundColor(int i)
    {
        super.setTextColor(new Color(i));
        // swap the red and blue bytes
        int j = ((i & 0xff) << 16) + (i & 0xff00) + ((i & 0xff0000) >>> 16);
        // For example, 0x112233 becomes 0x332211. The swapped value goes to members and settings,
        // while this window uses the unswapped Color.
        foregroundColor = j;
        for(int k = 0; k < members.count(); k++)
            ((ChatMember)members.itemAt(k)).sendForeColor(j);

        if(chatView != null)
            chatView.onTextColorChanged(textColor);
        ChatSettings.setForeColor(j);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    void setBackgroundColor(int i)
    {
    	super.setBackgroundColor(new Color(i));
        // swap the red and blue bytes
        int j = ((i & 0xff) << 16) + (i & 0xff00) + ((i & 0xff0000) >>> 16);
        // Same swap as the foreground: 0x112233 is stored as 0x332211.
        backgroundColor2 = j;
        for(int k = 0; k < members.count(); k++)
            ((ChatMember)members.itemAt(k)).sendBackColor(j);

        if(chatView != null)
            chatView.onBackColorChanged(backgroundColor);
        ChatSettings.setBackColor(j);
    }

    void setFontName(String s, byte byte0, byte byte1)
    {
		super.setFont(s, flagsToFontStyle(fontStyle), fontSize);
        fontName = mapFontNameToSystem(s);
        for(int i = 0; i < members.count(); i++)
            ((ChatMember)members.itemAt(i)).sendFontName(fontName, (byte)0, fontCodeOf(s));

        if(chatView != null)
            chatView.onFontChanged(font);
        ChatSettings.setFontName(fontName);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    void setFontStyle(int i)
    {
		super.setFont(mapFontName(fontName), i, fontSize);
        fontStyle = fontStyleToFlags(i);
        for(int j = 0; j < members.count(); j++)
            ((ChatMember)members.itemAt(j)).sendFontStyle(fontStyle);

        if(chatView != null)
            chatView.onFontChanged(font);
        ChatSettings.setFontStyle(fontStyle);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    void setFontSize(int i)
    {
		super.setFont(mapFontName(fontName), flagsToFontStyle(fontStyle), i);
        fontSize = i;
        for(int j = 0; j < members.count(); j++)
            ((ChatMember)members.itemAt(j)).sendFontSize(fontSize);

        if(chatView != null)
            chatView.onFontChanged(font);
        ChatSettings.setFontSize(fontSize);
        if(chatView != null)
            chatView.onOverrideChanged(isOverride());
    }

    /**
     * Names are matched ignoring case, and unknown names give 0. Fixedsys and Courier share a
     * code, as do MS Sans Serif and Arial, and MS Serif and Times New Roman.
     */
    private byte fontCodeOf(String s)
    {
        if(s.equalsIgnoreCase("Fixedsys"))
            return 49;
        if(s.equalsIgnoreCase("MS Sans Serif"))
            return 34;
        if(s.equalsIgnoreCase("MS Serif"))
            return 18;
        if(s.equalsIgnoreCase("Arial"))
            return 34;
        if(s.equalsIgnoreCase("Times New Roman"))
            return 18;
        if(s.equalsIgnoreCase("Courier"))
            return 49;
        else
            return 0;
    }

    boolean isOverride()
    {
        return override;
    }

    void setOverride(boolean flag)
    {
        override = flag;
    }

    void setBeepEnabled(boolean flag)
    {
        beepEnabled = flag;
    }

    void sleep()
    {
        // The flag is set only when a view exists. wake clears it once the menu bar is
        // shown.
        if(chatView != null)
        {
            sleeping = true;
            chatView.showButtonPanel();
        }
    }
 }
