/*
 * Panel that explains an incoming contact-list message in a read-only text area and offers an "Add
 * To Contact List" button. onNewItem takes the Message and picks the text from its type. The
 * button sends to the contact through SessionManager.sendToFriend and sets the message status to
 * 0, and reset settles a message still at status -1.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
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

final class ResponseActionPanel extends DialogPanel implements PaintDelegate {
    Message request;
    Panel messagePanel;
    PaintPanel actionPanel;
    MaxLengthTextArea messageField;
    Button addButton;
    boolean alreadyInList;

    ResponseActionPanel(TaskDialog owner, boolean isInList) {
        super(owner);
        alreadyInList = isInList;
        buildLayout();
    }

    void buildLayout() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(layout);
        c.fill = 1;
        c.gridwidth = 0;
        messagePanel = new Panel();
        messageField = new MaxLengthTextArea("", 5, 55, 1, 450);
        messagePanel.add(messageField);
        layout.setConstraints(messagePanel, c);
        add(messagePanel);
        actionPanel = new PaintPanel(this);
        actionPanel.setLayout(new FlowLayout(1, 50, 15));
        actionPanel.add(addButton = new Button("Add To Contact List"));

        // Disabled from the start when the contact is already listed, so it cannot be pressed.
        if (alreadyInList) {
            addButton.setEnabled(false);
        }

        layout.setConstraints(actionPanel, c);
        add(actionPanel);
        messageField.setEditable(false);
    }

    public int onNewItem(int pos, Object item) {
        // The item must be a Message or the cast fails; types 12 and 11 have their own texts,
        // every other type gets the watch-list text, and the result is always 0.
        request = (Message) item;
        String text;

        if (request.type == 12) {
            text = "The user added you to his/her contact list";
        } else if (request.type == 11) {
            text = "The user requested to be added to your contact list";
        } else {
            text = "This user, who was on your \"Future Users Watch List\" has registered\n to the ICQ";
        }

        messageField.setText(text);
        return 0;
    }

    public void drawOn(Graphics g, Component widget) {
        if (widget == actionPanel) {
            Rectangle region = actionPanel.getBounds();
            // 5-pixel margin on each side: a 300x60 panel gets a 290x50 box at (5, 5).
            DialogPaint.drawColoredBox(g, "Response Action: ", 5, 5, region.width - 10, region.height - 10, DialogPaint.fillColor);
        }
    }

    public boolean handleEvent(Event event) {
        // Only an action event from the add button does anything, yet true is returned for every
        // event, so none reaches the superclass.
        if (event.id == 1001 && event.target == addButton) {
            addContact();
        }

        return true;
    }

    void addContact() {
        // Disabled first so a second press cannot send again; the last argument is true only for
        // type 11.
        addButton.setEnabled(false);
        SessionManager.sendToFriend(item, this, request.type == 11);
        request.status = 0;
    }

    void reset() {
        // Only a message still at status -1 changes: type 5 retries the send and becomes 0 only
        // when sendToFriend returns true, and any other type becomes 1.
        if (request.status == -1) {
            if (request.type == 5) {
                if (SessionManager.sendToFriend(item, this, false)) {
                    request.status = 0;
                }
            } else {
                request.status = 1;
            }
        }
    }
}
