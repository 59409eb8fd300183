/*
 * Builds a send dialog with a subject box and sends its text to one contact as a chat request
 * through SessionManager. The preview panel, the subject panel and the button panel are stacked in
 * a single column. The subject is limited to 450 characters in the box and cut again when read.
 * onChatPressed and onJoinPressed set joinSession before calling sendMessage, so the flag is
 * already in place for the send. onUnexpectedResponse deals with the contact's answer.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.ExtendedMessage;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

/**
 * The chat request to one contact (event type 2): "Chat" invites the contact to a new session,
 * "Join Session" to the running one. SessionManager opens the session when the answer accepts it
 * (joinSession tells which); a refusal shows its reason.
 */
public final class ChatRequestDialog extends GeneralSendDialog {
    MaxLengthTextArea messageArea;
    /**
     * True when the request invites the contact into a running session.
     */
    public boolean joinSession;

    public ChatRequestDialog(EventDispatcher dispatcher, ContactEntry contact) {
        super(dispatcher, contact, (short) 2, false, false);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(layout);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Each of the three panels spans the full row (REMAINDER) and stretches horizontally, so
        // they stack from top to bottom in the order they are added.
        layout.setConstraints(previewPanel, gbc);
        add(previewPanel);
        mainPanel = new Panel();
        mainPanel.setLayout(new GridBagLayout());
        // The box is given the same 450-character limit that getMessage applies again.
        messageArea = new MaxLengthTextArea("", 3, 50, TextArea.SCROLLBARS_VERTICAL_ONLY, 450);
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 10, 0, 10);
        mainPanel.add(new Label("Enter Chat Subject:"), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 10, 0, 10);
        mainPanel.add(messageArea, c);
        layout.setConstraints(mainPanel, gbc);
        add(mainPanel);
        buildLayout();
        layout.setConstraints(buttonPanel, gbc);
        add(buttonPanel);
        TaskDialog.whitenTextFields(this);
        pack();
    }

    public String getMessage() {
        String msg = messageArea.getText();
        // Cuts longer text to its first 450 characters, e.g. 460 characters give the first 450;
        // shorter text is returned as it is.
        return (msg.length() > 450) ? msg.substring(0, 450) : msg;
    }

    protected void onChatPressed() {
        joinSession = false;
        sendMessage();
    }

    protected void onJoinPressed() {
        joinSession = true;
        sendMessage();
    }

    public void prepareSend(ContactEntry contact, int listStatus, int listOrderPos) {
        super.prepareSend(contact, listStatus, listOrderPos);
        // requestId is replaced with the id that sendFriendRequest returns for this send, with the
        // trimmed subject as the text.
        requestId = SessionManager.sendFriendRequest(contact, (short) 2, getMessage(), listStatus, listOrderPos, this);
    }

    /**
     * The answer: accepted (status 0) closes the dialog, a refusal shows the reason first.
     */
    protected void onUnexpectedResponse(ExtendedMessage response) {
        // Any open requestDialog is closed before a refusal is shown, and cancelAndClose closes
        // this dialog whatever the answer was.
        if (requestDialog != null) {
            requestDialog.closeDialog();
        }
        if (response.status != 0) {
            MessageDialog refusal = new MessageDialog(this, contact, false);
            // A missing or empty reason is shown as "No reason given".
            refusal.configureMessage(51, (response.text == null || response.text.length() == 0) ? "No reason given" : response.text);
            refusal.display();
        }
        cancelAndClose();
    }
}
