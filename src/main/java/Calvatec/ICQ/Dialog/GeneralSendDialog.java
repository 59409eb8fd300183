/*
 * Runs a send dialog for one contact and one event type. buildLayout lays out the buttons by type:
 * type 2 gets Cancel, Join Session and Chat, type 3 gets Cancel, Select File(s) and Send, and any
 * other type gets Cancel and Send. sendMessage either shows an Occupied/DND prompt or calls
 * prepareSend, which registers the dialog with DialogPaint and sets awaitingResponse. Server
 * replies and prompt buttons come back through handleEvent2, which updates the contact and prompts
 * again, prepares a send or closes. awaitingResponse is the shared state that decides whether
 * cancelling needs a confirmation or a server-side removal.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Chat.ChatSettings;
import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.ExtendedMessage;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.DebugLog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

public class GeneralSendDialog
        extends TaskDialog
        implements StatusConstants, PaintDelegate {
    /**
     * When true, handleResponse adds no status flag to the contact and closes instead of showing
     * the saved-event prompt.
     */
    boolean suppressPrompt;
    /**
     * Matters only when recipientStatus is nonzero and contact.level is not 0; then sendMessage
     * skips the Occupied/DND check.
     */
    boolean forceSend;
    boolean busy;
    /**
     * Set by prepareSend and cleared by responses, prompts and closing; onCancelPressed and
     * onWindowClose read it.
     */
    boolean awaitingResponse;
    boolean acceptingInput;
    boolean sendEnabled;
    short eventType;
    /**
     * Passed to SessionManager.removeServerEvent on cancel and reset to 0 when a response arrives.
     */
    short requestId;
    String message;
    /**
     * 0 when the entry's level is 0, otherwise 2, and prepareSend can overwrite it; the inputPanel
     * arg 6 path sets it to 2 for one send only.
     */
    private int recipientStatus;
    private int sendFlags;
    private int validationResult;
    /**
     * Bits 0x10 and 0x2 choose whether sendMessage shows a prompt from the cached label or from
     * the alias text.
     */
    private int contactFlags;
    RecipientInfoPanel previewPanel;
    Panel mainPanel;
    PaintPanel buttonPanel;
    Button cancelButton;
    Button joinButton;
    Button sendButton;
    Button selectFileButton;
    Rectangle bounds;
    /**
     * Status (4 or 14) of the last saved-event prompt; handleEvent2 code 10001 uses it to choose
     * which contact switch to set.
     */
    private int pendingReason;
    MessageDialog requestDialog;
    /**
     * Field initializers run after the superclass constructor, so this sees whatever contact
     * TaskDialog set.
     */
    DirectConnectDialog inputPanel = new DirectConnectDialog(this, contact);

    public GeneralSendDialog(final EventDispatcher dispatcher, final ContactEntry entry, final short type, final boolean isOffline, final boolean suppress) {
        super(dispatcher, entry);
        setIconImage(MediaLoader.iconImages[MediaLoader.getIconCode(type)]);
        previewPanel = new RecipientInfoPanel(type);
        previewPanel.showContact(contact, contact.pinString, contact.nickName, contact.homeCity);
        setTitle("Send " + (entry.level == 0 ? "Online " : "Offline ") + Message.getTypeText(type));
        setResizable(false);
        message = "";
        busy = false;
        recipientStatus = (entry.level == 0) ? 0 : 2;
        contactFlags = entry.statusFlags;
        requestId = 0;
        eventType = type;
        awaitingResponse = false;
        // A hidden contact is treated like an offline send for the DND check in sendMessage.
        forceSend = (isOffline || contact.isHidden);
        suppressPrompt = suppress;
        acceptingInput = true;
        sendEnabled = true;
    }

    private void updateTitle() {
        String suffix = "";
        String title = suffix + Message.getTypeText(eventType);
        // suffix is empty, so both flag branches leave the title as the bare type text.
        if ((contactFlags & 0x12) != 0x0 && recipientStatus == 0) {
            title += suffix;
        } else if ((contactFlags & 0x5) != 0x0 && recipientStatus == 0) {
            title += suffix;
        }
        setTitle(title);
    }

    protected void onUnexpectedResponse(final ExtendedMessage message) {
        DebugLog.logString("BCGeneralSendDialog, HandleResponse!", 0);
        cancelAndClose();
    }

    protected String getMessage() {
        return message;
    }

    public void onContactUpdate(final ContactEntry entry) {
    }

    /**
     * The join and file buttons exist only for types 2 and 3, so the guards keep other types from
     * touching null buttons.
     */
    protected void disableControls() {
        mainPanel.setEnabled(false);
        if (eventType == 2) {
            joinButton.setEnabled(false);
        }
        if (eventType == 3) {
            selectFileButton.setEnabled(false);
        }
        sendButton.setEnabled(false);
    }

    protected void enableControls() {
        mainPanel.setEnabled(true);
        if (eventType == 2) {
            joinButton.setEnabled(true);
        }
        if (eventType == 3) {
            selectFileButton.setEnabled(true);
        }
        sendButton.setEnabled(true);
    }

    /**
     * Controls are disabled first and are not re-enabled here, so an early return leaves them
     * disabled. Example: recipientStatus 2, forceSend false, flag 0x10 set and a cached label
     * present gives the DND/Occupied prompt, using the sort index stored by handleResponse. Flag
     * 0x2 with an alias gives the prompt with status 10.
     */
    public void sendMessage() {
        disableControls();
        if (!isReadyToSend()) {
            return;
        }
        validationResult = checkStatus();
        if (validationResult == 0) {
            if ((recipientStatus != 0 && !forceSend) || contact.level == 0) {
                if ((contactFlags & 0x10) != 0x0 && contact.getCachedLabel() != null) {
                    showDndEventDialog(contact.getCachedLabel(), contact.getSortIndex());
                } else if ((contactFlags & 0x2) != 0x0 && contact.getAliasText() != null) {
                    showDndEventDialog(contact.getAliasText(), 10);
                } else {
                    prepareSend(contact, recipientStatus, 1048576);
                }
            } else {
                prepareSend(contact, recipientStatus, 1048576);
            }
        }
    }

    /**
     * updateTitle runs only when the status or the flags change, and it runs before the new values
     * are stored.
     */
    protected void prepareSend(final ContactEntry contact, final int finalStatus, final int type) {
        if (recipientStatus != finalStatus || sendFlags != type) {
            updateTitle();
        }
        sendFlags = type;
        recipientStatus = finalStatus;
        DialogPaint.register(this);
        awaitingResponse = true;
    }

    /**
     * Returns 0, which sendMessage takes as passed and which makes both canSend checks fall
     * through.
     */
    private int checkStatus() {
        return 0;
    }

    /**
     * Example: a 300x60 button panel places the animation at x 250, y 14. handleEvent2(1000, 0,
     * null) matches no local case and goes straight to the superclass.
     */
    public void drawOn(final Graphics graphics, final Component canvas) {
        if (canvas == buttonPanel) {
            animX = buttonPanel.getSize().width - 50;
            animY = buttonPanel.getSize().height / 2 - 16;
            handleEvent2(1000, 0, null);
        }
    }

    public boolean handleEvent(final Event event) {
        // 201 is Event.WINDOW_DESTROY, 1001 is ACTION_EVENT, and 401 with key 10 is an Enter key
        // press.
        if (event.id == 205) {
            onFocusGained();
        }
        if (event.id == 201) {
            onWindowClose();
            return true;
        }
        if (event.id == 1001 || (event.id == 401 && event.key == 10)) {
            if (event.target == requestDialog) {
                requestFocus();
                // event.arg must be an Integer here. Arg 3 confirms the cancel and removes the
                // pending server event before closing, while arg 4 keeps the dialog open.
                if (((Integer) event.arg) == 3) {
                    applyTheme();
                    SessionManager.removeServerEvent(contact, requestId, eventType);
                    awaitingResponse = false;
                    cancelAndClose();
                } else if (((Integer) event.arg) == 4) {
                }
                return true;
            }
            if (event.target == inputPanel) {
                requestFocus();
                if (((Integer) event.arg) == 6) {
                    // sendMessage may store 2 through prepareSend, and the restore afterwards also
                    // undoes that.
                    final int currentStatus = recipientStatus;
                    recipientStatus = 2;
                    sendMessage();
                    recipientStatus = currentStatus;
                } else if (((Integer) event.arg) == 7) {
                    sendMessage();
                } else if (((Integer) event.arg) == 5) {
                    cancelAndClose();
                }
                return true;
            }
            if (event.target == cancelButton) {
                onCancelPressed();
                return true;
            }
            if (event.target == sendButton) {
                onChatPressed();
                return true;
            }
            // Join and Select File do not return, so these events also reach super.handleEvent.
            if (event.target == joinButton) {
                onJoinPressed();
            }
            if (event.target == selectFileButton) {
                onSelectFilePressed();
            }
            if (event.id == 501) {
                onFocusLost();
            }
        }
        return super.handleEvent(event);
    }

    /**
     * For chat and file requests that await a reply, the cancel is confirmed through
     * requestDialog, whose answer returns via handleEvent. For other types the server event is
     * removed at once.
     */
    private void onCancelPressed() {
        if (eventType == 2 && awaitingResponse) {
            requestDialog = new MessageDialog(this, contact, true);
            requestDialog.configureMessage(52, "Chat request");
            requestDialog.display();
        } else if (eventType == 3 && awaitingResponse) {
            requestDialog = new MessageDialog(this, contact, true);
            requestDialog.configureMessage(52, "File request");
            requestDialog.display();
        } else if (awaitingResponse) {
            applyTheme();
            SessionManager.removeServerEvent(contact, requestId, eventType);
            awaitingResponse = false;
            cancelAndClose();
        } else {
            cancelAndClose();
        }
    }

    /**
     * requestDialog stays null until a cancel prompt is created, hence the check. Child dialogs
     * are closed before this one.
     */
    protected void cancelAndClose() {
        awaitingResponse = false;
        if (requestDialog != null) {
            requestDialog.closeDialog();
        }
        if (inputPanel != null) {
            inputPanel.closeDialog();
        }
        closeDialog();
    }

    /**
     * Skipped while inputPanel is already showing. The first present flag is false for types 2 and
     * 3, and only the second flag differs from showSecondaryMessage.
     */
    private void showPrimaryMessage() {
        if (!inputPanel.isShowing()) {
            applyTheme();
            awaitingResponse = false;
            inputPanel.present((eventType == 2 || eventType == 3) ? false : true, false);
        }
    }

    private void showSecondaryMessage() {
        if (!inputPanel.isShowing()) {
            applyTheme();
            awaitingResponse = false;
            inputPanel.present((eventType == 2 || eventType == 3) ? false : true, true);
        }
    }

    /**
     * i 1001 carries MessageDialog3 button codes, and 10004 and 10005 match the codes passed in
     * showDndEventDialog. Example: Send To Contact List (10004) prepares with 2097152 and closes,
     * while Send Urgent (10005) prepares with 4194304 and stays open. The (102, 122) case is
     * checked before the general j 122 case, so it shows the message instead of cancelling.
     */
    public int handleEvent2(final int i, final int j, final Object obj) {
        if (i == 1001) {
            if (j == 10001) {
                if (pendingReason == 4) {
                    // obj must be a Boolean and is negated. These switches are the ones
                    // handleResponse reads through isEnabledState and isEnabledFlag before
                    // prompting again.
                    contact.setEnabled(!(boolean) obj);
                } else {
                    contact.setEnabledFlag(!(boolean) obj);
                }
                cancelAndClose();
            } else if (j == 10005) {
                prepareSend(contact, 0, 4194304);
            } else if (j == 10004) {
                prepareSend(contact, 0, 2097152);
                cancelAndClose();
            } else if (j == 10003) {
                cancelAndClose();
            }
            return 1;
        }
        if (i == 121 && j == 114) {
            handleResponse((ExtendedMessage) obj);
            return 1;
        }
        if (i == 148 && j == 114) {
            cancelAndClose();
            return 1;
        }
        if (i == 102 && j == 122) {
            showPrimaryMessage();
            return 1;
        }
        if (i == 102 && j == 143) {
            showSecondaryMessage();
            return 1;
        }
        if (j == 122) {
            onCancelPressed();
            return 1;
        }
        if (j == 126) {
            SessionManager.showErrorMessage(126, this);
            cancelAndClose();
            return 1;
        }
        if (i == 111) {
            showPrimaryMessage();
            return 1;
        }
        return super.handleEvent2(i, j, obj);
    }

    /**
     * Status 4 (away) sets contact flag 1 and status 14 (out) sets flag 4. Statuses 9 and 10 store
     * the text and sort index that sendMessage reads later, 12 is ignored, and anything else
     * closes through onUnexpectedResponse.
     */
    private void handleResponse(final ExtendedMessage message) {
        requestId = 0;
        awaitingResponse = false;
        applyTheme();
        if (message.status == 4) {
            if (!suppressPrompt) {
                contact.addStatusFlag(1);
            }
            if (suppressPrompt || !contact.isEnabledState()) {
                cancelAndClose();
            } else {
                showSavedEventDialog(message.text, 4);
            }
        } else if (message.status == 14) {
            if (!suppressPrompt) {
                contact.addStatusFlag(4);
            }
            if (suppressPrompt || !contact.isEnabledFlag()) {
                cancelAndClose();
            } else {
                showSavedEventDialog(message.text, 14);
            }
        } else if (message.status == 9 || message.status == 10) {
            if (message.status == 10) {
                contact.setAliasText(message.text);
            } else {
                contact.setCachedLabel(message.text);
            }
            contact.setSortIndex(message.status);
            showDndEventDialog(message.text, message.status);
        } else if (message.status != 12) {
            onUnexpectedResponse(message);
        }
    }

    /**
     * Status 4 picks the away texts and code 6, and any other status picks the out texts and code
     * 40. pendingReason records which one the later 10001 callback applies to.
     */
    private void showSavedEventDialog(final String message, final int status) {
        new MessageDialog3(contact, message, (status == 4) ? 6 : 40, (status == 4) ? "Your event has been saved on his/her Contact List." : "Your event has been saved on his/her Contact List.", (status == 4) ? StatusConstants.nullAwayText : StatusConstants.nullOutText, (status == 4) ? "Away message:" : "Out message:", (status == 4) ? "User Is Away" : "User Is Out", "Leave a Message", (short) (-1), null, (short) 0, true, false, this);
        pendingReason = status;
    }

    private void showDndEventDialog(final String message, final int status) {
        // Only status 9 (Occupied) offers the Send Urgent button with code 10005; otherwise -1
        // leaves it out.
        new MessageDialog3(contact, message, (status == 9) ? 12 : 42, (status == 9) ? "User is in Occupied mode. Urgent Events will blink." : "User is in DND mode and selected not to accept urgent events.", (status == 9) ? "Other events will be indicated on his/her contact list." : "Send this event to his/her Contact List.", (status == 9) ? "Occupied message:" : "DND Message:", (status == 9) ? "User is in Occupied mode" : "User is in DND mode", "Send To Contact List", (short) 10004, "Send Urgent", (status == 9) ? (short) 10005 : (short) (-1), false, true, this);
    }

    protected void buildLayout() {
        buttonPanel = new PaintPanel(this);
        final GridBagLayout bagLayout = new GridBagLayout();
        final GridBagConstraints bagConstraints = new GridBagConstraints();
        buttonPanel.setLayout(bagLayout);
        bagConstraints.insets = new Insets(10, 0, 10, 20);
        // 17 is GridBagConstraints.WEST. setConstraints copies the constraints, so c1 can be
        // changed safely between buttons.
        bagConstraints.anchor = 17;
        if (eventType == 2) {
            final GridBagLayout b1 = new GridBagLayout();
            final GridBagConstraints c1 = new GridBagConstraints();
            final Container p1 = new Panel();
            p1.setLayout(b1);
            c1.insets = new Insets(17, 0, 9, 35);
            c1.ipadx = 5;
            c1.anchor = 17;
            cancelButton = new Button("Cancel");
            b1.setConstraints(cancelButton, c1);
            p1.add(cancelButton);
            c1.insets = new Insets(17, 0, 9, 5);
            c1.ipadx = 5;
            joinButton = new Button("Join Session");
            b1.setConstraints(joinButton, c1);
            p1.add(joinButton);
            // Join is enabled only when there is at least one open chat session that does not
            // already contain this contact.
            int sessionCount = ChatSettings.countAvailable(contact.uin);
            if (sessionCount == 0) {
                joinButton.setEnabled(false);
            }
            c1.insets = new Insets(17, 5, 9, 10);
            c1.ipadx = 5;
            sendButton = new Button("Chat");
            b1.setConstraints(sendButton, c1);
            p1.add(sendButton);
            bagLayout.setConstraints(p1, bagConstraints);
            buttonPanel.add(p1);
        } else if (eventType == 3) {
            final GridBagLayout b1 = new GridBagLayout();
            final GridBagConstraints c1 = new GridBagConstraints();
            final Container p1 = new Panel();
            p1.setLayout(b1);
            c1.insets = new Insets(17, 0, 9, 35);
            c1.ipadx = 5;
            c1.anchor = 17;
            cancelButton = new Button("Cancel");
            b1.setConstraints(cancelButton, c1);
            p1.add(cancelButton);
            c1.insets = new Insets(17, 0, 9, 5);
            c1.ipadx = 5;
            selectFileButton = new Button("Select File(s)");
            b1.setConstraints(selectFileButton, c1);
            p1.add(selectFileButton);
            c1.insets = new Insets(17, 5, 9, 10);
            c1.ipadx = 5;
            sendButton = new Button("Send");
            b1.setConstraints(sendButton, c1);
            p1.add(sendButton);
            bagLayout.setConstraints(p1, bagConstraints);
            buttonPanel.add(p1);
        } else {
            final Container p1 = new Panel();
            // 2 is FlowLayout.RIGHT, with a 20-pixel horizontal gap.
            p1.setLayout(new FlowLayout(2, 20, 0));
            p1.add(cancelButton = new Button("Cancel"));
            p1.add(sendButton = new Button("Send"));
            bagLayout.setConstraints(p1, bagConstraints);
            buttonPanel.add(p1);
        }
        // drawOn compares against buttonPanel, so the animation is painted on this panel.
        animCanvas = buttonPanel;
    }

    protected boolean canSend(final boolean isAuth) {
        // Both errors need a nonzero checkStatus: 142 when sending an authorization while not
        // visible to the contact, and 147 when sortPriority is 6.
        if (isAuth && checkStatus() != 0 && !SessionManager.isVisibleTo(contact)) {
            SessionManager.showErrorMessage(142, this);
            return false;
        }
        if (checkStatus() != 0 && contact.sortPriority == 6) {
            SessionManager.showErrorMessage(147, this);
            return false;
        }
        return true;
    }

    /**
     * Returning false makes sendMessage stop after disabling the controls.
     */
    protected boolean isReadyToSend() {
        return true;
    }

    protected void onChatPressed() {
    }

    protected void onSelectFilePressed() {
    }

    protected void onFocusLost() {
    }

    protected void onJoinPressed() {
    }

    protected void onFocusGained() {
    }

    /**
     * When a reply is pending, closing goes through the cancel path so the request is confirmed or
     * removed first.
     */
    protected void onWindowClose() {
        if (awaitingResponse) {
            onCancelPressed();
        } else {
            cancelAndClose();
        }
    }
}
