/*
 * Gathers the numeric constants shared by the chat classes, which use them unqualified by
 * implementing this interface. They come in runs: control bytes 0 to 19, event numbers 1054 to
 * 1061 next to BASE_CODE 1000, notification codes 100 to 117, and small mode and stage numbers.
 * ChatProtoSocket writes the matching numbers as literals, 1055 as the event type and 101 to 107
 * as codes, so renumbering a constant here does not change that class.
 */
package Calvatec.ICQ.Chat;

interface ChatProtocol {
	/**
	 * Same value as the 100 that starts each hello and listening reply in ChatProtoSocket, written
	 * there as a literal.
	 */
	public static final int CMD_BASE = 100;
	public static final byte CTRL_0 = 0;
	public static final byte CTRL_1 = 1;
	public static final byte CTRL_2 = 2;
	public static final byte CTRL_3 = 3;
	public static final byte CTRL_4 = 4;
	public static final byte CTRL_5 = 5;
	public static final byte CTRL_6 = 6;
	public static final byte CTRL_7 = 7;
	public static final byte CTRL_8 = 8;
	public static final byte CTRL_9 = 9;
	public static final byte CTRL_10 = 10;
	public static final byte CTRL_11 = 11;
	public static final byte CTRL_12 = 12;
	public static final byte CTRL_13 = 13;
	public static final byte CTRL_14 = 14;
	public static final byte CTRL_15 = 15;
	public static final byte CTRL_16 = 16;
	public static final byte CTRL_17 = 17;
	public static final byte CTRL_18 = 18;
	public static final byte CTRL_19 = 19;
	public static final int BASE_CODE = 1000;
	public static final int EVENT_1054 = 1054;
	public static final int CMD_SEND = 1055;
	public static final int EVENT_1056 = 1056;
	public static final int EVENT_1057 = 1057;
	public static final int EVENT_1058 = 1058;
	public static final int EVENT_1059 = 1059;
	public static final int EVENT_1060 = 1060;
	public static final int EVENT_1061 = 1061;
	public static final int NOTIFY_100 = 100;
	public static final int NOTIFY_101 = 101;
	public static final int NOTIFY_102 = 102;
	public static final int NOTIFY_103 = 103;
	public static final int NOTIFY_104 = 104;
	public static final int NOTIFY_105 = 105;
	public static final int NOTIFY_106 = 106;
	public static final int NOTIFY_107 = 107;
	public static final int NOTIFY_108 = 108;
	public static final int NOTIFY_109 = 109;
	public static final int NOTIFY_110 = 110;
	public static final int NOTIFY_111 = 111;
	public static final int NOTIFY_112 = 112;
	public static final int NOTIFY_113 = 113;
	public static final int NOTIFY_114 = 114;
	public static final int NOTIFY_115 = 115;
	public static final int NOTIFY_116 = 116;
	public static final int NOTIFY_117 = 117;
	/**
	 * In hex these are 0x1, 0x11, 0x101, 0x1001 and 0x10000.
	 */
	public static final int BITS_1 = 1;
	public static final int BITS_17 = 17;
	public static final int BITS_257 = 257;
	public static final int BITS_4097 = 4097;
	public static final int BITS_65536 = 65536;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	public static final int STAGE_1 = 1;
	public static final int STAGE_2 = 2;
	public static final int STAGE_3 = 3;
	public static final int STAGE_4 = 4;
}
