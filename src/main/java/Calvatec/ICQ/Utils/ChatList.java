package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Chat.ChatWindow3;

public class ChatList extends VectorList
{
	/**
	 * Requires an exact title match and returns null if there is none.
	 */
	public ChatWindow3 findByName(String sessionId)
	{
		for (int i = 0; i < count(); i++) {
			ChatWindow3 chatwindow3 = (ChatWindow3)itemAt(i);

			if (chatwindow3.title.equals(sessionId)) {
				return chatwindow3;
			}
		}
		return null;
	}
}
