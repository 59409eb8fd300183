/*
 * Edits the current owner's proxy and direct-connection settings in a three-card wizard.
 * showDialog copies the owner's values into the controls and opens page 1. Next and Back step
 * through the cards, skipping page 2 while the UDP box is ticked, and each checkbox change re-runs
 * showPage to update which fields are enabled. Only onDone writes back to
 * SessionManager.currentOwner, so closing or hiding the window discards any edits. The small
 * listener classes pass each control's event to the matching on method.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

/**
 * The firewall wizard, opened from the preferences and from the welcome dialog. Page 1 asks
 * whether the firewall lets UDP out; page 2 (only when it does not) sets the SOCKS proxy; page 3
 * the fixed port that the firewall forwards for direct connections. Done stores the choices in
 * the current owner.
 */
public class FirewallDialog extends TaskDialog {
    CardLayout cardLayout = new CardLayout();
    Panel cardPanel = new Panel();
    Checkbox openUdpBox = new Checkbox("My firewall lets UDP packets out (no proxy needed)");
    TextField socksHostField = new TextField(24);
    TextField socksPortField = new TextField(6);
    Checkbox socks5Box = new Checkbox("SOCKS version 5");
    Checkbox socksAuthBox = new Checkbox("The proxy asks for a user name and password");
    TextField userField = new TextField(16);
    TextField passwordField = new TextField(16);
    Checkbox fixedPortBox = new Checkbox("Use a fixed port for direct connections");
    TextField portField = new TextField(6);
    Checkbox mappedPortBox = new Checkbox("My firewall forwards this port to me");
    Button backButton = new Button("Back");
    Button nextButton = new Button("Next");
    Button doneButton = new Button("Done");
    Button helpButton = new Button("Web Help");
    /**
     * The current card, 1 to 3, kept in step with cardLayout by showPage.
     */
    private int page = 1;

    public FirewallDialog(EventDispatcher dispatcher, TaskDialog parent) {
        super(parent, dispatcher, SessionManager.currentOwner);
        setTitle("Firewall Settings");
        setResizable(false);
        addWindowListener(new WindowCloseAdapter2(this));
        cardPanel.setLayout(cardLayout);
        // The card names "1" to "3" are the strings showPage passes to CardLayout.show, so they
        // must match the page numbers.
        cardPanel.add(page(new Label("Some firewalls block the UDP packets that the server needs."),
                new Label("If yours does, the next page sets the SOCKS proxy to go through."), openUdpBox), "1");
        cardPanel.add(page(row("SOCKS Host:", socksHostField), row("SOCKS Port:", socksPortField), socks5Box,
                socksAuthBox, row("User:", userField), row("Password:", passwordField)), "2");
        cardPanel.add(page(new Label("Other users reach you directly on this port:"), fixedPortBox,
                row("Port:", portField), mappedPortBox), "3");
        // Typed password characters are shown as '*'.
        passwordField.setEchoChar('*');
        openUdpBox.addItemListener(new ItemStateRelay(this));
        socksAuthBox.addItemListener(new SocksAuthItemListener(this));
        fixedPortBox.addItemListener(new CheckboxListener(this));
        mappedPortBox.addItemListener(new MappedPortItemListener(this));
        backButton.addActionListener(new FirewallActionRelay(this));
        nextButton.addActionListener(new FirewallDialogActionForwarder(this));
        doneButton.addActionListener(new ConfirmActionListener(this));
        helpButton.addActionListener(new FirewallWebHelpListener(this));
        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(helpButton);
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(doneButton);
        add(cardPanel, "Center");
        add(buttonPanel, "South");
        whitenTextFields(this);
        pack();
    }

    private static Panel page(java.awt.Component... rows) {
        // One grid row for each component, in argument order.
        Panel panel = new Panel();
        panel.setLayout(new GridLayout(rows.length, 1));
        for (int i = 0; i < rows.length; i++)
            panel.add(rows[i]);
        return panel;
    }

    private static Panel row(String label, TextField field) {
        Panel panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(new Label(label));
        panel.add(field);
        return panel;
    }

    /**
     * Loads the owner's settings each time, so a wizard left with Cancel shows them again.
     */
    public void showDialog() {
        ContactListSettings owner = SessionManager.currentOwner;
        // Version 5 keeps its host and port in the Default fields and version 4 in the plain ones.
        // The boxes show the pair for the stored version, and onDone writes back to the pair that
        // matches the version box.
        boolean v5 = owner.getSocksVersion() == 5;
        // The box is the opposite of useSocks: ticked means no proxy.
        openUdpBox.setState(!owner.isUseSocks());
        socks5Box.setState(v5);
        socksHostField.setText(v5 ? owner.getSocksHostDefault() : owner.getSocksHost());
        socksPortField.setText(Integer.toString(v5 ? owner.getSocksPortDefault() : owner.getSocksPort()));
        socksAuthBox.setState(owner.isAuthTypePassword());
        userField.setText(owner.getUserName());
        passwordField.setText(owner.getPassword());
        fixedPortBox.setState(owner.isProxyEnabled());
        portField.setText(Integer.toString(owner.getProxyPort()));
        mappedPortBox.setState(owner.isUseProxy());
        // Always starts on page 1, and showPage sets the enabled states before the dialog appears.
        showPage(1);
        show();
    }

    public void hideDialog() {
        setVisible(false);
    }

    private void showPage(int n) {
        page = n;
        cardLayout.show(cardPanel, Integer.toString(n));
        // Back is off on page 1 and Next is off on page 3. Fields that depend on a checkbox follow
        // its current state whatever page is showing.
        backButton.setEnabled(n > 1);
        nextButton.setEnabled(n < 3);
        userField.setEnabled(socksAuthBox.getState());
        passwordField.setEnabled(socksAuthBox.getState());
        portField.setEnabled(fixedPortBox.getState());
        mappedPortBox.setEnabled(fixedPortBox.getState());
    }

    void onBack(ActionEvent e) {
        // From page 3 with the UDP box ticked, Back returns to page 1 because page 2 was skipped;
        // unticked it goes to page 2, and from page 2 it goes to page 1.
        showPage(page == 3 && openUdpBox.getState() ? 1 : page - 1);
    }

    void onNext(ActionEvent e) {
        // Page 1 with the box ticked jumps to page 3; otherwise Next moves one page forward, so
        // without it the order is 1, 2, 3.
        showPage(page == 1 && openUdpBox.getState() ? 3 : page + 1);
    }

    /**
     * Stores every page's choices; a port that does not parse keeps the old one.
     */
    void onDone(ActionEvent e) {
        ContactListSettings owner = SessionManager.currentOwner;
        // Every page is stored, including the proxy page when it was skipped.
        owner.setUseSocks(!openUdpBox.getState());
        owner.setSocksVersion((byte) (socks5Box.getState() ? 5 : 4));
        if (socks5Box.getState()) {
            owner.setSocksHostDefault(socksHostField.getText());
            owner.setSocksPortDefault(parsePort(socksPortField, owner.getSocksPortDefault()));
        } else {
            owner.setSocksHost(socksHostField.getText());
            owner.setSocksPort(parsePort(socksPortField, owner.getSocksPort()));
        }
        // Authentication type follows the checkbox, but the user name and password are stored
        // either way.
        if (socksAuthBox.getState()) owner.setAuthTypePassword();
        else owner.setAuthTypeNone();
        owner.setUserName(userField.getText());
        owner.setPassword(passwordField.getText());
        owner.setProxyEnabled(fixedPortBox.getState());
        owner.setProxyPort(parsePort(portField, owner.getProxyPort()));
        // The forwarded flag is stored only while a fixed port is used, so unticking the
        // fixed-port box also clears it.
        owner.setUseProxy(fixedPortBox.getState() && mappedPortBox.getState());
        hideDialog();
    }

    private static int parsePort(TextField field, int old) {
        try {
            // Spaces around the text are trimmed: " 2000 " gives 2000, and "abc" or an empty box
            // gives the old value. Any int that parses is returned, e.g. "-5" gives -5.
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException ex) {
            return old;
        }
    }

    void onWebHelp(ActionEvent e) {
        SessionManager.openBrowser("http://www.vendor.example/java/help");
    }

    void onOpenUdpToggled(ItemEvent e) {
        // Only re-shows the current page. The UDP choice itself takes effect on the next Next or
        // Back.
        showPage(page);
    }

    void onSocksAuthToggled(ItemEvent e) {
        // Re-showing the page enables or disables the user and password fields to match the box.
        showPage(page);
    }

    void onFixedPortToggled(ItemEvent e) {
        // Re-showing the page enables or disables the port field and the forwarded box to match.
        showPage(page);
    }

    void onMappedPortToggled(ItemEvent e) {
        showPage(page);
    }

    void onWindowClosing(WindowEvent e) {
        // Closing the window only hides it; nothing is stored, since only onDone writes the
        // settings.
        hideDialog();
    }
}
