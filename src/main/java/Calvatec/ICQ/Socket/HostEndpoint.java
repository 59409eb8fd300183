/*
 * Pairs a host name with a port and a timeout: matches compares host (null-safe) and port while
 * ignoring timeout. The static formatSize renders a byte count as Bytes, Kb or Mb.
 */
package Calvatec.ICQ.Socket;

import java.text.DecimalFormat;

public class HostEndpoint {
    public String host;
    public int port;
    public int timeout;

    public HostEndpoint() {
        host = null;
        // Port stays 0; -1 marks the timeout as unset.
        timeout = -1;
    }

    public HostEndpoint(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    public boolean matches(String host, int port) {
        return equalsNullSafe(this.host, host) && this.port == port;
    }

    public boolean matches(HostEndpoint other) {
        return matches(other.host, other.port);
    }

    private boolean equalsNullSafe(String a, String b) {
        return a != null ? a.equals(b) : b == null;
    }

    /**
     * Kb uses integer division, so 1536 gives "1 Kb" and 1048575 gives "1023 Kb"; from 1048576 up,
     * 3145728 gives "3.00 Mb", with the default locale's decimal separator.
     */
    public static String formatSize(long size) {
        String result;
        if(size < 1024) {
            result = String.valueOf(size).concat(String.valueOf(" Bytes"));
        } else if(size < 0x100000) {
            result = String.valueOf(size / 1024).concat(String.valueOf(" Kb"));
        } else {
            result = new DecimalFormat("0.00").format((float) size / 0x100000).concat(String.valueOf(" Mb"));
        }
        return result;
    }
}
