/*
 * Writes two ContactEntry objects into one buffer with serialize(b, 1), then reads them back with
 * serialize(b, 0) into empty entries in the same order. It checks label, level, type, uin, both
 * accept flags and the nick, including that a level-0 contact comes back at level 2.
 */
package Calvatec.ICQ.ListStuff;

import static org.junit.Assert.*;

import Calvatec.ICQ.Io.ByteArrayBuffer;
import org.junit.Test;

public class ContactEntryTest {
    @Test
    public void aSavedContactComesBackWithItsGroupAndName() {
        ContactEntry renamed = new ContactEntry(3, 42, 0, "Bob");
        renamed.firstName = "Robert";
        // Accept In N/A and Accept In Occupied
        renamed.setAcceptInNa(true);
        renamed.setAcceptInOccupied(true);
        ContactEntry plain = new ContactEntry(0, 43, 0, null, "Ann", "Lee", null, null, (byte) 0);
        ByteArrayBuffer b = new ByteArrayBuffer();
        renamed.serialize(b, 1);
        plain.serialize(b, 1);
        // finish switches the buffer from writing to reading, and r and p must be read back in the
        // order they were written.
        b.finish();
        ContactEntry r = new ContactEntry();
        ContactEntry p = new ContactEntry();
        r.serialize(b, 0);
        p.serialize(b, 0);
        assertEquals("Bob", r.label);
        assertEquals(3, r.level);
        assertEquals(0, r.type);
        assertEquals(42, r.uin);
        assertTrue(r.isAcceptInNa() && r.isAcceptInOccupied());
        assertEquals("Ann", p.label);
        // a contact not renamed has its nick (the first name field) for handle
        assertEquals("Ann", p.nickName);
        // An online contact is saved as offline.
        assertEquals(2, p.level);
    }
}
