/*
 * Builds and shows a dialog with three parts: one or two message lines on top, a labelled
 * read-only text area in the middle, and a row of three cells at the bottom. Those cells hold an
 * optional first button, then either a "Don't show again" checkbox or a second button, then an OK
 * or Cancel button. Creating the object displays it, because the constructor ends with pack and
 * show. Each choice, including closing the window, reports once through the handler's dispatcher
 * via handleDialog4 with code 1001, the chosen result and the checkbox state, and then closes the
 * dialog.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.MediaLoader;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;

// Message dialog with up to two result buttons, an optional "don't show again" box and an OK/Cancel button.
public class MessageDialog3 extends TaskDialog {
    // Results reported for the first and second buttons; -1 disables the button.
    private short firstResult, secondResult;
    /**
     * Supplies the dispatcher for the superclass and for every result report.
     */
    private EventHandler handler;
    private Button firstButton, secondButton, okButton;
    private Checkbox dontShowCheckbox;
    /**
     * Sets both the third button's label and its result: 10003 when it reads Cancel, 10001 when it
     * reads OK.
     */
    private boolean isCancel;

    public MessageDialog3(ContactEntry contact, String str, int flags, String msg2,
            String msg3, String msg4, String caption,
            String returnString1, short result1, 
            String returnString2, short result2,
            boolean showCheckbox, boolean cancelOK,
            EventHandler eventHandler) {
        super(eventHandler.getDispatcher(), contact);
        handler = eventHandler;
        firstResult = result1;
        secondResult = result2;
        isCancel = cancelOK;
        // flags is used as an index into MediaLoader.iconImages, so it must be in range for that
        // array.
        setIconImage(MediaLoader.iconImages[flags]);
        setTitle(caption);

        Container topPanel = new Panel();

        // Without msg3 the panel keeps its default layout and holds the single msg2 label.
        if (msg3 != null)
            topPanel.setLayout(new GridLayout(2, 1));
        topPanel.add(new Label(msg2));
        if (msg3 != null)
            topPanel.add(new Label(msg3));

        Container whatPanel = new Panel();
        GridBagLayout whatLayout = new GridBagLayout();
        GridBagConstraints whatConstraints = new GridBagConstraints();
        whatPanel.setLayout(whatLayout);
        Label whatLabel = new Label(msg4);
        whatConstraints.anchor = 10;
        // gridwidth 0 is REMAINDER, so the label and the text area each take a full row; fill 1 is
        // BOTH.
        whatConstraints.gridwidth = 0;
        whatConstraints.fill = 1;
        whatLayout.setConstraints(whatLabel, whatConstraints);
        whatPanel.add(whatLabel);
        // The arguments give 3 rows and 40 columns, and the final 3 is TextArea.SCROLLBARS_NONE.
        TextComponent whatText = new TextArea(str, 3, 40, 3);
        whatText.setEditable(false);
        whatConstraints.anchor = 10;
        whatConstraints.gridwidth = 0;
        whatConstraints.fill = 1;
        whatLayout.setConstraints(whatText, whatConstraints);
        whatPanel.add(whatText);
        // button panel: first button, checkbox or second button, OK/Cancel button
        Container buttonPanel = new Panel(); 
        // A fixed 1x3 grid, with empty labels filling unused cells, keeps OK/Cancel in the third
        // cell at all times.
        buttonPanel.setLayout(new GridLayout(1, 3, 5, 0));
        if (returnString1 != null) {
            buttonPanel.add(firstButton = new Button(returnString1));
            // A result of -1 still shows the button but disables it, so that result can never be
            // sent.
            if (firstResult == -1)
                firstButton.setEnabled(false);
        }
        else
            buttonPanel.add(new Label(""));
        // The checkbox takes priority: when showCheckbox is true, returnString2 is ignored and
        // secondButton stays null.
        if (showCheckbox) {
            buttonPanel.add(dontShowCheckbox = new Checkbox("Don't show again"));
        }
        else if (returnString2 != null) {
            buttonPanel.add(secondButton = new Button(returnString2));
            if (secondResult == -1)
                secondButton.setEnabled(false);
        }
        else
            buttonPanel.add(new Label(""));
        buttonPanel.add(okButton = new Button(isCancel ? "Cancel" : "OK"));

        GridBagLayout mainLayout = new GridBagLayout();
        GridBagConstraints mainConstraints = new GridBagConstraints();
        
        // Sets layout for the dialog itself. 
        this.setLayout(mainLayout);
    // Set constraints on uppermost (topPanel) component -- message lines.
        mainConstraints.anchor = 11;
        // Anchor 11 is NORTH; gridwidth REMAINDER puts each of the three panels on its own row.
        mainConstraints.gridwidth = 0;
        mainConstraints.fill = 1;
        mainConstraints.insets = new Insets(0, 10, 0, 0);
        mainLayout.setConstraints(topPanel, mainConstraints);
    // Add topPanel to the dialog. 
        this.add(topPanel);
    // Set constraints on middle (whatPanel) component -- label and text.
        mainConstraints.anchor = 10;
        mainConstraints.gridwidth = 0;
        // gridheight -1 (RELATIVE) makes the text panel the next-to-last row, and 0 (REMAINDER)
        // below makes the buttons the last.
        mainConstraints.gridheight = -1;
        mainConstraints.fill = 1;
        mainConstraints.insets = new Insets(0, 0, 5, 0);
        mainLayout.setConstraints(whatPanel, mainConstraints);
    // Add whatPanel to the dialog. 
        this.add(whatPanel);
    // Set constraints on bottom (buttonPanel) component --  buttons.
        mainConstraints.anchor = 10;
        mainConstraints.gridwidth = 0;
        mainConstraints.gridheight = 0;
        mainConstraints.fill = 1;
        mainConstraints.insets = new Insets(0, 0, 0, 0);
        mainLayout.setConstraints(buttonPanel, mainConstraints);
        // Add buttonPanel to the dialog. 
        this.add(buttonPanel);
        // pack sizes the dialog to the preferred sizes of the three panels before it is shown.
        pack();
        show();
    }

    public boolean handleEvent(Event evt) {
	// Closing the window reports the same result as the OK/Cancel button.
	if (evt.id == Event.WINDOW_DESTROY)
            chooseDefault();
        // After a matching choice is handled, the event still passes to super.handleEvent.
        if (evt.id == Event.ACTION_EVENT) {
            if (evt.target == firstButton)
        	chooseFirst();
            if (evt.target == secondButton)
        	chooseSecond();
            if (evt.target == okButton)
        	chooseDefault();
        }
        return super.handleEvent(evt);
    }

    private void chooseDefault() {
        // The checkbox state is sent as a Boolean, or null when no checkbox was built, so the
        // receiver can tell "unchecked" apart from "not offered".
        handler.getDispatcher().handleDialog4(handler, 1001, isCancel ? 10003 : 10001,
            dontShowCheckbox != null ? new Boolean(dontShowCheckbox.getState()) : null);
        dismiss();
    }

    /**
     * All three choices end here, so closeDialog runs once after each report.
     */
    private void dismiss() {
        closeDialog();
    }

    private void chooseFirst() {
        handler.getDispatcher().handleDialog4(handler, 1001, firstResult,
            dontShowCheckbox != null ? new Boolean(dontShowCheckbox.getState()) : null);
        dismiss();
    }

    private void chooseSecond() {
        handler.getDispatcher().handleDialog4(handler, 1001, secondResult,
            dontShowCheckbox != null ? new Boolean(dontShowCheckbox.getState()) : null);
        dismiss();
    }

    public void show() {
        super.show();
    }
}
