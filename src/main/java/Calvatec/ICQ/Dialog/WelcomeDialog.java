/*
 * First-run window that asks whether to register a new ICQ# or use an existing one, and whether
 * the user is behind a firewall. The constructor builds the whole layout, shows the window and
 * focuses Next. Next stores the firewall flag on currentOwner, closes the window and the firewall
 * dialog, and then calls goOnline for a new ICQ# or goOffline for an existing one. Cancel and the
 * window's close box both end the program through System.exit. The Firewall Details button opens a
 * FirewallDialog, and it is enabled only while the firewall box is checked.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.NetAware.ResultListener;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Others.StringHolder;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

public final class WelcomeDialog extends TaskDialog implements ResultListener {

	Panel newIcqPanel, existingIcqPanel;
	Panel contentPanel;
	StringHolder holder;
	GridBagConstraints rootConstraints;
	GridBagConstraints mainConstraints;
	GridBagLayout rootLayout, mainLayout;
	Checkbox newIcqCheckbox, existingIcqCheckbox, firewallCheckbox;
	Button nextButton, cancelButton;
	Button firewallDetailsButton;
	CheckboxGroup icqGroup;
	/**
	 * The FirewallDialog that onPrimaryAction shows; hideWizard hides it before this window
	 * closes.
	 */
	private FirewallDialog registrationWizard;

	public WelcomeDialog( EventDispatcher parent ) {
		super(parent, "Welcome to ICQ");
		rootConstraints = new GridBagConstraints();
		addWindowListener( new WindowCloseAdapter(this) );
		holder = new StringHolder();
		setResizable( false );
		setBackground( DialogPaint.fillColor );
		icqGroup = new CheckboxGroup();
		registrationWizard = new FirewallDialog( parent, this );
		// Sharing icqGroup makes the two checkboxes mutually exclusive; the new-ICQ# one starts
		// selected, so pressing Next straight away takes the new-registration path.
		newIcqCheckbox = new Checkbox( null, icqGroup, true );
		existingIcqCheckbox = new Checkbox( null, icqGroup, false );
		Container panel = new Panel();
		panel.setLayout( new GridLayout( 1, 1) );
		panel.add( new Label("Welcome to ICQ", 1) );
		Panel subpanel = new Panel();
		// Six rows in one column with a vertical gap of -3, so the text lines overlap by 3 pixels
		// and read as one paragraph.
		subpanel.setLayout( new GridLayout( 6, 1, 0, -3) );
		subpanel.setFont( DialogPaint.serifFont );
		subpanel.add( new Label("Please make sure you are connected to the Internet.", 0) );
		subpanel.add( new Label("The registration wizard will guide you through the", 0) );
		subpanel.add( new Label("registration process. When you register at ICQ Servers,", 0) );
		subpanel.add( new Label("you will receive your own personal Universal Internet", 0) );
		subpanel.add( new Label("Number (ICQ#). This number allows you to operate", 0) );
		subpanel.add( new Label("your copy of ICQ.", 0) );
		GridBagLayout gblPanel1 = new GridBagLayout();
		GridBagConstraints gbcPanel1 = new GridBagConstraints();
		gbcPanel1.insets = new Insets(0, 5, 5, 5);
		gbcPanel1.gridwidth = 0;
		newIcqPanel = new Panel();
		newIcqPanel.setLayout( gblPanel1 );
		Container panel2 = new Panel();
		panel2.setLayout( new GridLayout( 2, 1, 0, -3) );
		panel2.add( new Label("New ICQ# - I would like to register and receive a new", 0) );
		panel2.add( new Label("Universal Internet Number (ICQ#)", 0) );
		gbcPanel1.insets = new Insets(0, 5, 0, 5);
		// A gridwidth of -1 (RELATIVE) puts the checkbox in the next-to-last cell, and 0
		// (REMAINDER) gives the text panel the rest of the row, so each checkbox sits to the left
		// of its text.
		gbcPanel1.gridwidth = -1;
		gblPanel1.setConstraints( newIcqCheckbox, gbcPanel1 );
		gbcPanel1.gridwidth = 0;
		gblPanel1.setConstraints( panel2, gbcPanel1 );
		newIcqPanel.add( newIcqCheckbox );
		newIcqPanel.add( panel2 );
		existingIcqPanel = new Panel();
		existingIcqPanel.setLayout( gblPanel1 );
		Container panel3 = new Panel();
		// GridLayout places all of a container's children when it lays them out, so adding this
		// label before setLayout still lands it in the first row.
		panel3.add( new Label("Existing ICQ# - I already have my own ICQ# and would", 0) );
		panel3.setLayout( new GridLayout( 2, 1, 0, -3) );
		panel3.add( new Label("like to use it on this machine", 0) );
		gbcPanel1.insets = new Insets(0, 5, 0, 5);
		gbcPanel1.gridwidth = -1;
		gblPanel1.setConstraints( existingIcqCheckbox, gbcPanel1 );
		gbcPanel1.gridwidth = 0;
		gblPanel1.setConstraints( panel3, gbcPanel1 );
		existingIcqPanel.add( existingIcqCheckbox );
		existingIcqPanel.add( panel3 );
		Container panel4 = new Panel();
		panel4.setLayout( new GridLayout( 1, 2, 20, 0) );
		firewallCheckbox = new Checkbox( "I am behind a Firewall", false );
		firewallCheckbox.addItemListener( new ItemStateForwarder(this) );
		panel4.add( firewallCheckbox );
		panel4.add( firewallDetailsButton = new Button("Firewall Details") );
		// Kept disabled until the firewall box is checked; onFirewallToggled follows the box
		// state.
		firewallDetailsButton.setEnabled( false );
		firewallDetailsButton.addActionListener( new WelcomeActionForwarder(this) );
		Container panel5 = new Panel();
		panel5.setLayout( new GridLayout( 1, 2, 50, 0) );
		panel5.add( nextButton = new Button("Next") );
		nextButton.addActionListener( new NextActionForwarder(this) );
		panel5.add( cancelButton = new Button("Cancel") );
		cancelButton.addActionListener( new HandlerActionListener(this) );
		contentPanel = new Panel();
		mainLayout = new GridBagLayout();
		mainConstraints = new GridBagConstraints();
		mainConstraints.insets = new Insets(5, 10, 5, 10);
		mainConstraints.anchor = mainConstraints.CENTER;
		mainConstraints.gridwidth = 0;
		contentPanel.setLayout( mainLayout );
		// GridBagLayout.setConstraints stores a copy, so mainConstraints can be changed between
		// calls. The heading, text, firewall row and buttons are centred, and the two option
		// panels are anchored WEST.
		mainLayout.setConstraints( panel, mainConstraints );
		mainLayout.setConstraints( subpanel, mainConstraints );
		mainConstraints.anchor = mainConstraints.WEST;
		mainLayout.setConstraints( newIcqPanel, mainConstraints );
		mainLayout.setConstraints( existingIcqPanel, mainConstraints );
		mainConstraints.anchor = mainConstraints.CENTER;
		mainLayout.setConstraints( panel4, mainConstraints );
		mainLayout.setConstraints( panel5, mainConstraints );
		contentPanel.add( panel );
		contentPanel.add( subpanel );
		contentPanel.add( newIcqPanel );
		contentPanel.add( existingIcqPanel );
		contentPanel.add( panel4 );
		contentPanel.add( panel5 );
		add( contentPanel );
		rootLayout = new GridBagLayout();
		setLayout( rootLayout );
		rootConstraints.gridx = 0;
		rootConstraints.gridy = 0;
		rootConstraints.gridwidth = 10;
		rootConstraints.gridheight = 10;
		rootConstraints.weightx = 100D;
		rootConstraints.weighty = 100D;
		rootConstraints.fill = GridBagConstraints.BOTH;
		// Anchor 18 is GridBagConstraints.NORTHWEST.
		rootConstraints.anchor = 18;
		rootLayout.setConstraints( contentPanel, rootConstraints );
		add( contentPanel );
		// pack sizes the window to its preferred layout before it is shown, and Next then gets the
		// first focus.
		pack();
		show();
		nextButton.requestFocus();
	}

	private final void hideWizard() {
		registrationWizard.hideDialog();
		closeDialog();
	}

	/**
	 * Declining registration ends the program with exit status 0 after both dialogs are closed.
	 */
	private final void exitApplication() {
		hideWizard();
		System.exit( 0 );
	}

	private final void saveRegistrationChoice() {
		// The firewall choice is stored before either branch, so it is set whichever path goOnline
		// or goOffline takes.
		SessionManager.currentOwner.setBehindFirewall( firewallCheckbox.getState() );
		if( newIcqCheckbox.getState() ) {
			hideWizard();
			SessionManager.goOnline( (byte)2, true );
		}
		else {
			hideWizard();
			SessionManager.goOffline( true );
		}
	}

	void onPrimaryAction( ActionEvent event ) {
		registrationWizard.showDialog();
	}

	void onNextAction( ActionEvent actionevent ) {
		saveRegistrationChoice();
	}

	void onCancelAction( ActionEvent actionevent ) {
		exitApplication();
	}

	void onFirewallToggled( ItemEvent event ) {
		firewallDetailsButton.setEnabled( firewallCheckbox.getState() );
	}

	void onWindowClosing( WindowEvent windowevent ) {
		exitApplication();
	}
}
