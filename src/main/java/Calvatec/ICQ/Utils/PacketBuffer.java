/*
 * Holds EventPackets and hands out sequence numbers. Lookups go by the sequence carried in the
 * argument, so the stored packet returned may be a different object. addPacket does not check for
 * duplicates, and lookups return the first match.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.NetAware.StatusConstants;

public class PacketBuffer extends VectorList
	implements StatusConstants
{
	private short sequence = 0;

	public void addPacket(EventPacket packet)
	{
		append(packet);
	}

	/**
	 * Pre-increment, so the first number after a reset is 1; after 32767 the next value is -32768.
	 */
	public short nextSequence()
	{
		return ++this.sequence;
	}

	public void reset()
	{
		clearAll();
		this.sequence = 0;
	}

	public void resetSequence()
	{
		this.sequence = 0;
	}

	public EventPacket removePacket(EventPacket packet)
	{
		int i = indexOfSeq(packet.sequence);
		if (i != -1) {
			return (EventPacket)removeAt(i);
		}
		return null;
	}

	public EventPacket findPacket(EventPacket packet)
	{
		int i = indexOfSeq(packet.sequence);
		if (i != -1) {
			return (EventPacket)itemAt(i);
		}
		return null;
	}

	private int indexOfSeq(short seq)
	{
		int n = count();
		for (int i = 0; i < n; i++) {
			if (compareSeq((EventPacket)itemAt(i), seq) == 0) {
				return i;
			}
		}
		return -1;
	}

	// returns 0 when the packet carries the given sequence number
	static int compareSeq(EventPacket packet, short seq)
	{
		return packet.sequence != seq ? 1 : 0;
	}
}
