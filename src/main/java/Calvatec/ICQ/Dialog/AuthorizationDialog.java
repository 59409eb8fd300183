/*
 * Shows an incoming authorization request and lets the user answer it with Authorize, Refuse or
 * Add To ContactList. onNewItem loads a Message, shows its text after the leading fields and
 * resets the buttons. The handlers then reply through SessionManager for item and record the
 * answer in message.status. Authorize replies at once. Refuse first disables the parent frame and
 * hands statusHelper to SessionManager, and enableForm later sends the refusal with that text.
 * Both answers end by sending the parent a window-destroy event.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Others.StringHolder;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;

final class AuthorizationDialog extends DialogPanel implements PaintDelegate, DialogOwner {

    /**
     * The request being answered: status becomes 0 after Authorize and 1 after a refusal, and
     * reset acts only while it is still -1.
     */
    Message message;
    Panel textPanel;
    PaintPanel buttonPanel;
    MaxLengthTextArea messageArea;
    StringHolder statusHelper;
    private Frame parentFrame;
    Button authorizeButton;
    Button refuseButton;
    Button addToListButton;
    private boolean alreadyInList;

    AuthorizationDialog( TaskDialog parent, boolean exists ) {
        super( parent );
        parentFrame = parent;
        alreadyInList = exists;
        buildLayout();
        statusHelper = new StringHolder();
    }

    void buildLayout() {
        GridBagLayout layoutManager = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout( layoutManager );
        constraints.fill = GridBagConstraints.BOTH;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each panel fills a whole row and
        // the buttons sit under the text.
        constraints.gridwidth = 0;
        textPanel = new Panel();
        messageArea = new MaxLengthTextArea( "", 5, 55, 1, 450 );
        textPanel.add( messageArea );
        layoutManager.setConstraints( textPanel, constraints );
        add( textPanel );
        buttonPanel = new PaintPanel( this );
        // Alignment 1 is FlowLayout.CENTER, with 50-pixel gaps between buttons and 15 pixels above
        // and below them.
        buttonPanel.setLayout( new FlowLayout(1, 50, 15) );
        buttonPanel.add( addToListButton = new Button("Add To ContactList") );
        if( alreadyInList ) {
            addToListButton.setEnabled( false );
        }
        buttonPanel.add( refuseButton = new Button("Refuse") );
        buttonPanel.add( authorizeButton = new Button("Authorize") );
        layoutManager.setConstraints( buttonPanel, constraints );
        add( buttonPanel );
        messageArea.setEditable( false );
        messageArea.setBackground( Color.white );
    }

    /**
     * Compares the event target with each button and returns true, so the event counts as handled
     * even when no button matched.
     */
    public boolean action( Event event, Object obj ) {
        if( event.target == authorizeButton ) {
            onAuthorize();
        }
        if( event.target == refuseButton ) {
            onRefuse();
        }
        if( event.target == addToListButton ) {
            onAddToList();
        }
        return true;
    }

    /**
     * Sends code 8 with empty text, then disables both answer buttons so a second answer to the
     * same message cannot be clicked.
     */
    void onAuthorize() {
        message.status = 0;
        SessionManager.sendFriendRequest( item, (short)8, "", 1, 0x100000, null );
        refuseButton.setEnabled( false );
        authorizeButton.setEnabled( false );
        notifyParentEvent();
    }

    /**
     * The parent stays disabled while the reason is gathered into statusHelper; enableForm
     * re-enables it.
     */
    void onRefuse() {
        parentFrame.setEnabled( false );
        refuseButton.setEnabled( false );
        authorizeButton.setEnabled( false );
        SessionManager.sendNoticeWithData( this, item, 7, statusHelper );
    }

    /**
     * Second half of a refusal: sends code 7 with the text in statusHelper, then re-enables the
     * parent that onRefuse disabled.
     */
    public void enableForm() {
        message.status = 1;
        SessionManager.sendFriendRequest( item, (short)7, statusHelper.getText(), 1, 0x100000, null );
        parentFrame.setEnabled( true );
        notifyParentEvent();
    }

    public void notifyParentEvent() {
        // 201 is Event.WINDOW_DESTROY
        Event event = new Event( parentFrame, 201, parentFrame );
        parentFrame.handleEvent( event );
    }

    public int onNewItem( int i, Object obj ) {
        message = (Message)obj;
        // measureFields gives the offset where the shown text starts, so the leading fields are
        // skipped.
        messageArea.setText( message.text.substring(ContactEntry.measureFields(message.text)) );
        refuseButton.setEnabled( true );
        authorizeButton.setEnabled( true );
        // The button is off whenever a type-1 friend entry with this uin is found.
        addToListButton.setEnabled( SessionManager.findFriendByType(item.uin, 1) == null );
        return 0;
    }

    /**
     * A message still at -1 gets an empty code-7 reply, the same code enableForm sends; setting
     * status to 1 keeps it from being sent twice.
     */
    public void reset() {
        if( message.status == -1 ) {
            message.status = 1;
            SessionManager.sendFriendRequest( item, (short)7, "", 1, 0x100000, null );
        }
    }

    void onAddToList() {
        SessionManager.sendToFriend( item, this, false );
        addToListButton.setEnabled( false );
    }

    public void drawOn( Graphics g, Component component ) {
        if( component == buttonPanel ) {
            Rectangle area = buttonPanel.getBounds();
            // The box is inset 5 pixels on each side; a 400x60 panel gives a 390x50 box drawn at
            // (5,5).
            DialogPaint.drawColoredBox( g, "Response Action: ", 5, 5, area.width - 10, area.height - 10, DialogPaint.fillColor );
        }
    }
}
