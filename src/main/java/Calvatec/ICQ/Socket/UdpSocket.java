/*
 * Sends and receives ICQ packets as UDP datagrams over one DatagramSocket, with a low-priority
 * background thread that reads incoming datagrams and posts each parsed packet to the client's
 * dispatcher as event 148/115. The constructor opens the socket and starts that thread.
 * resolveHost must run before sendDatagram, because it sets the destination address that is paired
 * with the public port field. When useHeader is set, outgoing datagrams carry a 10-byte prefix
 * naming targetIp and targetPort, and 10 bytes are stripped from incoming ones. shutdown closes
 * the socket and clears the thread, and restart brings both back.
 */
package Calvatec.ICQ.Socket;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.CommandLine;
import Calvatec.ICQ.Utils.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class UdpSocket
    implements Runnable, StatusConstants {

	public ConnectionInfo info;

	private DatagramSocket socket;

	private ByteArrayOutputStream buffer;

	private DataOutputStream bufferStream;

	private InetAddress address;

	private Thread thread;

	private EventHandler client;

	public String host;

	public int port;

	public int hostIp;

	public int localIp;

	public int targetPort;

	public int targetIp;

	public boolean useHeader;

	public UdpSocket(EventHandler handler, ConnectionInfo connInfo) {
		socket = null;
		buffer = new ByteArrayOutputStream();
		bufferStream = new DataOutputStream(buffer);
		thread = null;
		useHeader = false;
		client = handler;
		info = connInfo;
		allocateSocket();
		startThread();
		return;
	}

	public int getLocalIp() {
		return localIp;
	}

	public int getLocalPort() {
		return socket.getLocalPort();
	}

	private int resolveLocalIp() {
		try {
			String ipString = CommandLine.localIp != null ? InetAddress
					.getByName(CommandLine.localIp).getHostAddress() : InetAddress
					.getLocalHost().getHostAddress();
			StringTokenizer tokenizer = new StringTokenizer(ipString, ".");
			int octets[] = new int[4];
			for (int j = 0; j < 4; j++)
				octets[j] = Integer.parseInt(tokenizer.nextToken());

			return octets[3] << 24 | octets[2] << 16 | octets[1] << 8 | octets[0] << 0;
		} catch (Exception e) {
			StringTokenizer fallbackTokenizer = new StringTokenizer("127.0.0.1", ".");
			int fallbackOctets[] = new int[4];
			for (int i = 0; i < 4; i++)
				fallbackOctets[i] = Integer.parseInt(fallbackTokenizer.nextToken());

			return fallbackOctets[3] << 24 | fallbackOctets[2] << 16 | fallbackOctets[1] << 8 | fallbackOctets[0] << 0;
		}
	}

	/**
	 * Returns false when the host name cannot be resolved or the packed local address comes out as
	 * 0.
	 */
	public boolean resolveHost() {
		try {
			address = InetAddress.getByName(host);
			localIp = resolveLocalIp();
			if (localIp == 0)
				return false;
		} catch (UnknownHostException e) {
			DebugLog.logString("BCUDPSocket, ResolveHost: "
					+ e, 2);
			return false;
		}
		return true;
	}

	public void allocateSocket() {
		try {
			socket = new DatagramSocket();
		} catch (Exception exception) {
			DebugLog.logString("BCUDPSocket, AllocateSocket: " + exception, 2);
		}
		return;
	}

	public boolean isReady() {
		return true;
	}

	private short swapBytes(short value) {
		value = (short) ((value >>> 8) + (value << 8));
		return value;
	}

	/**
	 * Datagram layout: an optional header of bytes 0,0,0,1, then targetIp and the byte-swapped
	 * targetPort; next the version, command and sequence shorts; then the packet body from
	 * getBytes(false). The method returns 1 in every case, and send errors are only logged.
	 */
	public int sendDatagram(EventPacket packet) {
		byte buf[] = null;
		try {
			buf = packet.getBytes(false);
			BinaryDataStream stream = new EventPacket(packet);
			stream.finish();
			if (useHeader) {
				stream.writeByte((byte) 0);
				stream.writeByte((byte) 0);
				stream.writeByte((byte) 0);
				stream.writeByte((byte) 1);
				stream.writeInt(targetIp);
				stream.writeShort((short) SessionManager
						.swapBytes(targetPort));
			}
			stream.writeShort(packet.protocolVersion);
			stream.writeShort(packet.command);
			stream.writeShort(packet.sequence);
			stream.writeBytes(buf);
			byte packetBytes[] = stream.getBytes(false);
			bufferStream.write(packetBytes, 0, packetBytes.length);
		} catch (Exception exception) {
			DebugLog.logString("BCUDPSocket, Send: " + exception, 2);
		}
		byte datagramBytes[] = buffer.toByteArray();
		// Resetting after the copy keeps one datagram from carrying bytes of the one before.
		buffer.reset();
		DatagramPacket datagram = new DatagramPacket(datagramBytes, datagramBytes.length,
				address, port);
		try {
			socket.send(datagram);
		} catch (IOException e) {
			DebugLog.logString("BCUDPSocket, send: " + e, 2);
		}
		return 1;
	}

	public void shutdown() {
		stopThread();
	}

	public void restart() {
		// shutdown closed the socket, so a restarted session needs a new one.
		if (socket == null || socket.isClosed())
			allocateSocket();
		startThread();
	}

	private synchronized void startThread() {
		if (thread == null) {
			thread = new Thread(this);
			thread.setPriority(1);
			thread.start();
		}
		return;
	}

	private void stopThread() {
		// Closing the socket makes a blocked receive in run throw. With thread set to null, the
		// loop then ends.
		if (socket != null)
			socket.close();
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		return;
	}

	public void run() {
		// One byte is held back from the receive length, so at most 1024 bytes are read per
		// datagram.
		byte receiveBuffer[] = new byte[1025];
		while (thread != null) {
			try {
				DatagramPacket datagram = new DatagramPacket(receiveBuffer,
						receiveBuffer.length - 1);
				socket.receive(datagram);
				byte payload[];
				int length = datagram.getLength();
				if (useHeader) {
					// Skip the 10-byte header in front of the packet
					byte data[] = datagram.getData();
					int i = 10;
					// The copy runs to the end of the whole receive buffer, not just the datagram.
					// The length, reduced by the same 10, is what bounds the bytes readHeaderTo
					// parses.
					payload = new byte[data.length - i];
					for (int j = i; j < data.length; j++)
						payload[j - i] = data[j];
					length -= i;

				} else {
					payload = datagram.getData();
				}
				EventPacket packet = new EventPacket();
				packet.readHeaderTo(payload, length);
				packet.finish();
				// The packet is handed to the client through its dispatcher rather than handled on
				// this thread.
				client.getDispatcher().postEvent(client, 148, 115, packet);
			} catch (IOException e) {
				// Keep listening while the thread is active
			}
		}
	}
}
