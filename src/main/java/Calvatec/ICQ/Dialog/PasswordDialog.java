package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

//
//	This dialog is for entering the password for going online and setting the keep
//	password preference.  It is also used by the owner info window to verify the
// 	password.
public final class PasswordDialog extends TaskDialog
{
	/**
	 * Primary and secondary modes store the typed password for login; verify mode compares it with
	 * the stored one instead.
	 */
	public static final int MODE_PRIMARY = 1;
	public static final int MODE_SECONDARY = 2;
	public static final int MODE_VERIFY = 3;
	
	Label promptLabel;
	Label userLabel;
	Label userNameLabel;
	Label passwordLabel;
	MaxLengthTextField passwordField;
	Button okButton;
	Button cancelButton;
	Checkbox savePasswordBox;
	
	EventHandler target;
	int mode;
	
	//
	//	create a password dialog passing in the EventHandler to receive the
	//	event, the settings holding the user name to display,
	//	and the mode (see Mode constants)
	//
	public PasswordDialog( EventHandler target, ContactListSettings settings, int mode )
	{
		super( null, settings );

		this.target = target;
		this.mode = mode;
		
		setTitle( "Password Verification" );
		setBackground(DialogPaint.fillColor);
		setFont(DialogPaint.serifFont);
		
		promptLabel = new Label( "Enter your password for verification" );
		userLabel = new Label( "User:" );
		userNameLabel = new Label( settings.getUserName() );
		passwordLabel = new Label( "Password:" );
		passwordField = new MaxLengthTextField( 12, 8 );
		passwordField.setEchoChar( '*' );
		
		savePasswordBox = new Checkbox( "Save password" );
		
		okButton = new Button( "Ok" );
		cancelButton = new Button( "Cancel" );
		
		//
		//	add the components and set them up
		//
		add( promptLabel );
		add( userLabel );
		add( userNameLabel );
		add( passwordLabel );
		add( passwordField );
		
		
		// The save-password box is shown only outside verify mode, though its constraints below
		// are set either way.
		if( mode != MODE_VERIFY )
		{
			add( savePasswordBox );
		}
		
		//
		//	install the layout
		//
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout( layout );
		
		gbc.insets = new Insets( 5, 5, 5, 5 );
		gbc.anchor = GridBagConstraints.WEST;		
		// REMAINDER ends the row, so the prompt sits alone on the first line.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		
		layout.setConstraints( promptLabel, gbc );
		
		gbc.anchor = GridBagConstraints.WEST;	
		// RELATIVE makes each label the next-to-last item in its row, and the REMAINDER item after
		// it finishes the row, giving label and value pairs.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		
		// With no right inset on the label and no left inset on its value, each pair sits close
		// together. These insets carry over to the password row.
		gbc.insets = new Insets( 5, 5, 5, 0 );
		layout.setConstraints( userLabel, gbc );
		
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets( 5, 0, 5, 5 );
		layout.setConstraints( userNameLabel, gbc );
		
		gbc.anchor = GridBagConstraints.WEST;	
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints( passwordLabel, gbc );
		
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints( passwordField, gbc );
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints( savePasswordBox, gbc );
		
		Panel buttonPanel = new Panel();
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		
		add( buttonPanel );
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets( 5, 5, 5, 5 );
		layout.setConstraints( buttonPanel, gbc );
		
		TaskDialog.whitenTextFields(this);
		
		savePasswordBox.setState( settings.isSavePassword() );
		pack();
		show();
		
		// Focus is requested after show(), so the field is on screen when it asks.
		passwordField.requestFocus();
	}
		
	public boolean handleEvent(Event e)
	{	
		// Clicking OK or releasing Enter anywhere in the dialog both submit.
		if( (e.id == Event.ACTION_EVENT && e.target == okButton) || (e.id == Event.KEY_RELEASE && e.key == '\n') )
		{
			String pw = passwordField.getText();
			//
			// set the new password on the owner object
			// (only set for main and secondary login) and close the dialog
			//
			if (mode == MODE_PRIMARY || mode == MODE_SECONDARY) 
			{
				SessionManager.currentOwner.setCurrentLoginPassword(pw);
				SessionManager.currentOwner.setSavePassword(savePasswordBox.getState());
				SessionManager.currentOwner.setLoginPassword(pw);
				// The dialog is closed before the mode-specific step below runs.
				closeDialog();
			}
			
			// For any other mode value, submit does nothing and the dialog stays open.
			switch( mode )
			{
				case MODE_PRIMARY:
				{
					SessionManager.refreshView( target );
					break;
				}
				case MODE_SECONDARY:
				{
					SessionManager.login( target, true, false );
					break;
				}
				// Verify mode casts target to UserInfoDialog2, so the caller must pass one.
				case MODE_VERIFY:
				{
					//
					//	if the passwords don't match, put up an alert
					//
					String owner_pw = SessionManager.currentOwner.getStoredLoginPassword();
					// On a mismatch the dialog stays open so the password can be typed again.
					if( !owner_pw.equals(pw) )
					{
						SessionManager.sendNoticeText( target, null, 45, null );
					}
					else
					{
						//
						// if the passwordField is ok, set the owner object
						// then tell the UserInfoDialog to finish up
						// and close the dialog
						//
						((UserInfoDialog2)target).saveAll();
	
						((UserInfoDialog2)target).savePassword();
						((UserInfoDialog2)target).finish();
						closeDialog();
					}
					break;
				}
			}
		}
		else if( (e.id == Event.ACTION_EVENT && e.target == cancelButton) || e.id == Event.WINDOW_DESTROY )
		{
			// Cancel and window close share this path, and every mode closes the dialog
			// afterwards.
			switch( mode )
			{
				case MODE_PRIMARY:
				{
					//
					//	cancelling the login process
					//
					SessionManager.stopSession( true, false );
					// After the session stops, the view state and the main window state are both
					// reset to 0.
					SessionManager.setViewState( 0 );
					SessionManager.mainWindow.setDisplayMode( 0 );
					
					break;
				}
				case MODE_SECONDARY:
				{
					//  do nothing
					break;
				}
				case MODE_VERIFY:
				{
					//
					//	re-enables the controls in the user info dialog
					//
					((UserInfoDialog2)target).enableControls();
					break;
				}
			}		
			closeDialog();			
		}		
		// Events always continue to TaskDialog's handler, even after the dialog has closed.
		return super.handleEvent(e);
	}
}
