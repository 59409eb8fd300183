/*
 * Returns the index of the first ClientBinding whose channelId matches, or -1 when none does.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Socket.ClientBinding;

public class ChannelList extends VectorList
{
	public int indexOfChannel(int channelId)
	{
		for (int i = 0; i < count(); i++) {
			if (((ClientBinding)itemAt(i)).channelId == channelId)
				return i;
		}
		return -1;
	}
}
