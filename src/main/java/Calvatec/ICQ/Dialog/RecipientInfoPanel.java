/*
 * Shows a recipient's ICQ number, handle and email in read-only fields inside a "To" group box,
 * plus an image button that opens the contact's info dialog through SessionManager. The
 * constructor lays out the box according to a mode: modes 2 and 3 use two rows, and every other
 * mode uses one. showContact stores the contact that the button later passes on and fills the
 * fields, with null or empty texts shown as "N/A". Any exception during setup is swallowed, which
 * can leave the panel only partly built.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;

import borland.jbcl.control.ButtonControl;
import borland.jbcl.control.GroupBox;
import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

//
//	This panel shows the contact info of the contact
//	to which the message, URL, etc will be sent
//
public class RecipientInfoPanel extends Panel implements StatusConstants
{
	GroupBox recipientBox = new GroupBox();
	Label icqLabel = new Label();
	TextField icqField = new TextField();
	Label handleLabel = new Label();
	TextField handleField = new TextField();
	Label emailLabel = new Label();
	TextField emailField = new TextField();
	GridBagLayout boxLayout = new GridBagLayout();
	ButtonControl actionButton = new ButtonControl();	
	GridBagLayout panelLayout = new GridBagLayout();	
	/**
	 * Null until showContact runs; onActionPerformed passes whatever is stored, null included.
	 */
	ContactEntry contact;
	
	RecipientInfoPanel(short mode) 
	{
    	// Any exception from initComponents is ignored, so the constructor always returns, even if
    	// only some components were added.
    	try 
    	{
        	initComponents( mode );
    	}
    	catch( Exception exception ) 
    	{}
  	}
  	
  	void showContact( ContactEntry contact, String icqText, String handleText, String emailText )
  	{
  		this.contact = contact;
  		//
  		//	show the information in the panel
  		//
        if( icqText == null || icqText.length() == 0 )
        {
        	// Null and empty text alike become "N/A", so the field never shows blank.
        	icqText = "N/A";
        }
        
        icqField.setText( icqText );
	    icqField.setEditable(false); 

        if( handleText == null || handleText.length() == 0 )
        {
        	handleText = "N/A";
        }

        handleField.setText( handleText );
	    handleField.setEditable(false); 

        if( emailText == null || emailText.length() == 0 )
        {
        	emailText = "N/A";
        }

        emailField.setText( emailText );
	    emailField.setEditable(false); 
  	}
  	  	
  	/**
  	 * Fonts, captions, column widths and the button are set up the same way in every mode; only
  	 * the placement inside recipientBox depends on the mode.
  	 */
  	public void initComponents( short mode ) throws java.lang.Exception
  	{
    	recipientBox.setLayout( boxLayout );
    	recipientBox.setCaption( "To" );
    	icqLabel.setFont( new Font( "TimesRoman", Font.PLAIN, 12 ) );
    	icqLabel.setText( "ICQ#:" );
    	
     	icqField.setFont( new Font( "TimesRoman", Font.PLAIN, 12 ) );
     	icqField.setEditable( false );
     	icqField.setColumns( 8 );
     	handleLabel.setFont( new Font( "TimesRoman", Font.PLAIN, 12 ) );
     	handleLabel.setText( "Handle:" );
     	handleField.setFont( new Font( "TimesRoman", Font.PLAIN, 12 ) );
     	handleField.setEditable( false );
     	handleField.setColumns( 8 );
     	emailLabel.setFont( new Font( "TimesRoman", Font.PLAIN, 12 ) );
     	emailLabel.setText( "EMail:" );
     	emailField.setFont( new Font( "TimesRoman", Font.PLAIN, 12 ) );
     	emailField.setEditable( false );
     	emailField.setColumns( 12 );
     	
     	// The button carries an image and no text, and its clicks go to a
     	// RecipientInfoActionListener that is given this panel.
     	actionButton.setImage( MediaLoader.getSmiley( 16 ) );
		actionButton.addActionListener( new RecipientInfoActionListener( this )  );
 
   		setLayout( panelLayout );
  	    // Zero weights and no fill keep recipientBox at its preferred size, centred in the panel.
  	    add( recipientBox, new GridBagConstraints2( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
  	    
  	    //	modes 2 and 3 put the email on a second row
  	    if( mode != 2 && mode != 3 )
  	    {
  	    	// Single-row layout: ICQ, handle and email label/field pairs take columns 0 to 5 and
  	    	// the button takes column 6; the negative ipadx narrows each label below its minimum
  	    	// width.
  	    	recipientBox.add( icqLabel, new GridBagConstraints2( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 2, 0, 0 ), -5, 0 ) );
  	    	recipientBox.add( icqField, new GridBagConstraints2( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 2, 0, 0 ), 0, 0 ) );
  	    	recipientBox.add( handleLabel, new GridBagConstraints2( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 2, 0, 0 ), -5, 0 ) );
  	    	recipientBox.add( handleField, new GridBagConstraints2( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 2, 0, 0 ), 0, 0 ) );
  	    	recipientBox.add( emailLabel, new GridBagConstraints2( 4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 2, 0, 0 ), -5, 0 ) );
  	    	// The email field gets 20 pixels of extra internal width and a 2-pixel bottom inset,
  	    	// unlike the other fields.
  	    	recipientBox.add( emailField, new GridBagConstraints2( 5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 2, 2, 0 ), 20, 0 ) );
  	    	recipientBox.add(actionButton, new GridBagConstraints2(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
  	    }
  	    else
  	    {
  	    	// Two-row layout: the ICQ and handle pairs fill columns 0 to 3 of row 0 without
  	    	// stretching, and the button sits at column 4 of that row.
  	    	recipientBox.add( icqLabel, new GridBagConstraints2( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 2, 0, 0 ), -5, 0 ) );
  	    	recipientBox.add( icqField, new GridBagConstraints2( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 2, 0, 0 ), 0, 0 ) );
  	    	recipientBox.add( handleLabel, new GridBagConstraints2( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 2, 0, 0 ), -5, 0 ) );
  	    	recipientBox.add( handleField, new GridBagConstraints2( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 2, 0, 0 ), 0, 0 ) );
  	    	// The email label drops to row 1 with a 5-pixel top inset, and its field spans columns
  	    	// 1 to 4 with horizontal fill.
  	    	recipientBox.add( emailLabel, new GridBagConstraints2( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 2, 0, 0 ), -5, 0 ) );
  	    	recipientBox.add( emailField, new GridBagConstraints2( 1, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 2, 2, 0 ), 0, 0 ) );
  	    	recipientBox.add(actionButton, new GridBagConstraints2(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
  	    }
  	}
  	
  	void onActionPerformed( ActionEvent e )
  	{
  		// Opens the info dialog for the contact most recently given to showContact.
  		SessionManager.openInfoDialog( contact );
  	}
}
