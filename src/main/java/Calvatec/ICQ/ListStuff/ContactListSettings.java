/*
 * Holds account and client settings on top of ContactEntry: login passwords, status reply texts,
 * firewall, proxy and SOCKS options, a rotating list of HostEndpoint servers, and timer counters.
 * serialize handles the base entry first, then this class's password and status fields, then
 * serializeFields, whose reads are gated by the stored version so that fields missing from older
 * data keep their initial values. fillLoginParams copies the chosen ports, timeouts and
 * authentication values into a ConnectionInfo. currentIndex walks the endpoint list circularly,
 * and advanceIndex, flushQueue, syncIndex and isQueueFull all build on it. Instances share the
 * static liveInstances count and ContactEntry.globalEventList, and the list is dropped once
 * finalize brings the count back to zero.
 */
package Calvatec.ICQ.ListStuff;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.Socket.HostEndpoint;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Utils.CommandLine;
import Calvatec.ICQ.Utils.VectorList;
import Calvatec.ICQ.Utils.SocketList;

public class ContactListSettings extends ContactEntry {

    private boolean savePassword;
    private boolean awayEnabled;
    private boolean onlineFlag;
    private boolean visibleFlag;
    private boolean webAware;
    private String storedLoginPassword;
    private String loginPassword;

    /**
     * Public status word, persisted as an int by serialize; initDefaults and reset both set it
     * back to 0.
     */
    public int statusCode;
    public static final byte STATUS_NONE = 0;
    public static final byte STATUS_ONLINE = 1;
    public static final byte STATUS_AWAY = 1;
    public static final byte STATUS_NOT_AVAILABLE = 2;
    public static final byte STATUS_OCCUPIED = 4;
    public static final byte STATUS_DND = 8;

    public static final byte FLAG_A = 1;
    public static final byte FLAG_B = 2;
    public static final byte FLAG_C = 4;
    public static final byte FLAG_D = 8;
    public static final byte FLAG_E = 9;
    public static final byte FLAG_F = 10;
    public static final byte FLAG_G = 11;
    public static final byte FLAG_H = 12;
    public static final byte FLAG_I = 13;
    public static final byte FLAG_J = 14;
    public static final byte FLAG_K = 15;
    public static final byte FLAG_L = 16;
    public static final byte FLAG_M = 17;
    public static final byte FLAG_N = 18;
    public static final byte FLAG_O = 19;
    public static final byte FLAG_P = 20;
    public static final byte FLAG_Q = 15;
    public static final byte FLAG_R = 10;
    public static final byte FLAG_S = 20;
    public static final byte FLAG_T = 30;

    private static final int MAX_INTERVAL_SHORT = 12;
    private static final int MAX_INTERVAL_LONG = 30;
    private static final int DELAY_SHORT = 10000;
    private static final int DELAY_MEDIUM = 20000;
    private static final int DELAY_LONG = 30000;
    private static final int DELAY_MAX = 300000;
    
    private static final int RETRY_LIMIT = 10;
    private static final int RETRY_COUNT_DEFAULT = 10;

    private static final int MAX_RETRIES = 3;

    private static final int SOCKS_VERSION_4 = 4;
    private static final int SOCKS_VERSION_5 = 5;

    private static final int PROXY_NONE = 0;
    private static final int PROXY_SOCKS4 = 1;
    private static final int PROXY_SOCKS5 = 2;
    private static final int PROXY_HTTP = 3;

    /**
     * Cursor into contacts. advanceIndex moves it circularly, flushQueue can pull its entry to the
     * front, and lastIndex holds the copy that isQueueFull compares against.
     */
    private int currentIndex = 0;
    private int lastIndex = 0;
    /**
     * Built from CommandLine.path when the object is created; data of version 114 or later replace
     * it on read.
     */
    private String receivedPath = String.valueOf(CommandLine.path).concat("Received//");
    /**
     * The current reply texts. initDefaults gives each one the same CRLF-terminated text as its
     * *Default twin, and the setters below change only these current copies.
     */
    private String awayMsg = null; // "User is currently away"
    private String naMsg = null; // "User is currently Not Available"
    private String dndMsg = null; // "User is currently in DND mode"
    private String occupiedMsg = null; // "User is currently Occupied"
    
    /**
     * The defaults are never persisted by serializeFields, so each new object gets them again from
     * initDefaults.
     */
    private String awayMsgDefault = null; 
    private String naMsgDefault = null; 
    private String dndMsgDefault = null; 
    private String occupiedMsgDefault = null; 
    private String pendingNote = null;
    private String pendingNote2 = null;
    
    /**
     * Bit sets tested by the hasFlag methods. resetFlags2 sets flagsA, flagsB and flagsC to 4 and
     * flagsD to 14 (bits 2, 4 and 8).
     */
    private byte flagsA; // 0x4
    private byte flagsB; // 0x4
    private byte flagsC; // 0x4
    private byte flagsD; // 0xe

    private boolean locked = false;
    private boolean pendingFlush;
    private boolean showStatusIcon;
    private boolean canSendMessages;
    private boolean canReceiveFiles;
    private boolean canReconnect;
    private boolean useDefaultPort;
    private boolean keepAlive;
    private boolean statusChanged;
    private int retryCounter;
    private boolean saveSettings;
    private boolean extra;
    private boolean autoRespond;
    private boolean hideOffline;
    private boolean useShortTimer;
    private boolean notifyOnLogin;
    private boolean allowBroadcast;
    /**
     * Counts only together with behindFirewall: fillLoginParams uses the SOCKS route only when
     * both are true.
     */
    private boolean useSocks = false;
    private boolean autoAuth = true;

    /**
     * isVersionTen compares this against 10; the result picks the tickTimer period and the 0x8 bit
     * in getClientFlags.
     */
    private int protocolVersion = 9;
    /**
     * socksHost and socksPort serve SOCKS version 4, and the *Default pair serves every other
     * version; getActivePort, getActiveHost and fillLoginParams all apply this rule.
     */
    private int socksPort = 1080;
    private int socksPortDefault = 1080;
    private String socksHost = "Enter your socks server";
    private String socksHostDefault = "Enter your socks server";

    private byte socksVersion = SOCKS_VERSION_4;
    /**
     * 0 and 1 are the only values with named tests (isAuthTypeNone and isAuthTypePassword); any
     * other byte makes both of those tests false.
     */
    private byte authType = 0;
    
    /**
     * Passed on as connectionInfo.timeout2 only on the SOCKS route; a value of 0 is sent as -1,
     * the same as when the route is off.
     */
    private int retryCount = 120;
    private boolean useAuth = false;
    private boolean proxyAuth = false;
    /**
     * fillLoginParams sends connectTimeout as connectionInfo.version and readTimeout as
     * connectionInfo.count, and only on the SOCKS route with autoAuth off and proxyAuth on.
     */
    private int connectTimeout = 2000;
    private int readTimeout = 4000;
    /**
     * Together with behindFirewall, this makes proxyPort override both count and version in
     * fillLoginParams.
     */
    private boolean proxyEnabled = false;

    private int proxyPort = 1080;
    private String proxyServer = "Enter your proxy server";    
    private boolean useDefaultProxy = true;
    private boolean useProxy = false;

    private boolean hasExtra;
    private boolean autoRetry;
    public int pendingCount;
    public int retryLimit;
    public boolean autoAway;
    public int pendingRows;

    /**
     * Placeholder prompts until the user types a value or data of version 101 or later are read.
     */
    private String userName = "Enter username";
    private String password = "Enter password";
    private String extraMsgA = null;
    private String extraMsgB = null;
    private String extraMsgC = null;

    private boolean statusSet;
    private boolean isUpdating;
    private boolean isLocal;
    private int maxRetries;
    private int tokenA;
    /**
     * -1 means stopped, as tickTimer and isCounting read it. From 0 it cycles through tickTimer's
     * period; setSessionState and resetCounter are the ways to restart it.
     */
    private int counter = 0;
    /**
     * Milliseconds left for countdown; a value of 0 or below means disarmed.
     */
    public int retryTimer = -1;
    /**
     * Static, so it is shared by every instance: initDefaults increments it and finalize
     * decrements it.
     */
    private static int liveInstances = 0;
    private int proxyType;
    private byte retryDelay;
    public boolean sessionOpen;
    private boolean notifyOnConnect;
    private boolean canSend;
    private boolean canRecv;
    private boolean allowRetry;
    private boolean allowResume;
    private boolean allowProxy;
    private boolean allowDirect;
    private boolean allowSecure;
    private boolean allowLogin;
    private boolean allowTyping;
    private boolean allowOffline;
    private boolean notifyEnabled;
    private boolean allowSearch;
    private boolean allowInvite;
    private int[][] slotTable = new int[20][4];
    private byte state;
    private int extraValue;
    /**
     * Ring of HostEndpoint servers indexed by currentIndex. Only reset(true) empties it.
     */
    public SocketList contacts = new SocketList();
    private boolean playSounds = true;
    private boolean behindFirewall;
    private boolean peerToPeer = true;
    private boolean contactSubdirectories;
    public int avatarInfo;
    public int blockValue;
    private int avatarId;

    /**
     * Both constructors pass 6 to ContactEntry and then run initDefaults, which also counts the
     * object in liveInstances.
     */
    public ContactListSettings() {
        super(6);
        this.initDefaults();
    }

    public ContactListSettings(int n) {
        super(6, n);
        this.initDefaults();
    }

    public void initDefaults() {
        this.resetFlags2();
        this.visibleFlag = true;
        this.onlineFlag = true;
        this.webAware = true;
        this.savePassword = true;
        this.awayEnabled = true;
        this.storedLoginPassword = null;
        this.loginPassword = null;
        this.statusCode = 0;
        // Paired with the decrement in finalize. releaseCache frees the shared event list only
        // when this count is back at 0.
        ++this.liveInstances;
        this.clientFeatures = 3;
        this.clientFeaturesExt = 0;
        this.awayMsgDefault = "User is currently away\r\n";
        this.awayMsg = "User is currently away\r\n";
        this.naMsgDefault = "User is currently Not Available\r\n";
        this.naMsg = "User is currently Not Available\r\n";
        this.occupiedMsgDefault = "User is currently Occupied\r\n";
        this.occupiedMsg = "User is currently Occupied\r\n";
        this.dndMsgDefault = "User is currently in DND mode\r\n";
        this.dndMsg = "User is currently in DND mode\r\n";
    }

    /**
     * Sets both password flags together; setAwayEnabled changes only the second.
     */
    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
        this.awayEnabled = savePassword;
    }

    public void setAwayEnabled(boolean awayEnabled) {
        this.awayEnabled = awayEnabled;
    }

    public boolean isSavePassword() {
        return this.savePassword;
    }

    public boolean isAwayEnabled() {
        return this.awayEnabled;
    }

    /**
     * Updates the stored login password too. setCurrentLoginPassword changes only the current one,
     * so getStoredLoginPassword keeps the earlier text.
     */
    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
        this.storedLoginPassword = loginPassword;
    }

    public void setCurrentLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getLoginPassword() {
        return this.loginPassword;
    }

    public String getStoredLoginPassword() {
        return this.storedLoginPassword;
    }

    // First non-empty of the name, e-mail and city fields, falling back to the nickname
    public String getDisplayText() {
        // isEmpty treats null and "" alike. For example, firstName "" and lastName "K" yield "K".
        // If all five fields are empty, nickName is returned even when it is null.
        return !this.isEmpty(this.firstName) ? this.firstName
                : !this.isEmpty(this.lastName) ? this.lastName
                : !this.isEmpty(this.emailAddress) ? this.emailAddress
                : !this.isEmpty(this.homeCity) ? this.homeCity
                : !this.isEmpty(this.pinString) ? this.pinString
                : this.nickName;
    }

    /**
     * Unlike initDefaults, this turns both password flags off. Only b true empties the contact list
     * and rewinds currentIndex; lastIndex is left as it was. retryTimer -1 disarms countdown, and
     * counter 0 leaves tickTimer running.
     */
    public void reset(final boolean b) {
        // The base class resets its own state with the same flag before these fields are cleared.
        super.resetState(b);
        this.loginPassword = null;
        this.storedLoginPassword = null;
        this.savePassword = false;
        this.awayEnabled = false;
        this.statusCode = 0;
        this.resetFlags2();
        this.pendingNote = null;
        this.pendingNote2 = null;
        this.statusChanged = true;
        if (b) {
            this.contacts.removeAllItems();
            this.currentIndex = 0;
        }
        this.pendingFlush = false;
        this.retryLimit = 0;
        this.pendingCount = 0;
        this.pendingRows = 0;
        this.counter = 0;
        this.retryTimer = -1;
        this.extraMsgA = null;
        this.extraMsgB = null;
        this.extraMsgC = null;
        this.statusSet = true;
        this.isUpdating = false;
        this.isLocal = false;
        this.state = 0;
        this.maxRetries = 10;
        // With hasExtra true and extraValue 0, getClientFlags returns 4|0x10 = 0x14 after a reset
        // when the protocol version is not 10.
        this.hasExtra = true;
        this.autoRetry = true;
        this.retryDelay = 20;
        this.notifyOnConnect = false;
        this.sessionOpen = false;
        this.extraValue = 0;
    }

    public void fillLoginParams(final ConnectionInfo connectionInfo) {
        // The base class fills its share of connectionInfo first. The assignments below then
        // overwrite particular fields, so their order relative to that call matters.
        super.applyConnectionParams(connectionInfo);
        connectionInfo.nickname = this.password;
        connectionInfo.email = this.userName;
        connectionInfo.uin = this.proxyType;
        connectionInfo.status = this.socksVersion;
        // Same rule as getActivePort. For example, socksVersion 5 with socksPortDefault 1080 gives
        // port2 1080, whatever socksPort holds.
        if (this.socksVersion == 4) {
            connectionInfo.port2 = this.socksPort;
        }
        else {
            connectionInfo.port2 = this.socksPortDefault;
        }
        connectionInfo.authMode = this.authType;
        // the firewall box unticked, its settings rest: the sessions go directly, on any port
        final boolean useSocks = this.behindFirewall && this.useSocks;
        // -1 marks the value as unset. For example, behindFirewall and useSocks both true with
        // retryCount 120 give 120; if either flag is false, the result is -1.
        connectionInfo.timeout2 = ((useSocks && this.retryCount != 0) ? this.retryCount : -1);
        // autoAuth starts out true, so with the initial settings both count and version come out
        // -1 even on the SOCKS route.
        connectionInfo.count = ((useSocks && !this.autoAuth && this.proxyAuth) ? this.readTimeout : -1);
        connectionInfo.version = ((useSocks && !this.autoAuth && this.proxyAuth) ? this.connectTimeout : -1);
        // The firewall wizard's fixed port for direct connections: a range of that port alone,
        // the only one the peer link's listener then tries.
        if (this.behindFirewall && this.proxyEnabled) {
            // Runs last and ignores useSocks, so it replaces whatever the two lines above chose.
            // For example, proxyPort 1080 sets count and version to 1080.
            connectionInfo.version = connectionInfo.count = this.proxyPort;
        }
    }

    /**
     * Empties and then nulls the shared static list; the null check lets a repeated call do
     * nothing.
     */
    public void clearCache() {
        if (ContactEntry.globalEventList != null) {
            ContactEntry.globalEventList.removeAllItems();
            ContactEntry.globalEventList = null;
        }
    }

    /**
     * Requires globalEventList to be non-null; this method does not check it.
     */
    public void removeItem(final int n) {
        ContactEntry.globalEventList.removeAt(n);
    }

    /**
     * Removes each item of list from the shared event list, then drops the list once it is empty.
     * globalEventList must be non-null on entry.
     */
    public void addItems(final VectorList list) {
        for (int count = list.count(), i = 0; i < count; ++i) {
            ContactEntry.globalEventList.removeItem(list.itemAt(i));
        }
        if (ContactEntry.globalEventList.size() == 0) {
            ContactEntry.globalEventList = null;
        }
    }

    /**
     * In the shown code, only finalize calls this. The list is freed only once no counted instance
     * remains.
     */
    private void releaseCache() {
        if (this.liveInstances == 0 && ContactEntry.globalEventList != null) {
            ContactEntry.globalEventList.removeAllItems();
            ContactEntry.globalEventList = null;
        }
    }

    /**
     * n == 1 writes and any other value reads. Both branches must handle the same fields in the
     * same order: storedLoginPassword, savePassword, statusCode, then serializeFields. On read,
     * both login password fields get the stored text, and awayEnabled copies savePassword.
     */
    public void serialize(final BinaryDataStream binaryDataStream, final int n) {
        // The base fields come first in the stream, so the base class must run before the fields
        // of this class on both write and read.
        super.serialize(binaryDataStream, n);
        if (n == 1L) {
            binaryDataStream.writeString(this.storedLoginPassword);
            binaryDataStream.writeBoolean(this.savePassword);
            binaryDataStream.writeInt(this.statusCode);
        }
        else {
            this.loginPassword = (this.storedLoginPassword = binaryDataStream.readStringSafe());
            this.savePassword = binaryDataStream.readBoolean();
            this.awayEnabled = this.savePassword;
            this.statusCode = binaryDataStream.readIntSafe();
        }
        // this.version, inherited from ContactEntry, supplies the thresholds that serializeFields
        // applies on read; on write it is not consulted.
        this.serializeFields(binaryDataStream, n, this.version);
    }

    /**
     * Called from both initDefaults and reset. After it runs, hasFlagD(8) is true and hasFlagD(1)
     * is false, because 14 is 0b1110.
     */
    public void resetFlags2() {
        this.flagsD = 14;
        this.flagsC = 4;
        this.flagsB = 4;
        this.flagsA = 4;
        this.canSendMessages = true;
        this.showStatusIcon = true;
        this.canReconnect = true;
        this.autoAway = true;
        this.hideOffline = false;
        this.useDefaultPort = false;
        this.keepAlive = true;
        this.useShortTimer = false;
        this.allowBroadcast = true;
        this.notifyOnLogin = true;
        this.saveSettings = true;
        this.autoRespond = true;
        this.allowLogin = (this.allowSecure = (this.allowDirect = true));
        this.allowTyping = (this.allowProxy = (this.allowResume = true));
        this.allowSearch = (this.allowInvite = true);
        this.allowOffline = (this.notifyEnabled = (this.allowRetry = (this.canSend = (this.canRecv = true))));
    }

    /**
     * With counter at -1, returns false without ticking. Otherwise it steps modulo 12 for protocol
     * 10 or modulo 30 for any other protocol, and returns false only on the wrap. For example,
     * with protocol 9, counter 29 becomes 0 and the call returns false.
     */
    private boolean tickTimer() {
        if (this.counter < 0) {
            return false;
        }
        this.counter = (this.counter + 1) % (this.isVersionTen() ? 12 : 30);
        return this.counter > 0;
    }

    /**
     * A counter below 10 gives 10000 ms; any larger counter gives 30000 ms. For example, counter
     * 15 yields 30000.
     */
    private void updateRetryDelay() {
        if (this.counter < 10) {
            this.retryTimer = 10000;
        }
        else if (this.counter < 10) {
            this.retryTimer = 20000;
        }
        else {
            this.retryTimer = 30000;
        }
    }

    /**
     * true restarts the counter at 0. false stops it at -1 and also disarms retryTimer, so
     * countdown then returns false.
     */
    private void setSessionState(final boolean b) {
        this.counter = (b ? 0 : -1);
        if (!b) {
            this.retryTimer = -1;
        }
    }

    public void resetCounter() {
        this.counter = 0;
    }

    public void setRetryTimeout(final int retryTimer) {
        this.retryTimer = retryTimer;
    }

    /**
     * true for -1 as well, so a stopped counter also reports true here; isCounting is the test for
     * stopped.
     */
    public boolean hasCounter() {
        return this.counter != 0;
    }

    private boolean isCounting() {
        return this.counter != -1;
    }

    /**
     * Returns true only on the call that brings the timer to 0 or below. For example, 10000 with n
     * 4000 gives 6000 (false), 2000 (false), then -2000 (true); later calls return false because
     * the timer is already at 0 or below.
     */
    private boolean countdown(final int n) {
        if (this.retryTimer <= 0) {
            return false;
        }
        this.retryTimer -= n;
        return this.retryTimer <= 0;
    }

    private void resetIndex() {
        this.lastIndex = (this.currentIndex = 0);
    }

    public void syncIndex() {
        this.lastIndex = this.currentIndex;
    }

    /**
     * true when one more advance would land on lastIndex. For example, with 3 endpoints,
     * currentIndex 2 and lastIndex 0, (2+1)%3 = 0, so the result is true. It needs a non-empty
     * list, because a count of 0 makes the modulo throw ArithmeticException.
     */
    public boolean isQueueFull() {
        return (this.currentIndex + 1) % this.contacts.count() == this.lastIndex;
    }

    /**
     * true if any bit of the mask n is set, not only when all of them are.
     */
    private boolean hasFlagA(final int n) {
        return (this.flagsA & n) != 0x0;
    }

    private boolean hasFlagB(final int n) {
        return (this.flagsB & n) != 0x0;
    }

    private boolean hasFlagC(final int n) {
        return (this.flagsC & n) != 0x0;
    }

    public boolean hasFlagD(final int n) {
        return (this.flagsD & n) != 0x0;
    }

    private boolean isVersionTen() {
        return this.protocolVersion == 10;
    }

    /**
     * Moves the current endpoint to the head of the list and points the cursor at it, so later
     * passes start from that entry. An entry already at index 0 is left where it is.
     */
    public void flushQueue() {
        if (this.pendingFlush && this.currentIndex != 0) {
            final HostEndpoint hostEndpoint = (HostEndpoint) this.contacts.itemAt(this.currentIndex);
            this.contacts.removeAt(this.currentIndex);
            this.contacts.insertAt(0, hostEndpoint);
            this.currentIndex = 0;
        }
    }

    private boolean isSuppressed() {
        return false;
    }

    /**
     * Starts from bit 4, adds 0x8 for protocol 10, and adds 0x10 plus extraValue shifted left 5
     * when hasExtra is set. For example, protocol 9, hasExtra true and extraValue 1 give 0x34. The
     * short cast drops any bits above 15.
     */
    public short getClientFlags() {
        short n = 4;
        if (this.isVersionTen()) {
            n |= 0x8;
        }
        if (this.hasExtra) {
            n |= (short) (0x10 | this.extraValue << 5);
        }
        return n;
    }

    /**
     * Wraps the cursor, for example 0, 1, 2, 0 with 3 endpoints. An empty list pins it at 0, and a
     * null list leaves it as it is.
     */
    public void advanceIndex() {
        if (this.contacts != null) {
            if (this.contacts.count() == 0) {
                this.currentIndex = 0;
            }
            else {
                this.currentIndex = (this.currentIndex + 1) % this.contacts.count();
            }
        }
    }

    public HostEndpoint getCurrentContact() {
        return (HostEndpoint) this.contacts.itemAt(this.currentIndex);
    }

    /**
     * true selects canRecv and false selects canSend.
     */
    private boolean pickCounter(final boolean b) {
        return b ? this.canRecv : this.canSend;
    }

    private void addFlagA(final int n) {
        this.flagsA |= n;
    }

    private void addFlagC(final int n) {
        this.flagsC |= n;
    }

    private void addFlagD(final int n) {
        this.flagsD |= n;
    }

    /**
     * Clears only the bits in n. For example, flagsD 14 with n 4 becomes 10.
     */
    private void clearFlagD(final int n) {
        this.flagsD &= ~n;
    }

    /**
     * Acts only when the given count is strictly greater than the stored one. For example, stored
     * 5 with argument 5 returns null and changes nothing, while argument 6 stores 6 and returns
     * the endpoint that contacts finds for timeout n.
     */
    private HostEndpoint allocateEntry(final int pendingCount, final int n) {
        if (this.pendingCount < pendingCount) {
            this.pendingCount = pendingCount;
            return this.contacts.findByTimeout(n);
        }
        return null;
    }

    /**
     * Overwrites pendingCount with this endpoint's timeout, even if the new value is smaller, then
     * appends the endpoint at the end of the ring.
     */
    public void addContact(final HostEndpoint hostEndpoint) {
        this.pendingCount = hostEndpoint.timeout;
        this.contacts.append(hostEndpoint);
    }

    /**
     * Writes every field unconditionally but reads them gated by the stored version n2. Data below
     * 101 leave all of them untouched; 101 adds the user name and password; 107 adds the three
     * extra messages; 110 adds retryDelay, sessionOpen and notifyOnConnect; 114 adds the four status
     * messages, the received path and the preference and firewall settings; 115 adds the SOCKS
     * hosts, ports and version. New fields must go at the end, behind a new version threshold, in
     * the same order on both sides.
     */
    private void serializeFields(final BinaryDataStream binaryDataStream, final int n, final short n2) {
        if (n == 1L) {
            binaryDataStream.writeString(this.userName);
            binaryDataStream.writeString(this.password);
            binaryDataStream.writeString(this.extraMsgA);
            binaryDataStream.writeString(this.extraMsgB);
            binaryDataStream.writeString(this.extraMsgC);
            binaryDataStream.writeByte(this.retryDelay);
            binaryDataStream.writeBoolean(this.sessionOpen);
            binaryDataStream.writeBoolean(this.notifyOnConnect);
            // Only the current reply texts are stored here; the *Default versions are not.
            binaryDataStream.writeString(this.awayMsg);
            binaryDataStream.writeString(this.naMsg);
            binaryDataStream.writeString(this.occupiedMsg);
            binaryDataStream.writeString(this.dndMsg);
            binaryDataStream.writeString(this.receivedPath);
            binaryDataStream.writeBoolean(this.playSounds);
            binaryDataStream.writeBoolean(this.behindFirewall);
            binaryDataStream.writeBoolean(this.peerToPeer);
            binaryDataStream.writeBoolean(this.contactSubdirectories);
            binaryDataStream.writeBoolean(this.useSocks);
            binaryDataStream.writeBoolean(this.useProxy);
            binaryDataStream.writeBoolean(this.proxyEnabled);
            binaryDataStream.writeInt(this.proxyPort);
            binaryDataStream.writeString(this.proxyServer);
            binaryDataStream.writeByte(this.authType);
            // Both SOCKS host/port pairs are written whatever socksVersion is, so switching
            // versions keeps the other pair's values.
            binaryDataStream.writeString(this.socksHost);
            binaryDataStream.writeInt(this.socksPort);
            binaryDataStream.writeString(this.socksHostDefault);
            binaryDataStream.writeInt(this.socksPortDefault);
            binaryDataStream.writeByte(this.socksVersion);
        }
        else if (n2 >= 101) {
            this.userName = binaryDataStream.readStringSafe();
            this.password = binaryDataStream.readStringSafe();
            if (n2 >= 107) {
                this.extraMsgA = binaryDataStream.readStringSafe();
                this.extraMsgB = binaryDataStream.readStringSafe();
                this.extraMsgC = binaryDataStream.readStringSafe();
                if (n2 >= 110) {
                    this.retryDelay = binaryDataStream.readByte();
                    this.sessionOpen = binaryDataStream.readBoolean();
                    this.notifyOnConnect = binaryDataStream.readBoolean();
                }
                if (n2 >= 114) {
                    this.awayMsg = binaryDataStream.readStringSafe();
                    this.naMsg = binaryDataStream.readStringSafe();
                    this.occupiedMsg = binaryDataStream.readStringSafe();
                    this.dndMsg = binaryDataStream.readStringSafe();
                    this.receivedPath = binaryDataStream.readStringSafe();
                    this.playSounds = binaryDataStream.readBoolean();
                    this.behindFirewall = binaryDataStream.readBoolean();
                    this.peerToPeer = binaryDataStream.readBoolean();
                    this.contactSubdirectories = binaryDataStream.readBoolean();
                    this.useSocks = binaryDataStream.readBoolean();
                    this.useProxy = binaryDataStream.readBoolean();
                    this.proxyEnabled = binaryDataStream.readBoolean();
                    this.proxyPort = binaryDataStream.readIntSafe();
                    this.proxyServer = binaryDataStream.readStringSafe();
                    this.authType = binaryDataStream.readByte();
                }
                if (n2 >= 115) {
                    this.socksHost = binaryDataStream.readStringSafe();
                    this.socksPort = binaryDataStream.readIntSafe();
                    this.socksHostDefault = binaryDataStream.readStringSafe();
                    this.socksPortDefault = binaryDataStream.readIntSafe();
                    this.socksVersion = binaryDataStream.readByte();
                }
            }
        }
    }

    /**
     * Starts from the inherited status flags. When hasStatusFlag(256) is false, an exact value of
     * 2 gains 0x11 (giving 19), while 16 and 4 gain 0x1 (giving 17 and 5). Any other value, such
     * as 8, is returned unchanged.
     */
    public int getFullStatus() {
        int n = this.getStatusFlags();
        if (!this.hasStatusFlag(256)) {
            if (this.getStatusFlags() == 2) {
                n |= 0x11;
            }
            else if (this.getStatusFlags() == 16) {
                n |= 0x1;
            }
            else if (this.getStatusFlags() == 4) {
                n |= 0x1;
            }
        }
        return n;
    }

    /**
     * Runs only when the garbage collector finalizes this object, so the count, and the release of
     * the shared list, trail the object's last use by an unpredictable delay.
     */
    protected void finalize() {
        --this.liveInstances;
        this.releaseCache();
    }

    private boolean isEmpty(final String s) {
        return (s != null) ? (s.length() == 0) : true;
    }

    /**
     * Returns the away message. getDisplayAlias, getAliasText
     * and getCachedLabel likewise return the NA, DND and occupied messages.
     */
    public String getStatusLine() {
        return this.awayMsg;
    }

    public String getDisplayAlias() {
        return this.naMsg;
    }

    public String getAliasText() {
        return this.dndMsg;
    }

    public String getCachedLabel() {
        return this.occupiedMsg;
    }

    public String getAwayMsgDefault() {
        return this.awayMsgDefault;
    }

    public String getNaMsgDefault() {
        return this.naMsgDefault;
    }

    public String getOccupiedMsgDefault() {
        return this.occupiedMsgDefault;
    }

    public String getDndMsgDefault() {
        return this.dndMsgDefault;
    }

    /**
     * Each setter writes the field its matching getter returns: setDisplayAlias writes naMsg,
     * setCachedLabel writes occupiedMsg, and setAliasText writes dndMsg. None of them touches the
     * *Default texts.
     */
    public void setStatusLine(final String awayMsg) {
        this.awayMsg = awayMsg;
    }

    public void setDisplayAlias(final String naMsg) {
        this.naMsg = naMsg;
    }

    public void setCachedLabel(final String occupiedMsg) {
        this.occupiedMsg = occupiedMsg;
    }

    public void setAliasText(final String dndMsg) {
        this.dndMsg = dndMsg;
    }

    public void setAwayMsgDefault(final String awayMsgDefault) {
        this.awayMsgDefault = awayMsgDefault;
    }

    public void setNaMsgDefault(final String naMsgDefault) {
        this.naMsgDefault = naMsgDefault;
    }

    public void setOccupiedMsgDefault(final String occupiedMsgDefault) {
        this.occupiedMsgDefault = occupiedMsgDefault;
    }

    public void setDndMsgDefault(final String dndMsgDefault) {
        this.dndMsgDefault = dndMsgDefault;
    }

    public boolean isNotifyEnabled() {
        return this.notifyEnabled;
    }

    public void setVisible2(final boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    /**
     * Sets both flags together; setVisible2 changes only visibleFlag.
     */
    public void setOnline2(final boolean b) {
        this.onlineFlag = b;
        this.visibleFlag = b;
    }

    public boolean isVisible2() {
        return this.visibleFlag;
    }

    public boolean isOnline2() {
        return this.onlineFlag;
    }

    public void setWebAware(final boolean webAware) {
        this.webAware = webAware;
    }

    public boolean isWebAware() {
        return this.webAware;
    }

    public void setNotifyOnConnect(final boolean notifyOnConnect) {
        this.notifyOnConnect = notifyOnConnect;
    }

    public boolean isNotifyOnConnect() {
        return this.notifyOnConnect;
    }

    public boolean isUseProxy() {
        return this.useProxy;
    }

    public void setUseProxy(final boolean useProxy) {
        this.useProxy = useProxy;
    }

    public boolean isUseSocks() {
        return this.useSocks;
    }

    public void setUseSocks(final boolean useSocks) {
        this.useSocks = useSocks;
    }

    public boolean isUseAuth() {
        return this.useAuth;
    }

    public void setUseAuth(final boolean useAuth) {
        this.useAuth = useAuth;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isAutoAuth() {
        return this.autoAuth;
    }

    public void setAutoAuth(final boolean autoAuth) {
        this.autoAuth = autoAuth;
    }

    public boolean isProxyAuth() {
        return this.proxyAuth;
    }

    public void setProxyAuth(final boolean proxyAuth) {
        this.proxyAuth = proxyAuth;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getProxyType() {
        return this.proxyType;
    }

    public void setProxyType(final int proxyType) {
        this.proxyType = proxyType;
    }

    public byte getSocksVersion() {
        return this.socksVersion;
    }

    public void setSocksVersion(final byte socksVersion) {
        this.socksVersion = socksVersion;
    }

    public byte getAuthType() {
        return this.authType;
    }

    public void setAuthType(final byte authType) {
        this.authType = authType;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Chooses socksPort for SOCKS version 4 and socksPortDefault for any other version;
     * getActiveHost applies the same choice to the hosts.
     */
    public int getActivePort() {
        return (this.getSocksVersion() == 4) ? this.socksPort : this.socksPortDefault;
    }

    public String getActiveHost() {
        return (this.getSocksVersion() == 4) ? this.socksHost : this.socksHostDefault;
    }

    public String getSocksHost() {
        return this.socksHost;
    }

    public void setSocksHost(final String socksHost) {
        this.socksHost = socksHost;
    }

    public String getSocksHostDefault() {
        return this.socksHostDefault;
    }

    public void setSocksHostDefault(final String socksHostDefault) {
        this.socksHostDefault = socksHostDefault;
    }

    public int getSocksPort() {
        return this.socksPort;
    }

    public void setSocksPort(final int socksPort) {
        this.socksPort = socksPort;
    }

    public int getSocksPortDefault() {
        return this.socksPortDefault;
    }

    public void setSocksPortDefault(final int socksPortDefault) {
        this.socksPortDefault = socksPortDefault;
    }

    public String getProxyServer() {
        return this.proxyServer;
    }

    public void setProxyServer(final String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public void setProxyPort(final int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isProxyEnabled() {
        return this.proxyEnabled;
    }

    public void setProxyEnabled(final boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    /**
     * authType can also hold values other than 0 and 1 through setAuthType or a read, and then
     * both this test and isAuthTypePassword are false.
     */
    public boolean isAuthTypeNone() {
        return this.authType == 0;
    }

    public void setAuthTypeNone() {
        this.authType = 0;
    }

    public boolean isAuthTypePassword() {
        return this.authType == 1;
    }

    public void setAuthTypePassword() {
        this.authType = 1;
    }

    public boolean isLocked2() {
        return this.locked;
    }

    public void setLocked2(final boolean locked) {
        this.locked = locked;
    }

    /**
     * Compares the whole byte, not single bits. After resetFlags2, flagsA is 4, so
     * matchesFlagsA(5) is false while hasFlagA(5) is true.
     */
    public boolean matchesFlagsA(final byte b) {
        return b == this.flagsA;
    }

    public void setFlagsA(final byte flagsA) {
        this.flagsA = flagsA;
    }

    public boolean isExtra() {
        return this.extra;
    }

    public void setExtra(final boolean extra) {
        this.extra = extra;
    }

    public String getReceivedPath() {
        return this.receivedPath;
    }

    public void setReceivedPath(final String receivedPath) {
        this.receivedPath = receivedPath;
    }

    /**
     * Returns the same proxyType field as getProxyType.
     */
    public int getModeValue() {
        return this.proxyType;
    }

    public int getAvatarId() {
        return this.avatarId;
    }

    /**
     * An owner still in the registration wizard has no number yet.
     */
    public boolean isRegistered() {
        return this.uin != 0;
    }

    public boolean isPlaySounds() {
        return this.playSounds;
    }

    public void setPlaySounds(final boolean playSounds) {
        this.playSounds = playSounds;
    }

    public boolean isBehindFirewall() {
        return this.behindFirewall;
    }

    /**
     * Gates both the SOCKS route and the fixed-port override in fillLoginParams; it is persisted
     * only in data of version 114 or later.
     */
    public void setBehindFirewall(final boolean behindFirewall) {
        this.behindFirewall = behindFirewall;
    }

    public boolean isPeerToPeer() {
        return this.peerToPeer;
    }

    public void setPeerToPeer(final boolean peerToPeer) {
        this.peerToPeer = peerToPeer;
    }

    public boolean usesContactSubdirectories() {
        return this.contactSubdirectories;
    }
}
