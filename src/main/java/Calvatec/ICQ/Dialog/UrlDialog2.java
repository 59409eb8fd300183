/*
 * Dialog for sending a URL with a description to a contact as a type 4 message. The constructor
 * stores the initial URL and lays out a preview panel, a painted panel with the URL field and
 * description area, and the button panel. getMessage joins description and URL into the one string
 * that prepareSend and createMessage both use. Sending starts either from Ctrl+Enter in either
 * field or from onChatPressed, which first refuses an empty URL.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.ExtendedMessage;
import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

public final class UrlDialog2 extends GeneralSendDialog implements PaintDelegate {


    String initialUrl; // to be filled in the Url box
    String urlValue;
    MaxLengthTextArea descriptionField;
    MaxLengthTextField urlField;
    private boolean initialFocusDone;

    // Constructs a url dialog to send a url to contact. Use it to prefill URL with url parameter
    public UrlDialog2(EventDispatcher aDispatcher, ContactEntry aContact, String url) {
        super(aDispatcher, aContact, (short) 4, false, false);
        // A null url becomes an empty string, so the setText call in buildLayout2 always receives
        // a string.
        if (url == null) {
            initialUrl = new String();
        } else {
            initialUrl = new String(url);
        }
		buildLayout2();
    }

    public void buildLayout2() {
        GridBagLayout layout;
        GridBagConstraints constraints;

        layout = new GridBagLayout();
        constraints = new GridBagConstraints();

        setLayout(layout);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(previewPanel, constraints);
        add(previewPanel);

        mainPanel = new PaintPanel(this);
        GridBagLayout mainLayout = new GridBagLayout();
        GridBagConstraints mainConstraints = new GridBagConstraints();

        mainPanel.setLayout(mainLayout);

        mainConstraints.fill = GridBagConstraints.BOTH;
        mainConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The 20-pixel top inset leaves room for the captions that drawOn paints 2 pixels above
        // each field.
        mainConstraints.insets = new Insets(20, 5, 0, 5);
        urlField = new MaxLengthTextField(63, 255);
        mainLayout.setConstraints(urlField, mainConstraints);
        mainPanel.add(urlField);

        descriptionField = new MaxLengthTextArea("", 2, 63, 3, 450);
        mainLayout.setConstraints(descriptionField, mainConstraints);
        mainPanel.add(descriptionField);

        layout.setConstraints(mainPanel, constraints);
        add(mainPanel);
		 buildLayout();
		 layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel);


	urlField.setText(initialUrl);
	  TaskDialog.whitenTextFields(this);


	// Focus is requested both before and after pack; drawOn later moves it to the URL field on the
	// first paint.
	descriptionField.requestFocus();
	pack();
	descriptionField.requestFocus();
    }

    public void onLoad() {
    }


    public void onUnexpectedResponse(ExtendedMessage m) {
        // Any open request dialog is closed before this dialog cancels and closes itself.
        if (requestDialog != null) {
            requestDialog.closeDialog();
        }

        cancelAndClose();
    }

    public void setFieldsEnabled(boolean enable) {
        urlField.setEnabled(true);
    }

    // Description and URL, separated by U+FFFE
    public String getMessage() {
	String textDesc = descriptionField.getText().trim();
	String textUrl = urlField.getText().trim();

	// Trimmed text is capped at 255 characters for the URL and 100 for the description, and the
	// two are joined with U+FFFE between them, e.g. "news" and "a.b" give "news", U+FFFE, "a.b";
	// an empty description yields a string that starts with the separator.
	int urlSize = Math.min(255, textUrl.length());
	int descSize = Math.min(100, textDesc.length());


	  urlValue	= textDesc.substring(0,descSize) + '\ufffe' + textUrl.substring(0, urlSize ) ;


	return urlValue;
    }

    protected boolean isReadyToSend() {
        // Only the URL is required; an empty trimmed URL shows a notice, re-enables the controls
        // and blocks sending.
        if (urlField.getText().trim().length() == 0) {
            MessageDialog aMessage;
            aMessage = new MessageDialog(this, null, true);

            aMessage.configureMessage(32, "Can't send an empty URL");
            aMessage.display();

            enableControls();

            return false;
        }

	return true;
    }



    protected void onChatPressed() {
        if (! isReadyToSend()) return;

        sendMessage();
    }

    public void prepareSend(ContactEntry realReceiver, int formatCharset, int languageCode) {
        String text = urlField.getText().trim();
        // The superclass step runs first, then the id returned by sendFriendRequest is kept in
        // requestId.
        super.prepareSend(realReceiver,formatCharset,languageCode);

        requestId = SessionManager.sendFriendRequest(realReceiver, (short) 4, getMessage() , formatCharset, languageCode, this);
    }

    public Message createMessage() {
        // Uses the same joined text as prepareSend, addressed to the dialog contact's UIN.
        return new Message((short) 4, contact.uin,  getMessage());
    }

    public void focusUrlField() {
        urlField.requestFocus();
    }


    public boolean handleEvent(Event e) {
        // Ctrl+Enter in either field sends at once, without the empty-URL check of onChatPressed;
        // all other events go to the superclass.
        if (e.target == urlField) {
            if (e.id == Event.KEY_PRESS) {
                if (e.key == Event.ENTER) {
                    if ((e.modifiers & Event.CTRL_MASK) != 0) {
                        sendMessage();
                        return true;
                    }
                }
            }
        }

	    if (e.target ==  descriptionField) {
            if (e.id == Event.KEY_PRESS) {
                if (e.key == Event.ENTER) {
                    if ((e.modifiers & Event.CTRL_MASK) != 0) {
                        sendMessage();
                        return true;
                    }
                }
            }
        }






        return super.handleEvent(e);
    }

    public void drawOn(Graphics g, Component paintableObject) {
        super.drawOn(g, paintableObject);
	// Captions are drawn only on mainPanel, just above each field's current location.
	if( paintableObject == mainPanel){
         g.setFont(DialogPaint.defaultFont);
	 Point location= urlField.getLocation();
	 g.drawString("Enter URL:", location.x, location.y - 2);
	 location = descriptionField.getLocation();
	 g.drawString("Enter URL Description:", location.x, location.y - 2);
	}
	// This moves focus to the URL field on the first repaint of any delegated component only.
	if (!initialFocusDone) {
	    // The flag is set before focus is requested, so later repaints never take focus back.
	    initialFocusDone = true;
	    urlField.requestFocus();
	}
    }

}
