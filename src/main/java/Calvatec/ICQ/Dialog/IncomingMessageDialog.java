/*
 * Shows one contact's incoming events in a single dialog. The dialog has a header panel with
 * sender details, a captioned box holding a panel chosen by event type, and Close and Read Next
 * buttons. showEvent fills the header and either reuses the current panel, when the event type
 * matches the last one, or builds a new one. Close and Read Next both reset the current panel and
 * report to SessionManager, while handleEvent2 routes numeric events from the dispatcher. Requests
 * of types 2 and 3 raise status popups both when shown and later through status codes.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.Timestamp;

import borland.jbcl.control.GroupBox;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

/**
 *
 * Dialog for incoming events. It shows the sender details and the current event,
 * and lets the user step through the pending events one by one. Each event type is
 * shown in its own panel. There are two control buttons:
 * <DL>
 *  <DT>Close
 *  <DD>will close the current event and the dialog.
 *  <DT>Read Next
 *  <DD>will close the current event and show the next pending event.
 * </DL>
 *
 */
public final class IncomingMessageDialog extends TaskDialog implements StatusConstants {
    /**
     * The contact whose details fill the header; showEvent sets it to either the dialog's contact
     * or an entry parsed from the event.
     */
    ContactEntry sender;
    DialogPanel currentView = null; // The panel for the current view
    private ContactInfoPanel headerPanel;
    private GroupBox groupBox;
    private Panel buttonPanel;
    private Button closeButton;
    private Button readNextButton;


    private String caption = null; // Current caption
    private String shortName, displayName, statusText;
    private String dateText, timeText;
    /**
     * Type of the event last passed to showEvent; handleStatusCode acts only when it is 2 or 3.
     */
    private int eventType = 0;
    /**
     * Used only for the title; it starts at -1, rises by the status of each event 107 and drops by
     * one on each Read Next.
     */
    int remainingEvents = -1;
    /**
     * Type of the panel now shown; the initial -1 matches no event type, so the first showEvent
     * always builds a panel.
     */
    int lastEventType = -1;

    public IncomingMessageDialog(EventDispatcher aDispatcher, ContactEntry aContact) {
        super(aDispatcher, aContact);

        setResizable(false);
        setBackground(Color.lightGray);

        headerPanel = new ContactInfoPanel();
        groupBox = new GroupBox();

        buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 15));
        buttonPanel.add(closeButton = new Button("Close"));

        {
            Button button;
            // Read Next starts disabled; only event 107 in handleEvent2 turns it on, and readNext
            // turns it off again when handleFriendClosed returns false.
            buttonPanel.add((button = readNextButton = new Button("Read Next")));
            button.setEnabled(false);
        }
        GridBagLayout layout;
        GridBagConstraints constraints;

        layout = new GridBagLayout();
        constraints = new GridBagConstraints();

        setLayout(layout);

        // Every row spans the full width, so header, group box and buttons stack vertically in the
        // order they are added.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        layout.setConstraints(headerPanel, constraints);
        add(headerPanel);

        layout.setConstraints(groupBox, constraints);
        add(groupBox);

        layout.setConstraints(buttonPanel, constraints);
        add(buttonPanel);
    }

    public void setIncomingTitle(String typeName) {
        String title;

        // The title shows one less than remainingEvents, e.g. a value of 3 gives "[2 Event(s)
        // Left]"; any value of 1 or less, including the initial -1, gives "[No More Events]".
        if (remainingEvents > 1) {
          title = "Incoming "+ typeName + " [" + (remainingEvents-1) + " Event(s) Left]";

        }
        else {
          title = "Incoming "+ typeName +" [No More Events]";
        }

        setTitle(title);
    }

       /**
        * Last status popup opened; handleEvent recognises its reply by comparing the event target
        * with this field.
        */
       MessageDialog  popup;  // a status message dialog

    // This function actually handle all the events fired from the dialog and its components
    public boolean handleEvent(Event aGeneralEvent) {
		// Closing the window closes the current event and then continues into the action checks
		// below.
		if (aGeneralEvent.id==Event.WINDOW_DESTROY) {
			closeEvent();


        }
        if (aGeneralEvent.id == Event.ACTION_EVENT ||
            (aGeneralEvent.id == Event.KEY_PRESS && aGeneralEvent.key == Event.ENTER)) {

            // The popup's reply carries an Integer argument; a value of 1 also closes the event,
            // while any other value only returns focus to this dialog.
            if (aGeneralEvent.target == popup) {
                requestFocus();
                if (((Integer) aGeneralEvent.arg).intValue() == 1) {
                    closeEvent();
                }
                return true;
            } else if (aGeneralEvent.target == closeButton) {
                closeEvent();
            } else if (aGeneralEvent.target == readNextButton) {
                readNext();
            }
        } // End Event.ACTION_EVENT...

        // Every event is reported as handled, so none reaches the superclass handler.
        return true;
    } // End of handleEvent...

    public void showEvent(Message anEvent) {
        DialogPanel aPanel=null;
        boolean showAlert = false;
        Timestamp aTime;


        eventType = anEvent.type;
        // For a contact of level 6 the dialog's contact is not used as sender; a temporary entry
        // built from the event's sequence and text supplies the details instead.
        if (contact.level != 6) sender = contact;
        else {
            sender = new ContactEntry(8, anEvent.sequence);
            sender.parseFields(anEvent.text);
        }




        // showAlert is true when the sender is already a contact, which a "Not In List" row (level
        // 1) is not; only the action and authorization panels receive it.
        ContactEntry listed = SessionManager.findFriend(sender.uin);
        if (listed != null && listed.level != 1) showAlert = true;

        aTime = anEvent.header;

        // The city is capped at 20 characters and replaced by "Not Entered" when it is null or
        // empty.
        displayName = sender.homeCity;
        // Extract and check city name
        if (displayName == null || displayName.length() == 0) displayName = "Not Entered";
        else if (displayName.length() > 20)
          displayName = displayName.substring(0, 20);

        // Extract and check name
        shortName = sender.nickName;
        // The nickname is capped at 12 characters; a null nickname reaches the header as null.
        if (shortName != null)
          if (shortName.length() > 12)
            shortName = shortName.substring(0, 12);

        // Each date and time part is joined as returned, behind a leading space and without
        // padding, e.g. hour 9 and minute 5 give " 9:5".
        dateText = " " + aTime.getDay() + "/" + aTime.getMonth() + "/" + aTime.getYear();
        timeText = " " + aTime.getHour() + ":" + aTime.getMinute();
        // A sender UIN of 10 shows "N\A" in place of its pin string.
        if (sender.uin == 10) statusText = "N\\A";
        else statusText = sender.pinString;
        headerPanel.setContactInfo(sender, statusText, shortName, displayName, dateText, timeText);

        // A new panel is built only when none exists or the event type differs from the last;
        // otherwise the existing panel just receives the new sender and event.
        if (currentView == null || lastEventType != anEvent.type) {
            // Create a view as necessary
            switch (anEvent.type) {
            // Types grouped here share a panel class; a type not listed leaves aPanel null, so the
            // box is emptied, nothing is shown and currentView becomes null.
            case 1:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
                aPanel = new ResponsePanel(this);
                break;
            case 2:
                aPanel = new ResponseDialog(this, sender);
                break;
            case 3:
                aPanel = new FileReceiveDialog(this, sender);
                break;
            case 4:
                aPanel = new UrlDialog(this);
                break;
            case 5:
            case 11:
            case 12:
                aPanel = new ResponseActionPanel(this, showAlert);
                break;
            case 6:
                aPanel = new AuthorizationDialog(this, showAlert);
                break;
            } // End switch

            caption = anEvent.getTypeName();

            // Now dismiss the current view, if any
            if (currentView != null)
                // Remove my view...
                groupBox.removeAll();

            // And display the new one...
            if (aPanel != null) {
                // The panel is added, packed and shown before setItem and onNewItem, so it
                // receives its sender and event only after it is on screen.
                setIconImage(MediaLoader.iconImages[MediaLoader.getIconCode(anEvent.type)]);
                groupBox.setCaption(caption); // Set caption and panel
                groupBox.add(aPanel);
                pack();
                show();
                aPanel.setItem(sender);
                aPanel.onNewItem(0, anEvent); // And set the new event
            }

            // This is stored even when it is null, so after an unlisted type the next event of any
            // type rebuilds the view.
            currentView = aPanel;
            lastEventType = anEvent.type;
        } else { // No need to screw with controls, keep current view
            currentView.setItem(sender);
            currentView.onNewItem(0, anEvent);
        } // don't need to change the view...
		setIncomingTitle(anEvent.getTypeName());

        // now, handle the request status
        if ((anEvent.type == 2) ||
             (anEvent.type == 3)) {
            // First, check for incoming messages after we disconnected, and
            // so on...
            if (anEvent.status == 5) {
                // For types 2 and 3 the event's status picks at most one popup: status 5 shows an
                // error popup, statuses 6, 7, 4, 14, 11 and 15 each show a notice, and any other
                // status shows nothing.
                popup = new MessageDialog(this,
                     "Can't respond to request", contact, true);
                popup.configureMessage(32,
                     "You were disconnected after this request arrived.");
                popup.display();
            }
            if (anEvent.status == 6) {
                popup = new MessageDialog(this, contact, true);
                popup.configureMessage(53,
                "Other side disconnected");
                popup.display();
            } else if (anEvent.status == 7) {
                popup = new MessageDialog(this, contact, true);
                popup.configureMessage(53,
                "Other side canceled the request");
                popup.display();
           } else if (anEvent.status == 4) {
                popup = new MessageDialog(this, contact, true);
                popup.configureMessage(53,
                        "Request was sent while you were in away mode");
                popup.display();
           } else if (anEvent.status == 14) {
                popup = new MessageDialog(this, contact, true);
                popup.configureMessage(53,
                        "Request was sent while you were in N/A mode");
                popup.display();
           } else if (anEvent.status == 11) {
                popup = new MessageDialog(this, contact, true);
                popup.configureMessage(53,
                        "Request was sent while you were in occupied mode");
                popup.display();
           } else if (anEvent.status == 15) {
                popup = new MessageDialog(this, contact, true);
                popup.configureMessage(53,
                        "Request was sent while you were in DND mode");
                popup.display();
            }
        }
    } // End of showEvent

    void closeEvent() {
        // The panel is reset before SessionManager hears that the dialog closed; then the dialog
        // is attached as the contact's listener again and closed.
        stopCurrentView();
		SessionManager.handleFriendClosed(contact,this,true);
        SessionManager.attachListener(contact, this);
        this.closeDialog();
    }

    void readNext() {
        // The result of handleFriendClosed decides the button: false disables Read Next, and true
        // leaves it as it was.
        stopCurrentView();
        remainingEvents--;
		if (!SessionManager.handleFriendClosed(contact, this, false)) {
	        readNextButton.setEnabled(false);
		}
	}

    // Utility method to allow the current plugin to dispose when not necessary any longer
    void stopCurrentView() {
        // Does nothing when no panel is shown, e.g. after an event type with no panel.
        if (currentView != null)
            currentView.reset();
    }

    /**
     * Returns 1 when a popup was shown for status 104, 105 or 120 and 0 otherwise; only events of
     * type 2 or 3 get popups.
     */
    int handleStatusCode(int statusCode, Object aString) {
        if (eventType == 2 ||
            eventType == 3) {
        switch (statusCode) {
        case 104:
             popup = new MessageDialog(this,
                 "Can't respond to request", contact, true);
             popup.configureMessage(32,
                 "You were disconnected after this request arrived.");
             popup.display();
             return 1;
        case 105:
            popup = new MessageDialog(this, contact, true);
            popup.configureMessage(53,
            "Other side disconnected");
            popup.display();
             return 1;
        case 120:
            popup = new MessageDialog(this, contact, true);
            popup.configureMessage(53,
            "Other side canceled the request");
            popup.display();
            return 1;
        }
	}

        return 0; /* nothing handled.. */
    }


    public int handleEvent2(int eventId, int status, Object aString) {
        switch (eventId) {
        // Status codes go to handleStatusCode; its result is ignored and the case breaks, so the
        // event also reaches the superclass.
        case 102:
            handleStatusCode(status, aString);
            break;
        case 107:
            // Adds the status to the pending count, e.g. from -1 with status 3 the count becomes 2
            // and the title reads "[1 Event(s) Left]".
            readNextButton.setEnabled(true);
            remainingEvents += status;
            setIncomingTitle(Message.typeNameOf(lastEventType));
            return 1;
        case 113:
            // Forwards the message to the current panel, if any.
            if (currentView != null)
                currentView.onMessage(status, aString);
            return 1;
        case 112:
            // Closes the dialog only when SessionManager reports no further events for this
            // contact.
            if (!SessionManager.hasMultipleEvents(contact)) {
                closeEvent();
            }
            return 1;
        }
        return super.handleEvent2(eventId, status, aString);
    }


}
