/*
 * Parses startup arguments into static fields that other code reads; for example, DebugLog checks
 * logEnabled. Unknown arguments are skipped, and a help flag prints text without stopping the
 * parse.
 */
package Calvatec.ICQ.Utils;

import Calvatec.ICQ.NetAware.StatusConstants;

public class CommandLine
	implements StatusConstants
{
	public static String path = "";
	public static boolean logEnabled = false;
	public static String localIp = null;

	public static void parse(String[] arguments)
	{
		int index = 0;
		// A value flag given last, with nothing after it, makes the array index throw; the empty
		// catch then ends parsing, and settings made earlier are kept.
		try {
			while (index < arguments.length)
			{
				String cmdArg = arguments[(index++)].trim();
				// For "-path /x" the stored path becomes "/x//".
				if (cmdArg.equals("-path"))
					path = arguments[(index++)].trim() + "//";
				else if (cmdArg.equals("-localip"))
					localIp = arguments[(index++)].trim();
				else if (cmdArg.equals("-log"))
					logEnabled = true;
				else if (cmdArg.equals("-help"))
					printHelp();
				else if (cmdArg.equals("-?"))
					printHelp();
			}
		}
		catch (Exception e)
		{
		}
	}

	private static void printHelp() {
		System.out.println("Java ICQ Version 0.981a Preview");
		System.out.println("-help\t\t: Show this help.");
		System.out.println("-path path\t\t: Sets ICQJava path");
		System.out.println("-log\t\t: Creates a log file (icq.log).");
		System.out.println("-localip ip\t\t: Use when cannot connect to ICQ servers");
	}
}
