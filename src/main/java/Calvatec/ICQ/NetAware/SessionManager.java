/*
 * Holds all client state in static fields and changes it from the main window's dispatcher thread.
 * Network results arrive as events at handleSessionEvent for the server link, handleServiceEvent
 * for the peer link and handleCallbackEvent; user actions come in through the public methods. A
 * login runs openSession; the server's 103 then sends the login, its command 90 sets state 2, and
 * stopSession undoes it all. Requests are recorded by request number in requests or peerRequests,
 * so a later reply reaches the dialog that asked. Account creation, checks and removal use a
 * separate ServerSession (account). Everything is kept in one binary configuration file that
 * loadConfiguration must read in saveConfiguration's order.
 */
package Calvatec.ICQ.NetAware;

import Calvatec.ICQ.Chat.ChatSettings;
import Calvatec.ICQ.Dialog.ChatRequestDialog;
import Calvatec.ICQ.Dialog.EntryList;
import Calvatec.ICQ.Dialog.FileSendDialog;
import Calvatec.ICQ.Dialog.GeneralSendDialog;
import Calvatec.ICQ.Dialog.IncomingMessageDialog;
import Calvatec.ICQ.Dialog.ManagedWindow;
import Calvatec.ICQ.Dialog.MessageDialog;
import Calvatec.ICQ.Dialog.MessageDialog2;
import Calvatec.ICQ.Dialog.MessageDialog4;
import Calvatec.ICQ.Dialog.OwnerPrefsDialog;
import Calvatec.ICQ.Dialog.PasswordDialog;
import Calvatec.ICQ.Dialog.PatchDialog;
import Calvatec.ICQ.Dialog.RemoveUinDialog;
import Calvatec.ICQ.Dialog.SearchDirectoryDialog;
import Calvatec.ICQ.Dialog.TaskDialog;
import Calvatec.ICQ.Dialog.UrlDialog2;
import Calvatec.ICQ.Dialog.UserInfoDialog;
import Calvatec.ICQ.Dialog.UserInfoDialog2;
import Calvatec.ICQ.Dialog.WWPagerDialog;
import Calvatec.ICQ.Dialog.AwayMessageDialog;
import Calvatec.ICQ.Dialog.WelcomeDialog;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.ExtendedMessage;
import Calvatec.ICQ.Events.FileRequestEvent;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.Events.SimpleEvent;
import Calvatec.ICQ.FT.TransferDialogs;
import Calvatec.ICQ.Io.ByteArrayBuffer;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.Others.IntHolder;
import Calvatec.ICQ.Others.StringHolder;
import Calvatec.ICQ.Socket.ClientBinding;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Socket.ServerSession;
import Calvatec.ICQ.Utils.CommandLine;
import Calvatec.ICQ.Utils.DebugLog;
import Calvatec.ICQ.Utils.Scrambler;
import Calvatec.ICQ.Utils.VectorList;
import Calvatec.ICQ.Utils.File.FileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

/**
 * The client's session: the local accounts (owners) with their contacts and pending events, the
 * configuration file, the link to the messaging server (Socket.ServerSession) and to the peers
 * (TCPSocket.ServerSession), and the dialogs that nothing else opens. All members are static; the
 * network replies reach it through HandlerWindow on the main dispatcher's thread.
 */
public class SessionManager implements StatusConstants {
    /**
     * The local account in use; null when there is none.
     */
    public static ContactListSettings currentOwner = null;
    /**
     * Every local account (ContactListSettings).
     */
    public static VectorList owners = new VectorList();
    /**
     * Set by start; most methods here read it without a check, so start must run before them.
     */
    public static ContactListFrame mainWindow = null;
    /**
     * Pending server requests: requester, request number (state) and the event id its answer is
     * delivered with (index).
     */
    public static EntryList requests = new EntryList();
    /**
     * The link to the messaging server.
     */
    public static ServerSession session = new ServerSession();
    /**
     * The server address sent with every connect request; both values are loaded from and saved to
     * the configuration.
     */
    public static String host = "localhost";
    public static int port = 4000;
    /**
     * The program openBrowser runs; null or empty disables it.
     */
    public static String browserPath = null;
    /**
     * The owner shown before a registration or check began; accountDone returns to it when a check
     * fails.
     */
    public static int lastOwnerId = 0;

    /**
     * Read and written under CommandLine.path.
     */
    static final String CONFIG_FILE = "netaware.cfg";
    /**
     * Written first by saveConfiguration; loadConfiguration reads it and does not compare it.
     */
    static final short CONFIG_VERSION = 1;
    // what the account session is for
    static final int REGISTER = 1, VERIFY = 2, UNREGISTER = 3;

    /**
     * 0 offline, 1 connecting or logging in, 2 online.
     */
    static int state = 0;
    /**
     * The context of the one running account session; openAccountSession overwrites all four.
     */
    static int pendingAction;
    static int pendingUin;
    static String pendingPassword;
    static TaskDialog pendingDialog;
    /**
     * The details dialog of an existing number just added: it fetches them once logged in.
     */
    static TaskDialog verifyDialog, detailsDialog;
    /**
     * Own status on the wire (0 online, 1 away, 2 DND, 4 N/A, 16 occupied, 256 invisible) and the
     * StatusCanvas code shown for it.
     */
    static int ownStatus = 0;
    /**
     * Starts at 1, the code that connect and the 90 reply also use for online.
     */
    static int displayStatus = 1;
    /**
     * A new owner sends its details once it is first logged in.
     */
    static boolean newOwner = false;
    /**
     * Non-null only between openPeers and stopSession, and only for an owner that uses
     * peer-to-peer.
     */
    static Calvatec.ICQ.TCPSocket.ServerSession peers = null;
    /**
     * Sends to peers still waiting for their answer: requester, request number, event type.
     */
    static EntryList peerRequests = new EntryList();
    /**
     * Contacts of each owner, by the owner's number.
     */
    static Hashtable lists = new Hashtable();

    /**
     * Loads the configuration, then shows the main window with the last owner, or the welcome
     * wizard when no owner is saved.
     */
    public static void start(ContactListFrame frame, Object x) {
        // Must be set first: everything below, including showOwner and WelcomeDialog, reads
        // mainWindow.
        mainWindow = frame;
        // a request made before any login is answered "not connected" (126) to the main window
        session.connect(frame.handlerWindow);
        if (CommandLine.logEnabled) {
            DebugLog.open(CommandLine.path + "icq.log", false, new Scrambler());
        }
        ChatSettings.resetDefaults();
        // Leaves currentOwner null when there is no file or no saved owner, which picks the wizard
        // branch below.
        loadConfiguration();
        frame.rebuildOwnerMenu();
        if (currentOwner == null) {
            // A placeholder with number 0: the wizard's pages write their settings on it, and
            // saveConfiguration never saves an owner numbered 0.
            currentOwner = new ContactListSettings();
            // the wizard's last page shows the main window as it is: it gets its size here
            frame.setBounds(frame.frameX, frame.frameY, frame.frameWidth, frame.frameHeight);
            new WelcomeDialog(frame.getDispatcher());
        } else {
            showOwner();
            frame.updateGeometry();
        }
    }

    /**
     * The contacts of the current owner.
     */
    public static VectorList contacts() {
        // Creates an empty list on first use, so callers never get null; no owner and an owner
        // still numbered 0 share the list under key 0.
        VectorList l = (VectorList) lists.get(new Integer(currentOwner == null ? 0 : currentOwner.uin));
        if (l == null) {
            l = new VectorList();
            lists.put(new Integer(currentOwner == null ? 0 : currentOwner.uin), l);
        }
        return l;
    }

    /**
     * Fills the main window with the current owner and its contacts.
     */
    public static void showOwner() {
        // Rebuilt from scratch: the groups are reset and the system list cleared before the owner
        // itself and then each contact are added in list order.
        mainWindow.initGroups();
        mainWindow.systemList.clearAll();
        mainWindow.setTitle(Integer.toString(currentOwner.uin));
        mainWindow.addContact(currentOwner);
        VectorList l = contacts();
        for (int i = 0; i < l.count(); i++) {
            mainWindow.addContact((ContactEntry) l.itemAt(i));
        }
        mainWindow.rebuildOwnerMenu();
        // Offline shows mode 0; online shows the remembered displayStatus.
        mainWindow.setDisplayMode(state == 2 ? displayStatus : 0);
        mainWindow.repaintAll();
    }

    public static void loadConfiguration() {
        File f = new File(CommandLine.path + CONFIG_FILE);
        if (!f.exists()) return;
        try {
            // The whole file is read into memory; its length is cast to int.
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = new FileInputStream(f);
            int n = 0;
            while (n < data.length) n += in.read(data, n, data.length - n);
            in.close();
            ByteArrayBuffer s = new ByteArrayBuffer();
            s.writeBytes(data);
            // Finished before reading, as every received packet is before its body is read.
            s.finish();
            s.readShortSafe();
            host = s.readStringSafe();
            port = s.readIntSafe();
            browserPath = s.readStringSafe();
            // The number of the owner that was current when saved, 0 when there was none.
            int current = s.readIntSafe();
            int count = s.readIntSafe();
            // Owners, lists and the current owner are dropped before the refill, so a read that
            // fails halfway keeps only the owners read so far.
            owners.removeAllItems();
            lists.clear();
            currentOwner = null;
            for (int i = 0; i < count; i++) {
                ContactListSettings owner = new ContactListSettings();
                owner.serialize(s, 0);
                owners.append(owner);
                VectorList l = new VectorList();
                lists.put(new Integer(owner.uin), l);
                // Per owner: its record, a contact count, then for each contact its record, an
                // event count and, per event, the class name and the event's fields.
                for (int j = s.readIntSafe(); j > 0; j--) {
                    ContactEntry c = new ContactEntry();
                    c.serialize(s, 0);
                    for (int k = s.readIntSafe(); k > 0; k--) {
                        // The saved class name is instantiated through its no-argument
                        // constructor; a name that can't be found throws and ends the whole load
                        // in the catch below.
                        Message m = (Message) Class.forName(s.readStringSafe()).getDeclaredConstructor().newInstance();
                        m.serialize(s, 0);
                        c.addEvent(m);
                    }
                    l.append(c);
                }
                // A saved current number that matches no owner falls back to the first owner
                // below.
                if (owner.uin == current) currentOwner = owner;
            }
            if (currentOwner == null && owners.count() > 0) currentOwner = (ContactListSettings) owners.itemAt(0);
        } catch (Exception e) {
            DebugLog.logString("SessionManager, loadConfiguration: " + e, 0);
        }
    }

    /**
     * Writes host, port, browser path and every owner with its contacts and their pending events.
     */
    public static void saveConfiguration() {
        try {
            ByteArrayBuffer s = new ByteArrayBuffer();
            // Written in exactly the order loadConfiguration reads.
            s.writeShort(CONFIG_VERSION);
            s.writeString(host);
            s.writeInt(port);
            s.writeString(browserPath);
            s.writeInt(currentOwner == null ? 0 : currentOwner.uin);
            // Owners numbered 0 are skipped below, so the count written must leave them out too to
            // match the records that follow.
            int count = 0;
            for (int i = 0; i < owners.count(); i++) {
                if (((ContactListSettings) owners.itemAt(i)).uin != 0) count++;
            }
            s.writeInt(count);
            for (int i = 0; i < owners.count(); i++) {
                ContactListSettings owner = (ContactListSettings) owners.itemAt(i);
                if (owner.uin == 0) continue;
                owner.serialize(s, 1);
                VectorList l = (VectorList) lists.get(new Integer(owner.uin));
                // An owner with no list entry writes a count of 0 and no contacts.
                s.writeInt(l == null ? 0 : l.count());
                for (int j = 0; l != null && j < l.count(); j++) {
                    ContactEntry c = (ContactEntry) l.itemAt(j);
                    c.serialize(s, 1);
                    s.writeInt(c.itemList == null ? 0 : c.itemList.count());
                    for (int k = 0; c.itemList != null && k < c.itemList.count(); k++) {
                        Message m = (Message) c.itemList.itemAt(k);
                        // The class name goes first so loading recreates the same subclass, for
                        // example ExtendedMessage.
                        s.writeString(m.getClass().getName());
                        m.serialize(s, 1);
                    }
                }
            }
            // The file is rewritten in full on every save.
            FileOutputStream out = new FileOutputStream(CommandLine.path + CONFIG_FILE);
            out.write(s.toByteArray2());
            out.close();
        } catch (Exception e) {
            DebugLog.logString("SessionManager, saveConfiguration: " + e, 0);
        }
    }

    public static void saveOwner() {
        // Only a numbered owner that isn't listed yet is added, so a wizard placeholder numbered 0
        // never joins owners.
        if (currentOwner != null && currentOwner.uin != 0 && owners.findIndex(currentOwner) == -1) {
            owners.append(currentOwner);
        }
        saveConfiguration();
    }

    /**
     * Goes offline, saves everything and stops the peer link.
     */
    public static void shutdown() {
        disconnect(true, false);
        saveConfiguration();
    }

    /**
     * Every 500 ms: lets the peer link send its keep-alives and time out connections.
     */
    public static void tick(int ms) {
        // Does nothing while there is no peer link.
        if (peers != null) peers.poll();
    }

    public static void updateFrameState(ContactListFrame f, int code) {
        f.setDisplayMode(code);
    }

    public static void refreshFrame(ContactListFrame f) {
        f.refreshLists();
        f.repaintAll();
    }

    public static void handleNotification(int code, Object data) {
        MediaLoader.playSound(code);
    }

    public static void setViewState(int s) {
        // An s of 0 forces state 0 and keeps displayStatus; any other s keeps state and sets
        // displayStatus, so setViewState(5) leaves state as it is and shows 5.
        state = s == 0 ? 0 : state;
        displayStatus = s == 0 ? displayStatus : s;
    }

    public static int swapBytes(int value) {
        // Swaps the two low bytes and drops the rest: 0x1234 gives 0x3412 and 0x12345678 gives
        // 0x7856.
        return (value & 255) << 8 | value >> 8 & 255;
    }

    public static short swapBytes(short value) {
        // The short is sign-extended, but only its low 16 bits are used: -2 (0xFFFE) gives 0xFEFF,
        // which is -257 as a short.
        return (short) swapBytes((int) value);
    }

    // ---------------------------------------------------------------------------------------
    // connection and own status

    /**
     * Connects and logs in the current owner; asks for the password first when none is kept.
     * "Online" while connected turns the own status back to online.
     */
    public static void connect(ContactListFrame f, boolean a, boolean goOnline) {
        // Already online, "go online" only resets the status through setStatus; the check below
        // then returns because state is not 0.
        if (goOnline && state == 2) setStatus(0, 1, 0);
        // Only a registered owner, and only from offline, starts a login; a connect in progress
        // (state 1) is not restarted.
        if (currentOwner == null || !currentOwner.isRegistered() || state != 0) return;
        if (goOnline) {
            // Only "go online" resets the status; other callers, such as setStatus while offline,
            // keep the status just chosen.
            ownStatus = 0;
            displayStatus = 1;
        }
        String pw = currentOwner.getLoginPassword();
        if (pw == null || pw.length() == 0) {
            new PasswordDialog(mainWindow.handlerWindow, currentOwner, 1);
        } else {
            openSession();
        }
    }

    /**
     * The password was typed in (PasswordDialog, first login): go on connecting.
     */
    public static void refreshView(EventHandler target) {
        openSession();
    }

    public static void login(EventHandler target, boolean a, boolean b) {
        refreshView(target);
    }

    /**
     * Starts the login session with the server; the login goes out once it stands (148/103).
     */
    static void openSession() {
        // refreshView can reach here in any state, so a running session is closed first.
        if (state != 0) stopSession(false, false);
        // State 1 is what the 103 handler requires before it sends the login.
        state = 1;
        mainWindow.setDisplayMode(2);
        // Opened before the server session, so the 103 handler finds the peer link and can send it
        // the own settings.
        openPeers();
        // A new ServerSession for every login; the one from start or an earlier login is not
        // reused.
        session = new ServerSession();
        session.connect(mainWindow.handlerWindow);
        sendConnect(session);
    }

    /**
     * The connect request; an owner behind a firewall and a SOCKS proxy sends version 2 with the
     * proxy's port, host, SOCKS version, authentication mode, user and password, which BcSession
     * goes through.
     */
    static void sendConnect(ServerSession s) {
        ConnectionInfo info = ownInfo();
        if (currentOwner.isBehindFirewall() && currentOwner.isUseSocks())
            s.sendMessage(host, port, (byte) 2, 0, info.port2, currentOwner.getActiveHost(), info.status, info.authMode, info.email, info.nickname);
        else
            s.sendMessage(host, port, (byte) 0, 0, 0, "", (byte) 0, (byte) 0, "", "");
    }

    /**
     * A registration (1020 with number 0), an existing number's check (1020) or an unregistration
     * (1010) each run in a server session of their own, beside the login.
     */
    static void openAccountSession(int action, TaskDialog d, int uin, String password) {
        // Only one account session at a time: a running one is cancelled, and its dialog is
        // replaced below without being told.
        if (account != null) account.cancelRequest(true);
        pendingAction = action;
        pendingDialog = d;
        pendingUin = uin;
        pendingPassword = password;
        account = new ServerSession();
        account.connect(accountHandler);
        sendConnect(account);
    }

    static ServerSession account = null;
    /**
     * Runs on the main window's dispatcher, so its events come in turn with the server and peer
     * events.
     */
    static EventHandler accountHandler = new EventHandler() {
        public Calvatec.ICQ.Events.EventDispatcher getDispatcher() {
            return mainWindow.getDispatcher();
        }

        public int handleEvent2(int id, int code, Object data) {
            // Only server-link events (148) of a live account session are handled; returning 0
            // marks any other event unhandled.
            if (id != 148 || account == null) return 0;
            // The account session is connected: the account request goes out now.
            if (code == 103) {
                if (pendingAction == UNREGISTER) {
                    account.sendRequestContact(pendingUin, pendingPassword);
                } else {
                    // The query is built while a temporary owner with the pending number and
                    // password is current; the previous owner, possibly null, is put back right
                    // after.
                    ContactListSettings saved = currentOwner;
                    currentOwner = new ContactListSettings(pendingUin);
                    currentOwner.setLoginPassword(pendingPassword);
                    account.sendContactQuery(pendingUin);
                    currentOwner = saved;
                }
            } else if (code == 115 && ((EventPacket) data).command == 230) {
                handleAccountReply((EventPacket) data);
            } else if (code == 0 || code == 102 || code == 110 || code == 112 || code == 131 || code == 138) {
                accountDone(code, null);
            }
            return 1;
        }
    };

    /**
     * Closes the account session and tells the waiting dialog.
     */
    static void accountDone(int code, Object data) {
        // The session is closed whatever the outcome, success included.
        account.cancelRequest(true);
        account = null;
        TaskDialog d = pendingDialog;
        pendingDialog = null;
        // no such number (12): the dialog hears it as a details request that found nothing (112)
        boolean none = pendingAction == VERIFY && data instanceof Integer && ((Integer) data).intValue() == 12;
        // For example, a registration refused with result 3 arrives as id 148, code 103 with the
        // number as data, and an unregistration that succeeds as id 125, code 114.
        if (d != null) d.getDispatcher().enqueue(d, none ? 114 : pendingAction == REGISTER ? 148 : pendingAction == VERIFY ? 126 : 125, none ? 112 : code, data);
        // the number was refused or not checked: the previous owner, still shown, is current again,
        // or the welcome wizard comes (behind the dialog that tells why) when there was none
        if (pendingAction == VERIFY && d != null) {
            // A successful check never gets here: handleAccountReply has already taken the dialog,
            // so d is null and the new owner stays.
            currentOwner = findOwner(lastOwnerId);
            // When lastOwnerId matches no owner (0 included), createNewSession picks the first
            // owner or brings the wizard.
            if (currentOwner == null) createNewSession();
            d.toFront();
        }
    }

    public static void disconnect(boolean a, boolean b) {
        // The go-offline packet is sent only while logged in.
        if (state == 2) session.sendGoOffline();
        stopSession(a, b);
    }

    /**
     * Closes the server session; every pending request fails with 110 and the contacts go offline.
     */
    public static void stopSession(boolean a, boolean b) {
        // Remembers whether anything was running, since the UI and peer teardown below apply only
        // when leaving state 1 or 2.
        int was = state;
        state = 0;
        session.setState(false);
        session.cancelRequest(true);
        failRequests(110);
        if (was != 0 && mainWindow != null) {
            VectorList l = contacts();
            for (int i = 0; i < l.count(); i++) {
                ContactEntry c = (ContactEntry) l.itemAt(i);
                // Only rows at level 0 move to status 2, but every contact's status flags are
                // cleared.
                if (c.level == 0) mainWindow.setContactStatus(c, 2);
                c.setStatusFlags(0);
            }
            mainWindow.setDisplayMode(0);
            mainWindow.repaintAll();
        }
        // peers is already null for an owner without peer-to-peer.
        if (was != 0 && peers != null) {
            // paused, the link's disconnect closes its listener and connections too
            peers.pause();
            peers.disconnect();
            peers = null;
        }
    }

    static void failRequests(int code) {
        for (int i = requests.count() - 1; i >= 0; i--) {
            ManagedWindow w = requests.getEntry(i);
            // A requester waiting with 148 gets 111 when the cause is 110; any other gets its own
            // index with the code, so a details request waiting on 114 gets event 114, code 110.
            w.sendEvent(w.index == 148 && code == 110 ? 111 : w.index, code, null);
        }
        // Every requester is told first and the list is cleared afterwards in one step.
        requests.clearEntries();
    }

    /**
     * Changes the own status: sends it when online, connects when offline, and asks for the
     * status message of away, N/A, occupied and DND.
     */
    static void setStatus(int wire, int display, int messageType) {
        // Stored even with no owner, so the next login uses them.
        ownStatus = wire;
        displayStatus = display;
        if (currentOwner == null) return;
        currentOwner.setStatusFlags(wire);
        if (state == 2) {
            session.sendPresence(wire, 0, currentOwner.getExtraFlags());
            mainWindow.setDisplayMode(display);
        } else if (state == 0) {
            // connect with goOnline false keeps the status just chosen.
            connect(mainWindow, true, false);
        }
        // A messageType of 0 (online or invisible) opens no prompt.
        if (messageType != 0) new AwayMessageDialog(messageType, mainWindow).show();
    }

    /**
     * Each status setter passes the wire status, the display code and the prompt kind; for
     * example, away gives 1, 5 and 2019.
     */
    public static void setAway() {
        setStatus(1, 5, 2019);
    }

    public static void setNotAvailable() {
        setStatus(4, 8, 2036);
    }

    public static void setOccupied() {
        setStatus(16, 7, 2025);
    }

    public static void setDoNotDisturb() {
        setStatus(2, 9, 2037);
    }

    public static void setInvisible() {
        setStatus(256, 6, 0);
    }

    /**
     * While invisible only contacts marked "Away To User" see me.
     */
    public static boolean isVisibleTo(ContactEntry c) {
        // With the 256 bit clear everyone sees the owner; currentOwner must not be null here.
        return !currentOwner.hasStatusFlag(256) || c.isAwayToUser();
    }

    /**
     * The welcome wizard's "new number": the registration of a new user.
     */
    public static void goOnline(byte mode, boolean b) {
        startRegistration(mode, b);
    }

    /**
     * The welcome wizard's "existing number": adds it to this computer.
     */
    public static void goOffline(boolean b) {
        registerExistingUser(b);
    }

    // ---------------------------------------------------------------------------------------
    // server events

    /**
     * Events of the server link (148): connection progress, acks, failures and the server's
     * packets. Returns 1 when handled. It waits while a send on another thread notes its request.
     */
    public static synchronized int handleSessionEvent(short code, Object data) {
        switch (code) {
        case 103: {
            EventPacket p = (EventPacket) data;
            // Finished before any read, even when the event is then ignored.
            p.finish();
            // A 103 outside a login in progress (state 1) is not handled and returns 0.
            if (state != 1) return 0;
            p.readShortSafe();
            // A short is skipped, then the ip as the server sees it is stored as both the ip and
            // the LAN ip.
            int ip = p.readIntSafe();
            currentOwner.setIconIndex(ip);
            currentOwner.setSecondIconIndex(ip);
            // A status chosen before or during connecting takes effect here.
            currentOwner.statusFlags = ownStatus;
            if (peers != null) {
                ConnectionInfo info = ownInfo();
                // The peer link gets the own number with the ip as both addresses before the login
                // goes out.
                peers.sendSettings(currentOwner.uin, ip, ip, currentOwner.getExtraFlags(), false, currentOwner.sortPriority, info.timeout2, info.version, info.count, info.port2, 0, info.status, info.authMode, info.email, info.nickname);
            }
            session.sendLogin();
            return 1;
        }
        case 111: {
            EventPacket p = (EventPacket) data;
            int i = requests.getIndex(p.requestId);
            // Only a server message waiting with 148 is answered by this ack (114) and dropped;
            // other requests stay until their reply packet comes.
            if (i != -1 && requests.getEntry(i).index == 148) {
                requests.setObjectValue(p.requestId, (short) 148, 114, null);
                requests.removeById(p.requestId);
            }
            return 1;
        }
        case 126:
        case 110: {
            EventPacket p = (EventPacket) data;
            int i = requests.getIndex(p.requestId);
            // An unknown request number is ignored.
            if (i != -1) {
                ManagedWindow w = requests.getEntry(i);
                // The same mapping as failRequests: 110 turns a waiting 148 into event 111.
                w.sendEvent(w.index == 148 && code == 110 ? 111 : w.index, code, null);
                requests.removeById(p.requestId);
            }
            return 1;
        }
        case 0:
        case 102:
        case 112:
        case 131:
        case 138:
            // These codes end the login: stopSession fails every pending request and shows
            // everyone offline.
            stopSession(false, false);
            return 1;
        case 115:
            return handleServerPacket((EventPacket) data);
        }
        return 0;
    }

    /**
     * The server's packets (stubs' server-protocol): replies are handed to the dialog that made
     * the request, presence and messages go to the contact list.
     */
    static int handleServerPacket(EventPacket p) {
        // Finished once here before the command's body is read.
        p.finish();
        switch (p.command) {
        case 90:
            // Command 90 completes the login: state 2 first, then the contact list and the
            // go-online are sent.
            state = 2;
            session.setState(true);
            mainWindow.setDisplayMode(displayStatus);
            session.sendContactListUpdate(contacts());
            session.sendGoOnline();
            // A number just checked: its dialog gets 126 with code 114 and waits in detailsDialog
            // for the extended details reply handled at the 115 branch below.
            if (verifyDialog != null) {
                verifyDialog.getDispatcher().enqueue(verifyDialog, 126, 114, new Integer(0));
                detailsDialog = verifyDialog;
                verifyDialog = null;
            }
            // Set by requestRandomId, so the details are sent once, on the new owner's first
            // successful login.
            if (newOwner) {
                newOwner = false;
                session.sendDetailsUpdate();
                session.sendDetails();
            }
            break;
        case 30:
        case 40:
            // Both commands end the session; only 30 carries a reason.
            stopSession(false, false);
            // the refusal's reason as the account replies' results: 101 wrong password, 112 no such number
            if (p.command == 30) {
                p.readIntSafe();
                // The reason byte becomes 100 plus the byte: 12 gives 112, which sendNoticeText
                // shows as "No information was found."; 1 gives 101, the notice 45.
                sendNoticeText(mainWindow.handlerWindow, null, 45, new Integer(100 + p.readByte()));
            }
            break;
        case 110: {
            // Senders that are not in the list are ignored; the remaining fields are read in a
            // fixed order.
            ContactEntry c = findFriend(p.readIntSafe());
            if (c == null) break;
            c.setIconIndex(p.readIntSafe());
            c.setSecondIconIndex(p.readIntSafe());
            c.setExtraFlags(p.readIntSafe());
            c.setSortPriority(p.readByte());
            c.setStatusFlags(p.readIntSafe());
            c.setClientFeatures(p.readShortSafe());
            c.setClientFeaturesExt(p.readShortSafe());
            // A row at another level than 0 moves to status 0 and plays sound 0; a row already at
            // level 0 is only repainted.
            if (c.level != 0) {
                mainWindow.setContactStatus(c, 0);
                MediaLoader.playSound(0);
            }
            mainWindow.repaintAll();
            break;
        }
        case 120: {
            ContactEntry c = findFriend(p.readIntSafe());
            // Only rows at level 0 move to status 2.
            if (c != null && c.level == 0) {
                c.setStatusFlags(0);
                mainWindow.setContactStatus(c, 2);
            }
            break;
        }
        case 130: {
            ContactEntry c = findFriend(p.readIntSafe());
            if (c != null) {
                c.setStatusFlags(p.readIntSafe());
                mainWindow.repaintAll();
            }
            break;
        }
        case 140: {
            int from = p.readIntSafe();
            // Java evaluates arguments left to right, so type and then text are read after the
            // sender, and the timestamp's short and four bytes follow in that order.
            Message m = new Message(p.readShortSafe(), from, p.readStringSafe());
            m.header = new Calvatec.ICQ.Utils.Timestamp(p.readShortSafe(), p.readByte(), p.readByte(), p.readByte(), p.readByte(), 0);
            receiveEvent(from, m);
            break;
        }
        case 160: {
            // the names in the order of the details reply (UserInfoDialog.handleData)
            ContactEntry c = new ContactEntry(1, p.readIntSafe());
            c.firstName = p.readStringSafe();
            c.lastName = p.readStringSafe();
            c.emailAddress = p.readStringSafe();
            c.homeCity = p.readStringSafe();
            c.authMode = p.readByte();
            c.updateDisplayText();
            // Handed, with code 114, to the requests waiting for a 107 reply.
            requests.updateByType(107, (short) 107, 114, c);
            break;
        }
        case 180: {
            // Only the first entry waiting for 107 gets event 112, code 114, and is removed.
            int i = indexOfType(107);
            if (i != -1) {
                requests.getEntry(i).sendEvent(112, 114, null);
                requests.removeAt(i);
            }
            break;
        }
        case 190:
        case 200:
        case 210:
        case 220: {
            // The request number comes first; an unknown number drops the packet.
            short r = p.readShortSafe();
            int i = requests.getIndex(r);
            if (i == -1) break;
            ManagedWindow w = requests.getEntry(i);
            // 210 gives 112; 220 gives 106 when the byte after the number is not 0; everything
            // else gives 114. The packet is rewound so the requester reads it from the start.
            int result = p.command == 210 ? 112 : p.command == 220 && p.readByte() != 0 ? 106 : 114;
            p.rewind();
            w.sendEvent(w.index, result, p);
            requests.removeAt(i);
            // The extended details (115) of a number just checked: the dialog gets 113 with code
            // 114, the configuration is saved, and clearing detailsDialog makes this happen only
            // once.
            if (w.owner == detailsDialog && w.index == 115) {
                detailsDialog.getDispatcher().enqueue(detailsDialog, 113, 114, new Integer(0));
                detailsDialog = null;
                saveConfiguration();
            }
            break;
        }
        case 260:
            break;
        case 280:
            // a newer version is offered: its notice shows once, as the owner's entry 2018
            if (!currentOwner.eventQueue.containsId(2018)) currentOwner.eventQueue.addEvent(new PatchDialog(mainWindow.getDispatcher(), p.readStringSafe(), p.readStringSafe(), p.readIntSafe(), p.readByte(), p.readStringSafe(), p.readStringSafe(), p.readStringSafe()), 2018, (short) 0);
            break;
        }
        return 1;
    }

    static int indexOfType(int index) {
        // Returns the first entry with that index only.
        for (int i = 0; i < requests.count(); i++) {
            if (requests.getEntry(i).index == index) return i;
        }
        return -1;
    }

    /**
     * The result of a registration (1020 with number 0), an existing number's check (1020) or an
     * unregistration (1010): the session that carried it is closed.
     */
    static void handleAccountReply(EventPacket p) {
        // A short is skipped, then the number and the result byte follow.
        p.readShortSafe();
        int uin = p.readIntSafe();
        int result = p.readByte();
        // A new registration takes the number the server gave before accountDone tells the wizard.
        if (pendingAction == REGISTER && result == 0) currentOwner.setUin(uin);
        if (pendingAction == VERIFY && result == 0) {
            // Taken from pendingDialog before accountDone, so accountDone neither tells the dialog
            // nor restores the previous owner.
            verifyDialog = pendingDialog;
            pendingDialog = null;
            accountDone(114, null);
            // The checked owner joins owners, is shown and logs in online; the 90 reply then tells
            // verifyDialog.
            owners.append(currentOwner);
            showOwner();
            connect(mainWindow, true, true);
        } else {
            // A check always reports 114 with the result as data (accountDone turns 12 into 112);
            // otherwise 114 means success and 100 plus the result means refused, with the number
            // as data.
            accountDone(pendingAction == VERIFY || result == 0 ? 114 : 100 + result, pendingAction == VERIFY ? (Object) new Integer(result) : new Integer(uin));
        }
    }

    /**
     * Events of the peer link (145).
     */
    public static synchronized int handleServiceEvent(short code, Object data) {
        switch (code) {
        case 0x67: {
            EventPacket p = (EventPacket) data;
            p.finish();
            p.readShortSafe();
            // A short is skipped; the int after it becomes the owner's extra flags.
            currentOwner.setExtraFlags(p.readIntSafe());
            return 1;
        }
        case 0x73:
            return handlePeerPacket((EventPacket) data);
        case 0x7a:
        case 0x8f: {
            EventPacket p = (EventPacket) data;
            // Fails the pending peer send with 122 or 143 and drops it.
            peerRequests.setObjectValue(p.requestId, (short) 102, code == 0x7a ? 122 : 143, null);
            peerRequests.removeById(p.requestId);
            return 1;
        }
        case 0x7b:
        case 0x69:
        case 0x78:
        case 0x79:
            // Acknowledged with no action.
            return 1;
        }
        return 0;
    }

    /**
     * A packet from a peer: a new event (2030), answered at once with the own status and its
     * message (occupied takes an urgent event), or the answer (2010) to one of mine.
     */
    static int handlePeerPacket(EventPacket p) {
        // Other commands are ignored but count as handled.
        if (p.command != 2030 && p.command != 2010 && p.command != 2000) return 1;
        p.finish();
        // Peeks at the sender and the type, then rewinds so the message constructor reads from the
        // start.
        p.readIntSafe();
        int type = p.readShortSafe();
        p.rewind();
        boolean answer = p.command == 2010;
        ExtendedMessage m;
        if (type == 3) {
            m = new FileRequestEvent(p, true, answer);
        } else if (type == 2) {
            m = new ExtendedMessage(p, true, answer);
            // The chat body after the common header: a string, the chat port, an int, then the
            // request's sequence.
            p.readStringSafe();
            int chatPort = p.readIntSafe();
            p.readIntSafe();
            m.flags = p.readIntSafe();
            m.port = chatPort;
            ContactEntry c = findFriend(m.sequence);
            // An answer with no port accepted a Join Session: the invited user joins by itself.
            if (answer && m.status == 0 && chatPort != 0 && c != null && peerRequests.containsId(m.flags)) {
                ConnectionParams peer = new ConnectionParams();
                c.applyConnectionParams(peer);
                peer.setFlags(chatPort);
                ChatSettings.sendConnect(mainWindow, ownInfo(), peer, 0);
            }
        } else {
            m = new SimpleEvent(p, answer);
        }
        if (p.command == 2000) {
            // the sender withdrew its chat or file request: the unanswered event says so
            ContactEntry c = findFriend(m.sequence);
            for (int i = 0; c != null && c.itemList != null && i < c.itemList.count(); i++) {
                Message e = (Message) c.itemList.itemAt(i);
                // Matches an unanswered event (-1) of the same type and sequence; status 7 marks
                // it withdrawn, and its viewer is told with 120.
                if (e instanceof ExtendedMessage && e.type == type && ((ExtendedMessage) e).flags == m.flags && e.status == -1) {
                    e.status = 7;
                    c.eventQueue.setValueByType((short) 107, (short) 102, 120, 0);
                }
            }
            return 1;
        }
        if (answer) {
            // The answer goes to the sender that waits under the same sequence, which is then
            // dropped.
            peerRequests.setObjectValue(m.flags, (short) 121, 114, m);
            peerRequests.removeById(m.flags);
            return 1;
        }
        if (type != 2 && type != 3) {
            // a contact accepted in the own status (its Accept mode) is answered as in Online
            ContactEntry c = findFriend(m.sequence);
            // An unknown sender is never accepted; for example, away with an Accept-in-Away
            // contact answers as online.
            boolean accepted = c != null && (ownStatus == 1 ? c.isAcceptInAway() : ownStatus == 4 ? c.isAcceptInNa() : ownStatus == 16 ? c.isAcceptInOccupied() : ownStatus == 2 && c.isAcceptInDnd());
            // For example, away and not accepted gives 4 with the status line; occupied and not
            // urgent gives 9; occupied and urgent gives 0; online gives 0 with empty text.
            int status = accepted ? 0 : ownStatus == 1 ? 4 : ownStatus == 4 ? 14 : ownStatus == 16 && (m.status & 0x400000) == 0 ? 9 : ownStatus == 2 ? 10 : 0;
            String text = status == 4 ? currentOwner.getStatusLine() : status == 14 ? currentOwner.getDisplayAlias() : status == 9 ? currentOwner.getCachedLabel() : status == 10 ? currentOwner.getAliasText() : "";
            // The reply echoes the event's type and the request's sequence.
            peers.sendMessageReply(m.sequence, (short) type, text, status, (short) m.flags);
            // occupied and DND refuse the event: only the sender's second try, urgent (0x400000) or
            // to the contact list (0x200000), is queued; the urgent bit goes where the list sorts by it
            if ((status == 9 || status == 10) && (m.status & 0x600000) == 0) return 1;
            m.type |= m.status & 0x400000;
        }
        // Chat and file requests, and accepted events, are queued with no automatic reply;
        // sendMessageEvent answers them later.
        receiveEvent(m.sequence, m);
        return 1;
    }

    /**
     * Queues an incoming event on its sender (a new "Not In List" row, whose names are fetched,
     * when the sender is not a contact), lets its row blink and plays its sound.
     */
    static void receiveEvent(int from, Message m) {
        ContactEntry c = findFriend(from);
        if (c == null) {
            // A new level 1 row; the UserInfoDialog fetches its names, and attachListener
            // refreshes the list when that dialog closes.
            c = new ContactEntry(1, from);
            contacts().append(c);
            mainWindow.addContact(c);
            new UserInfoDialog(mainWindow.getDispatcher(), c, 1000);
        }
        if (m.type == 5) {
            // the user of a watched address registered: the watch leaves its group
            VectorList l = contacts();
            // Runs backwards so removeAt does not skip the next row.
            for (int i = l.count() - 1; i >= 0; i--) {
                ContactEntry w = (ContactEntry) l.itemAt(i);
                if (w.level == 4 && m.text != null && m.text.equalsIgnoreCase(w.emailAddress)) {
                    l.removeAt(i);
                    mainWindow.removeContact(w);
                }
            }
            // Saved after every type 5 event, even when no watch matched.
            saveConfiguration();
        }
        c.addEvent(m);
        c.eventQueue.setValueByType((short) 107, (short) 107, 1, 0);
        mainWindow.updateContact(c);
        mainWindow.repaintAll();
        // Sound by category: 4 plays 2, 3 plays 8, 2 plays 6, 1 plays 1 and anything else plays 3;
        // a chat request (category 2) plays 6.
        MediaLoader.playSound(m.category == 4 ? 2 : m.category == 3 ? 8 : m.category == 2 ? 6 : m.category == 1 ? 1 : 3);
    }

    /**
     * Callbacks of the peer sockets (1028): the listening port, and the requests that must go
     * through the server.
     */
    public static int handleCallbackEvent(int code, Object data) {
        switch (code) {
        case 3:
            // Code 3 carries an Integer and code 4 a ClientBinding; both become the owner's extra
            // flags.
            currentOwner.setExtraFlags(((Integer) data).intValue());
            return 1;
        case 4:
            currentOwner.setExtraFlags(((ClientBinding) data).channelId);
            return 1;
        case 11:
            ((EventPacket) data).finish();
            session.sendForwarded((EventPacket) data);
            return 1;
        case 12:
            return 1;
        }
        return 0;
    }

    /**
     * Opens the peer link on the own listening port at each login; stopSession closes it.
     */
    static void openPeers() {
        // Once per login, and never for an owner without peer-to-peer.
        if (peers != null || !currentOwner.isPeerToPeer()) return;
        peers = new Calvatec.ICQ.TCPSocket.ServerSession();
        peers.connect(mainWindow.handlerWindow, ownInfo());
        peers.sendHello();
    }

    static ConnectionInfo ownInfo() {
        ConnectionInfo info = new ConnectionInfo();
        // Built fresh from the current owner on each call; currentOwner must not be null.
        currentOwner.fillLoginParams(info);
        return info;
    }

    // ---------------------------------------------------------------------------------------
    // owners and registration

    public static void changeOwner(int uin) {
        switchOwner(uin);
    }

    /**
     * Makes the owner with this number the current one (none when it isn't on this computer).
     */
    public static void switchOwner(int uin) {
        // Always disconnects first, even when switching to the owner already current.
        disconnect(true, false);
        ContactListSettings found = findOwner(uin);
        if (found == null) {
            createNewSession();
            return;
        }
        currentOwner = found;
        // Saved so the next start opens this owner.
        saveConfiguration();
        showOwner();
        mainWindow.markCurrentOwner(uin);
        mainWindow.updateGeometry();
    }

    /**
     * No owner left (or the first registration was cancelled): back to the welcome wizard.
     */
    public static void createNewSession() {
        if (owners.count() > 0) {
            // switchOwner finds this owner in owners, so it does not come back here.
            switchOwner(((ContactListSettings) owners.itemAt(0)).uin);
            return;
        }
        currentOwner = new ContactListSettings();
        // The main window stays hidden while the wizard runs.
        mainWindow.setVisible(false);
        new WelcomeDialog(mainWindow.getDispatcher());
    }

    /**
     * Opens the registration wizard for a new user.
     */
    public static void startRegistration(byte kind, boolean b) {
        disconnect(true, false);
        // Kept for accountDone's return to the previous owner.
        lastOwnerId = currentOwner == null ? 0 : currentOwner.uin;
        // the welcome wizard's owner keeps what its firewall pages set
        ContactListSettings owner = currentOwner != null && currentOwner.uin == 0 ? currentOwner : new ContactListSettings(0);
        // Copies the firewall choice from the previous owner; when the owner is the wizard's own,
        // this rewrites the same value.
        owner.setBehindFirewall(currentOwner != null && currentOwner.isBehindFirewall());
        currentOwner = owner;
        new UserInfoDialog2(mainWindow.getDispatcher(), owner, kind).show();
    }

    /**
     * Adds a number that is already registered to this computer: asks for it and its password.
     */
    public static void registerExistingUser(boolean b) {
        // true gives kind 2, whose cancel goes back through createNewSession.
        new ExistingUserDialog(mainWindow.getDispatcher(), (byte) (b ? 2 : 3));
    }

    /**
     * Checks the number and password with the server (UserInfoDialog2 event 126); once right, the
     * owner joins this computer, logs in and its details are fetched into the dialog.
     */
    static void addExistingUser(int uin, String password, byte kind) {
        disconnect(true, false);
        lastOwnerId = currentOwner == null ? 0 : currentOwner.uin;
        // the welcome wizard's owner keeps what its firewall box and pages set
        if (currentOwner == null || currentOwner.uin != 0) currentOwner = new ContactListSettings();
        // The number is set before the check; if the check fails, accountDone puts back the owner
        // numbered lastOwnerId.
        currentOwner.setUin(uin);
        currentOwner.setLoginPassword(password);
        UserInfoDialog2 d = new UserInfoDialog2(mainWindow.getDispatcher(), currentOwner, kind);
        d.show();
        // Started after the dialog is shown, so the dialog is there when the result arrives.
        openAccountSession(VERIFY, d, uin, password);
    }

    static ContactListSettings findOwner(int uin) {
        for (int i = 0; i < owners.count(); i++) {
            if (((ContactListSettings) owners.itemAt(i)).uin == uin) return (ContactListSettings) owners.itemAt(i);
        }
        return null;
    }

    /**
     * Sends the registration of a new user with the password typed in the wizard.
     */
    public static void refreshOwner(UserInfoDialog2 d) {
        // Number 0 asks the server for a new one; handleAccountReply stores the number it gives.
        openAccountSession(REGISTER, d, 0, currentOwner.getLoginPassword());
    }

    /**
     * The number is given: the new owner joins this computer, logs in and stores its details.
     */
    public static void requestRandomId(UserInfoDialog2 d) {
        // The check prevents a second entry when this runs twice.
        if (owners.findIndex(currentOwner) == -1) owners.append(currentOwner);
        // Creates the empty contact list under the new number.
        contacts();
        saveConfiguration();
        showOwner();
        // The dialog is told 113 with code 114 before the login; newOwner makes the 90 reply send
        // the details.
        d.getDispatcher().enqueue(d, 113, 114, new Integer(0));
        newOwner = true;
        connect(mainWindow, true, true);
    }

    public static void deleteOwner(int uin) {
        // Runs backwards so every matching entry is removed.
        for (int i = owners.count() - 1; i >= 0; i--) {
            if (((ContactListSettings) owners.itemAt(i)).uin == uin) owners.removeAt(i);
        }
        lists.remove(new Integer(uin));
        saveConfiguration();
        // Deleting the current owner goes offline and switches to the first remaining owner, or to
        // the wizard when none is left.
        if (currentOwner != null && currentOwner.uin == uin) {
            disconnect(true, false);
            currentOwner = null;
            createNewSession();
        } else {
            mainWindow.rebuildOwnerMenu();
        }
    }

    public static void deleteOwner(Integer uin) {
        deleteOwner(uin.intValue());
    }

    public static void removeUser(byte mode) {
        new RemoveUinDialog(mainWindow.getDispatcher(), mode).start();
    }

    /**
     * Unregisters a number from the network (RemoveUinDialog; answer 125).
     */
    public static void requestUnregister(int uin, String password, RemoveUinDialog d) {
        openAccountSession(UNREGISTER, d, uin, password);
    }

    public static void editMyListings() {
        new UserInfoDialog2(mainWindow.getDispatcher(), currentOwner).show();
    }

    /**
     * Sends the owner's basic details (answer 116).
     */
    public static synchronized void sendOwnDetails(UserInfoDialog2 d) {
        // The request number the send returns is recorded with the answer id, so the reply branch
        // finds this dialog.
        request(d, session.sendDetailsUpdate(), 116);
    }

    /**
     * Sends the owner's extended details (answer 117).
     */
    public static synchronized void sendOwnExtendedDetails(UserInfoDialog2 d) {
        request(d, session.sendDetails(), 117);
    }

    /**
     * Sends the owner's new password (answer 119).
     */
    public static synchronized void sendNewPassword(UserInfoDialog2 d) {
        request(d, session.sendPassword(), 119);
    }

    /**
     * Its callers hold the class lock from the send on, as handleSessionEvent does for the reply,
     * so a quick reply never comes before its request is kept.
     */
    static void request(EventHandler d, short r, int event) {
        // With a null requester nothing is recorded, and the reply is later dropped at its
        // getIndex check.
        if (d != null) requests.addEvent(d, r, event);
    }

    public static void showPreferences(ContactListFrame f) {
        new OwnerPrefsDialog(f.getDispatcher());
    }

    /**
     * The program's about text in the plain message box.
     */
    public static void showAbout(ContactListFrame f) {
        MessageDialog d = new MessageDialog(f, "About", currentOwner, false);
        d.configureMessage(32, versionLabel);
        d.display();
    }

    // ---------------------------------------------------------------------------------------
    // contacts and their dialogs

    public static ContactEntry findFriend(int uin) {
        VectorList l = contacts();
        for (int i = 0; i < l.count(); i++) {
            // Returns the first match whatever its level.
            if (((ContactEntry) l.itemAt(i)).uin == uin) return (ContactEntry) l.itemAt(i);
        }
        return null;
    }

    public static ContactEntry findFriendByType(int uin, int level) {
        ContactEntry c = findFriend(uin);
        return c != null && c.level == level ? c : null;
    }

    public static int openMessageDialog(ContactEntry c, boolean b) {
        new MessageDialog2(mainWindow.getDispatcher(), c, b).show();
        return 1;
    }

    public static int openUrlDialog(ContactEntry c, Object url) {
        new UrlDialog2(mainWindow.getDispatcher(), c, (String) url).show();
        return 1;
    }

    public static void openFileDialog(ContactEntry c) {
        new FileSendDialog(mainWindow.getDispatcher(), c).showDialog();
    }

    /**
     * The chat request to a contact.
     */
    public static void openChatRequestDialog(ContactEntry c) {
        new ChatRequestDialog(mainWindow.getDispatcher(), c).show();
    }

    public static void openInfoDialog(ContactEntry c) {
        new UserInfoDialog2(mainWindow.getDispatcher(), c).display();
    }

    public static void openRenameDialog(ContactEntry c) {
        MessageDialog d = new MessageDialog(mainWindow, c, false);
        d.configureMessage(35, c.getDisplayText());
        d.display();
    }

    public static void openReAskAuthDialog(ContactEntry c) {
        MessageDialog d = new MessageDialog(mainWindow, c, false);
        d.configureMessage(15, c.getDisplayText());
        d.display();
    }

    /**
     * Shows the contact's first pending event; true when there was none.
     */
    public static boolean openLogWindow(ContactEntry c) {
        // true tells the caller that nothing was shown.
        if (c == null || !c.hasEvents()) return true;
        IncomingMessageDialog d = new IncomingMessageDialog(mainWindow.getDispatcher(), c);
        // Registered on the contact's eventQueue under type 107, the type that receiveEvent and
        // the withdrawal in handlePeerPacket address.
        c.eventQueue.addEvent(d, 0, (short) 107);
        d.showEvent(firstEvent(c));
        // the dialog counts from -1: it is told the events pending, the shown one included
        if (hasMultipleEvents(c)) d.getDispatcher().enqueue(d, 107, c.itemList.count() + 1, null);
        return false;
    }

    /**
     * The event to show: the dialog shows it by its own type, without the urgent bit.
     */
    static Message firstEvent(ContactEntry c) {
        Message e = c.peekFirstEvent();
        // Clears the bit on the stored event itself, so it stays cleared after it is shown.
        e.type &= ~0x400000;
        return e;
    }

    public static void showPendingEvent(ContactEntry c) {
        openLogWindow(c);
    }

    public static boolean hasMultipleEvents(ContactEntry c) {
        return c.itemList != null && c.itemList.count() > 1;
    }

    /**
     * The shown event is done: drops it and shows the next one unless the dialog closes.
     */
    public static boolean handleFriendClosed(ContactEntry c, IncomingMessageDialog d, boolean closing) {
        // Drops the shown event; the repaint then shows the row's remaining events.
        if (c.hasEvents()) c.popFirstEvent(true);
        mainWindow.repaintAll();
        if (!closing && c.hasEvents()) {
            d.showEvent(firstEvent(c));
            return true;
        }
        return false;
    }

    /**
     * A dialog closes: it waits for nothing any more.
     */
    public static void attachListener(ContactEntry c, TaskDialog d) {
        // Removed from all three tables, so nothing is delivered to the closed dialog.
        c.eventQueue.removeAllOfData(d);
        requests.removeAllOfData(d);
        peerRequests.removeAllOfData(d);
        // the names of a "Not In List" row came (receiveEvent's UserInfoDialog): its row shows them
        if (d instanceof UserInfoDialog) refreshFrame(mainWindow);
    }

    /**
     * Adds a contact to the list: one that wants to authorize first waits in its group with the
     * request prompt (MessageDialog 11), any other is listed with the server and told "added you".
     * True when added.
     */
    public static boolean sendToFriend(ContactEntry c, Object parent, boolean b) {
        ContactEntry known = findFriend(c.uin);
        // Added when unknown or only a level 1 ("Not In List") row; a contact already at another
        // level only gets notice 12.
        boolean added = known == null || known.level == 1;
        if (known == null) {
            // A copy of the caller's entry is listed, not the entry itself.
            known = new ContactEntry(c);
            contacts().append(known);
            mainWindow.addContact(known);
        }
        MessageDialog d = new MessageDialog(mainWindow, known, false);
        if (!added) {
            d.configureMessage(12, known.getDisplayText());
        } else if (c.authMode == 0) {
            mainWindow.setContactStatus(known, 3);
            d.configureMessage(11, known.getDisplayText());
        } else {
            listContact(known);
            if (state == 2) session.sendServerMessage(known.uin, 12, "");
            d.configureMessage(10, known.getDisplayText());
        }
        d.display();
        // Saved in every branch, including an already-listed contact.
        saveConfiguration();
        return added;
    }

    /**
     * Puts a contact among the offline ones and asks the server for its presence.
     */
    static void listContact(ContactEntry c) {
        mainWindow.setContactStatus(c, 2);
        VectorList one = new VectorList();
        one.append(c);
        // Offline, nothing is sent now; the 90 reply sends the whole list at the next login.
        if (state == 2) session.sendContactListUpdate(one);
    }

    /**
     * The contact granted the authorization: it leaves the waiting group.
     */
    public static void acceptFriend(ContactEntry c, TaskDialog d) {
        ContactEntry known = findFriend(c.uin);
        // Acts only on a contact in waiting group 3.
        if (known != null && known.level == 3) {
            listContact(known);
            saveConfiguration();
        }
    }

    public static void removeFriend(ContactEntry c, boolean b) {
        // The server is told only when online; the local removal always happens.
        if (state == 2) session.sendRemoveContact(c);
        contacts().removeItem(c);
        mainWindow.removeContact(c);
        saveConfiguration();
    }

    // ---------------------------------------------------------------------------------------
    // sending events

    /**
     * Sends an event to a contact: straight to the peer when it can be reached, else through the
     * server. Returns the request number the answer comes back with, noted before any answer is
     * handled.
     */
    public static synchronized short sendFriendRequest(ContactEntry c, short type, String text, int status, int flags, GeneralSendDialog d) {
        // A chat (type 2) always goes to the peer; any other type goes there only when status
        // isn't 2, a peer link exists, the row is at level 0 and its extra flags are non-zero.
        // Otherwise it goes through the server.
        if (type == 2 || status != 2 && peers != null && c.level == 0 && c.getExtraFlags() != 0) {
            // A chat with no peer link returns 0 and sends nothing.
            if (peers == null) return 0;
            // Join Session hands the invited user the port of the running session.
            int join = d instanceof ChatRequestDialog && ((ChatRequestDialog) d).joinSession ? ChatSettings.joinPort(c.uin) : 0;
            short r = type == 2 ? peers.sendChatRequest(c, text, join, "", 0, flags) : peers.sendMessageWithType(c, type, text, flags);
            // Peer sends are recorded under their event type and answered in handlePeerPacket;
            // server sends wait for 148.
            if (d != null) peerRequests.addEvent(d, r, type);
            return r;
        }
        short r = session.sendServerMessage(c.uin, type, text);
        request(d, r, 148);
        return r;
    }

    /**
     * Withdraws a send that still waits for its answer.
     */
    public static void removeServerEvent(ContactEntry c, short requestId, short eventType) {
        // a chat or file request is withdrawn at the peer too (2000, in its request's layout)
        if (peers != null && eventType == 3) peers.sendFileCancel(c.uin, requestId);
        else if (peers != null && eventType == 2) peers.sendChatCancel(c.uin, requestId);
        else if (peers != null && peerRequests.containsId(requestId)) peers.cancelQuietly(0, requestId);
        // Both tables are cleared whichever way the send went.
        peerRequests.removeById(requestId);
        requests.removeById(requestId);
    }

    public static short sendFileAsync(ContactEntry c, String desc, String summary, long size, int flags, FileSendDialog d) {
        // 0 means no peer link and no request was made.
        if (peers == null) return 0;
        // The size is cast to int for the request.
        short r = peers.sendFileRequest(c, desc, summary, (int) size, flags);
        peerRequests.addEvent(d, r, 3);
        return r;
    }

    /**
     * The peer took the files: opens the sending side of the transfer to the port of its answer
     * (in network order, as the receiving side sends it).
     */
    public static int startFileSend(ContactEntry c, FileList files, int protocolId, int mode, int priority) {
        ConnectionParams peer = new ConnectionParams();
        c.applyConnectionParams(peer);
        // The answer's port arrives byte-swapped, so a mode of 0x1234 becomes port 0x3412.
        peer.setFlags(swapBytes(mode));
        return TransferDialogs.startSending(mainWindow, ownInfo(), peer, priority, files);
    }

    /**
     * Prepares the receiving side; the id and port go back in the holders.
     */
    public static int prepareFileReceive(ContactEntry c, String dir, IntHolder id, IntHolder port, boolean b) {
        new File(dir).mkdirs();
        int p = TransferDialogs.startReceiving(mainWindow, ownInfo(), dir, b, c.getDisplayText());
        // A non-positive result is returned as is, and the holders are left untouched.
        if (p <= 0) return p;
        // The id handed back is always 0.
        id.setValue(0);
        port.setValue(p);
        return p;
    }

    /**
     * Answers a peer's chat (2) or file (3) request: status 0 accepts, 1 refuses.
     */
    public static void sendMessageEvent(short type, int uin, String text, int status, int flags, int id, int port) {
        if (peers == null) return;
        // A chat reply adds an empty string; any other reply goes with the flags narrowed to a
        // short.
        if (type == 2) peers.sendChatReply(uin, text, "", status, flags, port, id);
        else peers.sendRequestReply(type, uin, text, status, (short) flags, port, id);
    }

    /**
     * The authorization request (type 6) through the server: the own details, then the reason.
     */
    public static void sendInitialMessage(ContactEntry c, String text) {
        session.sendServerMessage(c.uin, 6, currentOwner.toFieldString() + '\ufffe' + text);
        mainWindow.setContactStatus(c, 3);
    }

    public static void sendInitialMessageDirect(ContactEntry c, String text) {
        sendInitialMessage(c, text);
    }

    /**
     * The text prompt of a refuse reason (7) or a personal message (30); the owner is told when
     * it closes.
     */
    public static void sendNoticeWithData(Object owner, ContactEntry c, int kind, StringHolder h) {
        MessageDialog4 d = new MessageDialog4(owner, c, true);
        d.showInputRequest(kind, h);
        d.showDialog();
    }

    public static void sendNoticeText(EventHandler target, Object x, int code, Object data) {
        // The parent is the target when it is a Frame, otherwise the main window.
        java.awt.Frame parent = target instanceof java.awt.Frame ? (java.awt.Frame) target : mainWindow;
        // a reason other than the wrong password (101) shows its own text
        if (data != null && ((Integer) data).intValue() != 101) {
            showErrorMessage(((Integer) data).intValue(), parent);
            return;
        }
        MessageDialog d = new MessageDialog(parent, currentOwner, true);
        d.configureMessage(code, null);
        d.display();
    }

    public static void sendNameRequest(String email, String text, Object x) {
        session.sendEmailInfo((short) 1320, email, text);
    }

    /**
     * "Future users watch": the server tells when these addresses register. Each one is confirmed
     * (MessageDialog 17) and waits in the list's Future Users Watch group until then.
     */
    public static void addContacts(String emails, boolean copy, boolean notify, boolean add, String text, SearchDirectoryDialog d, SearchDirectoryDialog d2) {
        // Works only online; otherwise the 126 "not connected" message is shown.
        if (state != 2) {
            showErrorMessage(126, d);
            return;
        }
        // Separated by spaces, commas or semicolons, with empty tokens skipped, so "a@x, b@y"
        // makes two watches.
        java.util.StringTokenizer t = new java.util.StringTokenizer(emails, " ,;");
        while (t.hasMoreTokens()) {
            String email = t.nextToken();
            session.sendSearchEmail(email, text);
            // A level 4 row, the level that receiveEvent removes when a type 5 event names its
            // address.
            ContactEntry w = new ContactEntry(4);
            w.emailAddress = email;
            w.updateDisplayText();
            contacts().append(w);
            mainWindow.addContact(w);
            MessageDialog m = new MessageDialog(mainWindow, w, false);
            m.configureMessage(17, email);
            m.display();
        }
        // Saved once, after all watches are added.
        saveConfiguration();
    }

    public static synchronized void requestByNumber(String uinText, SearchDirectoryDialog d) {
        request(d, session.sendLookup(uinText), 107);
    }

    public static synchronized void requestSearch(String first, String last, String nick, String email, SearchDirectoryDialog d) {
        request(d, session.sendSearchText(nick + '\ufffe' + first + '\ufffe' + last + '\ufffe' + email), 107);
    }

    /**
     * Basic details of a user (answer 114).
     */
    public static synchronized void requestBasicInfo(int uin, TaskDialog d) {
        request(d, session.sendCommand((short) 1120, uin), 114);
    }

    /**
     * Extended details of a user (answer 115).
     */
    public static synchronized void requestExtendedInfo(int uin, UserInfoDialog2 d) {
        request(d, session.sendCommand((short) 1130, uin), 115);
    }

    /**
     * "Send the program to": the download page in the browser.
     */
    public static void sendProgram(boolean b) {
        openBrowser("http://www.vendor.example/java");
    }

    public static void openPagerDialog() {
        new WWPagerDialog(mainWindow.getDispatcher()).show();
    }

    public static void openUserSearch(boolean futureWatch) {
        SearchDirectoryDialog d = new SearchDirectoryDialog(mainWindow.getDispatcher());
        d.setFutureUsersMode(futureWatch);
        d.show();
    }

    public static void showErrorMessage(int code, java.awt.Frame parent) {
        // Maps codes to text, with a generic text for any other code; for example, 131 shows "No
        // information was found."
        String text = code == 104 || code == 126 ? "You are not connected to the ICQ network."
                : code == 110 ? "Connection to ICQ Server lost !  Try to Reconnect"
                : code == 125 ? "Can't connect to ICQ Database! Try again in a short while"
                : code == 112 || code == 131 ? "No information was found."
                : code == 142 ? "You are invisible to this user."
                : code == 147 ? "This user can't receive this event."
                : code == 151 ? "Can't open a port for the transfer."
                : code == 152 ? "The transfer could not be started."
                : "An error has occurred. Please try again later.";
        MessageDialog d = new MessageDialog(parent, null, true);
        d.configureMessage(32, text);
        d.display();
    }

    /**
     * Runs the browser of the preferences with the address; nothing when none is set.
     */
    public static void openBrowser(String url) {
        // With no browser set, nothing happens and nothing is shown.
        if (browserPath == null || browserPath.length() == 0) return;
        try {
            // The array form runs the program directly, with the address passed as one argument
            // and no shell parsing.
            Runtime.getRuntime().exec(new String[] {browserPath, url});
        } catch (Exception e) {
            DebugLog.logString("SessionManager, openBrowser: " + e, 0);
        }
    }

    public static void openUrl(String url) {
        openBrowser(url);
    }
}
