/*
 * Shows one incoming file request and sends the answer to it. onNewItem stores the
 * FileRequestEvent, fills the description, name and size fields, and works out the receive
 * directory. The accept and decline paths call SessionManager.sendMessageEvent with type 3, the
 * contact's uin and the request flags, record the response on the event, and close through the
 * owner's WINDOW_DESTROY handling. Code 0 with a transfer id and port is sent when
 * prepareFileReceive succeeds. Code 1 is sent from reset, after a failed prepare, or through the
 * decline-reason flow. onNewItem must have set currentEvent before any of these run.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.FileRequestEvent;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Others.IntHolder;
import Calvatec.ICQ.Others.StringHolder;
import Calvatec.ICQ.Socket.HostEndpoint;

import borland.jbcl.control.GroupBox;
import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Button;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

/**  Panel showing an incoming file request and letting the user
accept or decline it. */
public class FileReceiveDialog extends DialogPanel 
                                  implements DialogOwner {
  // Used in the Dialog panel
  private Panel mainPanel     = new Panel();
  private Label descriptionLabel  = new Label();
  private Label nameLabel     = new Label();
  private TextField nameField = new TextField();
  private Label sizeLabel     = new Label();
  private TextField sizeField = new TextField();
  private GroupBox responseGroup  = new GroupBox();
  private Button replyButton   = new Button();
  private Button declineButton = new Button();
  private Button saveInDirButton      = new Button();
  private Button saveButton        = new Button();
  private TextArea descriptionArea = new TextArea("",2,52,3);
  private GridBagLayout groupLayout   = new GridBagLayout();
  private GridBagLayout panelLayout  = new GridBagLayout();
  private GridBagLayout mainLayout  = new GridBagLayout();
  /**  Working variables */
  FileRequestEvent currentEvent;
  Panel panel;
  StringHolder declineReason=new StringHolder( );
  PaintPanel transferHandler;
  MaxLengthTextArea handler;
  /**
   * Starts false. The contact subdirectory branch in resolveSavePath runs only while this is true,
   * and it clears the flag.
   */
  boolean pendingDirSetup;
  String pendingPath;
  String selectedPath;
  String defaultDirectory;
  

  public FileReceiveDialog(TaskDialog parent, ContactEntry item) {
    super(parent,item);
    // Exceptions from building the controls are dropped, which can leave the panel partly built.
    try {
      initComponents();    
    } catch (Exception e) {
    }
  }

  public void initComponents() throws Exception {
    mainPanel.setLayout(panelLayout);
    descriptionLabel.setFont(new java.awt.Font("TimesRoman", 0, 12));
    descriptionLabel.setText("Description:");
    nameLabel.setFont(new java.awt.Font("TimesRoman", 0, 12));
    nameLabel.setText("Name:");
    sizeLabel.setFont(new java.awt.Font("TimesRoman", 0, 12));
    sizeLabel.setText("Size:");
    responseGroup.setLayout(groupLayout);
    responseGroup.setCaption("Response Action");
    replyButton.setFont(new java.awt.Font("TimesRoman", 0, 12));
    replyButton.setLabel("Reply");
    replyButton.addActionListener(new FileReceiveActionRelay(this));
    declineButton.setFont(new java.awt.Font("TimesRoman", 0, 12));
    declineButton.setLabel("Decline");
    declineButton.addActionListener(new ActionRelay(this));
    saveInDirButton.setFont(new java.awt.Font("TimesRoman", 0, 12));
    saveInDirButton.setLabel("Save In Directory");
    saveInDirButton.addActionListener(new FileReceiveActionListener(this));
    saveButton.setFont(new java.awt.Font("TimesRoman", 0, 12));
    saveButton.setLabel("Save");
    // Name, size and description are display only.
    nameField.setEditable(false);
    sizeField.setEditable(false);
    descriptionArea.setFont(new java.awt.Font("TimesRoman", 0, 12));
    descriptionArea.setEditable(false);
    saveButton.addActionListener(new FieldActionListener(this));
    this.setLayout(mainLayout);
    add(mainPanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));
    mainPanel.add(sizeField, new GridBagConstraints2(3, 4, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 9, 0, 5), 0, 0));
    mainPanel.add(nameField, new GridBagConstraints2(0, 4, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    mainPanel.add(descriptionLabel, new GridBagConstraints2(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    mainPanel.add(nameLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    mainPanel.add(sizeLabel, new GridBagConstraints2(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    mainPanel.add(responseGroup, new GridBagConstraints2(0, 5, 5, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    responseGroup.add(replyButton, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 13, 0, 0), 0, 0));
    responseGroup.add(declineButton, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
    responseGroup.add(saveInDirButton, new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 50, 0, 0), 0, 0));
    responseGroup.add(saveButton, new GridBagConstraints2(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 9, 0, 13), 10, 0));
    mainPanel.add(descriptionArea, new GridBagConstraints2(0, 1, 5, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
 }

  public void reset() {
    // Code 1 with empty text and zero id and port; currentEvent must already hold the request from
    // onNewItem.
    SessionManager.sendMessageEvent((short)3,item.uin,"",1,currentEvent.flags,0,0);
    currentEvent.setResponse(1);
  }

  public int onNewItem(int currentEventRequest,Object newItem) {
	currentEvent = (FileRequestEvent)newItem;
    descriptionArea.setText((currentEvent.text != null)?currentEvent.text:"");
    nameField.setText(currentEvent.fileName);
    sizeField.setText(HostEndpoint.formatSize(currentEvent.fileSize));
    // Status -1 enables Decline and both save buttons. Any other status leaves them as they were,
    // and Reply is not touched here.
    if (currentEvent.status == -1) {
      declineButton.setEnabled(true);
      saveButton.setEnabled(true);
      saveInDirButton.setEnabled(true);
    }
    resolveSavePath( );
    return 0;
  }
  
  void resolveSavePath( ) {
	String string;
    // The per-contact subdirectory is set up only once, because pendingDirSetup is cleared.
    // setReceivedPath then makes it the owner's receive directory for later requests.
    if (SessionManager.currentOwner.usesContactSubdirectories( )&&pendingDirSetup) {
      pendingDirSetup=false;
      // The folder name falls back from nickname to first name to pinString. If all are empty, the
      // name is empty and the path is the base directory plus a trailing separator pair.
      if (item.nickName != null&&item.nickName.length( ) > 0) string=item.nickName;
      else if (item.firstName != null&&item.firstName.length( ) > 0) string=item.firstName;
      else if (item.pinString != null&&item.pinString.length( ) > 0) string=item.pinString;
      else string="";
      String baseDirectory=SessionManager.currentOwner.getReceivedPath( );
      string=baseDirectory+"//"+string;
      // A path is created and stored only if it stays inside the base directory after
      // canonicalization. A name such as "../x" resolves outside it, so string falls back to the
      // base and the owner's setting is left unchanged.
      if (isInsideDirectory(baseDirectory,string)) {
        new File(string).mkdirs( );
        SessionManager.currentOwner.setReceivedPath(string);
      }
      else string=baseDirectory;
    }
    else string=SessionManager.currentOwner.getReceivedPath( );
    // Both start equal; the save handlers later overwrite selectedPath.
    defaultDirectory=new String(string);
    selectedPath=new String(string);
  }

  /**
   * Resolves both paths canonically, then climbs the parents of path, returning true when base
   * equals path or one of its ancestors. Example: base /r and path /r//bob give /r/bob, whose
   * parent is /r, so the result is true. Any IOException counts as outside.
   */
  private static boolean isInsideDirectory(String base, String path) {
    try {
      File baseDir=new File(base).getCanonicalFile( );
      for (File f=new File(path).getCanonicalFile( ); f != null; f=f.getParentFile( )) {
        if (f.equals(baseDir)) return true;
      }
      return false;
    } catch (IOException e) {
      return false;
    }
  }
  
  /**
   * Re-enables the owner that askDeclineReason disabled. The reply text is whatever declineReason
   * holds at this point.
   */
  public void enableForm() {
	// Code 1, carrying the decline reason text instead of an empty string.
	SessionManager.sendMessageEvent((short)3,item.uin,declineReason.getText( ),1,currentEvent.flags,0,0);
	currentEvent.setResponse(1);
	owner.setEnabled(true);
	closeDialog( );
  } 
         
  public void closeDialog() {
	// Builds a window-close event so the owner closes through its own handleEvent path, the same
	// as for a real close event.
	Event event=new Event(owner,Event.WINDOW_DESTROY,owner);
    owner.handleEvent(event);
  }
  
  int onMessage(int oldState,Object newState) {
	// Both arguments are ignored; any call shows the warning and returns 1.
	owner.showTitledMessage("Some files can contain viruses or otherwise be harmful to your computer.\n It is important to be certain that this file is from a trustworthy user.","Warning",true);
	return 1;
  }
  
  /**
   * Reads the receive directory at click time, which may be the subdirectory set by
   * resolveSavePath. A result of 0 or less is a failure: -2 gives error 151, anything else 152. On
   * success the reply carries 0 plus the id and port from prepareFileReceive. The dialog closes either
   * way.
   */
  void saveToDefaultDirectory(ActionEvent e) {
	String filePath=SessionManager.currentOwner.getReceivedPath( );
    File file= new File(filePath);
    // getPath gives the path as normalized by File. That string is passed to prepareFileReceive
    // and stored as the event description.
    selectedPath=file.getPath( );
    IntHolder idHolder=new IntHolder( );
    IntHolder port=new IntHolder( );
    int result=SessionManager.prepareFileReceive(item,selectedPath,idHolder,port,false);
    // Example: a result of -2 shows error 151, while 0 or -1 shows 152; a positive result sends
    // code 0.
    if (result <= 0) {
        SessionManager.sendMessageEvent((short)3,item.uin,"",1,currentEvent.flags,0,0);
        currentEvent.setResponse(1);
        SessionManager.showErrorMessage(result == -2?151:152,owner);
    }
    else {
    	SessionManager.sendMessageEvent((short)3,item.uin,"",0,currentEvent.flags,idHolder.getValue( ),port.getValue( ));
    	currentEvent.setResponse(0);
    	currentEvent.setDescription(selectedPath);
    }
    closeDialog( );
  }

  /**
   * Disables the owner and Decline while the selection runs, and enableForm re-enables the owner
   * afterwards. declineReason is handed over with notice 7, and enableForm later sends its text.
   */
  void askDeclineReason(ActionEvent e) {
	owner.setEnabled(false);
	declineButton.setEnabled(false);
	SessionManager.sendNoticeWithData(this,item,7,declineReason);
  }  

  void saveToChosenDirectory(ActionEvent e) {
    String string=SessionManager.currentOwner.getReceivedPath( );
    File file=new File(string);
    // Starts the chooser in the current receive directory. Unlike resolveSavePath, this does not
    // change the owner's stored path.
    selectedPath=chooseDirectory(string);
    // A cancelled chooser leaves the request unanswered.
    if (selectedPath == null) return;
    IntHolder idHolder=new IntHolder( );
    IntHolder port=new IntHolder( );
    int result=SessionManager.prepareFileReceive(item,selectedPath,idHolder,port,false);
    // Same outcome handling as saveToDefaultDirectory, but with the directory picked in the
    // chooser.
    if (result <= 0) {
        SessionManager.sendMessageEvent((short)3,item.uin,"",1,currentEvent.flags,0,0);
        currentEvent.setResponse(1);
        SessionManager.showErrorMessage(result == -2?151:152,owner);
    }
    else {
        SessionManager.sendMessageEvent((short)3,item.uin,"",0,currentEvent.flags,idHolder.getValue( ),port.getValue( ));
        currentEvent.setResponse(0);
        currentEvent.setDescription(selectedPath);
      }
    closeDialog( );
  }
  
  private String chooseDirectory(String currentDir) {
    FixedSizeFileDialog fileDialog;
    // FileDialog is modal, so show blocks until the user closes it. The file name the user enters
    // is ignored, and only the directory is returned.
    fileDialog=new FixedSizeFileDialog(owner,"Save In Directory",FileDialog.SAVE);
    fileDialog.setDirectory(currentDir);
    fileDialog.setFile("Original File Names");
    fileDialog.show( );
    // A null directory is passed back as null, which saveToChosenDirectory treats as cancel.
    if (fileDialog.getDirectory( ) != null) return fileDialog.getDirectory();
    else {
    	return null;
    }   
  }
  
  void replyToSender(ActionEvent e) {
	// Opens a message window to the same contact without answering the file request.
	SessionManager.openMessageDialog(item,false);
  }
 }     //end class
