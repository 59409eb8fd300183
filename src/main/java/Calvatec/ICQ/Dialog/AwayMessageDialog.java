/*
 * Builds and immediately shows a dialog that edits one of the owner's four status texts, chosen by
 * a numeric type code. The constructor reads the current text for that code from
 * SessionManager.currentOwner into a text area placed under a block of explanatory labels.
 * handleEvent closes the dialog on any action event or window close. It writes the edited text
 * back through the matching setter only when OK was the target. The switch in the constructor and
 * the one in saveMessage must pair each code with the same owner field, or text read from one
 * field would be stored into another.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

/** Dialog for changing the Away, Occupied, DND or N/A status message. */
public class AwayMessageDialog extends TaskDialog {
	private boolean flag;
	private EventHandler sourceEvent;
	/**
	 * Fixed at construction, and both switches key on it. A code other than 2019, 2037, 2036 or
	 * 2025 leaves the title, text and labels empty, and OK then stores nothing.
	 */
	private int fld_Type;
	
	private Checkbox optionBox;
	private Button okButton;
	private TextArea messageArea;
	private short reserved1=0;
	private short reserved2=0;
	
	public AwayMessageDialog(int type,EventHandler source) {
		super(source.getDispatcher(),SessionManager.currentOwner);
		sourceEvent=source;
		fld_Type=type;
		String title="",msg="";
		
		Container northPanel = new Panel();
		
		// Each case pairs a title and label block with the owner field it edits: 2019 Away uses
		// the status line, 2037 DND the alias text, 2036 N/A the display alias and 2025 Occupied
		// the cached label.
		switch(fld_Type) {
		case 2019: {
					title="Change/Confirm Away Message";
					msg=SessionManager.currentOwner.getStatusLine();
					// The vertical gap of -4 pulls each pair of label rows 4 pixels together. The
					// DND case needs four rows for its longer wording.
					northPanel.setLayout(new GridLayout(3,1,0,-4));
					northPanel.add(new Label("This Message will be displayed when you are marked as"));
					northPanel.add(new Label("\"Away\"."));
					northPanel.add(new Label("The message may be modified to your preferences."));
					break;
				}
		case 2037: {
					title="Change/Confirm DND Message";
					msg=SessionManager.currentOwner.getAliasText();
					northPanel.setLayout(new GridLayout(4,1,0,-4));
					northPanel.add(new Label("This Message will be displayed when you are marked as"));
					northPanel.add(new Label("\"DND\". The message may be modified to your"));
					northPanel.add(new Label("preferences. Incoming messages will be indicated on"));
					northPanel.add(new Label("your contact list."));
					break;
				}
		case 2036:   {
					title="Change/Confirm N/A Message";
					msg=SessionManager.currentOwner.getDisplayAlias();
					northPanel.setLayout(new GridLayout(3,1,0,-4));
					northPanel.add(new Label("This Message will be displayed when you are marked as"));
					northPanel.add(new Label("\"N/A\"."));
					northPanel.add(new Label("The message may be modified to your preferences."));
					break;
				}
		case 2025: {
					title="Change/Confirm Occupied Message";
					msg=SessionManager.currentOwner.getCachedLabel();
					northPanel.setLayout(new GridLayout(3,1,0,-4));
					northPanel.add(new Label("This Message will be displayed when you are marked as"));
					northPanel.add(new Label("\"Occupied\". The message may be modified to your"));
					northPanel.add(new Label("preferences. \"Urgent\" messages will blink."));
					break;
				}
		}
		
		setTitle(title);
		
		Panel centerPanel = new Panel();
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		centerPanel.setLayout(gbl);
		// Prefilled with the current text, 3 rows by 40 columns; the last argument is
		// TextArea.SCROLLBARS_NONE, so no scroll bars are shown.
		messageArea = new TextArea(msg,3,40,3);
		messageArea.setEnabled(true);
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=new Insets(0,5,0,5);
		gbl.setConstraints(messageArea,gbc);
		centerPanel.add(messageArea);
		Panel southPanel = new Panel();
		southPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		southPanel.add(okButton=new Button("OK"));
		
		GridBagLayout gridBag=new GridBagLayout();
		GridBagConstraints cons=new GridBagConstraints();
		setLayout(gridBag);
		
		cons.anchor=GridBagConstraints.NORTH;
		cons.gridwidth=GridBagConstraints.REMAINDER;
		cons.fill=GridBagConstraints.BOTH;
		cons.insets=new Insets(0,10,0,0);
		gridBag.setConstraints(northPanel,cons);
		add(northPanel);
		
		cons.anchor=GridBagConstraints.CENTER;
		cons.gridwidth=GridBagConstraints.REMAINDER;
		// RELATIVE makes the text area the next-to-last row, and REMAINDER on the button panel
		// makes that the last, stacking label block, text and OK top to bottom.
		cons.gridheight=GridBagConstraints.RELATIVE;
		cons.fill=GridBagConstraints.BOTH;
		cons.insets=new Insets(0,0,5,0);
		gridBag.setConstraints(centerPanel,cons);
		add(centerPanel);
		
		cons.anchor=GridBagConstraints.CENTER;
		cons.gridwidth=GridBagConstraints.REMAINDER;
		cons.gridheight=GridBagConstraints.REMAINDER;
		cons.fill=GridBagConstraints.BOTH;
		cons.insets=new Insets(0,0,0,0);
		gridBag.setConstraints(southPanel,cons);
		add(southPanel);
		// pack sizes the dialog to its components before show, so constructing the object is
		// enough to display it.
		pack();
		show();
	}
	
	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY) dismiss( );
		// Any action event closes the dialog, not only one from OK. Only an OK click saves, and it
		// saves before dismiss so the text is read while the dialog is still open.
		if (event.id == Event.ACTION_EVENT) {
			if (event.target == okButton) {
				saveMessage( );
			}
			dismiss( );
		}
		// Every event, including handled ones, still passes on to TaskDialog's handler.
		return super.handleEvent(event);
	}
	
	//  Stores the edited message for the selected status
	private void saveMessage( ) {
		switch(fld_Type) {
		case 2019: 
			SessionManager.currentOwner.setStatusLine(messageArea.getText( ));
			break;
		case 2037: 
			SessionManager.currentOwner.setAliasText(messageArea.getText( ));
			break;
		case 2036: 
			SessionManager.currentOwner.setDisplayAlias(messageArea.getText( ));
			break;
		case 2025:
			SessionManager.currentOwner.setCachedLabel(messageArea.getText( ));
			break;
		}
	}
	
	// 'Dismiss' dialog
	private void dismiss( ) {
		closeDialog( );
	}
	
	/**
	 * Only forwards to TaskDialog.show; the constructor calls it after pack.
	 */
	public void show( ) {
		super.show( );
	}
}
