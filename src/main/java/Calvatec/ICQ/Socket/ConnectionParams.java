/*
 * Holds one connection's settings behind plain setters and getters, plus public connected and
 * socket fields. setSerial keeps serialText in step with serial, setFlags keeps the low 16 bits,
 * and the int port setter and setAuxValue cut values to short. The static ipToString renders a
 * packed IPv4 int low byte first, the layout BcSession.resolveHost produces.
 */
package Calvatec.ICQ.Socket;

import Calvatec.ICQ.NetAware.StatusConstants;

import java.net.Socket;

public class ConnectionParams implements StatusConstants {
    private int serial;
    private String serialText;
    private int retries;
    private int timeout;
    private byte protocolVersion;
    private int sourcePort;
    private int flags;
    private short port;
    private short proxyPort;
    private String host;
    private int remotePort;
    private String proxyHost;
    private short revision;
    private short auxValue;
    private String nick;
    public boolean connected;
    public Socket socket;

    /**
     * Protocol version defaults to 4 and the rest to 0 or null; revision, auxValue, nick,
     * connected and socket keep Java defaults.
     */
    public ConnectionParams() {
        serial = 0;
        serialText = null;
        retries = 0;
        timeout = 0;
        protocolVersion = 4;
        sourcePort = 0;
        flags = 0;
        port = 0;
        proxyPort = 0;
        host = null;
        remotePort = 0;
        proxyHost = null;
    }

    /**
     * Resets the same defaults, then applies each argument through its setter, so serialText is
     * derived and flags masked; the sourcePort argument is given to both setFlags and
     * setSourcePort.
     */
    public ConnectionParams(int serial, int retries, int timeout, byte protocolVersion, int sourcePort, short port, short proxyPort) {
        this.serial = 0;
        serialText = null;
        this.retries = 0;
        this.timeout = 0;
        this.protocolVersion = 4;
        this.sourcePort = 0;
        flags = 0;
        this.port = 0;
        this.proxyPort = 0;
        host = null;
        remotePort = 0;
        proxyHost = null;
        setSerial(serial);
        setRetries(retries);
        setTimeout(timeout);
        setProtocolVersion(protocolVersion);
        setFlags(sourcePort);
        setSourcePort(sourcePort);
        setPort(port);
        setProxyPort(proxyPort);
        host = null;
        proxyHost = null;
    }

    /**
     * 1234 stores "1234" as text; 0 clears the text to null.
     */
    public void setSerial(int serial) {
        this.serial = serial;
        if(serial != 0) {
            serialText = String.valueOf(serial);
        } else {
            serialText = null;
        }
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSourcePort(int port) {
        sourcePort = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setFlags(int flags) {
        // Keeps only the low 16 bits, unsigned, as this holds a TCP port: 0x18000 is stored as 32768.
        this.flags = flags & 0xFFFF;
    }

    /**
     * Zero marks the peer disconnected; a peer's hello sets it again.
     */
    public void setStatus(int status) {
        // Any nonzero status counts as connected.
        connected = status != 0;
    }

    public void setProtocolVersion(byte version) {
        protocolVersion = version;
    }

    public void setPort(short port) {
        this.port = port;
    }

    public void setProxyPort(short port) {
        proxyPort = port;
    }

    /**
     * Keeps the low 16 bits as a signed short: 40000 is stored as -25536, and getPort returns that
     * value.
     */
    public void setPort(int port) {
        this.port = (short) port;
    }

    public int getSerial() {
        return serial;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getRetries() {
        return retries;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public String getHost() {
        return host;
    }

    public int getFlags() {
        return flags;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public short getPort() {
        return port;
    }

    public short getProxyPort() {
        return proxyPort;
    }

    public void setRevision(short revision) {
        this.revision = revision;
    }

    public short getRevision() {
        return revision;
    }

    public void setAuxValue(int auxValue) {
        // Same narrowing as setPort(int): 70000 is stored as 4464.
        this.auxValue = (short) auxValue;
    }

    public short getAuxValue() {
        return auxValue;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    public static String ipToString(int ip) {
        String result = "";
        for(int i = 0; i < 4; i++) {
            // For i = 0 the shift leaves a negative ip negative, and % then yields a negative
            // remainder; -1 gives -1, corrected to 255.
            int byteValue = (ip >>> 8 * i) % 256;
            if(byteValue < 0) {
                byteValue += 256;
            }
            result = String.valueOf(result).concat(String.valueOf(Integer.toString(byteValue)));
            if(i < 3) {
                result = String.valueOf(result).concat(String.valueOf("."));
            }
        }
        return result;
    }
}
