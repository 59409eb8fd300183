package Calvatec.ICQ.Socket;

import Calvatec.ICQ.Events.EventHandler;

/**
 * Represents a binding between a channel ID and a client.
 */
public class ClientBinding {

    /** The channel identifier for this binding */
    public int channelId;

    /** The client bound to the channel */
    public EventHandler client;

    /**
     * Create a new client binding with the given channel ID and client.
     * 
     * @param channelId the channel identifier
     * @param client    the client bound to the channel
     */
    public ClientBinding(int channelId, EventHandler client) {
        this.channelId = channelId;
        this.client = client;
    }
}
