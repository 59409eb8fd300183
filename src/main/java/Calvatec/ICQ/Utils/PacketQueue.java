/*
 * Reorders incoming EventPackets: enqueue keeps them sorted by sequence and drops old or duplicate
 * ones. flushInOrder dispatches them only while they continue from lastDelivered without a gap.
 * reset makes the next expected sequence 0 again.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.NetAware.StatusConstants;

public class PacketQueue extends VectorList
	implements StatusConstants
{
	private short lastDelivered = -1;

	/**
	 * Returns -1 for sequence -1, 0 for an old or duplicate packet, and 1 when queued; isNewSeq
	 * applies the same tests but treats -1 as new.
	 */
	public int enqueue(EventPacket packet)
	{
		if (packet.sequence == -1) {
			return -1;
		}
		if (packet.sequence <= lastDelivered) {
			return 0;
		}
		if (findSeq(packet.sequence) != -1) {
			return 0;
		}
		// Inserts before the first queued packet with a larger sequence: with [3, 5] queued, 4
		// goes to index 1.
		int pos = findInsertPos(packet.sequence);

		if (pos == -1)
			append(packet);
		else {
			insertAt(pos, packet);
		}
		return 1;
	}

	public void reset()
	{
		clearAll();
		lastDelivered = -1;
	}

	public boolean isNewSeq(short seq)
	{
		if (seq == -1) {
			return true;
		}
		if (seq <= lastDelivered) {
			return false;
		}
		if (findSeq(seq) != -1) {
			return false;
		}
		return true;
	}

	// delivers queued packets as long as they continue the sequence without a gap
	public void flushInOrder(EventHandler target)
	{
		while (count() != 0) {
			EventPacket packet = (EventPacket)itemAt(0);

			// With lastDelivered at 2 and [3, 4, 6] queued, 3 and 4 are dispatched, the loop stops
			// at 6, and lastDelivered ends at 4.
			if (packet.sequence == lastDelivered + 1) {
				target.getDispatcher().dispatch(target, 148, 115, packet);
				removeAt(0);
				lastDelivered = (short)(lastDelivered + 1);
			} else {
				return;
			}
		}
	}

	private int findSeq(short seq)
	{
		int n = count();
		for (int i = 0; i < n; i++) {
			if (PacketBuffer.compareSeq((EventPacket)itemAt(i), seq) == 0) {
				return i;
			}
		}
		return -1;
	}

	private int findInsertPos(short seq)
	{
		int n = count();
		for (int i = 0; i < n; i++) {
			if (isAtOrBefore((EventPacket)itemAt(i), seq) == 0) {
				return i;
			}
		}
		return -1;
	}

	private static int isAtOrBefore(EventPacket packet, short seq)
	{
		return packet.sequence <= seq ? 1 : 0;
	}
}
