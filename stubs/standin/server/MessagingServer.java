/*
 * Stand-in for the messaging server that the client (Socket/ServerSession, BcSession, UdpSocket)
 * talks to over UDP; the real one can't be had. It does the work for real: numbers and passwords,
 * who is online at which address, contact lists and presence notices, messages relayed or kept
 * for the next login, basic and extended details, searches, password change, registration and
 * unregistration. Only its own replies are its choice; /work/notes/server-protocol.md lists them.
 *
 * Start: java -cp target/classes standin.server.MessagingServer PORT [FILE] [-newer VERSION]
 * (FILE, when given, keeps the accounts, details, stored messages and watches between runs;
 * -newer VERSION offers that version after each login: 280, string name, string web address, int
 * patch number, byte mode, string version, string notes, string download address).
 */
package standin.server;

import java.io.*;
import java.net.*;
import java.util.*;

public class MessagingServer {
    static final int RESEND_MS = 5000, MAX_RESENDS = 6, SILENCE_MS = 150000;

    /** One client endpoint (one BcSession of the client), logged in or not. */
    static class Session {
        final SocketAddress address;
        short version, nextSequence;
        long lastHeard;
        int uin, lanIp, tcpPort, status;
        byte connType;
        short clientVersion, clientRevision;
        final Set<Integer> contacts = new HashSet<>();
        final Set<Short> seen = new HashSet<>();
        final Map<Short, Pending> unacked = new LinkedHashMap<>();

        Session(SocketAddress address) {
            this.address = address;
        }

        boolean visible() {
            return (status & 0x100) == 0;
        }
    }

    /** A sent packet waiting for the client's ack; msg is the message it carries, if any. */
    static class Pending {
        final byte[] bytes;
        final Account.Message msg;
        long sentAt = System.currentTimeMillis();
        int resends;

        Pending(byte[] bytes, Account.Message msg) {
            this.bytes = bytes;
            this.msg = msg;
        }
    }

    private final File file;
    private HashMap<Integer, Account> accounts = new HashMap<>();
    /** Future users watch: e-mail address (lower case) -> numbers watching it. */
    private HashMap<String, HashSet<Integer>> watches = new HashMap<>();
    private final Map<SocketAddress, Session> sessions = new HashMap<>();
    private final Map<Integer, Session> online = new HashMap<>();
    private DatagramSocket socket;
    private long lastTick;
    /** The version that -newer names: each login is told it can be had (280). */
    private String newerVersion;

    public static void main(String[] args) throws Exception {
        List<String> a = new ArrayList<>(Arrays.asList(args));
        int i = a.indexOf("-newer");
        String newer = i < 0 ? null : a.remove(i + 1);
        a.remove("-newer");
        MessagingServer server = new MessagingServer(a.size() > 1 ? new File(a.get(1)) : null);
        server.newerVersion = newer;
        server.run(a.size() > 0 ? Integer.parseInt(a.get(0)) : 4000);
    }

    @SuppressWarnings("unchecked")
    MessagingServer(File file) throws Exception {
        this.file = file;
        if (file != null && file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                accounts = (HashMap<Integer, Account>) in.readObject();
                watches = (HashMap<String, HashSet<Integer>>) in.readObject();
            }
        }
    }

    void run(int port) throws IOException {
        socket = new DatagramSocket(port);
        socket.setSoTimeout(1000);
        System.out.println("Messaging stand-in on UDP port " + port + ", " + accounts.size() + " accounts");
        byte[] buf = new byte[2048];
        for (;;) {
            DatagramPacket datagram = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(datagram);
                if (datagram.getLength() >= 6) {
                    receive(datagram.getSocketAddress(), new Packet(buf, datagram.getLength()));
                }
            } catch (SocketTimeoutException e) {
            }
            tick();
        }
    }

    /** Acks every client packet and handles each sequence number once. */
    void receive(SocketAddress from, Packet p) {
        Session s = sessions.computeIfAbsent(from, Session::new);
        s.version = p.version;
        s.lastHeard = System.currentTimeMillis();
        if (p.command == 10) {
            s.unacked.remove(p.sequence);
            return;
        }
        transmit(s, new Packet(10).writeInt(s.uin).toBytes(s.version, p.sequence));
        if (!s.seen.add(p.sequence)) {
            return;
        }
        System.out.println(from + " > " + p.command + (s.uin != 0 ? " from " + s.uin : ""));
        switch (p.command) {
        case 1000: login(s, p); return;
        case 1010: unregister(s, p); return;
        case 1020: register(s, p); return;
        case 1080: endSession(s); return;
        case 1260: case 1310: return;
        }
        if (s.uin == 0) {
            goAway(s, 2);
            return;
        }
        Account me = accounts.get(s.uin);
        p.readInt();
        switch (p.command) {
        case 1030: contactList(s, p); break;
        case 1340: s.contacts.remove(p.readInt()); break;
        case 1090: logOff(s); break;
        case 1100: deliverStored(s, me); break;
        case 1110: case 270: relay(s.uin, p.readInt(), p.readShort(), p.readString()); break;
        case 1120: case 1130: info(s, p.command, p.readShort(), p.readInt()); break;
        case 1140: searchNumber(s, p.readString()); break;
        case 1150: search(s, p.readString().split("\uFFFE", -1)); break;
        case 1180: case 1190: case 1200: update(s, me, p); break;
        case 1250: watch(s.uin, p); break;
        case 1320: System.out.println("  web-pager address of " + s.uin + " to " + email(p) + " (no mail sent)"); break;
        case 350: forward(s.uin, p); break;
        case 360: status(s, p.readInt()); break;
        }
    }

    void login(Session s, Packet p) {
        int uin = p.readInt(), tcpPort = p.readInt();
        String password = p.readString();
        p.readShort();
        p.readShort();
        int lanIp = p.readInt();
        byte connType = p.readByte();
        int status = p.readInt();
        short version = p.readShort(), revision = p.readShort(), request = p.readShort();
        Account a = accounts.get(uin);
        if (a == null || !a.password.equals(password)) {
            // Sent once: the client neither acks nor resends anything for it before login.
            System.out.println(s.address + " < 30 (login of " + uin + " refused)");
            transmit(s, new Packet(30).writeInt(uin).writeByte(a == null ? 2 : 1).toBytes(s.version, s.nextSequence++));
            return;
        }
        if (s.uin != 0 && s.uin != uin) {
            logOff(s);
        }
        s.uin = uin;
        s.tcpPort = tcpPort;
        s.lanIp = lanIp;
        s.connType = connType;
        s.status = status;
        s.clientVersion = version;
        s.clientRevision = revision;
        s.contacts.clear();
        Session old = online.put(uin, s);
        if (old != null && old != s) {
            goAway(old, 1);
        }
        InetSocketAddress address = (InetSocketAddress) s.address;
        send(s, new Packet(90).writeInt(uin).writeInt(ip(address)).writeInt(address.getPort()).writeShort(request)
                .writeInt(status).writeInt((int) (System.currentTimeMillis() / 1000))
                .writeShort(45).writeShort(5).writeShort(10).writeShort(5));
        if (newerVersion != null) {
            // name, web address, patch number, mode (0: closing only dismisses it), version, notes, download address
            send(s, new Packet(280).writeString("Messaging client").writeString("http://www.vendor.example/").writeInt(1).writeByte(0)
                    .writeString(newerVersion).writeString("Version " + newerVersion + " can be downloaded.").writeString("http://www.vendor.example/java"));
        }
        if (s.visible()) {
            tellWatchers(s, onlineNotice(s));
        }
    }

    /** 1010: short R, int uin, string password, int 114. */
    void unregister(Session s, Packet p) {
        short request = p.readShort();
        int uin = p.readInt();
        int result = check(uin, p.readString());
        if (result == 0) {
            Session other = online.get(uin);
            if (other == s) {
                logOff(s);
            } else if (other != null) {
                goAway(other, 2);
            }
            accounts.remove(uin);
            for (Set<Integer> watchers : watches.values()) {
                watchers.remove(uin);
            }
            save();
        }
        send(s, new Packet(230).writeShort(request).writeInt(uin).writeByte(result));
    }

    /** 1020: short R, string password, int 114, int uin (0 = a new number). */
    void register(Session s, Packet p) {
        short request = p.readShort();
        String password = p.readString();
        p.readInt();
        int uin = p.readInt(), result;
        if (uin != 0) {
            result = check(uin, password);
        } else if (password.isEmpty()) {
            result = 1;
        } else {
            uin = Math.max(10000, accounts.isEmpty() ? 0 : Collections.max(accounts.keySet())) + 1;
            accounts.put(uin, new Account(uin, password));
            save();
            result = 0;
        }
        send(s, new Packet(230).writeShort(request).writeInt(uin).writeByte(result));
    }

    /** 0 when the number exists and the password is its own, 1 for a wrong password, 2 for no such number. */
    int check(int uin, String password) {
        Account a = accounts.get(uin);
        return a == null ? 2 : a.password.equals(password) ? 0 : 1;
    }

    /** 1030: byte n, n numbers; each one online and visible is reported at once. */
    void contactList(Session s, Packet p) {
        for (int n = p.readByte() & 0xFF; n > 0; n--) {
            int uin = p.readInt();
            s.contacts.add(uin);
            Session other = online.get(uin);
            if (other != null && other.visible()) {
                send(s, onlineNotice(other));
            }
        }
    }

    void status(Session s, int status) {
        boolean wasVisible = s.visible();
        s.status = status;
        if (wasVisible && s.visible()) {
            tellWatchers(s, new Packet(130).writeInt(s.uin).writeInt(status));
        } else if (wasVisible != s.visible()) {
            tellWatchers(s, s.visible() ? onlineNotice(s) : new Packet(120).writeInt(s.uin));
        }
    }

    Packet onlineNotice(Session s) {
        return new Packet(110).writeInt(s.uin).writeInt(ip((InetSocketAddress) s.address)).writeInt(s.lanIp)
                .writeInt(s.tcpPort).writeByte(s.connType).writeInt(s.status)
                .writeShort(s.clientVersion).writeShort(s.clientRevision);
    }

    /** Sends the notice to every other online user who lists this one. */
    void tellWatchers(Session s, Packet notice) {
        for (Session w : new ArrayList<>(online.values())) {
            if (w != s && w.contacts.contains(s.uin)) {
                send(w, notice);
            }
        }
    }

    /** Delivers at once when the addressee is online, else keeps it for the next login. */
    void relay(int from, int to, short type, String text) {
        Account target = accounts.get(to);
        if (target == null) {
            return;
        }
        Account.Message m = new Account.Message(from, to, type, text);
        Session s = online.get(to);
        if (s != null) {
            send(s, message(m), m);
        } else {
            target.stored.add(m);
            save();
        }
    }

    /** 1100: the stored messages leave the store when sent; unacked ones go back if the session ends. */
    void deliverStored(Session s, Account me) {
        for (Account.Message m : me.stored) {
            send(s, message(m), m);
        }
        me.stored.clear();
        save();
        send(s, new Packet(150));
    }

    Packet message(Account.Message m) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(m.time);
        return new Packet(140).writeInt(m.from).writeShort(m.type).writeString(m.text)
                .writeShort(c.get(Calendar.YEAR)).writeByte(c.get(Calendar.MONTH) + 1).writeByte(c.get(Calendar.DAY_OF_MONTH))
                .writeByte(c.get(Calendar.HOUR_OF_DAY)).writeByte(c.get(Calendar.MINUTE));
    }

    /** 1120 basic, 1130 extended info of a number: short R, int uin. */
    void info(Session s, short command, short request, int uin) {
        Account a = accounts.get(uin);
        Packet reply;
        if (a == null || command == 1130 && a.extended == null) {
            reply = new Packet(210).writeShort(request).writeInt(uin);
        } else if (command == 1130) {
            reply = new Packet(200).writeShort(request).writeInt(uin).writeBytes(a.extended);
        } else {
            reply = basic(new Packet(190).writeShort(request), a);
        }
        send(s, reply);
    }

    Packet basic(Packet p, Account a) {
        p.writeInt(a.uin);
        for (String field : a.basic) {
            p.writeString(field);
        }
        return p.writeByte(a.auth);
    }

    /** Criteria in basic-info order (nick, first, last, email); empty ones match anything. */
    void search(Session s, String[] criteria) {
        int hits = 0;
        boolean any = false;
        for (String c : criteria) {
            any |= !c.isEmpty();
        }
        for (Account a : any ? accounts.values() : Collections.<Account>emptyList()) {
            boolean match = true;
            for (int i = 0; i < 4 && i < criteria.length; i++) {
                match &= criteria[i].isEmpty() || criteria[i].equalsIgnoreCase(a.basic[i]);
            }
            if (match) {
                send(s, basic(new Packet(160), a));
                hits++;
            }
        }
        send(s, new Packet(180).writeShort(hits));
    }

    /** 1140: the number as decimal text. */
    void searchNumber(Session s, String text) {
        Account a;
        try {
            a = accounts.get(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a != null) {
            send(s, basic(new Packet(160), a));
        }
        send(s, new Packet(180).writeShort(a != null ? 1 : 0));
    }

    /** 1180 password, 1190 basic, 1200 extended info, each after short R; answered with 220. */
    void update(Session s, Account me, Packet p) {
        short request = p.readShort();
        if (p.command == 1180) {
            me.password = p.readString();
        } else if (p.command == 1190) {
            basicInfo(me, p);
        } else {
            me.extended = p.rest();
        }
        save();
        send(s, new Packet(220).writeShort(request).writeByte(0));
    }

    /** 1190 after R: nick, first, last, email, byte auth. A new e-mail address ends its watches. */
    void basicInfo(Account me, Packet p) {
        String oldEmail = me.basic[3];
        for (int i = 0; i < 4; i++) {
            me.basic[i] = p.readString();
        }
        me.auth = p.readByte();
        String email = me.basic[3].toLowerCase();
        Set<Integer> watchers = email.equals(oldEmail.toLowerCase()) ? null : watches.remove(email);
        for (int w : watchers != null ? watchers : Collections.<Integer>emptySet()) {
            if (w != me.uin) {
                relay(me.uin, w, (short) 5, me.basic[3]);
            }
        }
    }

    /** 1250: the owner's last, email, city, then user and domain of the address to watch. */
    void watch(int uin, Packet p) {
        String email = email(p).toLowerCase();
        if (!email.equals("none@nowhere")) {
            watches.computeIfAbsent(email, k -> new HashSet<>()).add(uin);
            save();
        }
    }

    String email(Packet p) {
        p.readString();
        p.readString();
        p.readString();
        return p.readString() + "@" + p.readString();
    }

    /** 350: int to, then the reverse-connect fields, handed to that user as 260 from the sender. */
    void forward(int from, Packet p) {
        Session to = online.get(p.readInt());
        if (to != null) {
            send(to, new Packet(260).writeInt(from).writeBytes(p.rest()));
        }
    }

    void logOff(Session s) {
        if (s.uin != 0 && online.get(s.uin) == s) {
            online.remove(s.uin);
            if (s.visible()) {
                tellWatchers(s, new Packet(120).writeInt(s.uin));
            }
        }
        s.uin = 0;
    }

    /** Logs off, puts messages it never acked back into the store and forgets the endpoint. */
    void endSession(Session s) {
        logOff(s);
        for (Pending pending : s.unacked.values()) {
            Account target = pending.msg != null ? accounts.get(pending.msg.to) : null;
            if (target != null) {
                target.stored.add(pending.msg);
                save();
            }
        }
        s.unacked.clear();
        sessions.remove(s.address);
    }

    /** 40 is neither acked nor ordered by the client, so it goes once with sequence 0. */
    void goAway(Session s, int reason) {
        System.out.println(s.address + " < 40 (go away, reason " + reason + ")");
        transmit(s, new Packet(40).writeInt(s.uin).writeByte(reason).toBytes(s.version, (short) 0));
        endSession(s);
    }

    void send(Session s, Packet p) {
        send(s, p, null);
    }

    /** Numbers the packet for this session and keeps it until acked. */
    void send(Session s, Packet p, Account.Message msg) {
        Pending pending = new Pending(p.toBytes(s.version, s.nextSequence), msg);
        s.unacked.put(s.nextSequence++, pending);
        transmit(s, pending.bytes);
        System.out.println(s.address + " < " + p.command);
    }

    void transmit(Session s, byte[] bytes) {
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, s.address));
        } catch (IOException e) {
            System.out.println(s.address + " send failed: " + e);
        }
    }

    /** Once a second: resends what is unacked, and ends sessions that stay silent or never ack. */
    void tick() {
        long now = System.currentTimeMillis();
        if (now - lastTick < 1000) {
            return;
        }
        lastTick = now;
        for (Session s : new ArrayList<>(sessions.values())) {
            boolean gone = now - s.lastHeard > SILENCE_MS;
            for (Pending pending : s.unacked.values()) {
                if (now - pending.sentAt >= RESEND_MS) {
                    gone |= pending.resends++ >= MAX_RESENDS;
                    pending.sentAt = now;
                    transmit(s, pending.bytes);
                }
            }
            if (gone) {
                System.out.println(s.address + " gone");
                endSession(s);
            }
        }
    }

    /** The address as the client packs it: first octet in the low byte. */
    static int ip(InetSocketAddress address) {
        byte[] b = address.getAddress().getAddress();
        return b.length != 4 ? 0 : (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    void save() {
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(accounts);
            out.writeObject(watches);
        } catch (IOException e) {
            System.out.println("Can't save " + file + ": " + e);
        }
    }
}
