/*
 * Shows the text of one received chat request and answers it through SessionManager. onNewItem
 * loads the request into currentEvent, and the three buttons share one kind of listener that
 * onAction tells apart by source. Accept either opens a new listener through
 * ChatSettings.connectAndWait or, when the request carries a port, joins the inviter's session.
 * Decline opens a reason box, and enableForm sends the refusal when that box closes. Each answer
 * records its status on currentEvent with setResponse and closes the owner window.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Chat.ChatSettings;
import Calvatec.ICQ.Events.ExtendedMessage;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Others.StringHolder;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;

import java.awt.Button;
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;

/**
 * Panel showing an incoming chat request (event type 2) and letting the user accept it, decline
 * it with a reason, or reply with a message. Accepting opens the chat listener and answers with
 * its port, the way FileReceiveDialog answers a file request.
 */
final class ResponseDialog extends DialogPanel implements DialogOwner {
    /**
     * The last argument, 3, is TextArea.SCROLLBARS_NONE.
     */
    private TextArea textArea = new TextArea("", 3, 52, 3);
    private Button replyButton = new Button("Reply");
    private Button declineButton = new Button("Decline");
    private Button acceptButton = new Button("Accept");
    /**
     * Filled by the reason box before enableForm runs; its text becomes the refusal.
     */
    private StringHolder reason = new StringHolder();
    ExtendedMessage currentEvent;

    ResponseDialog(TaskDialog parent, ContactEntry item) {
        super(parent, item);
        setLayout(new BorderLayout());
        textArea.setEditable(false);
        add(textArea, "Center");
        Panel buttons = new Panel();
        buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
        buttons.add(replyButton);
        buttons.add(declineButton);
        buttons.add(acceptButton);
        add(buttons, "South");
        replyButton.addActionListener(new ResponseActionListener(this));
        declineButton.addActionListener(new ResponseActionListener(this));
        acceptButton.addActionListener(new ResponseActionListener(this));
        TaskDialog.whitenTextFields(this);
    }

    /**
     * Accept and Decline are enabled only while the request is unanswered (status -1).
     */
    int onNewItem(int n, Object newItem) {
        currentEvent = (ExtendedMessage) newItem;
        textArea.setText(currentEvent.text != null ? currentEvent.text : "");
        declineButton.setEnabled(currentEvent.status == -1);
        acceptButton.setEnabled(currentEvent.status == -1);
        return 0;
    }

    /**
     * The request changed while shown (the peer cancelled or left): tell the user why it can no
     * longer be answered.
     */
    int onMessage(int status, Object data) {
        declineButton.setEnabled(false);
        acceptButton.setEnabled(false);
        dispatchCommand(status);
        return 1;
    }

    /**
     * A request left unanswered is refused with no reason.
     */
    void reset() {
        // Only an unanswered request is refused here, so a request already accepted or declined is
        // never answered twice.
        if (currentEvent != null && currentEvent.status == -1) refuse("");
    }

    void onAction(ActionEvent e) {
        if (e.getSource() == replyButton) {
            SessionManager.openMessageDialog(item, false);
        } else if (e.getSource() == declineButton) {
            // The owner stays disabled until enableForm turns it back on, so the request cannot be
            // answered again while the reason box is open.
            owner.setEnabled(false);
            declineButton.setEnabled(false);
            SessionManager.sendNoticeWithData(this, item, 7, reason);
        } else if (e.getSource() == acceptButton) {
            ConnectionInfo info = new ConnectionInfo();
            SessionManager.currentOwner.fillLoginParams(info);
            // Port 0 in the request means a new session, so a listener is opened and its port goes
            // in the answer; any other port is the inviter's session to join. For example, a
            // port-0 request whose listener gets 4000 is answered with 4000.
            int port = currentEvent.port == 0 ? ChatSettings.connectAndWait(SessionManager.mainWindow, info) : join(info);
            // A result of 0 or less refuses the request: -2 selects error 151, and any other
            // failure selects 152.
            if (port <= 0) {
                refuse("");
                SessionManager.showErrorMessage(port == -2 ? 151 : 152, owner);
            } else {
                // A joined session needs no port in the answer.
                SessionManager.sendMessageEvent((short) 2, item.uin, "", 0, currentEvent.flags, 0, currentEvent.port == 0 ? port : 0);
                // Acceptance is recorded as 0, and refuse records 1.
                currentEvent.setResponse(0);
            }
            // The owner window closes whether the accept worked or not.
            closeDialog();
        }
    }

    /**
     * Join Session: connects to the inviter's running session, whose port the request carries.
     */
    private int join(ConnectionInfo info) {
        ConnectionParams peer = new ConnectionParams();
        item.applyConnectionParams(peer);
        // setFlags carries the port to dial, the same way ChatWindow.open stores its listening
        // port.
        peer.setFlags(currentEvent.port);
        return ChatSettings.sendConnect(SessionManager.mainWindow, info, peer, 0);
    }

    /**
     * The reason box closed: the refusal carries its text.
     */
    public void enableForm() {
        // An empty reason is still sent, as an empty refusal text.
        refuse(reason.getText());
        owner.setEnabled(true);
        closeDialog();
    }

    private void refuse(String text) {
        // Answers with event type 2 and status 1, echoing the request's flags, with port 0.
        SessionManager.sendMessageEvent((short) 2, item.uin, text, 1, currentEvent.flags, 0, 0);
        currentEvent.setResponse(1);
    }

    private void closeDialog() {
        // Closing goes through the owner's handleEvent with a WINDOW_DESTROY event, so the owner's
        // own close handling runs.
        owner.handleEvent(new Event(owner, Event.WINDOW_DESTROY, owner));
    }
}
