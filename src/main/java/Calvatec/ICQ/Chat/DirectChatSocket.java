/*
 * Runs one direct chat connection to a single ChatMember. On the sending side, each local change
 * is written into outBuffer as a command byte followed by fixed arguments, and the packet is then
 * sent. receive takes one incoming byte per call: bytes 0 to 18 are commands, handled in place or
 * by dispatchCommand, which reads their arguments; every other byte goes to the member as chat
 * text. Decoded changes are either applied to the ChatMember or posted as events through the
 * owner's dispatcher. Once contact is null, after byte 11 or command 12, receive stops accepting
 * input and notifyContact posts nothing. The font commands are sent only when session.getPort() is
 * above 1.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Utils.DebugLog;

import java.io.IOException;

// Referenced classes of package Calvatec.ICQ.Chat:
//            ChatWindow3, ChatMember, ChatProtocol

final class DirectChatSocket extends ConnectionBase
    implements ChatProtocol
{

    /**
     * Can be replaced later with setSession.
     */
    private ChatWindow3 chatSession;
    /**
     * Cleared when the peer sends 11 or command 12; after that, receive returns false without
     * reading anything.
     */
    private ChatMember contact;
    private int sequence;
    /**
     * When set, the next byte is run through handleCommand before normal handling, and the flag is
     * cleared afterwards.
     */
    private boolean pendingArgument;
    public static int argumentSizes[] = {
        4, 4, 4, 0, 0, 4, 4, 0, 0, 6, 
        0, 0, 0, 2, 2, 6, 4, 4, 4
    };

    /**
     * The connection starts with sequence 0 and no pending argument; the base class receives the
     * local session's info together with the member's info.
     */
    DirectChatSocket(ChatWindow3 localSession, ChatMember member, int i, 
            EventHandler handler)
    {
        super(i, handler, (ConnectionInfo)localSession.info, member.info);
        chatSession = localSession;
        contact = member;
        status = 16;
        sequence = 0;
        pendingArgument = false;
        retryCount = 4;
    }

    protected void onDoneReceive(int i)
    {
    }

    /**
     * Tells the owner the contact's link has ended, but only if the contact has not already been
     * cleared.
     */
    protected void onClose(int i)
    {
        notifyContact();
    }

    protected void onConnect(int i)
    {
    }

    public void setSession(ChatWindow3 localSession)
    {
        chatSession = localSession;
    }

    /**
     * Posts nothing once contact is null, so a peer that has already left does not produce a
     * second event.
     */
    void notifyContact()
    {
        if(contact != null)
            owner.getDispatcher().postContactEvent(owner, 1055, 101, contact);
    }

    /**
     * dispatchCommand returns true on every path in this class; read failures come up as
     * IOException, which receive catches.
     */
    boolean handleCommand(byte command)
        throws IOException
    {
        if(dispatchCommand(command))
            return true;
        else
            return false;
    }

    /**
     * Reads each command's arguments from inBuffer. Every case must read exactly what the matching
     * sender wrote, or the bytes that follow will be misread; for example, 9 reads an int and two
     * bytes, as sendCommand9 writes them. Commands 3, 4 and unknown codes read nothing.
     */
    boolean dispatchCommand(byte command)
        throws IOException
    {
        switch(command)
        {
        case 0: // '\0'
            contact.setTextColor(inBuffer.readInt());
            break;

        case 1: // '\001'
            contact.setBackColor(inBuffer.readInt());
            break;

        case 2: // '\002'
            // Commands 2, 5 and 6 each pass their int argument on, tagged with the contact's
            // serial, as three different event types.
            owner.getDispatcher().postEvent(owner, 1059, contact.info.getSerial(), new Integer(inBuffer.readInt()));
            break;

        case 5: // '\005'
            owner.getDispatcher().postEvent(owner, 1057, contact.info.getSerial(), new Integer(inBuffer.readInt()));
            break;

        case 6: // '\006'
            owner.getDispatcher().postEvent(owner, 1058, contact.info.getSerial(), new Integer(inBuffer.readInt()));
            break;

        case 9: // '\t'
            // Keeps the int and reads the two trailing bytes only to consume them.
            int value = inBuffer.readInt();
            inBuffer.readByte();
            inBuffer.readByte();
            owner.getDispatcher().postEvent(owner, 1055, 114, new Integer(value));
            break;

        case 12: // '\f'
            owner.getDispatcher().postContactEvent(owner, 1055, 111, contact);
            // Cleared after posting so that receive refuses any further bytes from this peer.
            contact = null;
            break;

        case 14: // '\016'
            byte low = inBuffer.readByte();
            byte high = inBuffer.readByte();
            owner.getDispatcher().postEvent(owner, 1055, 110, new Integer(combine(low, high)));
            break;

        case 15: // '\017'
            inBuffer.readInt();
            inBuffer.readByte();
            inBuffer.readByte();
            owner.getDispatcher().postEvent(owner, 1055, 113, null);
            break;

        case 16: // '\020'
            return readFontName();

        case 17: // '\021'
            contact.setFontStyle(inBuffer.readInt());
            break;

        case 18: // '\022'
            contact.setFontSize(inBuffer.readInt());
            break;

        case 3: // '\003'
        case 4: // '\004'
        default:
            return true;
        }

        return true;
    }

    /**
     * Packs two values into one int: for example, low 3 and high 1 give 3 + 65536 = 65539.
     */
    int combine(short low, short high)
    {
        return low + (high << 16);
    }

    /**
     * Java evaluates arguments left to right, so the string is read before the two bytes, matching
     * the write order in sendFontName.
     */
    boolean readFontName()
        throws IOException
    {
        contact.setFontName(inBuffer.readString(), inBuffer.readByte(), inBuffer.readByte());
        return true;
    }

    /**
     * When session.getPort() is 1 or less, nothing is written and true is returned, so callers
     * still see success.
     */
    boolean sendFontSize(int size)
    {
        if(session.getPort() > 1)
        {
            outBuffer.writeByte((byte)18);
            outBuffer.writeInt(size);
            return sendPacket(0, false);
        } else
        {
            return true;
        }
    }

    boolean sendFontStyle(int style)
    {
        if(session.getPort() > 1)
        {
            outBuffer.writeByte((byte)17);
            outBuffer.writeInt(style);
            return sendPacket(0, false);
        } else
        {
            return true;
        }
    }

    /**
     * Wire layout: byte 16, the name, then the two attribute bytes, in the order readFontName
     * reads them back.
     */
    boolean sendFontName(String name, byte firstAttr, byte secondAttr)
    {
        if(session.getPort() > 1)
        {
            outBuffer.writeByte((byte)16);
            outBuffer.writeString(name);
            outBuffer.writeByte(firstAttr);
            outBuffer.writeByte(secondAttr);
            return sendPacket(0, false);
        } else
        {
            return true;
        }
    }

    /**
     * Unlike the font senders, the colour senders have no port check.
     */
    boolean sendForeColor(int color)
    {
        outBuffer.writeByte((byte)0);
        outBuffer.writeInt(color);
        return sendPacket(0, false);
    }

    boolean sendBackColor(int color)
    {
        outBuffer.writeByte((byte)1);
        outBuffer.writeInt(color);
        return sendPacket(0, false);
    }

    /**
     * Sends byte 11 without checking the send result, then notifies the owner either way.
     */
    void sendClose()
    {
        outBuffer.writeByte((byte)11);
        sendPacket(0, false);
        notifyContact();
    }

    /**
     * Text goes out as raw bytes in the platform default charset with no prefix; the peer's
     * receive treats bytes 0 to 18 as commands and all other bytes as text.
     */
    boolean sendString(String text)
    {
        byte bytes[] = text.getBytes();
        for(int i = 0; i < bytes.length; i++)
            outBuffer.writeByte(bytes[i]);

        return sendPacket(0, false);
    }

    /**
     * A value of 27 is dropped and reported as success; otherwise count copies go out in one
     * packet, so 'a' with count 3 sends three bytes.
     */
    public boolean sendRepeatedByte(byte value, int count)
    {
        if(value == 27)
            return true;
        for(int j = 0; j < count; j++)
            outBuffer.writeByte(value);

        return sendPacket(0, false);
    }

    boolean sendEnable()
    {
        outBuffer.writeByte((byte)3);
        return sendPacket(0, false);
    }

    boolean sendDisable()
    {
        outBuffer.writeByte((byte)4);
        return sendPacket(0, false);
    }

    boolean sendBeep()
    {
        outBuffer.writeByte((byte)7);
        return sendPacket(0, false);
    }

    /**
     * Handles exactly one incoming byte per call; returning false signals that reception failed or
     * that the contact has gone.
     */
    protected boolean receive(int i)
    {
        try
        {
            if(contact == null)
                return false;
            byte value = inBuffer.readByte();
            if(pendingArgument)
            {
                if(!handleCommand(value))
                    return false;
                pendingArgument = false;
            }
            // Java bytes are signed, so bytes 0x80 to 0xFF arrive as negative values and take the
            // text path.
            if(value < 19 && value >= 0)
            {
                switch(value)
                {
                case 3: // '\003'
                    contact.enable();
                    break;

                case 4: // '\004'
                    contact.disable();
                    break;

                case 7: // '\007'
                    contact.beep();
                    break;

                case 8: // '\b'
                    contact.onBackspace();
                    break;

                case 10: // '\n'
                    break;

                case 11: // '\013'
                    // Keeps a local reference because contact is cleared before the event that
                    // carries it is posted.
                    ChatMember leaving = contact;
                    contact = null;
                    owner.getDispatcher().postContactEvent(owner, 1055, 108, leaving);
                    break;

                case 13: // '\r'
                    contact.onLineEnd();
                    break;

                default:
                    // When the port is 1 or less, bytes 16, 17 and 18 all go to readFontName; in
                    // every other case the byte and its arguments go through handleCommand.
                    if(session.getPort() > 1 || value != 16 && value != 17 && value != 18)
                    {
                        if(!handleCommand(value))
                            return false;
                        pendingArgument = false;
                    } else
                    {
                        readFontName();
                    }
                    break;
                }
            } else
            {
                contact.onByteReceived(value, 1);
            }
            return true;
        }
        catch(Exception exception)
        {
            DebugLog.logString((new StringBuffer("CCChatDirectSocket, OnReceive: ")).append(exception).toString(), 3);
            return false;
        }
    }

    boolean sendCommand2(int i)
    {
        outBuffer.writeByte((byte)2);
        outBuffer.writeInt(i);
        return sendPacket(0, false);
    }

    /**
     * This sender and sendCommand14 pass 1 as sendPacket's first argument; all other senders pass
     * 0.
     */
    boolean sendCommand12()
    {
        outBuffer.writeByte((byte)12);
        return sendPacket(1, false);
    }

    boolean sendCommand5(int i)
    {
        outBuffer.writeByte((byte)5);
        outBuffer.writeInt(i);
        return sendPacket(0, false);
    }

    boolean sendCommand6(int i)
    {
        outBuffer.writeByte((byte)6);
        outBuffer.writeInt(i);
        return sendPacket(0, false);
    }

    boolean sendCommand9(int i, byte byte0, byte byte1)
    {
        outBuffer.writeByte((byte)9);
        outBuffer.writeInt(i);
        outBuffer.writeByte(byte0);
        outBuffer.writeByte(byte1);
        return sendPacket(0, false);
    }

    boolean sendCommand14(byte byte0, byte byte1)
    {
        outBuffer.writeByte((byte)14);
        outBuffer.writeByte(byte0);
        outBuffer.writeByte(byte1);
        return sendPacket(1, false);
    }

    boolean sendCommand15(int i, byte byte0, byte byte1)
    {
        outBuffer.writeByte((byte)15);
        outBuffer.writeInt(i);
        outBuffer.writeByte(byte0);
        outBuffer.writeByte(byte1);
        return sendPacket(0, false);
    }

    /**
     * Posts the contact event only when the first argument is 1.
     */
    public void onDoneSend(int i, int j)
    {
        if(i == 1)
            owner.getDispatcher().postContactEvent(owner, 1055, 108, contact);
    }

    /**
     * Opens the link by sending byte 10, which the peer's receive treats as a command that does
     * nothing.
     */
    protected void onStart()
    {
        outBuffer.writeByte((byte)10);
        sendPacket(0, false);
    }
}
