/*
 * Stand-in for the client's messaging server (see MessagingServer): what it keeps about one
 * registered number, saved with Java serialization when a file is given.
 */
package standin.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class Account implements Serializable {
    final int uin;
    String password;
    /** Basic info in wire order: nick, first, last, email. */
    String[] basic = {"", "", "", ""};
    byte auth;
    /** Extended info: the body of the last 1200 after its request number; null until sent. */
    byte[] extended;
    /** Messages waiting for this user's next login. */
    final List<Message> stored = new ArrayList<>();

    Account(int uin, String password) {
        this.uin = uin;
        this.password = password;
    }

    /** A message, URL or notice sent through the server. */
    static class Message implements Serializable {
        final int from, to;
        final short type;
        final String text;
        final long time = System.currentTimeMillis();

        Message(int from, int to, short type, String text) {
            this.from = from;
            this.to = to;
            this.type = type;
            this.text = text;
        }
    }
}
