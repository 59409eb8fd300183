/*
 * Carries request records to a peer over TCP and turns its replies into events. sendRecord and
 * onStart both begin a frame with the local serial and 0x3. sendRecord and onDoneReceive stamp
 * lastActivity, which isIdle compares against. onDoneReceive stores the peer serial from each
 * reply and posts the rest as event 0x73, while parseHeader also accepts an 18-byte header marked
 * 0x7e4. Outcomes reach the owner as events under 0x66.
 */
package Calvatec.ICQ.TCPSocket;

import Calvatec.ICQ.Events.EventRecord;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Utils.VectorList;
import Calvatec.ICQ.Utils.PacketQueue;
import Calvatec.ICQ.Utils.DebugLog;

public class ServerConnection extends ConnectionBase {
  private VectorList pendingPackets = new VectorList();
  PacketQueue packetQueue = new PacketQueue();

  protected void onDoneSend(int param1, int param2) {}

  public ServerConnection(int serial, EventHandler eventTarget,
      ConnectionInfo connInfo,
      ConnectionParams connParams) {
    super(serial, eventTarget, connInfo, connParams);
    // Both constructors set retryCount to 2 after the base constructor runs.
    retryCount = 0x2;
  }

  public ServerConnection(ConnectionInfo connInfo,
      ConnectionParams connParams,
      int serial, EventHandler eventTarget) {
    super(connInfo, connParams, serial, eventTarget);
    retryCount = 0x2;
  }

  boolean sendRecord(EventRecord record) {
    outBuffer.finish();
    outBuffer.writeInt(server.getSerial());
    outBuffer.writeShort((short) 0x3);
    outBuffer.writeShort(record.getCommand());
    outBuffer.writeShort(record.getSequence());
    // Frame: local serial, 0x3, command, sequence, then the record body; lastActivity is updated
    // before the send result is known.
    outBuffer.writeBytes(record.getBytes(false));
    lastActivity = now();
    return sendPacket(0x0, true);
  }

  protected void onClose(int param) {
    // These four status values post 0x69; any other status posts 0xc.
    if (status == 0xa
        || status == 0x10
        || status == 0xe || status == 0xf) {
      owner.getDispatcher().postEventLater(owner, 0x66, 0x69, this);
    } else {
      owner.getDispatcher().postEventLater(owner, 0x66, 0xc, this);
    }
  }

  protected void onDoneReceive(int errorCode) {
    if (errorCode == 0) {
      lastActivity = now();
      EventPacket packet = new EventPacket();
      try {
        // The first int of each reply is the peer serial, stored in the session before the
        // remaining bytes are parsed; a parse error resets the link and posts 0x69, the same as a
        // failed read.
        int serial = rawBuffer.readIntSafe();
        session.setSerial(serial);
        byte[] data = rawBuffer.getBytes(true);
        packet.readPacket(data);
      } catch (Exception ioEx) {
        DebugLog.logString("BCServerSocket, OnDoneReceive: " + ioEx, 0x1);
        reset();
        owner.getDispatcher().postEventLater(owner, 0x66, 0x69, this);
        return;
      }
      packet.finish();
      int port = session.getProxyPort();
      packet.setFlags(port);
      owner.getDispatcher().postEvent(owner, 0x66, 0x73, packet);
    } else {
      reset();
      owner.getDispatcher().postEventLater(owner, 0x66, 0x69, this);
    }
  }

  protected void onConnect(int result) {
    if (result == 0) {
      owner.getDispatcher().postEvent(owner, 0x66, 0x67, this);
    } else {
      owner.getDispatcher().postEvent(owner, 0x66, result, this);
    }
  }

  protected boolean parseHeader(int length) {
    if (super.parseHeader(length)) {
      return true;
    }
    // Reached only when the base class rejects the header. An 18-byte header is accepted when its
    // third field is 0x7e4: the serial and the short read as peerVersion are then stored in the
    // session; otherwise false.
    if (length == 0x12) {
      session.setRemotePort(0x0);
      int serial = rawBuffer.readIntSafe();
      short peerVersion = rawBuffer.readShortSafe();
      int marker = rawBuffer.readShortSafe();
      if (marker == 0x7e4) {
        session.setPort(peerVersion);
        session.setSerial(serial);
        return true;
      }
    }
    return false;
  }

  protected void onStart() {
    outBuffer.writeInt(server.getSerial());
    outBuffer.writeShort((short) 0x3);
    // A session port of 0 or 1 selects command 0x7ee with the longer serial-filled body; higher
    // values send 0x802 followed by a single byte.
    if (session.getPort() <= 0x1) {
      outBuffer.writeShort((short) 0x7ee);
    } else {
      outBuffer.writeShort((short) 0x802);
    }
    outBuffer.writeShort((short) 0x1);
    if (session.getPort() <= 0x1) {
      outBuffer.writeInt(server.getSerial());
      outBuffer.writeShort((short) 0x3ed);
      outBuffer.writeString("");
      outBuffer.writeInt(server.getSerial());
      outBuffer.writeInt(server.getSerial());
      outBuffer.writeInt(server.getSerial());
      outBuffer.writeByte((byte) 0x1);
      outBuffer.writeInt(server.getSerial());
    } else {
      outBuffer.writeByte((byte) 0x1);
    }
    sendPacket(0, true);
  }

  boolean isIdle() {
    // True after more than 1,800,000 (0x1b7740) units of now() without a send or receive.
    return now() - lastActivity > 0x1b7740;
  }
}
