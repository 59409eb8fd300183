/*
 * Keeps ConnectionBase entries and checks the size limit after each append or insertAt. When
 * maxSize is positive and exceeded, the entry with the smallest last activity goes to the owner's
 * dispatcher, and the list itself does not remove it. A maxSize of zero or less turns the limit
 * off.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.NetAware.StatusConstants;

public class BoundedList extends VectorList
	implements StatusConstants
{
	private EventHandler owner;
	private int maxSize;

	public BoundedList(EventHandler owner, int size)
	{
		this.owner = owner;
		this.maxSize = size;
	}

	public boolean hasDuplicateSequence(int sequence)
	{
		int cnt = 0;
		for (int idx = 0; idx < size(); idx++) {
			if (((ConnectionBase)itemAt(idx)).getSequence() == sequence) {
				cnt++;
			}
		}
		return cnt > 1;
	}

	/**
	 * Returns the first connected entry with this sequence. Failing that, it returns the last
	 * unconnected match when findConnected is false, or null when it is true.
	 */
	public ConnectionBase findBySequence(int sequence, boolean findConnected)
	{
		int idx = -1;
		ConnectionBase connection = null;
		for (int i = 0; i < size(); i++)
		{
			connection = (ConnectionBase)itemAt(i);

			if (connection.getSequence() != sequence) {
				continue;
			}
			if (connection.isConnected())
				return connection;
			if (!findConnected) {
				idx = i;
			}
		}
		return idx != -1 ? (ConnectionBase)itemAt(idx) : null;
	}

	// once the list grows past its limit, reports the least recently active entry
	private void evictOldest()
	{
		long minActivity = 9223372036854775807L;
		ConnectionBase oldest = null;

		if ((this.maxSize > 0) && (count() > this.maxSize)) {
			for (int i = 0; i < count(); i++) {
				ConnectionBase current = (ConnectionBase)itemAt(i);

				// The strict less-than keeps the earliest of entries tied on activity, and null
				// slots are skipped.
				if ((current == null) || (current.getLastActivity() >= minActivity)) {
					continue;
				}

				minActivity = current.getLastActivity();
				oldest = current;
			}

			if (oldest != null)
				this.owner.getDispatcher().dispatch(this.owner, 102, 104, oldest);
		}
	}

	public int append(Object obj)
	{
		int i = super.append(obj);
		evictOldest();
		return i;
	}

	public void insertAt(int idx, Object obj)
	{
		super.insertElementAt(obj, idx);
		evictOldest();
	}

	public int removeItem(Object obj)
	{
		return super.removeItem(obj);
	}
}
