package Calvatec.ICQ.Events;

/**
 * A message event that reads only its flags beyond the base message data.
 */
public class SimpleEvent extends ExtendedMessage {
    /**
     * Creates a new SimpleEvent object.
     */
    public SimpleEvent() {
    }

    /**
     * Creates a new SimpleEvent object from a received packet.
     *
     * @param epkt EventPacket received.
     */
    public SimpleEvent(EventPacket epkt) {
        super(epkt);

        // Flags follow the base message data. Reading them after super() keeps the stream position
        // right.
        flags = epkt.readIntSafe();
    }

    /**
     * Creates a new SimpleEvent object from a received packet.
     *
     * @param epkt        EventPacket received.
     * @param isIncomming Whether the message is incoming message.
     */
    public SimpleEvent(EventPacket epkt, boolean isIncomming) {
        // Passes true as isAutoReply to the base constructor.
        super(epkt, isIncomming, true);
        flags = epkt.readIntSafe();
    }
}
