/*
 * Extends EventPacket with the addressing of one peer, filled either from a bare number or from a
 * contact's stored connection data.
 */
package Calvatec.ICQ.Events;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;

/**
 * A peer packet and the peer it goes to: uin (sequence2), ip (length), LAN ip (ackSequence),
 * connection type (priority), TCP port (category) and the two feature words (statusCode,
 * sourceId), in the order ConnectionParams takes them.
 */
public class EventRecord extends EventPacket {
    public int sequence2;
    public int length;
    public int ackSequence;
    public byte priority;
    public int category;
    public short statusCode;
    public short sourceId;

    /**
     * To a peer known only by its uin, over a connection that already exists.
     */
    public EventRecord(int uin, short command) {
        super(command);
        // Only the number is set; every other addressing field stays 0.
        sequence2 = uin;
    }

    public EventRecord(ContactListSettings owner, ContactEntry contact, short command) {
        super(command);
        sequence2 = contact.getUin();
        length = contact.getIconIndex();
        ackSequence = contact.getSecondIconIndex();
        priority = contact.getSortPriority();
        category = contact.getExtraFlags();
        statusCode = contact.clientFeatures;
        sourceId = contact.clientFeaturesExt;
    }
}
