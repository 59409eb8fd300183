/*
 * Routes request records between an event sink and a pool of ServerConnection objects keyed by
 * sequence. Service events (0x91) from the sink configure the listener, send, cancel or close.
 * Socket events (0x66) posted by connections report connect, failure, close and received data. A
 * record whose connection is still opening waits in pendingList until event 0x67 replays it as
 * 0x76, or until a failure returns it to the sink as 0x7a. pollSockets closes idle connections,
 * and releaseSocket closes an opening connection once no pending record needs it.
 */
package Calvatec.ICQ.TCPSocket;

import Calvatec.ICQ.Events.EventRecord;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.ICQ.ServerSocketListener;
import Calvatec.ICQ.ICQ.SocketsWindow;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Utils.DebugLog;
import Calvatec.ICQ.Utils.PacketBuffer;

public final class TcpSocketManager extends SocketsWindow {
  static final int maxIdleTicks = 0x28;
  static final int maxSockets = 0x6e;
  static final int defaultPriority = 20;
  /**
   * Shared by every instance and never reset here, so once more than 40 polls have run, each later
   * poll performs the idle sweep.
   */
  static int tickCounter = 0x0;
  /**
   * Records accepted for a connection that is not yet connected; each matches its connection by
   * sequence2 == getSequence() and is removed when replayed, failed or withdrawn.
   */
  private PacketBuffer pendingList = new PacketBuffer();
  private EventHandler eventSink;
  /**
   * requestId of the last configuration packet, written back as the first field of its reply.
   */
  private short sessionId = 0x0;
  private short lastStatus;

  public TcpSocketManager(EventHandler eventTarget, int serial, ConnectionInfo connInfo) {
    super(connInfo, eventTarget, serial, defaultPriority);
    mode = 0x0;
    eventSink = eventTarget;
  }

	protected final ServerSocketListener createServerSocket(int param, EventHandler eventHandler) {
  	return new TcpConnectionFactory(settings, param, eventHandler);
  }

  /**
   * Returns whatever the chosen handler returns; of these two handlers only service event 0x92
   * yields a nonzero value.
   */
  public int handleEvent2(int primaryEvent, int secondaryEvent, Object data) {
    try {
      switch (primaryEvent) {
        case 0x66:
          return handleSocketEvent(secondaryEvent, data);
        case 0x91:
          return handleServiceEvent(secondaryEvent, data);
        default:
          return super.handleEvent2(primaryEvent, secondaryEvent, data);
      }
    } catch (Exception e) {
      // Any exception from a handler, including a cast of data to the wrong type, is logged and the
      // event returns 0.
      DebugLog.logString("BCSocketsWindow, ProcessMessage: " + primaryEvent + " " + secondaryEvent + " " + e, 0x1);
      return 0x0;
    }
  }

  private final int handleSocketEvent(int secondaryEvent, Object data) {
    ServerConnection connection;
  	EventPacket replyPacket;
	switch (secondaryEvent) {
        // Connect failures count only for a connection still in socketQueue: each pending record
        // for its sequence goes back to the sink as 0x7a, then 0x406/0x6 is posted to this manager
        // with the connection.
        case 0x0:
        case 0x9:
        case 0xc:
          connection = (ServerConnection) data;
          if (socketQueue.findIndex(connection) != -1) {
            // Iterating backwards keeps the remaining indices valid while removeAt shifts later
            // items down.
            for (int index = pendingList.count() - 0x1; index >= 0;
                 index--) {
              if (((EventRecord) pendingList.itemAt(index)).sequence2 == connection
                .getSequence()) {
                eventSink
                .getDispatcher()
                .postEvent(eventSink, 0x91, 0x7a, pendingList
                    .removeAt(index));
              }
            }
            getDispatcher().postEvent(this, 0x406, 0x6, data);
          }
          break;
        // Pending records for the newly connected sequence are removed and re-posted as service
        // event 0x76, where a connected match sends them.
        case 0x67:
          connection = (ServerConnection) data;
          for (int index2 = pendingList.count() - 0x1; index2 >= 0;
              index2--) {
            if (((EventRecord) pendingList.itemAt(index2)).sequence2 == connection
              .getSequence()) {
              getDispatcher().postEvent(this, 0x91, 0x76, pendingList
                .removeAt(index2));
            }
          }
          break;
        case 0x68:
        case 0x69:
          connection = (ServerConnection) data;
          if (socketQueue.findIndex(connection) == -1) {
            break;
          }
          // 0x69 tells the sink the sequence is gone only when no other queued connection shares
          // it, then posts 0x406/0x6; 0x68, posted after a forced or idle close, fails that
          // sequence's pending records instead.
          if (secondaryEvent == 0x69) {
            if (secondaryEvent == 0x69) {
              if (!socketQueue
                  .hasDuplicateSequence(connection.getSequence())) {
                eventSink
                .getDispatcher()
                .postEvent(eventSink, 0x91, 0x69, new Integer(connection.getSequence()));
              }
              getDispatcher().postEvent(this, 0x406, 0x6, data);
            }
          } else {
            for (int index1 = pendingList.count() - 0x1; index1 >= 0;
                index1--) {
              if (((EventRecord) pendingList.itemAt(index1)).sequence2 == connection
                .getSequence()) {
                eventSink
                .getDispatcher()
                .postEvent(eventSink, 0x91, 0x7a, pendingList
                    .removeAt(index1));
              }
            }
          }
          break;
        case 0x73:  
          replyPacket = (EventPacket) data;
          eventSink
            .getDispatcher()
            .postEvent(eventSink, 0x91, 0x73, replyPacket);
          break;
        default:
          DebugLog.logString("BCSocketsWindow, HandleSocketEvent: unknown " + secondaryEvent, 0x1);
      }
    return 0;
  }

  private final int handleServiceEvent(int secondaryEvent, Object data) {
    EventRecord record;
    ServerConnection existing;
    ConnectionBase newConnection;
  	switch (secondaryEvent) {
        // Fields are read in this fixed order, then the same packet becomes the reply holding
        // sessionId and the bound source port, posted to the sink as 0x67.
        case 0x65:
          ((EventPacket) data).finish();
          sessionId = ((EventPacket) data).requestId;
          settings.setSerial(((EventPacket) data).readIntSafe());
          settings.setRetries(((EventPacket) data).readIntSafe());
          settings.setTimeout(((EventPacket) data).readIntSafe());
          int portToBind = ((EventPacket) data).readIntSafe();
          settings.setEnabled(((EventPacket) data).readBoolean());
          settings.setProtocolVersion(((EventPacket) data).readByte());
          settings.setTimeout2(((EventPacket) data).readIntSafe());
          settings.setVersion(((EventPacket) data).readIntSafe());
          settings.setCount(((EventPacket) data).readIntSafe());
          settings.setPort2(((EventPacket) data).readIntSafe());
          settings.setUin(((EventPacket) data).readIntSafe());
          settings.setStatus(((EventPacket) data).readByte());
          settings.setAuthMode(((EventPacket) data).readByte());
          settings.setEmail(((EventPacket) data).readStringSafe());
          settings.setNickname(((EventPacket) data).readStringSafe());
          ((EventPacket) data).finish();
          ((EventPacket) data).writeShort(sessionId);
          // An open listener whose source port lies outside getVersion()..getCount() is stopped
          // unless getVersion() is -1; with 5000..5010 and source port 4999 it is stopped and
          // rebound below.
          if (settings.getVersion() != -0x1
              && !socketListener.isClosed() && (settings
              .getSourcePort() < settings.getVersion() || settings
                  .getSourcePort() > settings.getCount())) {
            socketListener.stopListening();
          }
          if (socketListener.isClosed()) {
            // A closed listener is rebound to portToBind; on failure source port 0 is stored and
            // carried in the reply.
            if (!tryListenPort(portToBind)) {
              settings.setSourcePort(0x0);
            } else {
              settings.setSourcePort(socketListener
                  .getLocalPort());
            }
          }
          ((EventPacket) data).writeInt(settings.getSourcePort());
          eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x67, data);
          break;
        // data true also stops the listener and calls shutdown. shutdown still runs in finally even
        // when closing sockets throws.
        case 0x68:
          try {
            boolean forceClose = (boolean) (Boolean) data;
            if (forceClose) {
              socketListener.stopListening();
            }
            // Removing from the end empties socketQueue, closing each removed connection's socket.
            for (int index = socketQueue.count() - 0x1; index >= 0;
                index--) {
              ((ConnectionBase) socketQueue.removeAt(index)).closeSocket();
            }
            pendingList.clearAll();
          } catch (Exception ie) {
          } finally {
            if ((boolean) (Boolean) data) {
              shutdown();
            }
          }
          break;
        case 0x76:
          record = (EventRecord) data;
          // With no connection for the sequence, priority 3 fails at once (0x7a). Priority 1 goes
          // to 0x8f when protocol version is 1 and the length differs from the retries setting.
          // Otherwise a new connection is opened and the record waits for 0x67.
          ServerConnection existing1 = (ServerConnection) socketQueue
            .findBySequence(record.sequence2, true);
          if (existing1 == null) {
            if (record.priority == 0x3) {
              eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x7a, record);
            } else if (record.priority == 0x1
                && settings.getProtocolVersion() == 0x1
                && record.length != settings.getRetries()) {
              eventSink
                .getDispatcher()
                .postEvent(eventSink, 0x91, 0x8f, record);
            } else {
              ConnectionParams connParams = new ConnectionParams(
                record.sequence2, record.length,
                record.ackSequence, record.priority,
                record.category, record.statusCode,
                record.sourceId);
              newConnection = new ServerConnection(0x405, this, settings,
                connParams);
              // A failed clearSocket or a nonzero prepareConnect returns the record as 0x7a, and
              // the record is not queued.
              boolean cleared = newConnection.clearSocket(0x0);
              if (!cleared) {
                eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x7a, data);
              } else if (newConnection.prepareConnect(true) != 0x0) {
                eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x7a, data);
              } else {
                pendingList.append((EventRecord) data);
              }
            }
          } else if (existing1.isConnected()) {
            // A connected match sends at once and answers 0x7b on success or 0x7a on failure; a
            // match still connecting queues the record.
            if (existing1.sendRecord((EventRecord) data)) {
              eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x7b, data);
            } else {
              eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x7a, data);
            }
          } else {
            pendingList.append((EventRecord) data);
          }
          break;
        case 0x77:
          record = (EventRecord) data;
          existing = (ServerConnection) socketQueue
            .findBySequence(record.sequence2, true);
          // Unlike 0x76 this never opens a connection: a missing connection or a failed send
          // answers 0x7a.
          if (existing == null || !existing.sendRecord((EventRecord) data)) {
            eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x7a, data);
          } else {
            eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x7b, data);
          }
          break;
        case 0x78:
          for (int index1 = pendingList.count() - 0x1; index1 >= 0;
              index1--) {
            // A still-pending record with the same requestId is withdrawn and answered 0x79, and
            // releaseSocket may then close its connection.
            if (((EventRecord) pendingList.itemAt(index1)).requestId == ((EventRecord) data).requestId) {
              int sequence1 = ((EventRecord) pendingList.itemAt(index1)).sequence2;
              pendingList.removeAt(index1);
              releaseSocket(sequence1);
              eventSink
                .getDispatcher()
                .postEvent(eventSink, 0x91, 0x79, data);
              return 0;
            }
          }
          record = (EventRecord) data;
          existing = (ServerConnection) socketQueue
            .findBySequence(record.sequence2, true);
          // Otherwise 0x78 is echoed when no connection exists or the send succeeds; a failed send
          // posts nothing.
          if (existing == null) {
            eventSink
              .getDispatcher()
              .postEvent(eventSink, 0x91, 0x78, data);
          } else {
            if (existing.sendRecord((EventRecord) data)) {
              eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x78, data);
            }
            break;
          }
          break;
        case 0x79:
          // Withdraws the pending record with this requestId and releases its socket without
          // notifying the sink; no match does nothing.
          for (int index = pendingList.count() - 0x1; index >= 0;
              index--) {
            if (((EventRecord) pendingList.itemAt(index)).requestId == (int) (Integer) data) {
              int sequence = ((EventRecord) pendingList.itemAt(index)).sequence2;
              pendingList.removeAt(index);
              releaseSocket(sequence);
              return 0;
            }
          }
          break;
        case 0x7c:
          settings.setSerial((int) (Integer) data);
          break;
        case 0x84:
          // Looks the sequence up again after each close and stops when findBySequence returns
          // null; the 0x68 and 0x406/0x6 events are posted later, so they run after this loop.
          for (ConnectionBase connection = (ServerConnection) socketQueue
            .findBySequence((int) (Integer) data, false); connection != null; connection = (ServerConnection) socketQueue
            .findBySequence((int) (Integer) data, false)) {
            connection.closeSocket();
            getDispatcher().postEventLater(this, 0x66, 0x68, connection);
            getDispatcher().postEventLater(this, 0x406, 0x6, connection);
            connection = null;
          }
          return 0;
        case 0x92:
          // The only case with a meaningful return: 1 when a connection exists for the sequence,
          // otherwise 0.
          return (socketQueue
            .findBySequence((int) (Integer) data, true) == null) ? 0x0
            : 0x1;
        default:
          DebugLog.logString("BCSocketsWindow, HandleServiceEvent: unknown " + secondaryEvent, 0x1);
          break;
      }
    return 0;
  }

  /**
   * After the base polling, once more than 40 calls have run, each connected idle connection is
   * closed, 0x68 is queued for it (failing its pending records when handled) and the sink gets its
   * sequence with 0x69.
   */
  protected final void pollSockets() {
    super.pollSockets();
    if (++tickCounter <= 0x28) {
      return;
    }
    for (int index = socketQueue.count() - 0x1; index >= 0; index--) {
      ServerConnection connection = (ServerConnection) socketQueue
        .itemAt(index);
      if (connection.isConnected() && connection.isIdle()) {
        connection.closeSocket();
        getDispatcher().postEventLater(this, 0x66, 0x68, socketQueue.itemAt(index));
        eventSink.getDispatcher().postEvent(eventSink, 0x91, 0x69, new Integer(connection.getSequence()));
        connection = null;
      }
    }
  }

  /**
   * Closes the connection for seqId only when it is not connected, getSendFlag() is true and no
   * pending record still uses the sequence.
   */
  private final void releaseSocket(int seqId) {
    ConnectionBase existing = (ServerConnection) socketQueue
      .findBySequence(seqId, false);
    if (existing != null
        && !existing.isConnected() && existing.getSendFlag()) {
      for (int index = pendingList.count() - 0x1; index >= 0; index--) {
        if (((EventRecord) pendingList.itemAt(index)).sequence2 == seqId) {
          return;
        }
      }
      existing.closeSocket();
      existing = null;
    }
  }

  /**
   * The same settings object the 0x65 handler updates and that new connections and the factory
   * receive.
   */
  final ConnectionInfo getSocketConfig() {
    return settings;
  }
}
