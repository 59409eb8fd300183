/*
 * Dialog that shows the owner's pager address and lets the user send that address to someone else
 * by e-mail. The constructor stacks four panels inside a painted main panel, then packs and shows
 * itself, and show focuses the address field. handleEvent routes the four buttons. View opens the
 * owner's pager page in a browser, personalize disables the dialog and sends notice 30 carrying
 * pagerInfo, send validates the address and sends it with pagerInfo's text, and cancel or closing
 * the window drops this dialog's pending requests before closing.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Others.StringHolder;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public final class WWPagerDialog extends TaskDialog implements StatusConstants, PaintDelegate, DialogOwner {

	static final String PADDING = "                                                  ";


// Define the temporary data contact..
	ContactEntry contactData = new ContactEntry();

	Dimension originalSize;
	Dimension minSize = new Dimension(0,0);
	PaintPanel mainPanel;
	MaxLengthTextField addressField;

	/**
	 * Shared by viewPager, which hands it to SessionManager, and sendAddress, which sends its text
	 * along with the address.
	 */
	StringHolder pagerInfo = new StringHolder(); // The personalized info about contact
	Button sendButton,cancelButton, viewButton, personalizeButton;

	// layouts...
	GridBagLayout outerLayout,innerLayout;
	GridBagConstraints outerConstraints = new GridBagConstraints();
	GridBagConstraints innerConstraints;


	public WWPagerDialog(EventDispatcher aDispatcher) {
		super(aDispatcher, "");

		setResizable(false);
		setBackground(DialogPaint.fillColor);

    	 viewButton = new Button("View My WWPager");
		  sendButton = new Button("Send");
    	  cancelButton = new Button("Cancel");

		Container medium = new Panel();

		// Three rows: a heading, the owner's address built from the current owner's UIN, and the
		// view button.
		medium.setLayout(new GridLayout(3,1));
      medium.add(new Label("Your ICQ WWPager Address:",Label.CENTER));
      medium.add(new Label("http://wwp.pager.example/"+SessionManager.currentOwner.uin,Label.CENTER));
	   medium.add(viewButton);


     Panel poly = new Panel();
     // The negative vertical gap of 3 pixels pulls the rows of explanatory text closer together.
     poly.setLayout(new GridLayout(6,1,0,-3));
	  poly.setFont(DialogPaint.serifFont);
     poly.add(new Label("All Internet users can page you from anywhere"));
     poly.add(new Label("in the world through your WWPager (even if they don't"));
     poly.add(new Label("run ICQ). All messages will be received when you"));
     poly.add(new Label("connect to the Internet. To send your WWPager"));
     poly.add(new Label("address to a friend, please enter the address below."));

      Container down = new Panel();
      down.setLayout(new GridLayout(2,1,0,0));
      addressField = new MaxLengthTextField(30,60);
      down.add( addressField);
     personalizeButton = new Button("Add a personalized message to him/her about ICQ.");

     down.add(personalizeButton);

     Container last = new Panel();
     last.setLayout(new GridLayout(1,2,50,0));

     // These assignments replace the Send and Cancel buttons created above, so handleEvent matches
     // the instances added here.
     last.add(sendButton = new Button("Send"));

     last.add( cancelButton = new Button("Cancel"));

    mainPanel = new PaintPanel(this);
    innerLayout = new GridBagLayout();
    innerConstraints = new GridBagConstraints();

    innerConstraints.insets = new Insets(0,5,5,5);
    innerConstraints.gridwidth = GridBagConstraints.REMAINDER;

    mainPanel.setLayout(innerLayout);
    innerLayout.setConstraints(medium, innerConstraints);
    innerLayout.setConstraints(poly, innerConstraints);
    innerLayout.setConstraints(down, innerConstraints);
    innerLayout.setConstraints(last, innerConstraints);

	mainPanel.add(medium);
	mainPanel.add(poly);
	mainPanel.add(down);
	mainPanel.add(last);
   add(mainPanel);
	TaskDialog.whitenTextFields(this);
	TaskDialog.whitenTextFields(mainPanel);

    originalSize = getSize();
     outerLayout = new GridBagLayout();


   setLayout(outerLayout);
   setTitle("ICQ Global Directory - Future Users Followup");



    // The main panel fills the whole dialog, anchored top-left, and its weights let it take any
    // extra space.
    outerConstraints.gridx = 0;
    outerConstraints.gridy = 0;
    outerConstraints.gridwidth = 10;
    outerConstraints.gridheight = 10;
    outerConstraints.weightx = 100;
    outerConstraints.weighty = 100;
    outerConstraints.fill = GridBagConstraints.BOTH;
    outerConstraints.anchor = GridBagConstraints.NORTHWEST;

    outerLayout.setConstraints(mainPanel, outerConstraints);

	add(mainPanel);
	 pack();
	 // Shown from the constructor, so the overridden show also focuses the address field at this
	 // point.
	 show();

}
	/**
	 * Shows the dialog and focuses the address field.
	 *
	 */

	public void show() {
		super.show();
		// Focus is requested only after the window is shown.
		focusAddressField();
	}

    private void focusAddressField() {
		addressField.requestFocus();
    }

	public boolean handleEvent(Event ev) {
		if (ev.id == Event.WINDOW_DESTROY) {
			closeDialog4();
			return true;
		}
		// Only action events are handled here; all other events go to the superclass.
		if (ev.id != Event.ACTION_EVENT) return super.handleEvent(ev);


		// Handle events here
       if (ev.target == viewButton)
		 	SessionManager.openBrowser("http://wwp.pager.example/"+SessionManager.currentOwner.uin);
	   else if ( ev.target == personalizeButton)
			viewPager();
	   else if ( ev.target == sendButton)
		   sendAddress();
	   else if ( ev.target == cancelButton)
		   closeDialog4();
	    else return super.handleEvent(ev);

		return true;
	}

	void closeDialog4() {
		// Asks SessionManager.requests to drop the entries that hold this dialog as data, then
		// closes the dialog.
		SessionManager.requests.removeAllOfData(this);
		closeDialog();
	}
	public void enableForm() {
		// Undoes the whole-dialog disable made by viewPager.
		setEnabled(true); // Enable the entire dialog and exit
	}

	/**
	 * Paints nothing, so the main panel shows only its child components.
	 */
	public void drawOn(Graphics g, Component paintableObject)
	{


	}

	/**
	 * Valid text is no longer than length and contains no U+FFFE; when checkComma is set it must
	 * also contain no comma, so "a,b" fails only with checkComma true.
	 */
	private boolean isValidText(String aString, int length, boolean checkComma) {
		return (aString.length() <= length) &&
				(aString.indexOf(0xfffe)==-1 ) &&
		(!checkComma || aString.indexOf(',') == -1);
	}

	private boolean validateEmail(String emailValue, int len,
								  boolean checkComma, String errorField) {
		boolean isGood = isValidText(emailValue, len, checkComma);

		// If success here, check the simple @ . thing...
		if (isGood && emailValue.length() > 0) {
			if (emailValue.indexOf('@') == -1 || emailValue.indexOf('.') == -1 ||
				emailValue.indexOf('@') == 0 || emailValue.indexOf('.') == 0 ||
				emailValue.indexOf('@') != emailValue.lastIndexOf('@'))
				isGood = false;
		}

		// On failure a notice naming errorField is shown before false is returned.
		if (!isGood) {
			MessageDialog dialog;
			dialog = new MessageDialog(this, contact, true);
			dialog.configureMessage(34, errorField);
			dialog.display();
		}

		return isGood;
	}

	void sendAddress(){
		String email = addressField.getText();
		// An empty field does nothing and the dialog stays open.
		if (email.equals("")) return;
		  // Applies a 60-character limit and rejects commas.
		  if (!validateEmail(email, 60, true, "EMail")) return;
		  SessionManager.sendNameRequest(email, pagerInfo.getText(), null);
		// The dialog closes only after the request has been sent.
		closeDialog4();
	}
	void viewPager() {
    	// The dialog stays disabled until enableForm is called.
    	setEnabled(false);
		SessionManager.sendNoticeWithData(this, SessionManager.currentOwner, 30, pagerInfo);
	}

} // End class decl...
