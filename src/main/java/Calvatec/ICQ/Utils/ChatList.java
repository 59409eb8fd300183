/*
 * Looks up a chat window by exact, case-sensitive title, returning the first match or null.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Chat.ChatWindow3;

public class ChatList extends VectorList
{
	public ChatWindow3 findByName(String title)
	{
		for (int i = 0; i < count(); i++) {
			ChatWindow3 chatWindow = (ChatWindow3)itemAt(i);

			if (chatWindow.title.equals(title)) {
				return chatWindow;
			}
		}
		return null;
	}
}
