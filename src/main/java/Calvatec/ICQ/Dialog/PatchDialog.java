/*
 * Shows a patch notice: the current and new version side by side, read-only release notes, a close
 * button and a button that opens the download address in a browser. Everything is built and shown
 * from the constructor. Closing removes the dialog from SessionManager's pending requests and the
 * owner's event queue, and when the mode is 1 also stops the session before the window is
 * disposed. drawOn paints a box and labels around the version fields in infoPanel.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;

public final class PatchDialog extends TaskDialog implements StatusConstants, PaintDelegate {
    private Panel infoPanel;
    private Panel descriptionPanel;
    private Panel buttonRowPanel;
    private Button primaryButton;
    private Button downloadButton;
    private MaxLengthTextField currentVersionField;
    private MaxLengthTextField newVersionField;
    private MaxLengthTextArea descriptionField;
    private String name;
    private String url;
    private String description;
    /**
     * Address opened by the download button.
     */
    private String downloadUrl;
    private int patchId;
    /**
     * Mode 1 labels the first button Cancel and makes close stop the session; any other value
     * gives Ok and leaves the session running.
     */
    private byte mode;
    private String newVersion;

    public PatchDialog(EventDispatcher dispatcher, String displayName, String webUrl, int patchNumber, byte patchMode, String versionTag, String patchNotes, String updateUrl) {
        super(dispatcher, "");
        name = displayName;
        url = webUrl;
        description = patchNotes;
        downloadUrl = updateUrl;
        patchId = patchNumber;
        mode = patchMode;
        newVersion = versionTag;
        setTitle("Patch");
        setResizable(false);
        setBackground(DialogPaint.fillColor);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(layout);

        if (mode == 1) {
            primaryButton = new Button("Cancel");
        } else {
            primaryButton = new Button("Ok");
        }

        downloadButton = new Button("Download new version from the Web");
        currentVersionField = new MaxLengthTextField(9);
        newVersionField = new MaxLengthTextField(9);
        descriptionField = new MaxLengthTextArea("", 3, 40, 1, 450);

        // All three text widgets are disabled, so they only display values.
        currentVersionField.setEnabled(false);
        newVersionField.setEnabled(false);
        descriptionField.setEnabled(false);

        infoPanel = new PaintPanel(this);
        GridBagLayout infoLayout = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        infoPanel.setLayout(infoLayout);

        // RELATIVE then REMAINDER puts the two version fields on one row; the wide left insets of
        // 110 and 50 leave room for the labels drawOn paints to their left.
        c1.gridwidth = -1;
        c1.insets = new Insets(20, 110, 30, 45);
        infoLayout.setConstraints(currentVersionField, c1);
        infoPanel.add(currentVersionField);

        c1.gridwidth = 0;
        c1.insets = new Insets(20, 50, 30, 40);
        infoLayout.setConstraints(newVersionField, c1);
        infoPanel.add(newVersionField);

        // Main column, each row REMAINDER: infoPanel anchored NORTH, descriptionPanel CENTER,
        // buttonRowPanel SOUTH.
        c.anchor = 11;
        c.gridwidth = 0;
        c.insets = new Insets(10, 5, 5, 5);
        layout.setConstraints(infoPanel, c);
        add(infoPanel);

        descriptionPanel = new Panel();
        descriptionPanel.add(descriptionField);

        c.anchor = 10;
        c.gridwidth = 0;
        c.insets = new Insets(0, 5, 5, 5);
        layout.setConstraints(descriptionPanel, c);
        add(descriptionPanel);

        buttonRowPanel = new Panel();
        GridBagLayout buttonRowLayout = new GridBagLayout();
        GridBagConstraints c2 = new GridBagConstraints();
        buttonRowPanel.setLayout(buttonRowLayout);

        c2.gridwidth = -1;
        c2.insets = new Insets(10, 10, 10, 10);
        buttonRowLayout.setConstraints(primaryButton, c2);
        buttonRowPanel.add(primaryButton);

        c2.gridwidth = 0;
        c2.insets = new Insets(10, 10, 10, 10);
        buttonRowLayout.setConstraints(downloadButton, c2);
        buttonRowPanel.add(downloadButton);

        c.anchor = 15;
        c.gridwidth = 0;
        c.insets = new Insets(0, 5, 5, 5);
        layout.setConstraints(buttonRowPanel, c);
        add(buttonRowPanel);

        // Whitening runs once every widget is added; pack then sizes the window before show, which
        // centers it.
        whitenTextFields(this);
        descriptionField.setText(description);
        // The current version is a fixed text; only the new version comes from the caller.
        currentVersionField.setText("Version 0.981a");
        newVersionField.setText(newVersion);
        pack();
        show();
    }

    public boolean handleEvent(Event event) {
        // WINDOW_DESTROY (201) goes through close, so the same cleanup runs as for the button.
        if (event.id == 201) {
            close();
            return true;
        }

        // An ACTION_EVENT (1001), or an Enter KEY_RELEASE (402, key 10), is handled only for the
        // two buttons; from any other target it goes to the superclass.
        if (event.id == 1001 || event.id == 402 && event.key == 10) {
            if (event.target == primaryButton) {
                close();
            } else if (event.target == downloadButton) {
                openDownload();
            } else {
                return super.handleEvent(event);
            }

            return true;
        }

        return super.handleEvent(event);
    }

    /**
     * Drops this dialog from the pending requests and its entry 2018 from the owner's queue before the
     * window goes away.
     */
    void close() {
        SessionManager.requests.removeAllOfData(this);
        SessionManager.currentOwner.eventQueue.removeById(2018);

        // Mode 1 also ends the session, passing false for both flags, before the window is torn
        // down.
        if (mode == 1) {
            SessionManager.stopSession(false, false);
        }

        // closeDialog hides, unregisters and disposes the window, so it has to be the last step.
        closeDialog();
    }

    void openDownload() {
        SessionManager.openBrowser(downloadUrl);
    }

    public void drawOn(Graphics g, Component widget) {
        // Only infoPanel is painted here; any other widget using this delegate gets nothing.
        if (widget == infoPanel) {
            Rectangle panelSize = infoPanel.getBounds();
            Point panelPos = infoPanel.getLocation();
            Point currentPos = currentVersionField.getLocation();
            Rectangle currentSize = currentVersionField.getBounds();
            Point newPos = newVersionField.getLocation();

            // The box starts 15 pixels in and 25 above the panel's y position, 30 narrower and 20
            // shorter than the panel; each label sits 15 below its field's top, "Current version:"
            // at x 25 and "New version:" 25 past the current field's right edge, so a field at x
            // 110 and 80 wide puts it at x 215.
            DialogPaint.drawColoredBox(g, "Client Version", 15, panelPos.y - 25, panelSize.width - 30, panelSize.height - 20, DialogPaint.fillColor);
            g.drawString("Current version:", 25, currentPos.y + 15);
            g.drawString("New version:", currentPos.x + currentSize.width + 25, newPos.y + 15);
        }
    }
}
