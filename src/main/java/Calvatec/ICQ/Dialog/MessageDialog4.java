/*
 * Shows a message or input prompt whose title, text lines and buttons are all chosen by a numeric
 * message type. showMessage or showInputRequest passes the type to configure, which fills up to
 * five text lines, picks a button mode, builds the buttons and bottom panels, and packs the
 * window. showDialog must come after configure because it reads the buttons and input field that
 * configure created. handleEvent sends button presses and Enter to action methods keyed on
 * messageType, then closes through closeDialog6. The text itself is painted by drawOn, which the
 * central PaintPanel calls back.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Others.StringHolder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

/**
 * MessageDialog encapsulates logic to display message dialogs in a uniform way.
 */


public class MessageDialog4 extends TaskDialog implements StatusConstants, PaintDelegate {
	/**
	 * Each mode sets which buttons createButtons makes and which one gets default focus; MODE_NONE
	 * makes no buttons, so nothing can be focused.
	 */
	public static final int MODE_NONE=0;
	public static final int MODE_OK=1;
	public static final int MODE_YES_NO=2;
	public static final int MODE_SEND_CANCEL=3;
	public static final int MODE_REQUEST_CANCEL=4;
	public static final int MODE_OK_CANCEL=5;
	
	String        note;
	StringHolder inputHolder=null;

	/**
	 * Size of the lines array; configure fills at most five slots, and only type 41 uses all five.
	 */
	int			maxLines	=5;
	/**
	 * Count of non-null lines, used by configure to scale the text panel's height.
	 */
	int			shownLines;
	String		lines[]		=new String[maxLines];
	Panel		textPanel;
	Panel		bottomPanel;
	Panel		extraPanel;
	Panel		requestPanel;
	Panel		buttonPanel;
	Button		okButton;
	Button		yesButton;
	Button		noButton;
	Button		sendButton;
	Button		requestButton;
	Button		cancelButton;
	/**
	 * Shared by the input types 7 and 30 and the request types 11 and 15; a new one is made on
	 * each configure that needs it.
	 */
	MaxLengthTextArea inputField;
	MaxLengthTextField parentWindow;
	/**
	 * Cast to DialogOwner when a type 7 or 30 dialog closes, so for those types it must implement
	 * that interface.
	 */
	Object		owner;
	int			messageType;
	int			buttonMode=0;

    public MessageDialog4(Object owner, ContactEntry contact, boolean modal)
    {
		// The contact kept by the superclass is later used by the confirm and request actions and
		// by type 41 for its uin.
		super(null, contact);
		this.owner=owner;
		note="";
        buildUi();
    }

	private void buildUi()
	{
		setBackground(DialogPaint.fillColor);
		setLayout(new BorderLayout());
		setResizable(false);
		setFont(DialogPaint.defaultFont);
		// The panel gets this dialog as its delegate, so its painting is done by drawOn.
		textPanel=new PaintPanel(this);
		add(textPanel,"Center");
		
		// Made once and reused; createButtons empties it on every configure.
		buttonPanel=new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	}

    public boolean handleEvent(Event event)
    {
        // Closing the window also goes through closeDialog6 so the owner's form is re-enabled; the
        // event then still reaches super.handleEvent at the end.
        if(event.id==Event.WINDOW_DESTROY)	closeDialog6();

		// Enter (key 10) counts as an action, so pressing Enter on a focused button fires it just
		// like a click.
		if(event.id==Event.ACTION_EVENT||(event.id==Event.KEY_PRESS && event.key==10))
		{
			// Each branch runs its action and then closes; the action methods test messageType, so
			// a button does nothing for types it does not belong to.
			if(event.target==okButton) 			{sendReason(); 				closeDialog6();}
			else if(event.target==yesButton)	{confirmAction(); 			closeDialog6();}
			else if(event.target==noButton)		{handleNo(); 				closeDialog6();}
			else if(event.target==requestButton){requestAuthorization();	closeDialog6();}
			else if(event.target==sendButton)	{resendAuthorization();		closeDialog6();}
			else if(event.target==cancelButton)	{handleCancel(); 			closeDialog6();}
			else if(event.target==inputField)
			{
				// Events from the text area go to the superclass instead of firing a button, so
				// Enter there does not close the dialog.
				return super.handleEvent(event);
			}
			else
			{
				// Any other action or Enter moves focus back to the default button of the current
				// mode and is consumed.
				switch(buttonMode)
				{
					case MODE_OK: 				okButton.requestFocus(); break;
					case MODE_YES_NO: 			yesButton.requestFocus(); break;
					case MODE_SEND_CANCEL: 		sendButton.requestFocus(); break;
					case MODE_REQUEST_CANCEL:	requestButton.requestFocus(); break;
					case MODE_OK_CANCEL: 		okButton.requestFocus(); break;
				}
			}
			return true;
		}

		return super.handleEvent(event);
    }

	/**
	 * Shows a message by its number and a title.
	 */

	public void showMessage(int idNumber, String target, String title)
	{
		// Every type handled in configure sets its own title, so this title only remains for
		// numbers not in that switch.
		setTitle(title);
		configure(idNumber, target);
	}

	/**
	 * Shows a message, that need to return some input from dialog.
	 */

	public void showInputRequest(int idNumber, StringHolder holder)
	{
		// The holder's text is the starting content of the input field for types 7 and 30, so
		// holder must not be null.
		this.inputHolder=holder;
		configure(idNumber, holder.getText());
	}
	
	/**
	 * Configures a message according to its number.
	 */

	public void configure(int idNumber, String target)
	{
		messageType=idNumber;

		// Resetting to OK and clearing all lines keeps text from an earlier configure from showing
		// when the dialog is reused.
		buttonMode=MODE_OK;
		for(int a=0; a<maxLines; a++)	lines[a]=null;

		// A number not listed here leaves all lines null and shows only an OK button.
		switch(idNumber)
		{
			case 7:		// Refuse reason input
			{
				setTitle("Refuse Reason");
				lines[0]="Add your own message here:";
				lines[1]="";
				// The field starts with the target text, 3 rows by 50 columns, with only a
				// vertical scrollbar.
				inputField=new MaxLengthTextArea(target, 3, 50, TextArea.SCROLLBARS_VERTICAL_ONLY, 450);
				break;
			}
			case 10:	// Message about a new entry
			{
				setTitle("Add User To Contact List");
				lines[0]=target+" has been added to your Contact List.";
				lines[1]="ICQ servers will alert you when user is online.";
				break;
			}
			case 11:	// Authorization required to add an entry
			{
				setTitle("Privacy - User's authorization is required");
				lines[0]="Can't add "+target+" to your Contact List.";
				lines[1]=target+" must authorize your request to add him/her.";
				lines[2]="You can ask to send him/her an authorization request.";
				buttonMode=MODE_REQUEST_CANCEL;
				// Must run here because layoutPanels places requestPanel for types 11 and 15.
				createRequestPanel();
				break;
			}
			case 12:	// User already in contact list
			{
				setTitle("Add User To Contact List");
				lines[0]=target+" is already in your Contact List.";
				lines[1]="";
				break;
			}
			case 15:	// Ask for authorization of an entry
			{
				setTitle("Resend Request For Authorization From User");
				lines[0]=target+" didn't authorize before your request to add";
				lines[1]=" him/her to your Contact List. You are asking again to";
				lines[2]=" send him/her an authorization request.";
				buttonMode=MODE_SEND_CANCEL;
				createRequestPanel();
				break;
			}
			case 16:	// Authorization request was sent
			{
				setTitle("Request For Authorization was sent");
				lines[0]="Request sent for user's authorization to add him/her to";
				lines[1]="your Contact List.";
				lines[2]="You will be notified of authorization.";
				break;
			}
			case 17:	// Future user added.
			{
				setTitle("\"Future User\" has been added");
				lines[0]="User "+target+" has been";
				lines[1]="added to your list of \"Future Users\".";
				lines[2]="You will be notified when "+target;
				lines[3]="registers at the ICQ network.";
				break;
			}
			case 30:	// Personalized message input
			{
				setTitle("Personlized Message");
				lines[0]="Add your own message here:";
				lines[1]="";
				inputField=new MaxLengthTextArea(target, 3, 50, TextArea.SCROLLBARS_VERTICAL_ONLY, 450);
				break;
			}
			case 32:	// Plain ICQ message
			{
				setTitle("ICQ");
				lines[0]=target;
				lines[1]="";
				break;
			}
			case 33:	// Confirm Delete User
			{
				setTitle("Cofirm Delete User");
				lines[0]="Delete "+target+" ?";
				lines[1]="";
				buttonMode=MODE_YES_NO;
				break;
			}
			case 34:	// Invalid field value
			{
				setTitle("Invalid Value In Field");
				lines[0]="The field '"+target+"' contains invalid value.";
				lines[1]="Fix the value and try again.";
				buttonMode=MODE_OK;
				break;
			}
			case 36:	// Confirmation needed for void detail set.
			{
				setTitle("Confirm ...");
				lines[0]="You've entered no details.";
				lines[1]="Users won't be able to find you except by your ICQ#.";
				lines[2]="If you do want to enter one or more details go back";
				lines[3]="and do so.";
				buttonMode=MODE_OK;
				break;
			}
			case 37:	// Password reminder
			{
				setTitle("Password Notice");
				lines[0]="It is very important to remember your password.";
				lines[1]="We recommend to write it down and put it in a secure";
				lines[2]="place to prevent unauthorized access to your account.";
				buttonMode=MODE_OK;
				break;
			}
			case 38:	// Password validation
			{
				setTitle("Password Notice");
				lines[0]="You must supply a password, and the confirmation";
				lines[1]="password must match it";
				buttonMode=MODE_OK;
				break;
			}
			case 39:	// Password validation
			{
				setTitle("Password Notice");
				lines[0]="Illegal Password";
				lines[1]="";
				buttonMode=MODE_OK;
				break;
			}
			case 40:	// Password validation
			{
				setTitle("Password Notice");
				lines[0]="Confirm Password does not match";
				lines[1]="";
				buttonMode=MODE_OK;
				break;
			}
			case 41:	// Registration succssesful
			{
				setTitle("Registration Successful");
				// Takes the number from the contact given to the constructor, not from target.
				lines[0]="Your Universal Internet Number (ICQ#) is: "+contact.uin+".";
				lines[1]="";
				lines[2]="Your ICQ# is a unique number that identifies you as a";
				lines[3]="registered user on the ICQ network. Publishing your ICQ#";
				lines[4]="on your business card allows you to be easily contacted.";
				buttonMode=MODE_OK;
				break;
			}
			case 42:	// Transfering "Owner" status to another UIN
			{
				setTitle("Confirm Change User (ICQ#)");
				lines[0] = "Bestow ownership upon " + target + " ?";
				lines[1] = "";
				buttonMode=MODE_YES_NO;
				break;
			}
			case 43:	// Using multiple ICQ numbers.
			{
				setTitle("Using more then one ICQ# Note.");
				lines[0]="If you intend to use a second ICQ#, please note";
				lines[1]="that using more than one ICQ Number for one person is";
				lines[2]="not adviseable. Your peers will not know by which one";
				lines[3]="to contact you.";
				buttonMode=MODE_OK;
				break;
			}
			case 44:	// Field out of range.
			{
				setTitle("Field Out Of Range");
				lines[0]="The field ICQ# is out of range (1001 - 2,147,483,646)";
				lines[1]="";
				buttonMode=MODE_OK;
				break;
			}
			case 45:	// Incorrect Password
			{
				setTitle("Password Notice");
				lines[0]="Password is incorrect";
				lines[1]="";
				buttonMode=MODE_OK;
				break;
			}
			case 47:	// Missing field value
			{
				setTitle("Missing Value In Field");
				lines[0]="You must supply a value for the field '"+target+"'.";
				lines[1]="Enter a value and try again.";
				buttonMode=MODE_OK;
				break;
			}
			case 48:	// Registration has failed
			{
				setTitle("Registration failed");
				lines[0]="Registration failed, Please try again later.";
				lines[1]="";
				buttonMode=MODE_OK;
				break;
			}
			case 49:	// Owner already registered on this machine
			{
				setTitle("Owner Already Registered");
				lines[0]="ICQ# "+target+" is already registered on this machine.";
				lines[1]="";
				buttonMode=MODE_OK;
				break;
			}
		}

		// For example type 17 fills four lines, so shownLines is 4 and the vertical gap below is
		// ascent*5.
		shownLines=0;
		for(int u=0; u<maxLines; u++)
			if(lines[u]!=null)shownLines++;

		// The large gaps give the text panel its preferred size, so its height grows with the
		// number of lines drawn.
		textPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 170, DialogPaint.ascent*(shownLines+1)));

		createButtons();
		layoutPanels();
		// Packing last sizes the window to the panels that layoutPanels just added.
		pack();
	}

	private void createButtons()
	{
		buttonPanel.removeAll();
		switch(buttonMode)
		{
			case MODE_NONE: 			break;
			case MODE_OK: 				buttonPanel.add(okButton=new Button("OK")); break;
			case MODE_YES_NO: 			buttonPanel.add(yesButton=new Button("Yes")); buttonPanel.add(noButton=new Button("No")); break;
			case MODE_SEND_CANCEL: 		buttonPanel.add(sendButton=new Button("Send")); buttonPanel.add(cancelButton=new Button("Cancel")); break;
			case MODE_REQUEST_CANCEL:	buttonPanel.add(requestButton=new Button("Request")); buttonPanel.add(cancelButton=new Button("Cancel")); break;
			case MODE_OK_CANCEL: 		buttonPanel.add(okButton=new Button("OK")); buttonPanel.add(cancelButton=new Button("Cancel")); break;
		}
	}

	private void layoutPanels()
	{
		// Request types stack a prompt label, the reason field and the buttons; input types stack
		// the field and the buttons; all others get only the buttons.
		if(messageType==11 || messageType==15)
		{
			bottomPanel=new Panel();
			bottomPanel.setLayout(new BorderLayout(0, 0));
			bottomPanel.add(new Label("Enter request reason"),"North");
			bottomPanel.add(requestPanel,"Center");
			bottomPanel.add(buttonPanel,"South");
			add(bottomPanel,"South");
		}
		else if(messageType==7 || messageType==30)
		{
			bottomPanel=new Panel();
			bottomPanel.setLayout(new BorderLayout());
			bottomPanel.add(inputField,"Center");
			bottomPanel.add(buttonPanel,"South");
			add(bottomPanel,"South");
		}
		else
			add(buttonPanel,"South");
	}

	private void closeDialog6()
	{
		// Only the input types re-enable the owner's form.
		if(messageType==30 || messageType==7)
		{
			((DialogOwner)owner).enableForm();
		}
		closeDialog();
	}

	public void drawOn(Graphics g, Component c)
	{
		// The icon sits at the top left and the text starts at x=55 to the right of it.
		g.drawImage(DialogPaint.images[4], 10, 10, DialogPaint.fillColor,null);

		// Line a is drawn at y=20+a*(ascent+5); with ascent 12 the rows fall at 20, 37 and 54, and
		// a null slot is skipped but keeps its row.
		for(int a=0; a<maxLines; a++)
			if(lines[a]!=null)
				g.drawString(lines[a], 55, 20+a*(DialogPaint.ascent+5));
	}

	private void createRequestPanel()
	{
		// Default reason text, which showDialog selects so that typing replaces it.
		String authEntry = "Please authorize me.";
		inputField=new MaxLengthTextArea("", 3, 50, TextArea.SCROLLBARS_VERTICAL_ONLY, 450);
		inputField.setFont(DialogPaint.defaultFont);
		inputField.setText(authEntry);
		requestPanel=new Panel();
		requestPanel.add(inputField);
	}
	
	private void sendReason()
	{
		switch(messageType)
		{
			case 7:
			case 30:
			// inputHolder is set only by showInputRequest; after showMessage the typed text is
			// dropped.
			if (inputHolder != null)
			{
				String txt = inputField.getText();
				// Text over 450 characters is cut, so 500 typed characters store only the first
				// 450.
				if (txt.length() > 450)
					inputHolder.setText(txt.substring(0, 450));
				else
					inputHolder.setText(txt);
			}
			break;
		}
	}

	private void confirmAction()
	{
		switch(messageType)
		{
			// Type 33 removes the contact from the list; type 42 hands ownership to the contact's
			// uin.
			case 33:SessionManager.removeFriend(contact, true);
					break;
			case 42:SessionManager.switchOwner(contact.uin);
					break;
		}
	}

	private void handleNo()
	{
		switch(messageType)
		{
		}
	}

	private void requestAuthorization()
	{
		switch(messageType)
		{
			// Sends the typed reason as the first authorization request for type 11.
			case 11:SessionManager.sendInitialMessage(contact, inputField.getText());
					break;
		}
	}

	private void resendAuthorization()
	{
		switch(messageType)
		{
			// Type 15 resends through the direct variant, also with the typed reason.
			case 15:SessionManager.sendInitialMessageDirect(contact, inputField.getText());
					break;
		}
	}

	private void handleCancel()
	{
		switch(messageType)
		{
		}
	}

	/**
	 * Shows a dialog.
	 */

	public void showDialog()
	{
		// Focus is requested only after show, so the components are on screen when they ask for
		// it.
		super.show();
		if(messageType==30 || messageType==7)
		{
			// The whole starting text is selected so that typing replaces it.
			inputField.selectAll();
			inputField.requestFocus();
		}
		else if(messageType==11 || messageType==15)
		{
			inputField.selectAll();
			inputField.requestFocus();
		}
		else
		{
			// For plain messages the default button gets focus, so Enter fires it through
			// handleEvent.
			switch(buttonMode)
			{
				case MODE_OK: 				okButton.requestFocus(); break;
				case MODE_YES_NO: 			yesButton.requestFocus(); break;
				case MODE_SEND_CANCEL: 		sendButton.requestFocus(); break;
				case MODE_REQUEST_CANCEL:	requestButton.requestFocus(); break;
				case MODE_OK_CANCEL: 		okButton.requestFocus(); break;
			}
		}
	}
}
