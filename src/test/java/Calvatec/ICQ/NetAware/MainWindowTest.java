/*
 * Starts the main window through StartTest on a fresh directory and configuration, then drives it.
 * It fills the preferences dialog through its private fields and reloads the saved configuration,
 * moves the list between the main frame and the compact one, judges the toggle bar by the pixels
 * the list canvas paints, and checks the frame's size when it is shown again. startWith clears
 * SessionManager's static owners and lists, so each test begins with owner 10001 and only the
 * contacts it passes.
 */
package Calvatec.ICQ.NetAware;

import static org.junit.Assert.*;

import Calvatec.ICQ.Dialog.IncomingMessageDialog;
import Calvatec.ICQ.Dialog.OwnerPrefsDialog;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.Utils.CommandLine;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.Test;

/** The main window's own jobs: preferences, the small window, the list order. */
public class MainWindowTest {
    static ContactListFrame startWith(ContactEntry... contacts) throws Exception {
        File dir = StartTest.newDir();
        CommandLine.parse(new String[] {"-path", dir.getPath()});
        SessionManager.owners.removeAllItems();
        SessionManager.lists.clear();
        SessionManager.currentOwner = new ContactListSettings(10001);
        SessionManager.owners.append(SessionManager.currentOwner);
        for (ContactEntry c : contacts)
            SessionManager.contacts().append(c);
        // Saved into dir before StartTest.start runs, so the start reads this owner and these
        // contacts from there.
        SessionManager.saveConfiguration();
        return StartTest.start(dir);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so the field must be declared
        // there and not in a superclass.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static <T> T shown(Class<T> type) {
        for (Frame f : Frame.getFrames())
            if (type.isInstance(f) && f.isVisible())
                return type.cast(f);
        // Returns the first visible frame of that type, or null when none is showing.
        return null;
    }

    static int pixels(ContactListFrame frame, Color color) {
        Canvas canvas = frame.contactList.canvas;
        // Paints the list canvas off screen and counts the pixels that exactly match the colour;
        // BufferedImage throws if the canvas has zero width or height.
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.getGraphics());
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
        return n;
    }

    @Test
    public void preferencesChangedInTheDialogAreThereAfterTheConfigurationIsLoadedAgain() throws Exception {
        ContactListFrame frame = startWith();
        int port = SessionManager.port;
        SessionManager.showPreferences(frame);
        OwnerPrefsDialog d = shown(OwnerPrefsDialog.class);
        // typed on the AWT thread, as typing runs
        for (String[] typed : new String[][] {{"serverField", "127.0.0.2"}, {"portField", "x"}, {"browserPathField", "/bin/browser"}, {"availabilityText", "out for lunch"}}) {
            TextComponent f = (TextComponent) field(d, typed[0]);
            EventQueue.invokeAndWait(() -> f.setText(typed[1]));
        }
        ((Checkbox) field(d, "playSoundsCheckbox")).setState(false);
        ((Checkbox) field(d, "firewallCheckbox")).setState(true);
        ((Checkbox) field(d, "peerToPeerCheckbox")).setState(false);
        Button ok = (Button) field(d, "okButton");
        // An ACTION_PERFORMED sent to the OK button acts as a click on it.
        ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ""));
        assertFalse(d.isVisible());

        // Clears the values first, so the ones asserted below can only have come from the saved
        // configuration.
        SessionManager.host = null;
        SessionManager.port = 0;
        SessionManager.browserPath = null;
        SessionManager.loadConfiguration();
        ContactListSettings owner = SessionManager.currentOwner;
        assertEquals("127.0.0.2", SessionManager.host);
        assertEquals(port, SessionManager.port);
        assertEquals("/bin/browser", SessionManager.browserPath);
        assertFalse(owner.isPlaySounds());
        assertTrue(owner.isBehindFirewall());
        assertFalse(owner.isPeerToPeer());
        assertEquals("out for lunch", owner.getStatusLine());
        // host is static and shared, so it is reset for the tests that run later.
        SessionManager.host = "localhost";
        frame.dispose();
    }

    @Test
    public void detachAndDockMoveTheListBetweenTheTwoWindowsAndADoubleClickShowsAWaitingEvent() throws Exception {
        ContactListFrame frame = startWith(new ContactEntry(2, 10002, 0, "ann"));
        ContactFrame small = frame.compactFrame;
        // An old-style MOUSE_DOWN at 5,5 on the compact frame's icon, which clickCount 2 turns
        // into a double click.
        Event doubleClick = new Event(small.icon, 0, Event.MOUSE_DOWN, 5, 5, 0, 0);
        doubleClick.clickCount = 2;

        frame.showDetached();
        assertTrue(small.isVisible());
        assertFalse(frame.isVisible());
        // With no event waiting, a double click brings back the main frame and hides the compact
        // one.
        EventQueue.invokeAndWait(() -> small.handleEvent(doubleClick));
        assertTrue(frame.isVisible());
        assertFalse(small.isVisible());

        SessionManager.findFriend(10002).addEvent(new Message((short) 1, 10002, "hello"));
        frame.showDetached();
        // Now that ann has a message waiting, the same double click keeps the compact frame and
        // opens an IncomingMessageDialog instead.
        EventQueue.invokeAndWait(() -> small.handleEvent(doubleClick));
        assertTrue(small.isVisible());
        assertNotNull(shown(IncomingMessageDialog.class));
        shown(IncomingMessageDialog.class).dispose();
        small.dispose();
        frame.dispose();
    }

    @Test
    public void theOnlineToggleLeavesOnlyTheOnlineRowsAndTheOtherBringsAllBack() throws Exception {
        ContactListFrame frame = startWith(new ContactEntry(2, 10002, 0, "ann"), new ContactEntry(2, 10003, 0, "bob"));
        frame.setContactStatus(SessionManager.findFriend(10002), 0);
        Panel toggles = (Panel) field(frame, "toggleBar");
        // Red pixels are present before any toggle; the second button must remove every red pixel
        // while leaving blue ones, and the first button brings red back.
        assertTrue(pixels(frame, Color.red) > 0);
        toggles.handleEvent(new Event(field(toggles, "secondButton"), Event.ACTION_EVENT, null));
        assertEquals(0, pixels(frame, Color.red));
        assertTrue(pixels(frame, Color.blue) > 0);
        toggles.handleEvent(new Event(field(toggles, "firstButton"), Event.ACTION_EVENT, null));
        assertTrue(pixels(frame, Color.red) > 0);
        frame.dispose();
    }
    @Test
    public void theMainWindowKeepsItsSizeEachTimeItIsShownAgain() throws Exception {
        ContactListFrame main = startWith();
        // the borders a window manager adds (Xvfb has none)
        ContactListFrame frame = new ContactListFrame(main.getDispatcher()) {
            // Insets of 23 at the top and 4 on each side, which the geometry must take into
            // account.
            public Insets getInsets() { return new Insets(23, 4, 4, 4); }
        };
        frame.updateGeometry();
        frame.onResized(null);
        // shown again, as switchOwner does
        frame.updateGeometry();
        // After a resize and a second updateGeometry, the frame must still be exactly 168 by 327
        // with these insets.
        assertEquals(new Dimension(168, 327), frame.getSize());
        frame.dispose();
        main.dispose();
    }
}
