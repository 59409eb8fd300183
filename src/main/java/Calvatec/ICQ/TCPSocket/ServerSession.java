package Calvatec.ICQ.TCPSocket;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.EventRecord;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.ConnectionInfo;

/**
 * Sends requests for the current owner over a single TcpSocketManager. Every send goes through
 * that link's dispatcher, so connect must run before any send method.
 */
public class ServerSession implements StatusConstants
{
	/**
	 * Starts at 1 and advances once per sendPacket call. The short wraps 32767 to -32768 and
	 * counts up to -2, then jumps back to 1, so the values -1 and 0 are never handed out.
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
	 * Creates the link and opens it with the given handler as its owner. The method always returns
	 * true.
	 */
	public boolean connect(EventHandler owner, ConnectionInfo info)
	{
		this.owner = owner;

		link = new TcpSocketManager(owner, 1028, info);

		link.openConnection();

		return true;
	}

	/**
	 * Does nothing if connect was never called. The query is dispatched before shutdown, while the
	 * link is still open.
	 */
	public void disconnect()
	{
		if (link != null)
		{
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
		// Reads SessionManager.currentOwner, so an owner must already be set.
		this.link.getDispatcher().dispatch(this.link, 145, 124, new Integer(SessionManager.currentOwner.uin));
	}

	/**
	 * The fields are written in parameter order and finished before sending. That order is the
	 * packet layout, so moving a write changes what goes on the wire.
	 */
	public short sendInfoUpdate(int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean, byte paramByte1, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, byte paramByte2, byte paramByte3, String paramString1, String paramString2)
	{
		EventPacket localEventPacket = new EventPacket();

		localEventPacket.writeInt(paramInt1);
		localEventPacket.writeInt(paramInt2);
		localEventPacket.writeInt(paramInt3);
		localEventPacket.writeInt(paramInt4);
		localEventPacket.writeBoolean(paramBoolean);
		localEventPacket.writeByte(paramByte1);
		localEventPacket.writeInt(paramInt5);
		localEventPacket.writeInt(paramInt6);
		localEventPacket.writeInt(paramInt7);
		localEventPacket.writeInt(paramInt8);
		localEventPacket.writeInt(paramInt9);
		localEventPacket.writeByte(paramByte2);
		localEventPacket.writeByte(paramByte3);
		localEventPacket.writeString(paramString1);
		localEventPacket.writeString(paramString2);
		localEventPacket.finish();

		return sendPacket(localEventPacket, 101, false);
	}

	short sendWithCommand(EventPacket localEventPacket, int command)
	{
		return sendPacket(localEventPacket, command, false);
	}

	/**
	 * The request id is set before the sequence is optionally appended to the body. The method
	 * returns the sequence this packet used, not the next one.
	 */
	short sendPacket(EventPacket localEventPacket, int requestCmd, boolean addSeq)
	{
		localEventPacket.setRequestId(this.seq);
		if (addSeq)
			localEventPacket.writeInt(this.seq);
		this.link.getDispatcher().dispatch(this.link, 145, requestCmd, localEventPacket);

		// The value is captured before the increment so the caller receives the number that was
		// actually sent.
		int i = this.seq;
		this.seq = (short)(1 + this.seq);
		// the sequence number wraps back to 1 and never takes the value -1
		if (this.seq == -1) {
			this.seq = 1;
		}
		return (short)i;
	}

	/**
	 * Reuses the caller's sequence and leaves seq unchanged. The ack methods use this to echo a
	 * received request's number.
	 */
	short sendPacketWithSeq(EventPacket paramEventPacket, short paramShort)
	{
		paramEventPacket.setRequestId(paramShort);

		this.link.getDispatcher().dispatch(this.link, 145, 120, paramEventPacket);

		return paramShort;
	}

	/**
	 * Returns false when there is no link. Otherwise any nonzero query result counts as true.
	 */
	boolean queryFlag(int flag)
	{
		if (this.link != null) {
			return this.link.getDispatcher().dispatchQuery(this.link, 145, 146, new Integer(flag)) != 0;
		}

		return false;
	}

	/**
	 * This only has an effect when the session is paused, and then it clears the paused flag.
	 */
	public void resume()
	{
		setPaused(true);
	}

	/**
	 * Acts only when a link exists and the session is currently paused. paused becomes the
	 * opposite of the argument, so setPaused(true) clears it.
	 */
	public void setPaused(boolean paramBoolean)
	{
		if ((this.link != null) && (this.paused))
		{
			this.paused = (!paramBoolean);
			this.link.getDispatcher().dispatch(this.link, 145, 104, new Boolean(paramBoolean));
		}
	}

	/**
	 * The contact is not used; only the owner's status affects the result.
	 */
	int withFlags(ContactEntry contact, int paramInt)
	{
		return addStatusFlags(paramInt);
	}

	// adds the bit matching the owner's current status to the given flags
	int addStatusFlags(int statusFlag)
	{
		// The checks run in this order and only the first match adds a bit. An owner with both 256
		// and 1 set gets only 8388608.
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
	 * After the common header this writes 0, paramString2, extra and 0. sendPacket then appends
	 * the sequence last.
	 */
	public short sendTextMessage(ContactEntry contact, String content, String paramString2, int extra, int flags)
	{
		EventRecord localEventRecord = createMessage(contact, (short)3, content, addStatusFlags(flags), (short)2030);

		localEventRecord.writeInt(0);
		localEventRecord.writeString(paramString2);
		localEventRecord.writeInt(extra);
		localEventRecord.writeInt(0);

		return sendPacket(localEventRecord, 118, true);
	}

	/**
	 * paramShort goes out both as the request id and as the final int, and it does not advance
	 * seq.
	 */
	public short sendStatusAck(int paramInt, short paramShort)
	{
		EventRecord localEventRecord = createRequest(paramInt, (short)3, "", 0, (short)2000);

		localEventRecord.writeInt(0);
		localEventRecord.writeString("");
		localEventRecord.writeInt(0);
		localEventRecord.writeInt(0);
		localEventRecord.writeInt(paramShort);

		return sendPacketWithSeq(localEventRecord, paramShort);
	}

	/**
	 * Sent through sendWithCommand, so the body gets no trailing sequence.
	 */
	public short sendContactUpdate(short paramShort1, int paramInt1, String paramString, int paramInt2, short paramShort2, int paramInt3, int paramInt4)
	{
		EventRecord localEventRecord = createRequest(paramInt1, paramShort1, paramString, paramInt2, (short)2010);

		localEventRecord.writeInt(paramInt3);
		localEventRecord.writeString("");
		localEventRecord.writeInt(0);
		localEventRecord.writeInt(paramInt4);
		localEventRecord.writeInt(paramShort2);

		return sendWithCommand(localEventRecord, 119);
	}

	public short sendGroupUpdate(int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
	{
		EventRecord localEventRecord = createRequest(paramInt1, (short)2, paramString1, paramInt2, (short)2010);

		localEventRecord.writeString(paramString2);
		localEventRecord.writeInt(paramInt4);
		localEventRecord.writeInt(paramInt5);
		localEventRecord.writeInt(paramInt3);

		return sendWithCommand(localEventRecord, 119);
	}

	public short sendRequestAck(int paramInt, short paramShort)
	{
		EventRecord localEventRecord = createRequest(paramInt, (short)2, "", 0, (short)2000);

		localEventRecord.writeString("");
		localEventRecord.writeInt(0);
		localEventRecord.writeInt(0);
		localEventRecord.writeInt(paramShort);

		return sendPacketWithSeq(localEventRecord, paramShort);
	}

	public short sendExtendedMessage(ContactEntry contact, String tag, int key, String paramString, int extra, int flags)
	{
		EventRecord localEventRecord = createMessage(contact, (short)2, tag, withFlags(contact, flags), (short)2030);

		localEventRecord.writeString(paramString);
		localEventRecord.writeInt(key);
		localEventRecord.writeInt(extra);
		return sendPacket(localEventRecord, 118, true);
	}

	/**
	 * Writes the header shared with createMessage. The two field orders must stay identical, and
	 * both read SessionManager.currentOwner.
	 */
	EventRecord createRequest(int itemId, short itemStatus, String itemText, int contactExtraInfoFlags, short requestCmdType)
	{
		EventRecord localEventRecord = new EventRecord(itemId, requestCmdType);

		localEventRecord.writeInt(SessionManager.currentOwner.uin);
		localEventRecord.writeShort(itemStatus);
		localEventRecord.writeStringWithCrLf(itemText);
		localEventRecord.writeInt(SessionManager.currentOwner.getIconIndex());
		localEventRecord.writeInt(SessionManager.currentOwner.getSecondIconIndex());
		localEventRecord.writeInt(SessionManager.currentOwner.getExtraFlags());
		localEventRecord.writeByte(SessionManager.currentOwner.getSortPriority());
		localEventRecord.writeInt(contactExtraInfoFlags);

		return localEventRecord;
	}

	/**
	 * Same header layout as createRequest, but the record is built from the owner and the contact
	 * rather than an item id.
	 */
	EventRecord createMessage(ContactEntry contact, short recipientStatus, String content, int flags, short paramShort)
	{
		EventRecord localEventRecord = new EventRecord(SessionManager.currentOwner, contact, paramShort);

		localEventRecord.writeInt(SessionManager.currentOwner.getUin());
		localEventRecord.writeShort(recipientStatus);
		localEventRecord.writeStringWithCrLf(content);
		localEventRecord.writeInt(SessionManager.currentOwner.getIconIndex());
		localEventRecord.writeInt(SessionManager.currentOwner.getSecondIconIndex());
		localEventRecord.writeInt(SessionManager.currentOwner.getExtraFlags());
		localEventRecord.writeByte(SessionManager.currentOwner.getSortPriority());
		localEventRecord.writeInt(flags);

		return localEventRecord;
	}

	short sendNotify(int itemId, short itemStatus, String itemText, int contactExtraInfoFlags, short paramShort)
	{
		EventRecord localEventRecord = createRequest(itemId, itemStatus, itemText, contactExtraInfoFlags, (short)2060);

		localEventRecord.writeInt(paramShort);

		return sendPacket(localEventRecord, 119, false);
	}

	/**
	 * The status argument is ignored; only paramShort is sent.
	 */
	public void sendStatus(int status, short paramShort)
	{
		this.link.getDispatcher().dispatch(this.link, 145, 121, new Integer(paramShort));
	}

	public short sendMessageWithType(ContactEntry recipientContact, short status, String content, int flags)
	{
		EventRecord localEventRecord = createMessage(recipientContact, status, content, withFlags(recipientContact, flags), (short)2030);

		return sendPacket(localEventRecord, 118, true);
	}

	public short sendRequest(int contactId, short status, String text, int contactExtraInfoFlags, short requestCmdType)
	{
		EventRecord localEventRecord = createRequest(contactId, status, text, contactExtraInfoFlags, (short)2010);

		localEventRecord.writeInt(requestCmdType);

		return sendPacket(localEventRecord, 119, false);
	}

	public void sendSelect(ContactEntry paramContactEntry)
	{
		this.link.getDispatcher().dispatch(this.link, 145, 132, new Integer(paramContactEntry.uin));
	}

	/**
	 * Sets the flag directly with no dispatch, unlike setPaused.
	 */
	public void pause()
	{
		this.paused = true;
	}

	public boolean isPaused() {
		return this.paused;
	}
}
