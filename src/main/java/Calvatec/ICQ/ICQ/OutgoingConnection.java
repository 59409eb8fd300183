/*
 * Drives an outgoing connection. Once it connects, it either reports a status code to the owner's
 * dispatcher or writes and sends a short handshake packet. It then reports code 12 or 13 when that
 * one-length send completes, and code 12 when it closes.
 */
package Calvatec.ICQ.ICQ;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ConnectionInfo;

public class OutgoingConnection extends ConnectionBase
{
    OutgoingConnection( int uin, EventHandler handler, ConnectionInfo settings, ConnectionParams params )
    {
        super( uin, handler, settings, params );
        retryCount = 1;
        expectingReply = true;
    }

    protected
        void
            onDoneSend( int length, int flags )
    {
        // Only a completed send of length 1 is reported. Nonzero flags yield code 12 and zero
        // flags yield code 13, both dispatched under this connection's uin.
        if ( length == 1 )
            owner.getDispatcher().dispatch( owner, uin, flags != 0 ? 12 : 13, this );
    }

    protected void onClose( int flags )
    {
        owner.getDispatcher().dispatch( owner, uin, 12, this );
    }

    protected
        void
            onConnect( int flags )
    {
        // Nonzero flags report code 12, and a session port above 1 reports code 13; in both cases
        // nothing is written. Only the remaining case buffers the serial, three shorts and the
        // serial again, then sends them as one packet.
        if ( flags != 0 ) {
            owner.getDispatcher().dispatch( owner, uin, 12, this );
        } else if ( session.getPort() > 1 ) {
            owner.getDispatcher().dispatch( owner, uin, 13, this );
        } else {
            outBuffer.writeInt( server.getSerial() );
            outBuffer.writeShort( (short )3 );
            outBuffer.writeShort( (short )2020 );
            outBuffer.writeShort( (short )-1 );
            outBuffer.writeInt( server.getSerial() );
            sendPacket( 1, true );
        }
    }

    protected
        boolean
            readPacket( int flags )
    {
        // Accepts every packet without reading anything from it.
        return true;
    }
}
