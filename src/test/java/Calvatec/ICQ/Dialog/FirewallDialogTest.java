/*
 * Walks the firewall wizard page by page through its public fields and handlers, with a fresh
 * ContactListSettings as current owner, and checks what Done stores in that owner. The first test
 * clears the open-UDP box so Next leads through the SOCKS proxy page to the last one; the second
 * sets it so that page is skipped going forward and back.
 */
package Calvatec.ICQ.Dialog;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.NetAware.SessionManager;
import org.junit.Test;

public class FirewallDialogTest {
    @Test
    public void wizardWalksItsPagesAndDoneStoresTheProxySettings() {
        ContactListSettings owner = new ContactListSettings();
        SessionManager.currentOwner = owner;
        // No second argument; the wizard is driven without a parent here.
        FirewallDialog d = new FirewallDialog(new EventDispatcher(), null);
        d.showDialog();
        try {
            assertFalse(d.backButton.isEnabled());
            // Clearing open UDP makes Next go to the SOCKS page.
            d.openUdpBox.setState(false);
            d.onNext(null);
            d.socksHostField.setText("socks.test");
            d.socksPortField.setText("1081");
            d.socks5Box.setState(true);
            d.socksAuthBox.setState(true);
            // The toggle handler must run for the user field to become enabled.
            d.onSocksAuthToggled(null);
            assertTrue(d.userField.isEnabled());
            d.userField.setText("me");
            d.passwordField.setText("pw");
            d.onNext(null);
            // Next is disabled on the last page.
            assertFalse(d.nextButton.isEnabled());
            d.fixedPortBox.setState(true);
            // Text that is not a port is expected to leave the proxy port at 1080.
            d.portField.setText("not a port");
            d.onDone(null);
            assertTrue(owner.isUseSocks());
            assertEquals(5, owner.getSocksVersion());
            assertEquals("socks.test", owner.getSocksHostDefault());
            assertEquals(1081, owner.getSocksPortDefault());
            assertTrue(owner.isAuthTypePassword());
            assertEquals("me", owner.getUserName());
            assertEquals("pw", owner.getPassword());
            assertTrue(owner.isProxyEnabled());
            assertEquals(1080, owner.getProxyPort());
            // Done also hides the wizard.
            assertFalse(d.isVisible());
        } finally {
            d.dispose();
        }
    }

    @Test
    public void openUdpSkipsTheProxyPageBothWays() {
        SessionManager.currentOwner = new ContactListSettings();
        FirewallDialog d = new FirewallDialog(new EventDispatcher(), null);
        d.showDialog();
        try {
            d.openUdpBox.setState(true);
            d.onNext(null);
            // With open UDP set, Next jumps straight to the last page and Back returns to the
            // first.
            assertFalse(d.nextButton.isEnabled());
            d.onBack(null);
            assertFalse(d.backButton.isEnabled());
            d.onDone(null);
            assertFalse(SessionManager.currentOwner.isUseSocks());
        } finally {
            d.dispose();
        }
    }
}
