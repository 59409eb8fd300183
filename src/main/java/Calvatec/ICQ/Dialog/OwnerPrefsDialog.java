/*
 * Lets the user edit the owner's preferences on three tabs: General, Connection and Status.
 * loadSettings copies values from SessionManager's static fields and from currentOwner into the
 * controls. onOk reads them back, with fallbacks for a bad port or an empty server, stores them,
 * calls saveConfiguration and closes. On the Status tab one text area is shared by four
 * availability messages: the one on screen lives only in the text area, and the others wait in
 * string fields until the choice changes or OK is pressed. Small listener classes relay control
 * events to the package-private handlers. Cancel and window close store nothing.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.NetAware.SessionManager;

import borland.jbcl.control.GroupBox;
import borland.jbcl.control.TabsetPanel;
import borland.jbcl.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

public class OwnerPrefsDialog extends TaskDialog {

    private TabsetPanel tabs = new TabsetPanel();
    private Panel buttonPanel = new Panel();
    private GroupBox generalGroup = new GroupBox();
    private Checkbox playSoundsCheckbox = new Checkbox();
    private GroupBox browserGroup = new GroupBox();
    private Label browserPathLabel = new Label();
    private TextField browserPathField = new TextField();
    private Button browseButton = new Button();
    private Panel connectionPanel = new Panel();
    private GroupBox serverGroup = new GroupBox();
    private Label serverLabel = new Label();
    private MaxLengthTextField serverField = new MaxLengthTextField( 20, 100 );
    private Label portLabel = new Label();
    private MaxLengthTextField portField = new MaxLengthTextField( 5, 5 );
    private GroupBox firewallGroup = new GroupBox();
    private Checkbox firewallCheckbox = new Checkbox();
    private Button firewallSettingsButton = new Button();
    private Checkbox peerToPeerCheckbox = new Checkbox();
    private GroupBox availabilityGroup = new GroupBox();
    private Choice availabilityChoice = new Choice();
    private TextArea availabilityText = new TextArea( "", 0, 0, 3 );
    private GridBagLayout browserLayout = new GridBagLayout();
    private GridBagLayout generalLayout = new GridBagLayout();
    private GridBagLayout connectionLayout = new GridBagLayout();
    private GridBagLayout serverLayout = new GridBagLayout();
    private GridBagLayout firewallLayout = new GridBagLayout();
    private GridBagLayout availabilityLayout = new GridBagLayout();
    private Button okButton = new Button();
    private Button cancelButton = new Button();
    private BorderLayout rootLayout = new BorderLayout();
    private FlowLayout buttonLayout = new FlowLayout();
    /**
     * Buffers for the messages of the modes not on screen; the visible mode's text lives in
     * availabilityText until onAvailabilityChanged or onOk copies it here.
     */
    private String awayMessage;
    private String naMessage;
    private String occupiedMessage;
    private String busyMessage;
    private String serverValue;
    private int portValue;
    private boolean flag = false;
    /**
     * Index of the mode whose text availabilityText shows. It must still hold the old index when
     * onAvailabilityChanged starts, so the old text is saved to the right buffer.
     */
    private int selectedAvailability = 0;
    /**
     * Created once here, opened by the Firewall Settings button, and hidden by closeDialog2 when
     * this dialog closes.
     */
    private FirewallDialog firewallDialog;

    public OwnerPrefsDialog( EventDispatcher parent ) {
        // String.valueOf turns a null nickname into the text "null" in the title instead of
        // throwing.
        super( parent, String.valueOf("Owner Prefs For: ").concat(String.valueOf(SessionManager.currentOwner.nickName)) );
        setResizable( false );
        setBackground( DialogPaint.fillColor );
        firewallDialog = new FirewallDialog( getDispatcher(), this );
        // Any exception from buildUi is caught and dropped, so the settings still load and the
        // dialog is still shown.
        try  {
            buildUi();
        }
        catch( Exception _ex ) {	}
        // loadSettings must come after buildUi because it fills the controls and the Choice
        // entries that buildUi configured.
        loadSettings();
        pack();
        show();
    }

    void buildUi() throws Exception {
        addWindowListener( new PrefsWindowAdapter(this) );
        // These names must match the titles later passed to tabs.add for each page.
        tabs.setItems( new String[] { "General", "Connection", "Status" } );
        tabs.setSelectedIndex( 0 );
        buttonPanel.setLayout( buttonLayout );
        browserPathLabel.setText( "Browser Path:" );
        browserPathField.setColumns( 18 );
        browseButton.setLabel( "Browse" );
        connectionPanel.setLayout( connectionLayout );
        serverGroup.setLayout( serverLayout );
        serverGroup.setCaption( "ICQ Server" );
        serverLabel.setText( "Server:" );
        portLabel.setText( "Port:" );
        firewallGroup.setLayout( firewallLayout );
        firewallGroup.setCaption( "Firewall Settings" );
        firewallCheckbox.setLabel( "I am behind a Firewall or a Proxy" );
        firewallCheckbox.addItemListener( new FirewallItemForwarder(this) );
        firewallSettingsButton.setLabel( "Firewall Settings" );
        firewallSettingsButton.addActionListener( new FirewallSettingsForwarder(this) );
        peerToPeerCheckbox.setLabel( "Work in Peer-To-Peer mode" );
        availabilityGroup.setLayout( availabilityLayout );
        availabilityGroup.setCaption( "Set Default AvailAbility Mode Messages" );
        availabilityChoice.addItemListener( new AvailabilityItemListener(this) );
        availabilityText.setSize( new Dimension(214, 100) );
        availabilityText.setRows( 4 );
        availabilityText.setColumns( 20 );
        okButton.setLabel( "OK" );
        okButton.addActionListener( new OwnerPrefsActionRelay(this) );
        cancelButton.setLabel( "Cancel" );
        cancelButton.addActionListener( new OwnerPrefsDialogActionForwarder(this) );
        buttonLayout.setHgap( 30 );
        browseButton.addActionListener( new OwnerPrefsBrowseForwarder(this) );
        playSoundsCheckbox.setLabel( "Play Sounds" );
        generalGroup.setLayout( generalLayout );
        generalGroup.setCaption( "General Settings" );
        // The arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
        // insets, ipadx and ipady; anchor 17 is WEST, fill 0 is NONE and fill 2 is HORIZONTAL.
        generalGroup.add( playSoundsCheckbox, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(20, 5, 0, 0), 0, 0) );
        generalGroup.add( browserGroup, new GridBagConstraints2(0, 1, 1, 2, 1.0D, 1.0D, 17, 2, new Insets(5, 0, 0, 0), 0, 0) );
        browserGroup.add( browserPathLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 5, 0), 0, 0) );
        browserGroup.add( browserPathField, new GridBagConstraints2(1, 0, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(5, 5, 5, 5), 0, 0) );
        browserGroup.add( browseButton, new GridBagConstraints2(3, 0, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(5, 20, 5, 5), 0, 0) );
        browserGroup.setLayout( browserLayout );
        browserGroup.setCaption( "Internet Browser Configuration" );
        tabs.add( availabilityGroup, "Status" );
        // An ipadx of 78 widens the Choice by 78 pixels, and an ipady of -1 makes it one pixel
        // shorter.
        availabilityGroup.add( availabilityChoice, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(55, 10, 0, 0), 78, -1) );
        // Anchor 10 is CENTER and fill 1 is BOTH, so the text area takes all the space right of
        // the Choice.
        availabilityGroup.add( availabilityText, new GridBagConstraints2(1, 0, 1, 2, 1.0D, 1.0D, 10, 1, new Insets(15, 11, 15, 22), 0, 0) );
        tabs.add( connectionPanel, "Connection" );
        connectionPanel.add( serverGroup, new GridBagConstraints2(0, 0, 2, 2, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0) );
        serverGroup.add( serverLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 0), 0, 0) );
        serverGroup.add( serverField, new GridBagConstraints2(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 0, 0), 0, 0) );
        serverGroup.add( portLabel, new GridBagConstraints2(2, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0) );
        serverGroup.add( portField, new GridBagConstraints2(3, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 0, 5), 31, 0) );
        connectionPanel.add( firewallGroup, new GridBagConstraints2(0, 2, 2, 2, 1.0D, 1.0D, 17, 1, new Insets(5, 0, 0, 0), 0, 0) );
        firewallGroup.add( firewallCheckbox, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0) );
        firewallGroup.add( firewallSettingsButton, new GridBagConstraints2(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0) );
        connectionPanel.add( peerToPeerCheckbox, new GridBagConstraints2(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 10, 5, 0), 0, 0) );
        // The tabs take the centre of the window and the OK/Cancel row sits at the bottom.
        setLayout( rootLayout );
        add( tabs, "Center" );
        tabs.add( generalGroup, "General" );
        add( buttonPanel, "South" );
        buttonPanel.add( okButton, null );
        buttonPanel.add( cancelButton, null );
    }

    private void loadSettings() {
        playSoundsCheckbox.setState( SessionManager.currentOwner.isPlaySounds() );
        // A null browser path is shown as an empty field.
        browserPathField.setText( SessionManager.browserPath == null ? "" : SessionManager.browserPath );
        portField.setText( (new Integer(SessionManager.port)).toString() );
        serverField.setText( SessionManager.host );
        firewallCheckbox.setState( SessionManager.currentOwner.isBehindFirewall() );
        // The settings button starts enabled only when the firewall box is checked;
        // onFirewallToggled keeps it in step afterwards.
        firewallSettingsButton.setEnabled( firewallCheckbox.getState() );
        peerToPeerCheckbox.setState( SessionManager.currentOwner.isPeerToPeer() );
        // The insert order sets the indices used by every switch below: 0 Away, 1 N/A, 2 Occupied,
        // 3 Busy.
        availabilityChoice.insert( "Away", 0 );
        availabilityChoice.insert( "N/A", 1 );
        availabilityChoice.insert( "Occupied", 2 );
        availabilityChoice.insert( "Busy", 3 );
        availabilityChoice.select( selectedAvailability );
        // Each buffer is loaded from the owner getter that onOk later writes back to with the
        // matching setter.
        awayMessage = SessionManager.currentOwner.getStatusLine();
        naMessage = SessionManager.currentOwner.getDisplayAlias();
        occupiedMessage = SessionManager.currentOwner.getCachedLabel();
        busyMessage = SessionManager.currentOwner.getAliasText();
        // The text area starts on the Away message, matching the initial selectedAvailability of
        // 0.
        availabilityText.setText( awayMessage );
    }

    /**
     * Hides the firewall dialog together with this one; every way out of this dialog goes through
     * here.
     */
    private void closeDialog2() {
        firewallDialog.hideDialog();
        closeDialog();
    }

    /**
     * Falls back to the current values on bad input: a port of "abc" or "" throws
     * NumberFormatException and keeps SessionManager.port, and an empty server keeps
     * SessionManager.host.
     */
    private void readFields() {
        serverValue = serverField.getText();
        try {
            portValue = (new Integer(portField.getText())).intValue();
        }
        catch( NumberFormatException _ex ) {
            portValue = SessionManager.port;
        }
        if( serverValue.length() == 0 ) {
            serverValue = SessionManager.host;
        }
    }

    void onBrowse( ActionEvent event ) {
        FileChooserDialog chooser = new FileChooserDialog( session, this, "Set Browser Path", 0 );
        chooser.show();
        // Both parts are null checked, so the field changes only when the chooser returned a
        // directory and a file; the path is the two joined, e.g. "C:\apps\" + "browser.exe".
        if( chooser.getDirectory() != null && chooser.getFile() != null ) {
            browserPathField.setText( String.valueOf(chooser.getDirectory()).concat(String.valueOf(chooser.getFile())) );
        }
        chooser.dispose();
    }

    void onFirewallSettingsClicked( ActionEvent event ) {
        firewallDialog.showDialog();
    }

    void onFirewallToggled( ItemEvent event ) {
        firewallSettingsButton.setEnabled( firewallCheckbox.getState() );
    }

    /**
     * Saves the text for the old mode before it loads the new one. With Away on screen and Busy
     * picked, awayMessage gets the text, the index becomes 3, and busyMessage is shown. Updating
     * the index first would overwrite Busy's text with Away's.
     */
    void onAvailabilityChanged( ItemEvent event ) {
        switch( selectedAvailability ) {
            case 0:
                awayMessage = availabilityText.getText();
                break;

            case 1:
                naMessage = availabilityText.getText();
                break;

            case 2:
                occupiedMessage = availabilityText.getText();
                break;

            case 3:
                busyMessage = availabilityText.getText();
                break;
        }
        selectedAvailability = availabilityChoice.getSelectedIndex();
        switch( selectedAvailability ) {
            case 0:
                availabilityText.setText( awayMessage );
                break;

            case 1:
                availabilityText.setText( naMessage );
                break;

            case 2:
                availabilityText.setText( occupiedMessage );
                break;

            case 3:
                availabilityText.setText( busyMessage );
                break;
        }
    }

    /**
     * The browser path is stored exactly as typed, even when empty, while port and server go
     * through readFields first.
     */
    void onOk( ActionEvent event ) {
        SessionManager.browserPath = browserPathField.getText();
        readFields();
        SessionManager.port = portValue;
        SessionManager.host = serverValue;
        SessionManager.currentOwner.setPeerToPeer( peerToPeerCheckbox.getState() );
        SessionManager.currentOwner.setBehindFirewall( firewallCheckbox.getState() );
        SessionManager.currentOwner.setPlaySounds( playSoundsCheckbox.getState() );
        SessionManager.currentOwner.setBehindFirewall( firewallCheckbox.getState() );
        // Edits to the mode on screen have not reached a buffer yet, because onAvailabilityChanged
        // saves only when the mode changes, so they are saved here before the four setters run.
        switch( selectedAvailability ) {
            case 0:
                awayMessage = availabilityText.getText();
                break;

            case 1:
                naMessage = availabilityText.getText();
                break;

            case 2:
                occupiedMessage = availabilityText.getText();
                break;

            case 3:
                busyMessage = availabilityText.getText();
                break;
        }
        SessionManager.currentOwner.setStatusLine( awayMessage );
        SessionManager.currentOwner.setDisplayAlias( naMessage );
        SessionManager.currentOwner.setCachedLabel( occupiedMessage );
        SessionManager.currentOwner.setAliasText( busyMessage );
        // Runs only after every value above is written to SessionManager and currentOwner.
        SessionManager.saveConfiguration();
        closeDialog2();
    }

    /**
     * Nothing is written back, so edits are lost; a new dialog reloads from SessionManager and
     * currentOwner.
     */
    void onCancelClicked( ActionEvent event ) {
        closeDialog2();
    }

    void onWindowClosing( WindowEvent windowevent ) {
        closeDialog2();
    }
}
