/*
 * Linear searches over HostEndpoint items, each returning the first match or null: by the timeout
 * field, by matches(String, int), or by matches against another endpoint.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Socket.HostEndpoint;

public class SocketList extends VectorList
{
	public HostEndpoint findByTimeout(int i)
	{
		for (int idx = 0; idx < count(); idx++)
			if (((HostEndpoint)itemAt(idx)).timeout == i)
				return (HostEndpoint)itemAt(idx);

		return null;
	}

	public HostEndpoint findByAddress(String s, int i)
	{
		for (int idx = 0; idx < count(); idx++)
			if (((HostEndpoint)itemAt(idx)).matches(s, i))
				return (HostEndpoint)itemAt(idx);

		return null;
	}

	public HostEndpoint findSameEndpoint(HostEndpoint hostendpoint)
	{
		for (int idx = 0; idx < count(); idx++)
			if (((HostEndpoint)itemAt(idx)).matches(hostendpoint))
				return (HostEndpoint)itemAt(idx);

		return null;
	}
}
