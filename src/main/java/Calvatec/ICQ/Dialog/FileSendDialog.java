/*
 * Lets the user pick files or directories to send to one contact, shows a summary of the names and
 * their total size, and takes a description that getDescription caps at 450 characters. Opening
 * the dialog runs the file chooser at once, and each pick is added to fileSelection. Sending first
 * checks that something was chosen; prepareSend then starts an asynchronous offer through
 * SessionManager. A response handled by onUnexpectedResponse either shows an error dialog or hands
 * fileSelection to SessionManager.startFileSend and closes the dialog.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.ExtendedMessage;
import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.Events.FileRequestEvent;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.HostEndpoint;
import Calvatec.ICQ.Utils.File.FileEntry;
import Calvatec.ICQ.Utils.File.FileList;

import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

public final class FileSendDialog extends GeneralSendDialog implements StatusConstants {
    private TextField summaryField = new TextField();
    private TextField totalSizeField = new TextField();
    private Label fileNamesLabel = new Label();
    private Label totalSizeLabel = new Label();
    private Label descriptionLabel = new Label();
    private GridBagLayout gridLayout = new GridBagLayout();
    private MaxLengthTextArea descriptionField;
    private MessageDialog errorDialog;
    private MessageDialog infoDialog;
    private boolean initialized;
    private FixedSizeFileDialog fileChooser;
    /**
     * Owned by this dialog until a successful startFileSend; after that it is null.
     */
    private FileList fileSelection;
    /**
     * Last summary text shown; it is kept unchanged while the selection is empty, so it starts as
     * the empty string.
     */
    private String summary;
    private String totalSize;

    public FileSendDialog(EventDispatcher dispatcher, ContactEntry contact) {
        super(dispatcher, contact, (short) 3, false, false);
        summary = "";
        totalSize = "";
        descriptionField = new MaxLengthTextArea("", 2, 43, 3, 450);
        fileSelection = new FileList();
        initialized = true;

        // buildFields must run before initLayout, which places the mainPanel it creates; an
        // exception from it is ignored and layout still goes ahead.
        try {
            buildFields();
        } catch (Exception exception) {
        }

        initLayout();
    }

    protected void finalize() throws Throwable {
        if (fileSelection != null) {
            fileSelection.clearAll();
            fileSelection = null;
        }
    }

    void buildFields() throws Exception {
        setEnabled(true);
        setResizable(false);
        mainPanel = new PaintPanel(this);
        fileNamesLabel.setFont(new Font("TimesRoman", 0, 12));
        fileNamesLabel.setText("File Name(s):");
        totalSizeLabel.setFont(new Font("TimesRoman", 0, 12));
        totalSizeLabel.setText("Total File(s) Size:");
        descriptionLabel.setFont(new Font("TimesRoman", 0, 12));
        descriptionLabel.setText("Enter File(s) Description:");
        summaryField.setEditable(false);
        summaryField.setColumns(12);
        totalSizeField.setEditable(false);
        totalSizeField.setColumns(12);
        mainPanel.setLayout(gridLayout);
        // Grid: row 0 holds the two labels, row 1 the summary field (columns 0-2) and size field
        // (columns 3-4), row 2 the description label and row 3 the description area across all
        // five columns; anchors are WEST or NORTHWEST and fill 2 is HORIZONTAL.
        mainPanel.add(
            totalSizeField,
            new GridBagConstraints2(3, 1, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 9, 0, 10), 0, 0)
        );
        mainPanel.add(
            summaryField,
            new GridBagConstraints2(0, 1, 3, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 10, 0, 0), 0, 0)
        );
        mainPanel.add(
            fileNamesLabel,
            new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 10, 0, 0), -5, 0)
        );
        mainPanel.add(
            totalSizeLabel,
            new GridBagConstraints2(3, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 10, 0, 0), -5, 0)
        );
        mainPanel.add(
            descriptionLabel,
            new GridBagConstraints2(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), -5, 0)
        );
        mainPanel.add(
            descriptionField,
            new GridBagConstraints2(0, 3, 5, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 10, 0, 10), 0, 0)
        );
        summaryField.setEditable(false);
        totalSizeField.setEditable(false);
    }

    public void showDialog() {
        // The chooser opens right after the window appears, so a fresh dialog starts with a file
        // pick.
        show();
        chooseFiles();
    }

    public void initLayout() {
        // One chooser is made here and reused by showDialog and by the select-file button.
        fileChooser = new FixedSizeFileDialog(this, "Select File", 0);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(layout);
        // Fill HORIZONTAL and gridwidth REMAINDER stack previewPanel, mainPanel and buttonPanel
        // one per row, in that order.
        c.fill = 2;
        c.gridwidth = 0;
        layout.setConstraints(previewPanel, c);
        add(previewPanel);
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = 17;
        layout.setConstraints(mainPanel, c);
        add(mainPanel);
        buildLayout();
        layout.setConstraints(buttonPanel, c);
        add(buttonPanel);
        // Runs after all three panels are added so that every text component inside them turns
        // white.
        whitenTextFields(this);
        pack();
        descriptionField.requestFocus();
    }

    public void focusDescription() {
        descriptionField.requestFocus();
    }

    protected void onChatPressed() {
        // Checks run in order: general readiness, then a non-empty selection (otherwise a message
        // is shown and nothing is sent), then canSend(false).
        if (!isReadyToSend()) {
            return;
        }

        if (fileSelection.count() == 0) {
            MessageDialog msgDialog = new MessageDialog(this, contact, true);
            msgDialog.configureMessage(32, "You didn't choose any files");
            msgDialog.display();
            return;
        }

        if (canSend(false)) {
            sendMessage();
        }
    }

    public boolean handleEvent(Event event) {
        // An action event from any MessageDialog, such as the error dialog shown by
        // onUnexpectedResponse, calls cancelAndClose; the event still falls through to the checks
        // below.
        if (event.id == 1001 && event.target instanceof MessageDialog) {
            cancelAndClose();
        }

        // Ctrl+Enter in the description (KEY_PRESS 401, key 10, CTRL_MASK 2) sends and consumes
        // the event; plain Enter goes on to the superclass.
        if (event.target == descriptionField && event.id == 401 && event.key == 10 && (event.modifiers & 2) != 0) {
            onChatPressed();
            return true;
        }

        return super.handleEvent(event);
    }

    protected void onUnexpectedResponse(ExtendedMessage response) {
        // Any open request dialog is closed whatever the response status is.
        if (requestDialog != null) {
            requestDialog.closeDialog();
        }

        // A non-zero status shows an error dialog with the response text, or a fixed fallback when
        // that text is empty.
        if (response.status != 0) {
            errorDialog = new MessageDialog(this, null, true);
            errorDialog.configureMessage(54, response.text.equals("") ? "No resaon given" : response.text);
            errorDialog.display();
        } else {
            // Status 0 passes the selection, the response's protocolId, and the mode and priority
            // read by casting the response to FileRequestEvent.
            int result = SessionManager.startFileSend(
                contact,
                fileSelection,
                response.protocolId,
                ((FileRequestEvent) response).getMode(),
                ((FileRequestEvent) response).getPriority()
            );

            // Zero or less is a failure: -2 shows message 151, any other value such as 0 or -1
            // shows 152, and the dialog stays open with its selection.
            if (result <= 0) {
                SessionManager.showErrorMessage(result == -2 ? 151 : 152, this);
            } else {
                // Nulled so finalize will not clear a list that has already been passed to
                // startFileSend.
                fileSelection = null;
                cancelAndClose();
            }
        }
    }

    public String getDescription() {
        // Trims, then caps at 450 characters: a 500-character entry comes back as its first 450.
        String value = descriptionField.getText().trim();

        if (value.length() > 450) {
            return value.substring(0, 450);
        }

        return value;
    }

    public Message buildRequest() {
        return new Message((short) 3, contact.uin, getMessage());
    }

    public void prepareSend(ContactEntry contact, int uin, int flags) {
        // The superclass step runs first; the offer carries the current description, summary text
        // and total size, and the id it returns is kept in requestId.
        super.prepareSend(contact, uin, flags);
        requestId = SessionManager.sendFileAsync(contact, getDescription(), summary, fileSelection.getTotalSize(), flags, this);
    }

    protected void onSelectFilePressed() {
        chooseFiles();
    }

    private void chooseFiles() {
        // After show returns, a path is added only if both directory and file are set; a cancelled
        // pick adds nothing but still refreshes the summary.
        fileChooser.show();
        String path = fileChooser.getDirectory() == null || fileChooser.getFile() == null ? null : fileChooser.getDirectory() + fileChooser.getFile();

        if (fileChooser.getDirectory() != null && fileChooser.getFile() != null) {
            path = fileChooser.getDirectory() + fileChooser.getFile();
            fileSelection.addPath(path);
        }

        updateSummary();
    }

    private void updateSummary() {
        // The size text is refreshed on every call, even for an empty selection.
        totalSize = HostEndpoint.formatSize(fileSelection.getTotalSize());

        if (fileSelection.count() != 0) {
            int dirCount = (int) fileSelection.getDirectoryCount();
            int fileCount = fileSelection.count() - dirCount;
            String text;

            // Examples: 2 directories and 3 files give "2 Directories ,3 Files"; 2 directories
            // alone give "2 Directories"; 3 files give "3 Files"; a single file shows its own name
            // from item 0.
            if (dirCount != 0 && fileCount != 0) {
                text = String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(dirCount)))).append(" Directories ,").toString()));
                text += String.valueOf(String.valueOf((new StringBuffer(String.valueOf(fileCount))).append(" Files").toString()));
            } else if (dirCount != 0) {
                text = String.valueOf(String.valueOf(dirCount)) + " Directories";
            } else if (fileCount > 1) {
                text = String.valueOf(String.valueOf(fileCount)) + " Files";
            } else {
                text = ((FileEntry) fileSelection.itemAt(0)).getName();
            }

            summary = text;
        }

        summaryField.setText(summary);
        totalSizeField.setText(totalSize);
    }
}
