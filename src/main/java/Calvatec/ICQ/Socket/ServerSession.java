package Calvatec.ICQ.Socket;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.VectorList;

import java.util.StringTokenizer;

/**
 * Represents a connection session with the ICQ server.
 * <p>
 * This class builds the request packets sent to the server and
 * hands them to the connection or the client.
 */
public class ServerSession implements StatusConstants {

	/** Default name for unknown contacts */
	private static final String UNKNOWN_NAME = "Unknown".trim();

	/** The event handler (client) */
	private EventHandler client;

	/** The BCSession connection */
	private BcSession connection;

	/** Whether we're waiting for a reply */
	private boolean awaitingReply;

	/** Whether we have a pending request */
	private boolean pendingRequest;

	/** Current reply state (-1=none, 0=ok, 1=pending) */
	private int replyState;

	/** Current sequence number */
	private short sequence;

	/** Last sequence number used */
	private short lastSequence;

	/**
	 * Create a new ServerSession.
	 */
	public ServerSession() {
		// The sequence starts at 1, and -1 means no reply is expected. Packets go to the client
		// until a send sets replyState to 1.
		connection = null;
		awaitingReply = false;
		pendingRequest = false;
		lastSequence = 0;
		replyState = -1;
		client = null;
		sequence = 1;
	}

	/**
	 * Connect to the ICQ server.
	 * 
	 * @param client the event handler
	 * @return true if connection started successfully
	 */
	public boolean connect(EventHandler client) {
		this.client = client;
		connection = new BcSession();
		// Event 15 carries the client to the new connection. Methods that use connection need this
		// call first.
		connection.getDispatcher().postEvent(connection, 148, 15, client);
		return true;
	}

	/**
	 * Send a packet to the server.
	 * <p>
	 * If not in pending state, dispatches to the client instead.
	 * 
	 * @param command the packet command code
	 * @param packet  the packet to send
	 * @return the sequence number used
	 */
	public short sendPacket(short command, EventPacket packet) {
		// When replyState is -1 or 0, the packet goes to the client as event 126 and the command
		// is ignored. Only replyState 1 sends it on the connection.
		packet.requestId = sequence;
		if (replyState <= 0) {
			client.getDispatcher().postEvent(client, 148, 126, packet);
		} else {
			connection.getDispatcher().postEvent(connection, 148, command, packet);
		}
		short usedSeq = sequence;
		// The sequence is never 0 or -1. It runs from 1 to 32767, wraps to -32768, climbs to -2,
		// and then restarts at 1.
		if (++sequence == -1)
			sequence = 1;
		return usedSeq;
	}

	/**
	 * Cancel a pending request.
	 * 
	 * @param doDisconnect flag passed along with the cancel event
	 */
	public void cancelRequest(boolean doDisconnect) {
		// Nothing is sent unless a request is outstanding. The flag travels as the string "true"
		// or "false".
		if (connection != null && (awaitingReply || pendingRequest)) {
			connection.getDispatcher().postEvent(connection, 148, 104,
					(new Boolean(doDisconnect)).toString());
			awaitingReply = false;
			pendingRequest = false;
			replyState = -1;
			lastSequence = (short) 0;
		}
	}

	/**
	 * Wait for a reply from the server.
	 */
	public void waitForReply() {
		// Blocks until the connection's signalLock is signalled, and returns at once if it is still
		// signalled from earlier.
		connection.signalLock.await();
	}

	/**
	 * Get the local IP address of the connection.
	 * 
	 * @return the packed local IP or 0
	 */
	public int getLocalIp() {
		if (connection != null)
			return connection.getLocalIp();
		return 0;
	}

	/**
	 * Send a message to another user.
	 * 
	 * @return the sequence number
	 */
	public short sendMessage(String to, int messageId, byte type, int subtype,
			int priority, String subject, byte style1, byte style2, String text,
			String format) {
		connection.startSession();
		EventPacket packet = new EventPacket((short) 101, (short) 0);
		packet.writeString(to);
		packet.writeInt(messageId);
		packet.writeInt(subtype);
		packet.writeByte(type);
		packet.writeInt(priority);
		packet.writeString(subject);
		packet.writeByte(style1);
		packet.writeByte(style2);
		packet.writeString(text);
		packet.writeString(format);
		// Each message restarts the sequence at 1, so lastSequence is always 1 after this call.
		// replyState 1 sends the packet on the connection as command 101.
		lastSequence = 0;
		sequence = 1;
		pendingRequest = true;
		replyState = 1;
		lastSequence = sendPacket((short) 101, packet);
		replyState = -1;
		return lastSequence;
	}

	/**
	 * Send detailed user information to the server.
	 * 
	 * @return the sequence number
	 */
	public short sendDetails() {
		EventPacket packet = new EventPacket((short) 1200);
		packet.writeInt(SessionManager.currentOwner.uin);
		// This writes the same value that sendPacket assigns, because sendPacket numbers the
		// packet before it increments the sequence.
		packet.writeShort(sequence);
		packet.writeString(SessionManager.currentOwner.phoneNumber);
		packet.writeShort((short) SessionManager.currentOwner.countryCode);
		// A country code of -1 or 0 adds the flag byte -100. Any other code adds 0.
		if (SessionManager.currentOwner.countryCode == -1
				|| SessionManager.currentOwner.countryCode == 0)
			packet.writeByte((byte) -100);
		else
			packet.writeByte((byte) 0);
		packet.writeString(SessionManager.currentOwner.mobileNumber);
		packet.writeShort((short) SessionManager.currentOwner.age);
		packet.writeByte(SessionManager.currentOwner.gender);
		packet.writeString(SessionManager.currentOwner.memoText);
		packet.writeString(SessionManager.currentOwner.webAddress);
		packet.writeString(SessionManager.currentOwner.faxNumber);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send updated user details to the server.
	 * 
	 * @return the sequence number
	 */
	public short sendDetailsUpdate() {
		EventPacket packet = new EventPacket((short) 1190);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeShort(sequence);
		packet.writeString(SessionManager.currentOwner.firstName);
		packet.writeString(SessionManager.currentOwner.lastName);
		packet.writeString(SessionManager.currentOwner.emailAddress);
		packet.writeString(SessionManager.currentOwner.homeCity);
		packet.writeByte(SessionManager.currentOwner.authMode);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send the owner's new login password to the server.
	 * 
	 * @return the sequence number
	 */
	public short sendPassword() {
		EventPacket packet = new EventPacket((short) 1180);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeShort(sequence);
		packet.writeString(SessionManager.currentOwner.getLoginPassword());
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send privacy settings to the server.
	 * 
	 * @param orFilter privacy filter value
	 * @return the sequence number
	 */
	public short sendPrivacy(byte orFilter) {
		EventPacket packet = new EventPacket((short) 1300);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeShort(sequence);
		packet.writeByte(orFilter);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Get the client flags for login.
	 * 
	 * @return the flags value
	 */
	public int getFlags() {
		int flags = 0x720000;
		flags |= SessionManager.currentOwner.getClientFlags();
		return flags;
	}

	/**
	 * Send login packet to the server, sent with 1000 command code.
	 * 
	 * @return the sequence number
	 */
	public short sendLogin() {
		EventPacket packet = new EventPacket((short) 1000);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(SessionManager.currentOwner.getExtraFlags());
		packet.writeString(SessionManager.currentOwner.getLoginPassword());
		packet.writeShort((short) 114);
		packet.writeShort((short) 4);
		packet.writeInt(SessionManager.currentOwner.getSecondIconIndex());
		packet.writeByte(SessionManager.currentOwner.sortPriority);
		packet.writeInt(SessionManager.currentOwner.statusFlags);
		packet.writeShort((short) 3);
		packet.writeShort((short) 0);
		short loginSequence;
		// The sequence is saved before sendPacket increments it, so the returned value matches the
		// one written into the packet.
		packet.writeShort(loginSequence = sequence);
		packet.writeInt(SessionManager.currentOwner.getSortPriority() == 2 ? SessionManager.currentOwner.getModeValue()
				: 0);
		packet.writeInt(getFlags());
		// The uin event is posted before the packet. Afterwards replyState is left at 0, so
		// isReplyOk() holds and later sends go to the client.
		replyState = 1;
		connection.getDispatcher().postEvent(connection, 148, 124, new Integer(
				SessionManager.currentOwner.uin));
		sendPacket((short) 107, packet);
		replyState = 0;
		return loginSequence;
	}

	/**
	 * Send a ping to the server with command code 1260.
	 * 
	 * @return the sequence number
	 */
	public short sendPing() {
		EventPacket packet = new EventPacket((short) 1260);
		// This call and the others that set replyState to 1 and back are the only ones here that
		// reach the connection. Any send that leaves replyState alone goes to the client while it
		// is -1 or 0.
		replyState = 1;
		short result = sendPacket((short) 107, packet);
		replyState = -1;
		return result;
	}

	/**
	 * Send a contact name update to the server.
	 * 
	 * @param uin         the relevant UIN
	 * @param contactName the new contact name
	 * @return the sequence number
	 */
	public short sendContactName(int uin, String contactName) {
		EventPacket packet = new EventPacket((short) 1280);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeShort(sequence);
		packet.writeInt(uin);
		packet.writeString(contactName);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Request contact authorization from another user.
	 * 
	 * @param uin  the target UIN
	 * @param text the authorization request text
	 * @return the sequence number
	 */
	public short sendRequestContact(int uin, String text) {
		EventPacket packet = new EventPacket((short) 1010);
		packet.writeShort(sequence);
		packet.writeInt(uin);
		packet.writeString(text);
		packet.writeInt(114);
		replyState = 1;
		connection.getDispatcher().postEvent(connection, 148, 124, new Integer(uin));
		short result = sendPacket((short) 107, packet);
		replyState = -1;
		return result;
	}

	/**
	 * Query information about a contact.
	 * 
	 * @param uin the contact UIN to query
	 * @return the sequence number
	 */
	public short sendContactQuery(int uin) {
		EventPacket packet = new EventPacket((short) 1020);
		short querySequence;
		packet.writeShort(querySequence = sequence);
		packet.writeString(SessionManager.currentOwner.getLoginPassword());
		packet.writeInt(114);
		packet.writeInt(uin);
		replyState = 1;
		connection.getDispatcher().postEvent(connection, 148, 124, new Integer(
				SessionManager.currentOwner.uin));
		sendPacket((short) 107, packet);
		replyState = -1;
		return querySequence;
	}

	/**
	 * Update the contact list on the server.
	 * <p>
	 * Sends contacts in batches of 100.
	 * 
	 * @param contacts the VectorList of contacts to update
	 * @return number of batches sent
	 */
	public short sendContactListUpdate(VectorList contacts) {
		short batchCount = 0;
		int uinBuffer[] = new int[100];
		int position = 0;
		for (int i = 0; i < contacts.count(); i++) {
			ContactEntry contact = (ContactEntry) contacts.itemAt(i);
			// Only contacts in state 0 or 2 are sent.
			if (contact.level == 2 || contact.level == 0) {
				uinBuffer[position++] = contact.uin;
				// Each full batch of 100 UINs goes out at once. The count 100 still fits in the
				// signed count byte.
				if (position == 100) {
					EventPacket packet = new EventPacket((short) 1030);
					packet.writeInt(SessionManager.currentOwner.uin);
					packet.writeByte((byte) 100);
					for (int j = 0; j < 100; j++)
						packet.writeInt(uinBuffer[j]);

					sendPacket((short) 107, packet);
					batchCount++;
					position = 0;
				}
			}
		}

		// After the loop, position is always below 100, so a final packet is always sent, even
		// with zero UINs. For example, 250 contacts give 100, 100 and 50, which is 3 batches, and
		// 200 give 100, 100 and 0, which is also 3.
		if (position < 100) {
			EventPacket packet = new EventPacket((short) 1030);
			packet.writeInt(SessionManager.currentOwner.uin);
			packet.writeByte((byte) position);
			for (int k = 0; k < position; k++)
				packet.writeInt(uinBuffer[k]);

			sendPacket((short) 107, packet);
			batchCount++;
		}
		return batchCount;
	}

	/**
	 * Remove a contact from the contact list.
	 * 
	 * @param contact the contact to remove
	 */
	public void sendRemoveContact(ContactEntry contact) {
		EventPacket packet = new EventPacket((short) 1340);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(contact.uin);
		sendPacket((short) 107, packet);
	}

	/**
	 * Delete a contact group.
	 * 
	 * @param groupId the group ID to delete
	 * @return the sequence number
	 */
	public short sendDeleteGroup(int groupId) {
		EventPacket packet = new EventPacket((short) 1050);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeShort(sequence);
		packet.writeInt(groupId);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Update user information on the server.
	 * 
	 * @param newCity  the new city
	 * @param newEmail the new email
	 * @param newUin   the new UIN
	 * @param newName  the new name
	 * @return the sequence number
	 */
	public short sendUserInfo(String newCity, String newEmail, String newUin,
			String newName) {
		EventPacket packet = new EventPacket((short) 1060);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeShort(sequence);
		packet.writeString(newUin);
		packet.writeString(newCity);
		packet.writeString(newEmail);
		packet.writeString(newName);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send online status command.
	 */
	public void sendGoOnline() {
		EventPacket packet = new EventPacket((short) 1100);
		packet.writeInt(SessionManager.currentOwner.uin);
		sendPacket((short) 107, packet);
	}

	/**
	 * Send offline status command.
	 */
	public void sendGoOffline() {
		EventPacket packet = new EventPacket((short) 1090);
		packet.writeInt(SessionManager.currentOwner.uin);
		sendPacket((short) 107, packet);
	}

	/**
	 * Send a message to another user through the server, which relays it or keeps it until the
	 * addressee logs in.
	 * <p>
	 * This packet is sent with command code 1110.
	 * 
	 * @param uin          the addressee's UIN
	 * @param type         the message type
	 * @param text         the message text
	 * @return the sequence number used
	 */
	public short sendServerMessage(int uin, int type, String text) {
		EventPacket packet = new EventPacket((short) 1110, (short) 0);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(uin);
		packet.writeShort((short) type);
		packet.writeStringWithCrLf(text);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send a message through the server with the same layout as sendServerMessage.
	 * <p>
	 * This packet is sent with command code 270.
	 * 
	 * @param uin          the addressee's UIN
	 * @param type         the message type
	 * @param text         the message text
	 * @return the sequence number used
	 */
	public short sendServerMessageAlt(int uin, int type, String text) {
		EventPacket packet = new EventPacket((short) 270, (short) 0);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(uin);
		packet.writeShort((short) type);
		packet.writeStringWithCrLf(text);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Search users by email address.
	 * 
	 * @param email the email to search for
	 * @param name  the name to match
	 * @return the sequence number
	 */
	public short sendSearchEmail(String email, String name) {
		EventPacket packet = new EventPacket((short) 1250, (short) 0);
		StringTokenizer tokenizer = new StringTokenizer(email, "@");
		String username, domain;
		// Empty tokens are skipped, so "a@@b" still splits into two parts. "a@b@c" or an address
		// without '@' falls back to the placeholder pair.
		if (tokenizer.countTokens() != 2) {
			username = new String("none");
			domain = new String("nowhere");
		} else {
			username = tokenizer.nextToken();
			domain = tokenizer.nextToken();
		}
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeString(SessionManager.currentOwner.lastName);
		packet.writeString(SessionManager.currentOwner.emailAddress);
		packet.writeString(SessionManager.currentOwner.homeCity);
		packet.writeString(username);
		packet.writeString(domain);
		packet.writeStringWithCrLf(name);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send a simple command packet with a UIN.
	 * 
	 * @param command the command code
	 * @param uin     the UIN to use
	 * @return the sequence number
	 */
	public short sendCommand(short command, int uin) {
		EventPacket packet = new EventPacket(command, (short) 0);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeShort(sequence);
		packet.writeInt(uin);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Look up a user by various criteria.
	 * 
	 * @param lookupData the lookup query
	 * @return the sequence number
	 */
	public short sendLookup(String lookupData) {
		EventPacket packet = new EventPacket((short) 1140);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeString(lookupData);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Search for users by text fields.
	 * 
	 * @param searchText the search text
	 * @return the sequence number
	 */
	public short sendSearchText(String searchText) {
		EventPacket packet = new EventPacket((short) 1150);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeString(searchText);
		// The field string is always followed by the character U+FFFE.
		packet.writeString(String
				.valueOf(SessionManager.currentOwner.toFieldString())
						.concat(String.valueOf('\ufffe')));
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send email information with a specific command.
	 * 
	 * @param command the command code
	 * @param email   the email address
	 * @param name    the name
	 * @return the sequence number
	 */
	public short sendEmailInfo(short command, String email, String name) {
		EventPacket packet = new EventPacket(command);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeString(nullToUnknown(SessionManager.currentOwner.lastName));
		packet.writeString(nullToUnknown(SessionManager.currentOwner.emailAddress));
		packet.writeString(nullToUnknown(SessionManager.currentOwner.homeCity));
		// The email must be non-null and contain '@'. Otherwise substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int atPos = email.indexOf('@');
		packet.writeString(email.substring(0, atPos));
		packet.writeString(email.substring(atPos + 1));
		packet.writeStringWithCrLf(name);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Convert null or empty string to "Unknown".
	 * 
	 * @param value the string value
	 * @return the string or "Unknown" if null/empty
	 */
	private String nullToUnknown(String value) {
		if (value != null && value.length() != 0)
			return value;
		else
			return UNKNOWN_NAME;
	}

	/**
	 * Send a block request.
	 */
	public void sendBlockRequest() {
		EventPacket packet = new EventPacket((short) 1270);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(SessionManager.currentOwner.blockValue);
		sendPacket((short) 107, packet);
	}

	/**
	 * Send an ACK request for a message.
	 * 
	 * @param messageId the message ID to ACK
	 */
	public void sendAckRequest(int messageId) {
		EventPacket packet = new EventPacket((short) 1220);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(messageId);
		sendPacket((short) 107, packet);
	}

	/**
	 * Send a cancel request.
	 * 
	 * @param refUin the reference UIN
	 */
	public void sendCancel(int refUin) {
		EventPacket packet = new EventPacket((short) 1230);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(refUin);
		sendPacket((short) 107, packet);
	}

	/**
	 * Send avatar information update.
	 */
	public void sendAvatarInfo() {
		EventPacket packet = new EventPacket((short) 1210);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(SessionManager.currentOwner.avatarInfo);
		sendPacket((short) 107, packet);
	}

	/**
	 * Send presence status update.
	 * 
	 * @param status  the new status
	 * @param flags   status flags
	 * @param webPort web client port
	 * @return the sequence number
	 */
	public short sendPresence(int status, int flags, int webPort) {
		EventPacket packet = new EventPacket((short) 360);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(status);
		packet.writeInt(flags);
		packet.writeInt(webPort);
		return sendPacket((short) 107, packet);
	}

	/**
	 * Send a forwarded packet.
	 * <p>
	 * Copies several binary fields from the source packet into
	 * a packet with command code 350.
	 * 
	 * @param source the source packet to forward
	 * @return the sequence number
	 */
	public short sendForwarded(EventPacket source) {
		EventPacket packet = new EventPacket((short) 350);
		packet.writeInt(SessionManager.currentOwner.uin);
		// This reads the source from its current position and advances it. The field order must
		// match the order in which those fields were written.
		packet.writeInt(source.readIntSafe());
		packet.writeInt(source.readIntSafe());
		packet.writeInt(source.readIntSafe());
		packet.writeByte(source.readByte());
		packet.writeInt(source.readIntSafe());
		packet.writeInt(source.readIntSafe());
		packet.writeShort(source.readShortSafe());
		return sendPacket((short) 107, packet);
	}

	/**
	 * Request avatar data from the server.
	 * <p>
	 * Sends a request with command code 1240.
	 */
	public void requestAvatar() {
		EventPacket packet = new EventPacket((short) 1240);
		packet.writeInt(SessionManager.currentOwner.uin);
		packet.writeInt(SessionManager.currentOwner.getAvatarId());
		sendPacket((short) 107, packet);
	}

	/**
	 * Check if awaiting reply for a specific sequence.
	 * 
	 * @param sequence the sequence number
	 * @return true if awaiting
	 */
	public boolean isAwaitingReply(short sequence) {
		// lastSequence is set only by sendMessage and reset to 0 by cancelRequest. Replies to
		// other sends never match here.
		return sequence == lastSequence && awaitingReply;
	}

	/**
	 * Check if pending for a specific sequence.
	 * 
	 * @param sequence the sequence number
	 * @return true if pending
	 */
	public boolean isPendingReply(short sequence) {
		// After sendLogin, replyState 0 makes this true for the last message sequence even when no
		// request is pending.
		return sequence == lastSequence
				&& (pendingRequest || replyState == 0);
	}

	/**
	 * Get status code from a status byte.
	 * 
	 * @param statusByte the status byte
	 * @return the status code
	 */
	public short getStatusCode(byte statusByte) {
		// Ignores its argument and always returns 1.
		return 1;
	}

	/**
	 * Get default protocol version.
	 * 
	 * @return version 1
	 */
	public short getDefaultVersion() {
		return 1;
	}

	/**
	 * Set the state.
	 * 
	 * @param state true to set pending
	 */
	public void setState(boolean state) {
		// This never sets the OK state 0. That state is reached only through sendLogin.
		replyState = state ? 1 : -1;
	}

	/**
	 * Mark this session as awaiting reply.
	 */
	public void markAwaitingReply() {
		awaitingReply = true;
		pendingRequest = false;
	}

	/**
	 * Check if reply status is ok.
	 * 
	 * @return true if ok
	 */
	public boolean isReplyOk() {
		return replyState == 0;
	}

	/**
	 * Check if reply is pending.
	 * 
	 * @return true if pending
	 */
	public boolean isReplyPending() {
		return replyState == 1;
	}

	/**
	 * Clear pending request flag.
	 */
	public void clearPendingRequest() {
		pendingRequest = false;
	}

	/**
	 * Handle ACK for a message. Does nothing.
	 * 
	 * @param messageId the message ID
	 */
	public void onAck(int messageId) {
	}

	/**
	 * Handle contact information. Does nothing.
	 * 
	 * @param contact the contact entry
	 */
	public void onContact(ContactEntry contact) {
	}

	/**
	 * Send contact query with specific sequence.
	 * 
	 * @param uin      the contact UIN
	 * @param sequence the sequence number
	 * @return the sequence number
	 */
	public short sendWithSequence(int uin, short sequence) {
		EventPacket packet = new EventPacket((short) 1020);
		// The caller supplies the sequence. The packet goes straight to the connection as command
		// 107 whatever replyState is, and the session sequence is not advanced.
		packet.writeShort(sequence);
		packet.writeString(SessionManager.currentOwner.getLoginPassword());
		packet.writeInt(114);
		packet.writeInt(uin);
		connection.getDispatcher().postEvent(connection, 148, 124, new Integer(
				SessionManager.currentOwner.uin));
		packet.requestId = sequence;
		connection.getDispatcher().postEvent(connection, 148, 107, packet);
		return sequence;
	}

	/**
	 * Request contact authorization with specific sequence.
	 * 
	 * @param uin      the target UIN
	 * @param text     the authorization request text
	 * @param sequence the sequence number
	 * @return the sequence number
	 */
	public short sendRequestContactWithSequence(int uin, String text, short sequence) {
		// Like sendWithSequence, this bypasses sendPacket, so the caller must choose a sequence
		// that will not clash with the counter's.
		EventPacket packet = new EventPacket((short) 1010);
		packet.writeShort(sequence);
		packet.writeInt(uin);
		packet.writeString(text);
		packet.writeInt(114);
		connection.getDispatcher().postEvent(connection, 148, 124, new Integer(uin));
		packet.requestId = sequence;
		connection.getDispatcher().postEvent(connection, 148, 107, packet);
		return sequence;
	}

	/**
	 * Pick first non-empty value.
	 * 
	 * @param value1 first value
	 * @param value2 fallback value
	 * @return first value if non-empty, otherwise second
	 */
	private String pickNonEmpty(String value1, String value2) {
		return value1 == "" ? value2 : value1;
	}

	/**
	 * Get the BCSession.
	 * 
	 * @return the connection
	 */
	public BcSession getConnection() {
		return connection;
	}
}
