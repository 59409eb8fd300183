/*
 * Builds a dialog, on top of GeneralSendDialog, for typing a message to a contact, or to the
 * current owner when the text constructor is used. initLayout stacks three rows in one column: the
 * inherited preview panel, a panel holding a 450-character text area, and the inherited button
 * panel. getMessage caps the text at 450 characters, and isReadyToSend rejects blank text.
 * prepareSend hands the trimmed text to SessionManager.sendFriendRequest and keeps the returned
 * request id. Ctrl+Enter in the text area sends at once through sendMessage.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.ExtendedMessage;
import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;

import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;

//
//	This dialog is used to send a message to a contact.
//
public final class MessageDialog2 extends GeneralSendDialog implements StatusConstants
{
	/**
	 * Created only inside initLayout, so it is null until a constructor has called that; the text
	 * constructor can fill it only afterwards.
	 */
	MaxLengthTextArea messageArea;
	
	/**
	 * 	creates a MessageDialog2 for the given contact
	 */
	public MessageDialog2( EventDispatcher parent, ContactEntry contact, boolean bAutofill )
	{
		super( parent, contact, (short) 1, false, bAutofill );
		initLayout();
	}
	
	/**
	 * 	creates a MessageDialog2 for sending messages to yourself
	 */
	public MessageDialog2( EventDispatcher parent, String inText )
	{
		super( parent, SessionManager.currentOwner, (short) 1, false, false );
		message = inText;
		initLayout();
		messageArea.setText( inText );
	}
	
	public void initLayout()
	{
		//	install the layout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout( layout );
	
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// previewPanel comes from the superclass and must already exist here; REMAINDER with
		// horizontal fill gives it a full-width top row.
		layout.setConstraints( previewPanel, gbc );
		add( previewPanel );
				
		mainPanel = new Panel();
		GridBagLayout gb2 = new GridBagLayout();
		mainPanel.setLayout( gb2 );
		
		Label enterMessage = new Label( "Enter Message:" );
		messageArea = new MaxLengthTextArea( "", 5, 50, TextArea.SCROLLBARS_VERTICAL_ONLY, 450 );
		
		mainPanel.add( enterMessage, new GridBagConstraints2( 0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 10, 0, 10 ), 0, 0 ) );
		mainPanel.add( messageArea, new GridBagConstraints2( 0, 1, 1, 5, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 10, 0, 10 ), 0, 0 ) );
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints( mainPanel, gbc );
		
		add( mainPanel );
		
		// buttonPanel is constrained only after buildLayout runs, and it reuses gbc with full
		// width and horizontal fill, so it becomes the bottom row.
		buildLayout();
		layout.setConstraints( buttonPanel, gbc );
		add( buttonPanel );
		
		TaskDialog.whitenTextFields(this);
		// pack sizes the dialog to the preferred sizes of the three rows before focus goes to the
		// text area.
		pack();
		
		messageArea.requestFocus();
	}
	
	public void focusMessageArea()
	{
		messageArea.requestFocus();
	}
	
	/**
	 * Any open request dialog is closed first, then this dialog is cancelled and closed.
	 */
	public void onUnexpectedResponse( ExtendedMessage m )
	{
		if( requestDialog != null )
		{
			requestDialog.closeDialog();
		}
		cancelAndClose();
	}
	
	public boolean handleEvent( Event e )
	{
		
		// Only a newline key press with Ctrl held, inside the message area, is taken here; this
		// path goes straight to sendMessage and skips the empty-text check in isReadyToSend.
		if( e.target == messageArea 
			&& e.id == Event.KEY_PRESS 
			&& e.key == '\n' 
			&& (e.modifiers & Event.CTRL_MASK) != 0 )
		{
			//	if the user hit ctrl-enter, send the message!
			sendMessage();
			// Returning true consumes the key, so the superclass never sees it.
			return true;
		}
		return super.handleEvent( e );
	}
	
	//
	//	returns the text of the message
	//
	public String getMessage()
	{
		String msg = messageArea.getText();
		// Longer text is cut; for example, 500 typed characters return only the first 450 (indexes
		// 0 to 449).
		if( msg.length() > 450 ) msg = msg.substring( 0, 450 );
		return msg;
	}
	
	/**
	 * 	returns the message object
	 */
	public Message createMessage()
	{
		return new Message( (short) 1, contact.uin, getMessage() );
	}
	
	protected boolean isReadyToSend()
	{
		// Trimming makes text of only spaces or newlines count as empty.
		String msg = getMessage().trim();	
		if( msg.length() == 0 )
		{
			MessageDialog md = new MessageDialog( this, null, true );
			md.configureMessage( 32, "Can't send an empty message" );
			md.display();
			// Controls are re-enabled before returning false, so the user can edit and try again.
			enableControls();
			return false;
		}		
		return true;
	}
	
	/**
	 *  does sanity checks then sends a Message to the Contact
	 */
	protected void onChatPressed()
	{
		if( !isReadyToSend() )
			return;
		sendMessage();
	}
	
	/**
	 * 	sets up and calls sendFriendRequest()
	 * 	@see SessionManager.sendFriendRequest
	 */
	public void prepareSend( ContactEntry contact, int listStatus, int listOrderPos )
	{
		// The text is read and trimmed before super.prepareSend runs, and sendFriendRequest's
		// result is kept in requestId.
		String msg = getMessage().trim();		
		super.prepareSend( contact, listStatus, listOrderPos );		
		requestId = SessionManager.sendFriendRequest( contact, (short) 1, msg, listStatus, listOrderPos, this );
	}
	
	public void drawOn( Graphics g, Component c )
	{
		super.drawOn( g, c );
		// Focus returns to the message area after each draw.
		messageArea.requestFocus();
	}		
	
	//
	//	draws the "Enter Message:" caption above the main panel
	//
	public void paint( Graphics g )
	{
		super.paint( g );
		
		g.setFont( DialogPaint.defaultFont );
		g.setColor( Color.black );
		
		Point mpLoc = mainPanel.getLocation();
		// The caption is drawn in the dialog's own coordinates, 25 pixels above mainPanel's
		// top-left corner.
		g.drawString( "Enter Message:", mpLoc.x, mpLoc.y - 25 );
	}
}
