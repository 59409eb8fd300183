/*
 * Keeps process-wide chat defaults, font and colors, in static fields, along with the static list
 * of open ChatWindow3 sessions. Sessions are searched by member serial and by their info flags,
 * and the connect helpers open a ChatWindow, show its connecting view and return open's result or
 * -2.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Others.IntHolder;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.ChatList;

import java.awt.Color;

public class ChatSettings {
	/**
	 * Font and colors stay null or 0 until resetDefaults or a setter runs.
	 */
	private static String fontName = null;

	/**
	 * Each entry is cast to ChatWindow3 below, so anything else in the list makes these methods
	 * throw.
	 */
	public static ChatList sessions = new ChatList();
	private static int fontSize = 0;
	private static int fontStyle = 0;
	private static int foreColor = 0;
	private static int backColor = 0;

	public static void resetDefaults() {
		setFontSize(12);
		setFontStyle(0);
		int color = Color.black.getRGB();
		// Turns Color's 0xAARRGGBB into 0x00BBGGRR by dropping alpha and swapping red and blue;
		// black 0xFF000000 gives 0, white gives 0x00FFFFFF, and 0xFF112233 would give 0x00332211.
		color = ((color & 255) << 16) + (color & 65280) + ((color & 16711680) >>> 16);
		setBackColor(color);
		color = Color.white.getRGB();
		color = ((color & 255) << 16) + (color & 65280) + ((color & 16711680) >>> 16);
		setForeColor(color);
		setFontName("Courier");
	}

	/**
	 * Counts sessions still open that lack serial; joinPort uses the same test, so it finds a
	 * session exactly when this is above 0.
	 */
	public static int countAvailable(int serial) {
		int count = 0;
		for (int i = 0; i < sessions.count(); i++)
			if (!((ChatWindow3) sessions.itemAt(i)).hasMember(serial)
					&& !((ChatWindow3) sessions.itemAt(i)).isClosed())
				count++;

		return count;
	}

	/**
	 * The port of the first open session that the given serial is not in, which a Join Session
	 * request hands to the invited user; 0 when there is none.
	 */
	public static int joinPort(int serial) {
		// First match in list order wins, and the value returned is that session's info flags.
		for (int i = 0; i < sessions.count(); i++)
			if (!((ChatWindow3) sessions.itemAt(i)).hasMember(serial)
					&& !((ChatWindow3) sessions.itemAt(i)).isClosed())
				return ((ChatWindow3) sessions.itemAt(i)).info.getFlags();

		return 0;
	}

	/**
	 * port passes through SessionManager.swapBytes before comparing with each session's flags,
	 * unlike joinPort's plain flags; the first match's nick is returned, else null.
	 */
	public static String findNickByPort(short port) {
		for (int i = 0; i < sessions.count(); i++)
			if (((ChatWindow3) sessions.itemAt(i)).info.getFlags() == SessionManager.swapBytes(port))
				return ((ChatWindow3) sessions.itemAt(i)).nick;

		return null;
	}

	/**
	 * open returning 0 counts as failure: the window is closed, the holder is set to -2 and null is
	 * returned. Otherwise the holder keeps open's value.
	 */
	public static ChatWindow createConnector(EventHandler handler,
			ConnectionInfo info, IntHolder result) {
		ChatWindow window = new ChatWindow(handler, info);
		result.setValue(window.open());
		if (result.getValue() == 0) {
			window.close();
			result.setValue(-2);
			return null;
		} else {
			return window;
		}
	}

	/**
	 * Returns open's result, or -2 when open gave 0; the connecting view is shown only on success,
	 * with no member added.
	 */
	public static int connectAndWait(EventHandler handler, ConnectionInfo info) {
		IntHolder result = new IntHolder();
		ChatWindow window = createConnector(handler, info, result);
		if (window == null)
			return result.getValue();
		else
			window.showConnecting();
		return result.getValue();
	}

	/**
	 * senderID is stored as the params' remote port before addMember. If addMember fails, the
	 * window is closed and -2 is returned.
	 */
	public static int sendConnect(EventHandler handler, ConnectionInfo info,
			ConnectionParams peer, int senderID) {
		IntHolder result = new IntHolder();
		ChatWindow window = createConnector(handler, info, result);
		if (window == null)
			return result.getValue();
		peer.setRemotePort(senderID);
		if (!window.addMember(peer)) {
			window.close();
			return -2;
		} else {
			window.showConnecting();
			return result.getValue();
		}
	}

	/**
	 * Asks every listed session to refresh, in list order.
	 */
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
