/*
 * Represents one event stored in a contact's list. serialize writes it, or reads it back, through
 * a BinaryDataStream after the base item's fields and ends with its timestamp, so a saved
 * configuration restores it field for field. typeNameOf maps a type number to the name shown for
 * it.
 */
package Calvatec.ICQ.Events;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.ListStuff.BaseListItem;
import Calvatec.ICQ.Utils.Timestamp;

/**
 * An event kept in a contact's list: its type, sender (sequence), text, time and status (-1 while
 * unanswered).
 */
public class Message extends BaseListItem {
    /**
     * Indexed by type, so there are 16 entries for types 0..15; for example, type 2 gives "Chat
     * Request".
     */
    private static final String[] typeNames = {"Event", "Message", "Chat Request", "File Request",
            "URL", "Registration Notice", "Authorization Request", "Authorization Refused",
            "Authorization Granted", "System Message", "Event", "Add Request", "Added You",
            "Web Pager Message", "Email Express Message", "Event"};
    /**
     * The direction byte: NOT_SENT for events built locally, OUTGOING or INCOMING for those read
     * from a peer packet.
     */
    private static final byte NOT_SENT = 0;
    static final byte OUTGOING = 1;
    static final byte INCOMING = 2;

    public int type;
    public short category;
    public Timestamp header = new Timestamp();
    public int sequence;
    public int status = -1;
    public String text;
    byte direction = NOT_SENT;

    public Message() {
    }

    public Message(short type, int uin, String text) {
        this.type = type;
        category = type;
        sequence = uin;
        this.text = text;
    }

    public static String typeNameOf(int type) {
        // A negative type, or 16 and above, falls back to entry 0; a type carrying the 0x400000
        // bit that SessionManager ORs in also gives "Event".
        return type >= 0 && type < typeNames.length ? typeNames[type] : typeNames[0];
    }

    public static String getTypeText(short type) {
        return typeNameOf(type);
    }

    public String getTypeName() {
        return typeNameOf(type);
    }

    public String getDisplayText(String ret) {
        return describeLong(ret);
    }

    String describeLong(String ret) {
        // Plain concatenation, so a null text appends the word "null".
        return ret + text;
    }

    public boolean isOutgoing() {
        return direction == OUTGOING;
    }

    public boolean isIncoming() {
        return direction == INCOMING;
    }

    /**
     * Only a request built here, not one read from a packet, carries a file list.
     */
    public boolean hasFileInfo() {
        return direction == NOT_SENT;
    }

    /**
     * Mode 1 saves, any other mode loads, in the same field order.
     */
    public void serialize(BinaryDataStream so, int mode) {
        super.serialize(so, mode);
        // Both branches must keep the same field order; a new field has to be added to the save
        // branch and the load branch at the same place.
        if (mode == 1) {
            so.writeInt(type);
            so.writeShort(category);
            so.writeInt(sequence);
            so.writeInt(status);
            so.writeString(text);
            so.writeByte(direction);
        } else {
            type = so.readIntSafe();
            category = so.readShortSafe();
            sequence = so.readIntSafe();
            status = so.readIntSafe();
            text = so.readStringSafe();
            direction = so.readByte();
        }
        // The timestamp comes after the event's own fields in both modes.
        header.serialize(so, mode);
    }
}
