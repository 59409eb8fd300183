/*
 * Writes lines to one shared log file, each scrambled by Scrambler with the fixed key as seed.
 * Every line therefore restarts from the same seed and can be decoded on its own.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.Io.TextFileWriter;
import Calvatec.ICQ.NetAware.StatusConstants;

public class DebugLog
	implements StatusConstants
{
	private static TextFileWriter file = new TextFileWriter();
	private static boolean enabled = false;
	private static int key = 123456;
	private static Scrambler cipher;
	private static boolean[] loglvl = { true, true, true, true, true };

	public static boolean open(String logFile, boolean truncate, Scrambler cipherProvider)
	{
		enabled = file.openFile(logFile, !truncate);
		cipher = cipherProvider;
		return enabled;
	}

	public static void logString(String line, int level) {
		// The level index is read only after both switches are on, so a level outside 0 to 4
		// throws only while logging is active.
		if ((enabled) && (CommandLine.logEnabled) && (loglvl[level]))
			file.writeLine(cipher.encode(line, key));
	}

	public static void logObject(Object object, int level)
	{
		if ((enabled) && (CommandLine.logEnabled) && (loglvl[level]))
			file.writeLine(cipher.encode(object.toString(), key));
	}
}
