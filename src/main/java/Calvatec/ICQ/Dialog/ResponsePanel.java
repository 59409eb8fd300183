package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;

//
//	This panel displays a received item together with
//	the response action buttons
//
public final class ResponsePanel extends DialogPanel implements PaintDelegate
{
	Message packet;
	
	Panel textPanel;
	PaintPanel buttonPanel;
	
	MaxLengthTextArea messageArea;
	
	Button replyButton;
	Button addContactButton = null;
	Button sendProgramButton;
	
	//	constructor calls buildLayout to create the layout
	public ResponsePanel( TaskDialog inOwner )
	{
		super( inOwner );
		buildLayout();
	}
	
	//  create the layout
	void buildLayout()
	{
		//  install the layout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout( layout );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		textPanel = new Panel();
		// Read-only view of the item, 5 rows by 52 columns, capped at 450 characters.
		messageArea = new MaxLengthTextArea( "", 5, 52, TextArea.SCROLLBARS_VERTICAL_ONLY, 450 );
		textPanel.add( messageArea );
		layout.setConstraints( textPanel, gbc );
		add( textPanel );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel = new PaintPanel( this );
		buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 50, 15 ) );
		//
		//	create the contact list button if the contact is not already on the list
		//
		if( owner.contact.level == 1 )
		{
			// addContactButton stays null unless listStatus is 1.
			buttonPanel.add( addContactButton = new Button( "Add To Contact List" ) );
		}
		buttonPanel.add( replyButton = new Button( "Reply" ) );
		layout.setConstraints( buttonPanel, gbc );
		add( buttonPanel );
		messageArea.setEditable( false );
		
		TaskDialog.whitenTextFields(this);
	}
	
	//
	//	Called to show the new item.
	//
	public int onNewItem( int pageNum, Object item )
	{
		// item must be a Message, or this cast throws.
		packet = (Message)item;
		replyButton.setVisible( true );
		if( sendProgramButton != null ) sendProgramButton.setVisible( false );
		if( packet.type == 9 )
		{
			// Type 9 text starts with fields that measureFields() counts, and only the text after
			// them is shown.
			int preambleLength = ContactEntry.measureFields( packet.text );
			messageArea.setText( packet.text.substring( preambleLength ) );
			//
			//	turn off the reply button for this type
			//
			replyButton.setEnabled( false );
		}
		else if( packet.type == 1 )
		{
			messageArea.setText( packet.text );
			replyButton.setEnabled( true );
		}
		else if( packet.type == 13 || packet.type == 14 )
		{
			//
			//	show the 'send program' button for these types
			//
			if( sendProgramButton == null ) buttonPanel.add( sendProgramButton = new Button( "Send ICQ Program" ) );
			sendProgramButton.setVisible( true );
			sendProgramButton.setEnabled( true );
			// For these types, Reply is hidden rather than disabled.
			replyButton.setVisible( false );
			messageArea.setText( packet.getDisplayText( "" ) );
		}
		else
		{
			//
			//	enable the reply button for all other types
			//
			replyButton.setEnabled( true );			
			messageArea.setText( packet.getDisplayText( "" ) );
		}
			
		return 0;
	}
	//
	//	draw the box around the action buttons and the action label
	//
	public void drawOn( Graphics g, Component c )
	{
		if( c == buttonPanel )
		{
			Rectangle r = buttonPanel.getBounds();
			// The box is inset 5 pixels on each side, so a 300 by 60 panel gives a 290 by 50 box.
			DialogPaint.drawColoredBox( g, "Response Action: ", 5, 5, r.width - 10, r.height - 10, DialogPaint.fillColor );
		}
	}
	
	//
	//	Handles events for the action buttons
	//
	public boolean handleEvent( Event e )
	{
		// Returns true for every event, so none reach the superclass.
		if( e.id == Event.ACTION_EVENT )
		{
			if( e.target == replyButton )
			{
				onReplyClicked();
			}
			else if( e.target == sendProgramButton )
			{
				onSendProgramClicked();
			}
			else if( e.target == addContactButton )
			{
				SessionManager.sendToFriend( owner.contact, this, false );
				// The button stays enabled only while listStatus is still 1 after the send call.
				addContactButton.setEnabled( owner.contact.level == 1 );
			}
		}
		return true;
	}
	
	void onReplyClicked()
	{
		replyButton.setEnabled( false );
		SessionManager.openMessageDialog( item, false );
		// Both response buttons disable themselves and then dispatch code 112 with the owner.
		owner.getDispatcher().dispatch( owner, 112, 0, null );
	}
	
	void onSendProgramClicked()
	{
		sendProgramButton.setEnabled( false );
		SessionManager.sendProgram( true );
		owner.getDispatcher().dispatch( owner, 112, 0, null );
	}
	
	void reset()
	{
		// Only type 8 does anything on reset.
		if( packet.type == 8 )
		{
			SessionManager.acceptFriend( item, owner );
		}		
	}
}
