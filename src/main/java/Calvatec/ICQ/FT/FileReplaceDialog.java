package Calvatec.ICQ.FT;

import Calvatec.ICQ.Dialog.FixedSizeFileDialog;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Io.BinaryDataStream;

import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * Dialog asking how to handle an incoming file whose name already exists.
 */
public class FileReplaceDialog extends Dialog implements FileTransferConstants {

    Panel rootPanel = new Panel();
    Panel infoPanel = new Panel();
    Button replaceButton = new Button();
    Button replaceAllButton = new Button();
    Button resumeButton = new Button();
    Button resumeAllButton = new Button();
    Button skipButton = new Button();
    Button skipAllButton = new Button();
    Button abortButton = new Button();
    Button saveAsButton = new Button();
    Panel buttonPanel = new Panel();
    Label replaceFileLabel = new Label();
    Label replacePathLabel = new Label();
    Label replaceSizeLabel = new Label();
    Label withFileLabel = new Label();
    Label withPathLabel = new Label();
    Label withSizeLabel = new Label();
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();
    private String filePath;
    private int existingSize;
    private int transferId;
    private long newSize;
    private String newPath;
    private boolean canResume;
    private EventHandler session;
    private File file;
    /**
     * Set by sendResponse, so a close event does not dispatch a second response.
     */
    private boolean responded = false;
    private Frame owner;

    /**
     * Creates a new FileReplaceDialog object
     *
     * @param parent Owner frame, also used to center the dialog.
     * @param title  Dialog title.
     * @param modal  Whether the dialog is modal.
     */
    FileReplaceDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
        owner = parent;

        // Layout errors are swallowed, and the panel is still added and packed.
        try {
            buildLayout();
        } catch (Exception e) {
        }

        add(rootPanel);
        pack();
    }

    /**
     * Creates a new FileReplaceDialog object
     *
     * @param parent Owner frame.
     */
    FileReplaceDialog(Frame parent) {
        this(parent, "", false);
    }

    /**
     * Creates a new FileReplaceDialog object
     *
     * @param parent Owner frame.
     * @param modal  Whether the dialog is modal.
     */
    FileReplaceDialog(Frame parent, boolean modal) {
        this(parent, "", modal);
    }

    /**
     * Creates a new FileReplaceDialog object
     *
     * @param parent Owner frame.
     * @param title  Dialog title.
     */
    FileReplaceDialog(Frame parent, String title) {
        this(parent, title, false);
    }

    /**
     * Centers the dialog over its owner before showing it.
     */
    public void show() {
        int x = 0;
        int y = 0;
        // Centers the dialog over the owner. In any dimension where the dialog is not smaller, the
        // offset stays 0. For example, an owner of 600x400 and a dialog of 420x200 give offsets 90
        // and 100.
        Dimension parentSize = owner.getSize();
        Point parentLoc = owner.getLocation();

        Dimension mySize = getSize();

        if (parentSize.width > mySize.width)
            x = (parentSize.width - mySize.width) / 2;
        if (parentSize.height > mySize.height)
            y = (parentSize.height - mySize.height) / 2;

        setLocation(new Point(parentLoc.x + x, parentLoc.y + y));

        super.show();
    }

    /**
     * Component initialization
     */
    void buildLayout() throws Exception {
        rootPanel.setSize(new Dimension(420, 200));
        infoPanel.setBackground(SystemColor.control);
        infoPanel.setLayout(mainLayout);
        replaceButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        replaceButton.setLabel("Replace");
        replaceButton.addActionListener(new CommandActionForwarder(this));
        replaceAllButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        replaceAllButton.setLabel("Replace All");
        replaceAllButton.addActionListener(new ActionForwarder(this));
        resumeButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        resumeButton.setLabel("Resume");
        resumeButton.addActionListener(new ResumeActionForwarder(this));
        // Both resume buttons start disabled. setFileInfo enables them when the file on disk is
        // shorter than exSize.
        resumeButton.setEnabled(false);
        resumeAllButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        resumeAllButton.setLabel("Resume All");
        resumeAllButton.addActionListener(new ResumeAllListener(this));
        resumeAllButton.setEnabled(false);
        skipButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        skipButton.setLabel("Skip");
        skipButton.addActionListener(new SkipActionForwarder(this));
        skipAllButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        skipAllButton.setLabel("Skip All");
        skipAllButton.addActionListener(new SkipAllListener(this));
        abortButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        abortButton.setLabel("Abort");
        abortButton.addActionListener(new AbortListener(this));
        saveAsButton.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        saveAsButton.setLabel("Save As");
        saveAsButton.addActionListener(new ConfirmActionForwarder(this));
        buttonPanel.setBackground(SystemColor.control);
        replaceFileLabel.setBackground(SystemColor.control);
        replaceFileLabel.setLocation(new Point(80, 5));
        replaceFileLabel.setText("Replace File:");
        replacePathLabel.setBackground(SystemColor.control);
        // These texts are overwritten by setFileInfo when the file exists.
        replacePathLabel.setText("C://Testing123");
        replaceSizeLabel.setBackground(SystemColor.control);
        replaceSizeLabel.setText("123456 bytes");
        withFileLabel.setLocation(new Point(80, 5));
        withFileLabel.setSize(new Dimension(86, 23));
        withFileLabel.setBounds(new Rectangle(80, 5, 64, 23));
        withFileLabel.setText("With File:");
        withPathLabel.setText("C://Testing234");
        withSizeLabel.setText("123456 bytes");
        buttonPanel.setLayout(buttonLayout);
        rootPanel.setLayout(panelLayout);
        rootPanel.add(infoPanel,
                new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.BOTH, new Insets(8, 3, 0, 0), 13, 17));
        infoPanel.add(replaceFileLabel,
                new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                        GridBagConstraints2.NONE, new Insets(5, 20, 0, 0), 0, 0));
        infoPanel.add(replacePathLabel,
                new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                        GridBagConstraints2.NONE, new Insets(5, 10, 0, 0), 150, 0));
        infoPanel.add(replaceSizeLabel,
                new GridBagConstraints2(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                        GridBagConstraints2.NONE, new Insets(0, 25, 0, 10), 250, 0));
        infoPanel.add(withFileLabel,
                new GridBagConstraints2(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                        GridBagConstraints2.NONE, new Insets(5, 20, 0, 0), 22, 0));
        infoPanel.add(withPathLabel,
                new GridBagConstraints2(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                        GridBagConstraints2.NONE, new Insets(5, 0, 0, 0), 150, 0));
        infoPanel.add(withSizeLabel,
                new GridBagConstraints2(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                        GridBagConstraints2.NONE, new Insets(0, 25, 0, 0), 250, 0));
        rootPanel.add(buttonPanel,
                new GridBagConstraints2(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.BOTH, new Insets(0, 3, 8, 3), 23, 24));
        // Row 0 holds the single-file actions. Row 1 holds the "All" variants and Save As.
        buttonPanel.add(replaceButton,
                new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(5, 5, 5, 0), 30, 0));
        buttonPanel.add(resumeButton,
                new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(5, 10, 5, 0), 30, 0));
        buttonPanel.add(skipButton,
                new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(5, 10, 5, 0), 48, 0));
        buttonPanel.add(abortButton,
                new GridBagConstraints2(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(5, 10, 5, 5), 39, 0));
        buttonPanel.add(replaceAllButton,
                new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(0, 5, 5, 0), 12, 0));
        buttonPanel.add(resumeAllButton,
                new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(0, 10, 5, 0), 12, 0));
        buttonPanel.add(skipAllButton,
                new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(0, 10, 5, 0), 28, 0));
        buttonPanel.add(saveAsButton,
                new GridBagConstraints2(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER,
                        GridBagConstraints2.NONE, new Insets(0, 10, 5, 5), 29, 0));

    }

    /**
     * Sets the info that will be displayed to the user by this dialog.
     *
     * @param file      The path of the file that already exists; if it does not exist the dialog is closed.
     * @param exSize    Size in bytes shown for the file to replace; resuming is offered if it exceeds the size of the
     *                  file on disk.
     * @param newSize   The size (in bytes) of the new file.
     * @param canResume Whether or not the current user can resume from this file.
     * @param sess      Event Handler object to which this transfer belongs.
     * @param transfer  Id-Code to indentify the transfer.
     */
    void setFileInfo(String file, int exSize, long newSize, boolean canResume, EventHandler sess, int transfer) {
        // All fields are stored before the existence check, even when the dialog is then closed.
        this.canResume = canResume;
        session = sess;
        transferId = transfer;
        newPath = "";
        // Throws NullPointerException when file is null.
        filePath = new String(file);
        existingSize = exSize;
        this.newSize = newSize;
        this.file = new File(filePath);

        // A missing file closes the dialog without dispatching a response from here.
        if (!this.file.exists()) {
            setVisible(false);
            dispose();
            return;
        }

        replacePathLabel.setText(filePath);
        // Both path labels show the same existing path.
        withPathLabel.setText(filePath);
        // The "replace" row shows the length on disk, and the "with" row the incoming exSize.
        replaceSizeLabel.setText((Long.toString(this.file.length()) + " bytes"));
        withSizeLabel.setText((Integer.toString(exSize) + " bytes"));

        // For example, exSize 5000 with 2000 bytes on disk enables both resume buttons. Equal or
        // larger files leave them disabled.
        if (exSize > this.file.length()) {
            resumeButton.setEnabled(true);
            resumeAllButton.setEnabled(true);
        }
    }

    /**
     * Dispatches the chosen response for this transfer and closes the dialog.
     *
     * @param response Response code sent to the session.
     */
    private void sendResponse(int response) {
        // Payload order is response, transferId, newPath. The receiver depends on this order.
        BinaryDataStream packet = new EventPacket();
        packet.finish();

        packet.writeInt(response);
        packet.writeInt(transferId);
        packet.writeString(newPath);
        session.getDispatcher().dispatch(session, CODE_1055, CODE_121,
                packet);
        // responded is set before dispose, so the resulting close event does not send again.
        responded = true;
        setVisible(false);
        dispose();
    }

    /**
     * Asks the user for a file to save to.
     *
     * @return The chosen path, or null if none was chosen.
     */
    private String chooseSaveFile() {
        FixedSizeFileDialog chooser = new FixedSizeFileDialog(owner, "Save As...", FileDialog.SAVE);

        // Pre-fills the chooser with the existing file's path.
        chooser.setFile(filePath);
        chooser.show();

        // A null directory or file name means the user cancelled.
        if ((chooser.getDirectory() == null) || (chooser.getFile() == null))
            return null;

        return chooser.getDirectory() + chooser.getFile();
    }

    /**
     * Sends a response if the dialog gets closed before one was sent.
     */
    protected void processWindowEvent(WindowEvent e) {
        // Closing (the close box) without a choice sends RESPONSE_ABORT. All other window events,
        // and closes after a response, go to the default handling.
        if ((e.getID() == WindowEvent.WINDOW_CLOSING || e.getID() == WindowEvent.WINDOW_CLOSED) && !responded)
            sendResponse(RESPONSE_ABORT);
        else
            super.processWindowEvent(e);
    }

    void onResume(ActionEvent e) {
        sendResponse(RESPONSE_RESUME);
    }

    void onReplace(ActionEvent e) {
        sendResponse(RESPONSE_REPLACE);
    }

    void onReplaceAll(ActionEvent e) {
        sendResponse(RESPONSE_REPLACE_ALL);
    }

    void onSkip(ActionEvent e) {
        sendResponse(RESPONSE_SKIP);
    }

    void onResumeAll(ActionEvent e) {
        sendResponse(RESPONSE_RESUME_ALL);
    }

    void onSkipAll(ActionEvent e) {
        sendResponse(RESPONSE_SKIP_ALL);
    }

    void onAbort(ActionEvent e) {
        sendResponse(RESPONSE_ABORT);
    }

    void onSaveAs(ActionEvent e) {
        // On cancel, newPath becomes null, no response is sent, and the dialog stays open.
        newPath = chooseSaveFile();

        if (newPath != null)
            sendResponse(RESPONSE_SAVE_AS);
    }
}
