/*
 * Builds request records and hands them to the dispatcher of a single TcpSocketManager link, which
 * connect creates and opens. connect must come first, since the send methods use link without
 * checking it. Each record starts with a header written by createRequest, built from a uin, or by
 * createMessage, built from the owner and a contact, followed by fields specific to its type.
 * sendPacket stamps records with the running seq and advances it, while the cancel methods reuse
 * an id the caller supplies. Header fields and status bits are read from the static
 * SessionManager.currentOwner, which must be set before anything is sent.
 */
package Calvatec.ICQ.TCPSocket;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.EventRecord;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.ConnectionInfo;

public class ServerSession implements StatusConstants
{
	/**
	 * Next request id for sendPacket; it starts at 1 and changes only there, so sendPacketWithSeq
	 * leaves it untouched.
	 */
	short seq;
	boolean paused;
	private EventHandler owner;
	private TcpSocketManager link;

	public ServerSession()
	{
		this.link = null;
		this.seq = 1;
		this.paused = false;
	}

	/**
	 * Returns true whatever openConnection does, so a failed open does not show in the result;
	 * calling it again replaces link.
	 */
	public boolean connect(EventHandler owner, ConnectionInfo info)
	{
		this.owner = owner;

		link = new TcpSocketManager(owner, 1028, info);

		link.openConnection();

		return true;
	}

	public void disconnect()
	{
		if (link != null)
		{
			// Runs before shutdown so any dispatch it makes reaches the link before shutdown; it
			// dispatches, and clears paused, only when paused was true.
			setPaused(true);
			link.getDispatcher().dispatchQuery(link, 1031, 16, null);
			link.shutdown();
		}
	}

	/**
	 * Lets the link look after its connections: keep-alives, connect timeouts and idle ones.
	 */
	public void poll()
	{
		if (this.link != null)
			this.link.getDispatcher().dispatch(this.link, 1031, 20, null);
	}

	public void sendHello()
	{
		this.link.getDispatcher().dispatch(this.link, 145, 124, new Integer(SessionManager.currentOwner.uin));
	}

	/**
	 * The packet takes the fields in parameter order; finish() runs before sending and addSeq is
	 * false, so nothing is appended after finish(). Returns the request id used.
	 */
	public short sendSettings(int serial, int retries, int timeout, int portToBind, boolean enabled, byte protocolVersion, int timeout2, int version, int count, int port2, int uin, byte status, byte authMode, String email, String nickname)
	{
		EventPacket packet = new EventPacket();

		packet.writeInt(serial);
		packet.writeInt(retries);
		packet.writeInt(timeout);
		packet.writeInt(portToBind);
		packet.writeBoolean(enabled);
		packet.writeByte(protocolVersion);
		packet.writeInt(timeout2);
		packet.writeInt(version);
		packet.writeInt(count);
		packet.writeInt(port2);
		packet.writeInt(uin);
		packet.writeByte(status);
		packet.writeByte(authMode);
		packet.writeString(email);
		packet.writeString(nickname);
		packet.finish();

		return sendPacket(packet, 101, false);
	}

	short sendWithCommand(EventPacket packet, int command)
	{
		return sendPacket(packet, command, false);
	}

	/**
	 * Stamps the current seq as the request id and, when addSeq is true, also appends it as the
	 * last int, so callers must write every other field first. Returns the id used, not the next
	 * one: with seq at 5 the packet carries 5, 5 is returned and seq becomes 6.
	 */
	short sendPacket(EventPacket packet, int requestCmd, boolean addSeq)
	{
		packet.setRequestId(this.seq);
		if (addSeq)
			packet.writeInt(this.seq);
		this.link.getDispatcher().dispatch(this.link, 145, requestCmd, packet);

		int sentSeq = this.seq;
		// Short arithmetic wraps: after 32767 comes -32768, the count then climbs to -2, and the
		// check below jumps from there to 1, so 0 does not come up again.
		this.seq = (short)(1 + this.seq);
		// the sequence number wraps back to 1 and never takes the value -1
		if (this.seq == -1) {
			this.seq = 1;
		}
		return (short)sentSeq;
	}

	/**
	 * Uses the caller's id as the request id and neither reads nor advances seq; the cancel
	 * methods send through this.
	 */
	short sendPacketWithSeq(EventPacket packet, short sequence)
	{
		packet.setRequestId(sequence);

		this.link.getDispatcher().dispatch(this.link, 145, 120, packet);

		return sequence;
	}

	boolean queryFlag(int flag)
	{
		if (this.link != null) {
			return this.link.getDispatcher().dispatchQuery(this.link, 145, 146, new Integer(flag)) != 0;
		}

		return false;
	}

	public void resume()
	{
		setPaused(true);
	}

	/**
	 * Acts only while link is set and paused is true: true clears paused, false leaves it set, and
	 * either way the value is dispatched to the link. So pause followed by resume sends one
	 * message, and a second resume sends none.
	 */
	public void setPaused(boolean forceClose)
	{
		if ((this.link != null) && (this.paused))
		{
			this.paused = (!forceClose);
			this.link.getDispatcher().dispatch(this.link, 145, 104, new Boolean(forceClose));
		}
	}

	int withFlags(ContactEntry contact, int flags)
	{
		return addStatusFlags(flags);
	}

	// adds the bit matching the owner's current status to the given flags
	int addStatusFlags(int statusFlag)
	{
		// The checks run in this fixed order and only the first status bit found adds its flag: an
		// owner with bits 1 and 4 both set gets 16777216, not 134217728. With none of the five
		// bits set, flags come back unchanged.
		if (SessionManager.currentOwner.hasStatusFlag(256))
			statusFlag |= 8388608;
		else if (SessionManager.currentOwner.hasStatusFlag(1))
			statusFlag |= 16777216;
		else if (SessionManager.currentOwner.hasStatusFlag(4))
			statusFlag |= 134217728;
		else if (SessionManager.currentOwner.hasStatusFlag(2))
			statusFlag |= 268435456;
		else if (SessionManager.currentOwner.hasStatusFlag(16)) {
			statusFlag |= 33554432;
		}
		return statusFlag;
	}

	/**
	 * After the common header this writes 0, summary, extra and 0. sendPacket then appends
	 * the sequence last.
	 */
	public short sendFileRequest(ContactEntry contact, String content, String summary, int extra, int flags)
	{
		EventRecord record = createMessage(contact, (short)3, content, addStatusFlags(flags), (short)2030);

		record.writeInt(0);
		record.writeString(summary);
		record.writeInt(extra);
		record.writeInt(0);

		return sendPacket(record, 118, true);
	}

	/**
	 * requestId goes out both as the request id and as the final int, and it does not advance
	 * seq.
	 */
	public short sendFileCancel(int uin, short requestId)
	{
		EventRecord record = createRequest(uin, (short)3, "", 0, (short)2000);

		record.writeInt(0);
		record.writeString("");
		record.writeInt(0);
		record.writeInt(0);
		record.writeInt(requestId);

		return sendPacketWithSeq(record, requestId);
	}

	public short sendRequestReply(short type, int uin, String text, int status, short flags, int port, int id)
	{
		EventRecord record = createRequest(uin, type, text, status, (short)2010);

		record.writeInt(port);
		record.writeString("");
		record.writeInt(0);
		record.writeInt(id);
		record.writeInt(flags);

		return sendWithCommand(record, 119);
	}

	public short sendChatReply(int uin, String text, String extraText, int status, int flags, int port, int id)
	{
		EventRecord record = createRequest(uin, (short)2, text, status, (short)2010);

		record.writeString(extraText);
		record.writeInt(port);
		record.writeInt(id);
		record.writeInt(flags);

		return sendWithCommand(record, 119);
	}

	/**
	 * Same shape as sendFileCancel with type 2, except that the empty string comes first and one
	 * fewer 0 precedes requestId.
	 */
	public short sendChatCancel(int uin, short requestId)
	{
		EventRecord record = createRequest(uin, (short)2, "", 0, (short)2000);

		record.writeString("");
		record.writeInt(0);
		record.writeInt(0);
		record.writeInt(requestId);

		return sendPacketWithSeq(record, requestId);
	}

	public short sendChatRequest(ContactEntry contact, String tag, int key, String extraText, int extra, int flags)
	{
		EventRecord record = createMessage(contact, (short)2, tag, withFlags(contact, flags), (short)2030);

		record.writeString(extraText);
		record.writeInt(key);
		record.writeInt(extra);
		return sendPacket(record, 118, true);
	}

	/**
	 * Writes the header that every record shares, in this order: owner uin, type, text, the
	 * owner's two icon indexes, extra flags, sort priority as one byte, then status. Callers
	 * append their own fields after it.
	 */
	EventRecord createRequest(int uin, short type, String text, int status, short command)
	{
		EventRecord record = new EventRecord(uin, command);

		record.writeInt(SessionManager.currentOwner.uin);
		record.writeShort(type);
		record.writeStringWithCrLf(text);
		record.writeInt(SessionManager.currentOwner.getIconIndex());
		record.writeInt(SessionManager.currentOwner.getSecondIconIndex());
		record.writeInt(SessionManager.currentOwner.getExtraFlags());
		record.writeByte(SessionManager.currentOwner.getSortPriority());
		record.writeInt(status);

		return record;
	}

	/**
	 * Same header layout as createRequest, but the record is built from the owner and the contact
	 * rather than a uin.
	 */
	EventRecord createMessage(ContactEntry contact, short type, String content, int flags, short command)
	{
		EventRecord record = new EventRecord(SessionManager.currentOwner, contact, command);

		record.writeInt(SessionManager.currentOwner.getUin());
		record.writeShort(type);
		record.writeStringWithCrLf(content);
		record.writeInt(SessionManager.currentOwner.getIconIndex());
		record.writeInt(SessionManager.currentOwner.getSecondIconIndex());
		record.writeInt(SessionManager.currentOwner.getExtraFlags());
		record.writeByte(SessionManager.currentOwner.getSortPriority());
		record.writeInt(flags);

		return record;
	}

	/**
	 * requestId is written as the last int of the body, while the packet gets a fresh id from seq,
	 * so the two values normally differ.
	 */
	short sendNotify(int uin, short type, String text, int status, short requestId)
	{
		EventRecord record = createRequest(uin, type, text, status, (short)2060);

		record.writeInt(requestId);

		return sendPacket(record, 119, false);
	}

	/**
	 * The status argument is ignored; only requestId is sent.
	 */
	public void cancelQuietly(int status, short requestId)
	{
		this.link.getDispatcher().dispatch(this.link, 145, 121, new Integer(requestId));
	}

	public short sendMessageWithType(ContactEntry recipientContact, short type, String content, int flags)
	{
		EventRecord record = createMessage(recipientContact, type, content, withFlags(recipientContact, flags), (short)2030);

		return sendPacket(record, 118, true);
	}

	public short sendMessageReply(int uin, short type, String text, int status, short requestId)
	{
		EventRecord record = createRequest(uin, type, text, status, (short)2010);

		record.writeInt(requestId);

		return sendPacket(record, 119, false);
	}

	public void closeConnections(ContactEntry contact)
	{
		this.link.getDispatcher().dispatch(this.link, 145, 132, new Integer(contact.uin));
	}

	/**
	 * Only sets the local flag; the link hears nothing until setPaused or resume runs.
	 */
	public void pause()
	{
		this.paused = true;
	}

	public boolean isPaused() {
		return this.paused;
	}
}
