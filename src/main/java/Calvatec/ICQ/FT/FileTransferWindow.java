/*
 * Runs one file-transfer connection inside a socket window, and drives it from events that arrive
 * through handleEvent2: 160 timer ticks, 1055 user actions and 1056 control messages. The
 * connection is either built by connect for an outgoing transfer or accepted through startSocket,
 * which passes it the stored local path and a speed. A PollTimer started in the constructor
 * produces ticks. On each tick the window reports elapsed time and a speed figure to the owner
 * about once a second, and calls sendData as sendLimit allows. The paused, finished, sendLimit and
 * path fields are shared across these paths. Once finished is set, both ticks and user actions do
 * nothing.
 */
package Calvatec.ICQ.FT;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.PollTimer;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.ICQ.ServerSocketListener;
import Calvatec.ICQ.ICQ.SocketsWindow;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.DebugLog;
import Calvatec.ICQ.Utils.File.FileList;

public class FileTransferWindow extends SocketsWindow
	implements FileTransferConstants
{
	/**
	 * Ring of ten per-interval byte rates; sampleIndex is the next slot to overwrite, wrapping
	 * modulo 10.
	 */
	private int[] speedSamples;
	private int sampleIndex;
	private FileTransferSocket connection;
	private String path;
	private String statusText;
	private int flushPending;
	private int lastTick;
	private int startTime;
	private int lastBytes;
	/**
	 * Unpaused milliseconds gathered since the last speed sample; a sample is taken only once this
	 * passes 7000.
	 */
	private int intervalMillis;
	/**
	 * -1 means unthrottled and 0 means no sending; any other value is the threshold that
	 * sendCounter, grown by 20 per 12390 tick, must reach before data goes out.
	 */
	private int sendLimit;
	private int sendCounter;
	/**
	 * Starts true, so nothing is sent and speed reads 0 until a 119 action arrives.
	 */
	private boolean paused;
	private int lastStatus;
	private boolean finished;
	private PollTimer timer;

	public FileTransferWindow(int id, EventHandler owner, ConnectionInfo info)
	{
		super(info, owner, id, 0);

		mode = 2;

		speedSamples = new int[10];
		for (int i = 0; i < 10; i++)
			speedSamples[i] = 0;

		sampleIndex = 0;
		connection = null;
		path = null;
		lastTick = 0;
		sendCounter = 0;
		flushPending = 0;
		sendLimit = -1;
		paused = true;
		lastStatus = 0;
		finished = false;
		intervalMillis = 0;
		lastBytes = 0;
		timer = new PollTimer(this, 20, 12390);
		timer.start();
		// startTime and lastTick take the same reading, so the reported elapsed time counts from
		// construction.
		startTime = lastTick = (int)currentTimeMillis();
	}

	protected void cleanup() throws Throwable
	{
		if (timer != null)
			timer.stop();
	}

	@Override
	public int handleEvent2(int msgType, int msgSubtype, Object data)
	{
		try
		{
			switch (msgType)
			{
			case 160:
				return onTimerTick(msgSubtype);

			case 1055:
				return handleUserAction(msgSubtype, data);

			case 1056:
				return handleControl(msgSubtype, data);

			default:
				return super.handleEvent2(msgType, msgSubtype, data);
			}
		}
		catch (Exception ex)
		{
			DebugLog.logString(("FCFileTransferWindow, ProcessMessage: " + msgType) + " " + msgSubtype + " " + ex, 4);
			// Any exception from a handler is logged at level 4 and swallowed.
			return 0;
		}
	}

	@Override
	protected void startSocket(ConnectionBase socket)
	{
		super.startSocket(socket);
		System.err.println("accept*******************iSocket is " + socket);
		connection = (FileTransferSocket)socket;
		connection.setOwner(owner);
		connection.setLocalPath(path);
		// Turns sendLimit back into a 0–100 speed, inverting setSpeedLimit: -1 gives 100, 0 gives
		// 0, and 200 gives 100 - 10 = 90.
		connection.setSpeed(sendLimit == -1 ? 100 : (sendLimit == 0 ? 0 : 100 - sendLimit / 20));
	}

	@Override
	protected ServerSocketListener createServerSocket(int port, EventHandler owner)
	{
		return new FileTransferSocketFactory(settings, port, owner);
	}

	int handleControl(int id, Object data)
	{
		switch (id)
		{
		case 113:
			// Once finished, a later response of 1 returns early and is never passed to the socket.
			if (connection != null)
			{
				((EventPacket)data).finish();
				// Fields are read in a fixed order: response, then file index, then a string.
				int response = ((EventPacket)data).readIntSafe();
				if (1 == response)
				{
					if (finished)
						return 1;

					finished = true;

					if (flushPending != 0)
					{
						if (timer != null)
							timer.stop();
						flushPending = 0;
					}
				}
				int fileIndex = ((EventPacket)data).readIntSafe();
				connection.handleResponse(response, fileIndex, ((EventPacket)data).readStringSafe());
			}
			break;

		case 112:
			connection.sendAbort();
			break;

		case 104:
			// The same value goes both to the window's own throttle and to the socket's setSpeed.
			setSpeedLimit(((Integer)data).intValue());
			if (connection != null)
			{
				connection.setSpeed(((Integer)data).intValue());
			}
			break;

		case 118:
			((EventPacket)data).finish();
			// While path is set, 12390 ticks never call sendData, and startSocket hands this path
			// to an accepted socket.
			path = ((EventPacket)data).readStringSafe();
			break;

		default:
			break;
		}
		return 0;
	}

	/**
	 * Returns 1 only when clearSocket(0) succeeds and prepareConnect(true) returns 0; in every
	 * other case the socket is dropped and 0 is returned.
	 */
	public int connect(FileList list, ConnectionParams params)
	{
		connection = new FileTransferSocket(owner, list, 1029, this, settings, params);
		System.err.println("*******************iSocket is " + connection);
		if (connection.clearSocket(0))
		{
			if (connection.prepareConnect(true) == 0)
				return 1;
		}
		connection = null;
		return 0;
	}

	int handleUserAction(int id, Object data)
	{
		// After finishing, actions are swallowed but still reported as handled.
		if (finished) {
			return 1;
		}
		// 119 and 120 only toggle paused locally, and 107 is sent to the owner synchronously.
		// Every other id is posted after any local handling.
		if (id == 119)
		{
			paused = false;
		}
		else if (id == 120)
		{
			paused = true;
		}
		else if (id == 107)
		{
			owner.getDispatcher().sendMessage(owner, 1055, id, data);
		}
		else
		{
			if (id == 104)
				setSpeedLimit(((Integer)data).intValue());
			else if (id == 115 || id == 116)
			{
				if (flushPending != 0)
				{
					if (timer != null)
						timer.stop();
				}
				finished = true;
			}
			owner.getDispatcher().postMessage(owner, 1055, id, data);
		}
		return 1;
	}

	// Reports elapsed time and transfer speed about once a second and paces the sending.
	private int onTimerTick(int timerId)
	{
		if (finished)
			return 0;

		// A 12391 tick sends once, ignoring sendCounter, unless paused or sending is disabled;
		// setSpeedLimit posts one when it switches to unthrottled.
		if (timerId == 12391)
		{
			if (!paused && sendLimit != 0)
				connection.sendData();

			int now;
			if ((now = (int)currentTimeMillis()) - lastTick >= 1000)
			{
				if (!paused)
				{
					intervalMillis += now - lastTick;
					if (intervalMillis > 7000)
					{
						// Bytes divided by whole seconds: 24000 bytes over 8000 ms gives 3000; the
						// divisor is at least 7 here.
						speedSamples[sampleIndex] = (connection.getTransferredBytes() - lastBytes) / (intervalMillis / 1000);
						sampleIndex = (sampleIndex + 1) % 10;
						int total = 0;
						for (int i = 0; i < 10; i++)
							total += speedSamples[i];
						int average = total / 10;
						// This branch reports the latest single sample rather than the ten-slot
						// average.
						owner.getDispatcher().sendMessage(owner, 1056, now - startTime, new Integer((connection.getTransferredBytes() - lastBytes) / (intervalMillis / 1000)));
						lastBytes = connection.getTransferredBytes();
						intervalMillis = 0;
					}
					else
					{
						owner.getDispatcher().sendMessage(owner, 1056, now - startTime, new Integer(0));
					}
				}
				else
				{
					owner.getDispatcher().sendMessage(owner, 1056, now - startTime, new Integer(0));
				}
				// lastTick advances even while paused, so paused time never enters intervalMillis.
				lastTick = now;
			}
		}
		else
		{
			if (timerId == 12390)
			{
				int now;
				if ((now = (int)currentTimeMillis()) - lastTick >= 1000)
				{
					if (!paused)
					{
						intervalMillis += now - lastTick;
						if (intervalMillis > 7000)
						{
							speedSamples[sampleIndex] = (connection.getTransferredBytes() - lastBytes) / (intervalMillis / 1000);
							sampleIndex = (sampleIndex + 1) % 10;
							int total = 0;
							for (int i = 0; i < 10; i++)
								total += speedSamples[i];
							// The sum is always divided by 10, so while slots are still empty a
							// first sample of 3000 reports 300.
							int average = total / 10;
							owner.getDispatcher().sendMessage(owner, 1056, now - startTime, new Integer(average));
							lastBytes = connection.getTransferredBytes();
							intervalMillis = 0;
						}
						else
						{
							owner.getDispatcher().sendMessage(owner, 1056, now - startTime, new Integer(0));
						}
					}
					else
					{
						owner.getDispatcher().sendMessage(owner, 1056, now - startTime, new Integer(0));
					}
					lastTick = now;
				}
				
				// Counter-paced sending runs only with no local path and while unpaused.
				if (path == null && !paused)
				{
					if (sendLimit > 1)
					{
						// With sendLimit 200, the counter reaches 200 on every tenth tick.
						if ((sendCounter += 20) >= sendLimit)
						{
							sendCounter = 0;
							connection.sendData();
						}
					}
					else if (sendLimit == -1)
						connection.sendData();
				}
				
			}
		}
		return 0;
	}

	void setSpeedLimit(int speed)
	{
		// Speeds from 1 to 98 map to (100 - speed) * 20, e.g. 90 gives 200 and 98 gives 40; larger
		// speeds mean unthrottled.
		if (speed != 0)
		{
			if (speed > 98)
			{
				sendLimit = -1;
				if (!paused && path == null && connection != null)
					getDispatcher().postMessage(this, 160, 12391, null);
			}
			else
			{
				sendLimit = (100 - speed) * 20;
			}
		}
		else
		{
			sendLimit = 0;
		}
	}

	@Override
	protected void onSocketRemoved(ConnectionBase socket)
	{
		if (socket instanceof FileTransferSocket)
			connection = (FileTransferSocket)socket;
	}
}
