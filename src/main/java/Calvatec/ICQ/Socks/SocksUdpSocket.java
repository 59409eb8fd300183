/*
 * Runs a SOCKS5 handshake that asks a proxy for a UDP relay for targetAddress:targetPort.
 * startConnection opens the link in state 0x4, and sendGreeting offers one auth method. As bytes
 * arrive, receive moves through state 0x4 (method reply), 0x5 (username/password reply) and 0x7
 * (UDP ASSOCIATE reply). On success it sets status 0x10 and posts event 0x96 with the relay
 * address, after which incoming bytes are discarded. handleDisconnect and onClose turn failures
 * into events on the owner's dispatcher, chosen by the stage reached.
 */
package Calvatec.ICQ.Socks;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Utils.DebugLog;

public class SocksUdpSocket extends ConnectionBase {
  /**
   * serverIp and serverPort are only copied into the 0x96 event; targetAddress and targetPort go
   * into the UDP ASSOCIATE request.
   */
  private int serverIp;
  private int targetAddress;
  private int serverPort;
  private int targetPort;
  protected void onDoneSend(int param1, int param2) {}

  public SocksUdpSocket(int serial, EventHandler eventTarget,
      ConnectionInfo connInfo,
      ConnectionParams connParams,
      int serverIp, int serverPort, int targetIP,
      int targetPort) {
    super(serial, eventTarget, connInfo, connParams);
    this.serverIp = serverIp;
    this.serverPort = serverPort;
    this.targetPort = targetPort;
    this.targetAddress = targetIP;
  }

  /**
   * Picks the event by stage: once the relay is up (status 0x10) onClose decides, the auth stage
   * 0x5 posts event 0x0, the greeting stage 0x4 posts 0xc and any other state posts 0x9; state
   * ends at 0xa in every branch.
   */
  protected void handleDisconnect(int errorCode) {
    if (status == 0x10) {
      onClose(errorCode);
    } else if (state == 0x5) {
      owner.getDispatcher().postEvent(owner, uin, 0x0, this);
    } else {
      owner.getDispatcher().postEvent(owner, uin, state == 0x4 ? 0xc : 0x9, this);
    }
    state = 0xa;
  }

  /**
   * Puts the socket in the greeting stage (state 0x4) with pre-relay status 0xa before
   * realConnect, whose result is returned unchanged.
   */
  protected int startConnection(boolean unused) {
    connectMode = 0x0;
    state = 0x4;
    status = 0xa;
    return realConnect();
  }

  /**
   * A zero errorCode closes silently; any other value posts event 0x90.
   */
  protected void onClose(int errorCode) {
    if (errorCode != 0x0) {
      owner.getDispatcher().postEvent(owner, uin, 0x90, this);
    }
  }

  /**
   * Sends the SOCKS5 greeting: version 5, one method, either 0x0 (no auth)
   * or 0x2 (username/password), chosen by server.authMode. A nonzero errorCode skips the send and
   * reports 0x9.
   */
  public void sendGreeting(int errorCode) {
    if (errorCode != 0x0) {
      owner.getDispatcher().postEvent(owner, uin, 0x9, this);
    } else {
      outBuffer.finish();
      outBuffer.writeByte((byte) 0x5);
      outBuffer.writeByte((byte) 0x1);
      outBuffer.writeByte(server.authMode == 0x0 ? (byte) 0x0 : (byte) 0x2);
      if (!sendPacket(0x0, false)) {
        reset();
        handleDisconnect(0x0);
      } else {
        state = 0x4;
      }
    }
  }

  /**
   * Returns false when errorCode is nonzero, a send fails or a read throws; a reply that does not
   * match returns true without changing state.
   */
  protected boolean receive(int errorCode) {
    boolean hasError = false;
    try {
      if (errorCode == 0x0) {
        if (status == 0x10) {
          // Once the relay is set up the control link carries no data: one byte is read (throwing
          // if none) and the rest skipped.
          inBuffer.readByteOrThrow();
          skipAvailable();
        } else {
          int replyByte;
          switch (state) {
            case 0x4:
              // A version byte below 5 ends the step without changing state; the next byte must be
              // the method offered in sendGreeting.
              if ((replyByte = inBuffer.readByteOrThrow()) < 0x5) {
                break;
              }
              replyByte = inBuffer.readByteOrThrow();
              if (replyByte == (server.authMode == 0x0 ? 0x0 : 0x2)) {
                if (server.authMode == 0x0) {
                  // UDP ASSOCIATE request: version 5, command 0x03, reserved 0, address type 0x01
                  // (IPv4), then the 4-byte target address and the port passed through
                  // SessionManager.swapBytes.
                  outBuffer.writeByte((byte) 0x5);
                  outBuffer.writeByte((byte) 0x3);
                  outBuffer.writeByte((byte) 0x0);
                  outBuffer.writeByte((byte) 0x1);
                  outBuffer.writeInt(targetAddress);
                  outBuffer.writeShort((short) SessionManager.swapBytes(targetPort));
                  if (!sendPacket(0x0, false)) {
                    hasError = true;
                  } else {
                    state = 0x7;
                  }
                } else {
                  // Username/password sub-negotiation version 1, each field preceded by a one-byte
                  // length: server.email is the user name and server.nickname the password.
                  outBuffer.writeByte((byte) 0x1);
                  outBuffer.writeByte((byte) server.email.length());
                  outBuffer.writeBytes(server.email.getBytes());
                  outBuffer.writeByte((byte) server.nickname.length());
                  outBuffer.writeBytes(server.nickname.getBytes());
                  if (!sendPacket(0x0, false)) {
                    hasError = true;
                  } else {
                    state = 0x5;
                  }
                }
              }
              break;
            case 0x5:
              // Sub-negotiation version 1 with status 0 is success and sends the same UDP
              // ASSOCIATE request as the no-auth path; any other reply leaves state at 0x5.
              if ((replyByte = inBuffer.readByteOrThrow()) == 0x1) {
                if ((replyByte = inBuffer.readByteOrThrow()) == 0x0) {
                  outBuffer.writeByte((byte) 0x5);
                  outBuffer.writeByte((byte) 0x3);
                  outBuffer.writeByte((byte) 0x0);
                  outBuffer.writeByte((byte) 0x1);
                  outBuffer.writeInt(targetAddress);
                  outBuffer.writeShort((short) SessionManager.swapBytes(targetPort));
                  if (!sendPacket(0x0, false)) {
                    hasError = true;
                  } else {
                    state = 0x7;
                  }
                }
              }
              break;
            case 0x7:
              // Reply code 0 to the UDP ASSOCIATE request is success; any other code leaves state
              // at 0x7.
              if ((replyByte = inBuffer.readByteOrThrow()) < 0x5) {
                break;
              }
              replyByte = inBuffer.readByteOrThrow();
              if (replyByte == 0x0) {
                // This short covers the reserved byte and the address type, leaving the relay's
                // IPv4 address and port next.
                inBuffer.readShort();
                int remoteHost = inBuffer.readInt();
                short remotePort = inStream.readShort();
                state = 0x9;
                String localHost = socket
                    .getInetAddress()
                    .getHostAddress();
                // The event packet field order is local host string, relay address, relay port
                // (unsigned: a relay port above 32767 reads as a negative short), serverIp,
                // serverPort. Whoever handles 0x96 reads it in that order.
                BinaryDataStream packet = new EventPacket();
                packet.writeString(localHost);
                packet.writeInt(remoteHost);
                packet.writeInt(remotePort & 0xffff);
                packet.writeInt(serverIp);
                packet.writeInt(serverPort);
                // Setting status 0x10 before posting switches later receives to discard mode and
                // makes handleDisconnect defer to onClose.
                status = 0x10;
                owner.getDispatcher().postEventLater(owner, uin, 0x96, packet);
              }
          }
        }
      } else {
        hasError = true;
      }
    } catch (Exception socketException) {
      DebugLog.logString("BCUDPSocksSocket, OnReceive: " + socketException, 0x2);
      hasError = true;
    } finally {
      return !hasError;
    }
  }
}
