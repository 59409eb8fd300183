package Calvatec.ICQ.FT;

public interface FileTransferConstants {
    /**
     * Largest value of an unsigned byte.
     */
    public final static int MAX_BYTE = 255;
    public final static int CODE_100 = 100;
    public final static int CODE_101 = 101;
    public final static int CODE_102 = 102;
    public final static int CODE_103 = 103;
    public final static int CODE_104 = 104;
    public final static int CODE_105 = 105;
    public final static int CODE_106 = 106;
    public final static int CODE_107 = 107;
    public final static int CODE_108 = 108;
    public final static int CODE_109 = 109;
    public final static int CODE_110 = 110;
    public final static int CODE_111 = 111;
    public final static int CODE_112 = 112;
    public final static int CODE_113 = 113;
    public final static int CODE_114 = 114;
    public final static int CODE_115 = 115;
    public final static int CODE_116 = 116;
    public final static int CODE_117 = 117;
    public final static int CODE_118 = 118;
    public final static int CODE_119 = 119;
    public final static int CODE_120 = 120;
    public final static int CODE_121 = 121;
    public final static int CODE_122 = 122;

    /**
     * CODE_1055 and CODE_121 are the dispatch arguments FileReplaceDialog.sendResponse uses for
     * replace responses.
     */
    public final static int CODE_1055 = 1055;
    public final static int CODE_1056 = 1056;
    public final static int CODE_1057 = 1057;

    // User responses to transfer request
    public final static int RESPONSE_ACCEPT = 0;
    /**
     * These values are written into the response payload by sendResponse. Renumbering changes what
     * the receiving side decodes.
     */
    public final static int RESPONSE_ABORT = 1;
    public final static int RESPONSE_REPLACE = 2;
    public final static int RESPONSE_REPLACE_ALL = 3;
    public final static int RESPONSE_RESUME = 4;
    public final static int RESPONSE_RESUME_ALL = 5;
    public final static int RESPONSE_SKIP = 6;
    public final static int RESPONSE_SKIP_ALL = 7;
    public final static int RESPONSE_SAVE_AS = 8;

    public final static int CODE_12390 = 12390;
    public final static int CODE_12391 = 12391;
    public final static int CODE_20 = 20;
    public final static int CODE_1000 = 1000;
    public final static int CODE_7000 = 7000;
    public final static int CODE_10 = 10;

    /**
     * Declared as byte so they fit byte-typed fields without casts.
     */
    public final static byte STATE_0 = 0;
  public final static byte STATE_1 = 1;
  public final static byte STATE_2 = 2;
  public final static byte STATE_3 = 3;
  public final static byte STATE_4 = 4;
  public final static byte STATE_5 = 5;
  public final static byte STATE_6 = 6;
  public final static byte STATE_7 = 7;

    public static final byte FLAG_0 = 0;
  public static final byte FLAG_1 = 1;
  public static final byte FLAG_2 = 2;
}
