package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Others.IntHolder;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.ChatList;

import java.awt.Color;

/**
 * Process-wide chat defaults and the list of open sessions. All state is static and
 * unsynchronized.
 */
public class ChatSettings {
	private static String fontName = null;

	public static ChatList sessions = new ChatList();
	private static int fontSize = 0;
	private static int fontStyle = 0;
	private static int foreColor = 0;
	private static int backColor = 0;

	public static void resetDefaults() {
		setFontSize(12);
		setFontStyle(0);
		int colr = Color.black.getRGB();
		// Drops alpha and swaps the red and blue bytes of getRGB. Black 0xFF000000 becomes 0, and
		// white 0xFFFFFFFF becomes 0x00FFFFFF.
		colr = ((colr & 255) << 16) + (colr & 65280) + ((colr & 16711680) >>> 16);
		setBackColor(colr);
		colr = Color.white.getRGB();
		colr = ((colr & 255) << 16) + (colr & 65280) + ((colr & 16711680) >>> 16);
		setForeColor(colr);
		setFontName("Courier");
	}

	/**
	 * Counts open sessions that do not already contain the given serial.
	 */
	public static int countAvailable(int serial) {
		int cnt = 0;
		for (int i = 0; i < sessions.count(); i++)
			if (!((ChatWindow3) sessions.itemAt(i)).hasMember(serial)
					&& !((ChatWindow3) sessions.itemAt(i)).isClosed())
				cnt++;

		return cnt;
	}

	/**
	 * The port of the first open session that the given serial is not in, which a Join Session
	 * request hands to the invited user; 0 when there is none.
	 */
	public static int joinPort(int serial) {
		for (int i = 0; i < sessions.count(); i++)
			if (!((ChatWindow3) sessions.itemAt(i)).hasMember(serial)
					&& !((ChatWindow3) sessions.itemAt(i)).isClosed())
				return ((ChatWindow3) sessions.itemAt(i)).info.getFlags();

		return 0;
	}

	/**
	 * Stored ports are compared against the byte-swapped argument. Returns null when no session
	 * matches.
	 */
	public static String findNickByPort(short port) {
		for (int i = 0; i < sessions.count(); i++)
			if (((ChatWindow3) sessions.itemAt(i)).info.getFlags() == SessionManager.swapBytes(port))
				return ((ChatWindow3) sessions.itemAt(i)).nick;

		return null;
	}

	/**
	 * open returning 0 counts as failure: the frame is closed, the holder is set to -2 and null is
	 * returned. Otherwise the holder keeps open's value.
	 */
	public static ChatWindow createConnector(EventHandler eventhandler,
			ConnectionInfo connectioninfo, IntHolder intholder) {
		ChatWindow chatframe = new ChatWindow(eventhandler, connectioninfo);
		intholder.setValue(chatframe.open());
		if (intholder.getValue() == 0) {
			chatframe.close();
			intholder.setValue(-2);
			return null;
		} else {
			return chatframe;
		}
	}

	public static int connectAndWait(EventHandler eventhandler, ConnectionInfo connectioninfo) {
		IntHolder intholder = new IntHolder();
		ChatWindow chatframe = createConnector(eventhandler, connectioninfo, intholder);
		if (chatframe == null)
			return intholder.getValue();
		else
			chatframe.showConnecting();
		return intholder.getValue();
	}

	/**
	 * senderID is stored as the params' remote port before addMember. If addMember fails, the
	 * frame is closed and -2 is returned.
	 */
	public static int sendConnect(EventHandler eventhandler, ConnectionInfo connectioninfo,
			ConnectionParams occtb, int senderID) {
		IntHolder intholder = new IntHolder();
		ChatWindow chatframe = createConnector(eventhandler, connectioninfo, intholder);
		if (chatframe == null)
			return intholder.getValue();
		occtb.setRemotePort(senderID);
		if (!chatframe.addMember(occtb)) {
			chatframe.close();
			return -2;
		} else {
			chatframe.showConnecting();
			return intholder.getValue();
		}
	}

	public static void refreshSessions() {
		for (int i = 0; i < sessions.count(); i++)
			((ChatWindow3) sessions.itemAt(i)).refreshSession();

	}

	public static void setFontName(String s) {
		fontName = s;
	}

	public static void setFontStyle(int i) {
		fontStyle = i;
	}

	public static void setFontSize(int i) {
		fontSize = i;
	}

	public static void setForeColor(int i) {
		foreColor = i;
	}

	public static void setBackColor(int i) {
		backColor = i;
	}

	public static String getFontName() {
		return fontName;
	}

	public static int getFontStyle() {
		return fontStyle;
	}

	public static int getFontSize() {
		return fontSize;
	}

	public static int getForeColor() {
		return foreColor;
	}

	public static int getBackColor() {
		return backColor;
	}
}
