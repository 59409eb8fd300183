/*
 * Wraps a Date as a list item that can be written to or read from a BinaryDataStream. Its getters
 * report months counted from 1 and full years.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.ListStuff.BaseListItem;

import java.util.Date;

public class Timestamp extends BaseListItem
{
	private static final int HALF_HOUR_SECONDS = 1800;
	private Date date = null;

	public Timestamp()
	{
		setNow();
	}

	public Timestamp(int year, int month, int day, int hour, int minute, int second)
	{
		this.date = new Date(year - 1900, month - 1, day, hour, minute, second);
	}

	public void setNow()
	{
		this.date = new Date();
	}

	/**
	 * The same method works in both directions: streamVersion 1 writes and any other value reads.
	 * Only whole seconds are stored, so a round trip drops the milliseconds and isSameAs against
	 * the original can be false.
	 */
	public void serialize(BinaryDataStream stream, int streamVersion)
	{
		super.serialize(stream, streamVersion);

		// the date is stored as seconds since the epoch
		if (streamVersion == 1L)
			stream.writeInt((int)(this.date.getTime() / 1000L));
		else
			this.date = new Date(stream.readIntSafe() * 1000L);
	}

	public boolean isAfter(Timestamp other)
	{
		return this.date.after(other.date);
	}

	public boolean isBefore(Timestamp other)
	{
		return this.date.before(other.date);
	}

	public boolean isSameAs(Timestamp other)
	{
		return this.date.equals(other.date);
	}

	/**
	 * Each side is truncated to whole seconds before subtracting, so going from 1500 ms to 2400 ms
	 * counts as 1 second.
	 */
	public int secondsUntil(Timestamp other)
	{
		return (int)(other.date.getTime() / 1000L - this.date.getTime() / 1000L);
	}

	public int getDay()
	{
		return this.date.getDate();
	}

	public int getMonth()
	{
		return 1 + this.date.getMonth();
	}

	public int getYear()
	{
		return 1900 + this.date.getYear();
	}

	public int getHour()
	{
		return this.date.getHours();
	}

	public int getMinute()
	{
		return this.date.getMinutes();
	}

	public int getSecond()
	{
		return this.date.getSeconds();
	}
}
