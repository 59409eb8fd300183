/*
 * Shows a one-off notice or question about a contact, chosen by a numeric type, and turns the
 * button the user presses into an action. configureMessage picks the title, up to five text lines,
 * an optional text area or name field and a button set from the type; createButtons and
 * layoutPanels then build the panels, and display centers, packs and shows the window and sets
 * focus. Each button handler disables the button row, runs the submit or cancel method for that
 * button, which acts on the contact, SessionManager or an input holder, or posts a result event to
 * the parent frame, and then closes through closeDialog3. Closing the window by its frame runs the
 * handler for the button set's default answer.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Others.StringHolder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

public class MessageDialog
  extends TaskDialog
  implements StatusConstants, PaintDelegate
{
  public static final int BUTTON_NONE = 0;
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_YES_NO = 2;
  public static final int BUTTON_SEND_CANCEL = 3;
  public static final int BUTTON_REQUEST_CANCEL = 4;
  public static final int BUTTON_OK_CANCEL = 5;
  /**
   * Shared by every instance and passed to TaskDialog as the dispatcher for all message dialogs.
   */
  private static EventDispatcher eventSink = new EventDispatcher();
  public String userText;
  /**
   * Null means submitInput stores nothing for types 30 and 7.
   */
  private StringHolder inputHolder = null;
  /**
   * Caps the message at five label rows; messageLines is sized from it, which works only because
   * this field is declared and initialized above messageLines (a later declaration would leave it
   * 0 here).
   */
  private int maxLines = 5;
  /**
   * Number of non-null messageLines turned into labels by the last configureMessage call.
   */
  private int lineCount;
  private String[] messageLines = new String[this.maxLines];
  private Panel messagePanel;
  private Panel bottomPanel;
  private Panel nameFieldPanel;
  private Panel reasonPanel;
  private Panel buttonPanel;
  private Button okButton;
  private Button yesButton;
  private Button noButton;
  private Button sendButton;
  private Button requestButton;
  private Button cancelButton;
  private MaxLengthTextArea textArea;
  private MaxLengthTextField nameField;
  /**
   * The contact the dialog is about: type 35 renames it, 33 deletes it, and 41 and 42 read its
   * uin.
   */
  private ContactEntry contactEntry;
  /**
   * May be null: positioning then falls back to the screen, and result events are dropped.
   */
  private Frame parentFrame;
  private boolean modal;
  /**
   * The type given to configureMessage; layoutPanels, display, closeDialog3 and every submit
   * method branch on it.
   */
  private int dialogType;
  /**
   * Button set in use, which also decides what a window close does; stays BUTTON_NONE until
   * configureMessage sets at least BUTTON_OK.
   */
  private int buttonMode = BUTTON_NONE;
  
  public MessageDialog(Frame parent, String title, ContactEntry contact, boolean modal)
  {
    super(eventSink, contact);
    setTitle(title);
    this.contactEntry = contact;
    this.parentFrame = parent;
    this.modal = modal;
    this.userText = "";
    // Emulates modality by disabling the parent frame; closeDialog3 re-enables it, so every close
    // must pass through that method.
    if ((this.modal) && (this.parentFrame != null)) {
      this.parentFrame.setEnabled(false);
    }
    initLayout();
  }
  
  public MessageDialog(Frame parent, ContactEntry contact, boolean modal)
  {
    super(eventSink, contact);
    // Same as the other constructor except for the fixed title.
    setTitle("ICQ");
    this.contactEntry = contact;
    this.parentFrame = parent;
    this.modal = modal;
    this.userText = "";
    if ((this.modal) && (this.parentFrame != null)) {
      this.parentFrame.setEnabled(false);
    }
    initLayout();
  }
  
  /**
   * Builds only the fixed parts, a painted message panel in the center and an empty button row;
   * configureMessage fills both and attaches the bottom area.
   */
  private void initLayout()
  {
    // Window events must be enabled for processWindowEvent to see close requests, since no
    // WindowListener is registered.
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
    setBackground(DialogPaint.fillColor);
    setLayout(new BorderLayout());
    setFont(DialogPaint.defaultFont);
    // PaintPanel is given this dialog as its PaintDelegate, the interface that drawOn implements.
    this.messagePanel = new PaintPanel(this);
    add(this.messagePanel, "Center");
    this.buttonPanel = new Panel();
    // FlowLayout alignment 1 is CENTER.
    this.buttonPanel.setLayout(new FlowLayout(1));
  }
  
  protected void processWindowEvent(WindowEvent event)
  {
    // 201 is WindowEvent.WINDOW_CLOSING (the close box) and 202 WINDOW_CLOSED. The active flag is
    // set by closeDialog3, so the close event raised by its own dispose() does not run a handler
    // twice.
    if ((event.getID() == 201 || event.getID() == 202) && (!this.active))
    {
      // The close box stands in for the default answer: OK mode submits as if OK were pressed,
      // yes/no mode answers No, and the three modes that have a Cancel button cancel.
      if (this.buttonMode == BUTTON_OK) {
        submitInput();
      }
      if (this.buttonMode == BUTTON_YES_NO) {
        submitNo();
      }
      if (this.buttonMode == BUTTON_SEND_CANCEL) {
        cancelRename();
      }
      if (this.buttonMode == BUTTON_REQUEST_CANCEL) {
        cancelRename();
      }
      if (this.buttonMode == BUTTON_OK_CANCEL) {
        cancelRename();
      }
      closeDialog3();
    }
    else
    {
      super.processWindowEvent(event);
    }
  }
  
  /**
   * Every button handler keeps the same order: disable the button row, run the action for the
   * current dialogType, then close; they are reached through the listener objects attached in
   * createButtons.
   */
  void onOkClicked(ActionEvent event)
  {
    this.buttonPanel.setEnabled(false);
    submitInput();
    closeDialog3();
  }
  
  void onYesClicked(ActionEvent event)
  {
    this.buttonPanel.setEnabled(false);
    submitConfirm();
    closeDialog3();
  }
  
  void onNoClicked(ActionEvent event)
  {
    this.buttonPanel.setEnabled(false);
    submitNo();
    closeDialog3();
  }
  
  void onSendClicked(ActionEvent event)
  {
    this.buttonPanel.setEnabled(false);
    submitResend();
    closeDialog3();
  }
  
  void onRequestClicked(ActionEvent event)
  {
    this.buttonPanel.setEnabled(false);
    submitRequest();
    closeDialog3();
  }
  
  void onCancelClicked(ActionEvent event)
  {
    this.buttonPanel.setEnabled(false);
    cancelRename();
    closeDialog3();
  }
  
  /**
   * The caller's title survives only for types whose case sets no title (32 and unlisted types);
   * every other case overwrites it inside configureMessage.
   */
  public void showMessageWithTitle(int type, String text, String title)
  {
    setTitle(title);
    configureMessage(type, text);
  }
  
  /**
   * Only this entry point sets inputHolder. Without it, the text typed for types 30 and 7 is
   * dropped on OK.
   */
  public void showRequest(int type, StringHolder holder)
  {
    this.inputHolder = holder;
    configureMessage(type, holder.getText());
  }
  
  /**
   * Must run once before display: it fills messageLines, may create textArea, nameField or
   * reasonPanel, and builds the buttons and bottom panels that display and the submit methods rely
   * on.
   */
  public void configureMessage(int type, String text)
  {
    int i = 0;
    this.dialogType = type;
    // Each type starts in OK mode and only cases needing another set override it, so type 32 and
    // unlisted types get a single OK button.
    this.buttonMode = BUTTON_OK;
    // Clears old lines so only those set by this type become labels.
    for (i = 0; i < this.maxLines; i++) {
      this.messageLines[i] = null;
    }
    int line;
    switch (type)
    {
    default: 
      break;
    case 7: 
      setTitle("Refuse Reason");
      this.messageLines[0] = "Add your own message here:";
      this.messageLines[1] = "";
      // Types 7 and 30 take the caller's text as editable starting content, which submitInput
      // later copies back to inputHolder.
      this.textArea = new MaxLengthTextArea(text, 3, 50, 1, 450);
      break;
    case 30: 
      setTitle("Personlized Message");
      this.messageLines[0] = "Add your own message here:";
      this.messageLines[1] = "";
      this.textArea = new MaxLengthTextArea(text, 3, 50, 1, 450);
      break;
    case 32: 
      // Splits on newlines into at most maxLines - 1 rows and then adds a blank row: "a\nb" gives
      // "a", "b", "", while a six-line text keeps only its first four lines before the blank.
      line = 0;
      StringTokenizer tokens = new StringTokenizer(text, "\n");
      while ((line < this.maxLines - 1) && (tokens.hasMoreTokens())) {
        this.messageLines[(line++)] = tokens.nextToken();
      }
      this.messageLines[line] = "";
      break;
    case 33: 
      setTitle("Cofirm Delete User");
      this.messageLines[0] = ("Delete " + text + " ?");
      this.messageLines[1] = "";
      this.buttonMode = BUTTON_YES_NO;
      break;
    case 35: 
      setTitle("Rename User");
      this.messageLines[0] = "What is the new nick name you want to give to";
      this.messageLines[1] = (text + " ?");
      this.buttonMode = BUTTON_OK_CANCEL;
      // Prefills the name field with the current name so the user edits it rather than retyping
      // it.
      setupRenameField(text);
      break;
    case 11: 
      setTitle("Privacy - User's authorization is required");
      this.messageLines[0] = ("Can't add " + text + " to your Contact List.");
      this.messageLines[1] = (text + " must authorize your request to add him/her.");
      this.messageLines[2] = "You can ask to send him/her an authorization request.";
      this.buttonMode = BUTTON_REQUEST_CANCEL;
      // Builds the editable reason box whose text submitRequest sends.
      setupReasonField();
      break;
    case 10: 
      setTitle("Add User To Contact List");
      this.messageLines[0] = (text + " has been added to your Contact List.");
      this.messageLines[1] = "ICQ servers will alert you when user is online.";
      break;
    case 12: 
      setTitle("Add User To Contact List");
      this.messageLines[0] = (text + " is already in your Contact List.");
      this.messageLines[1] = "";
      break;
    case 17: 
      setTitle("\"Future User\" has been added");
      this.messageLines[0] = ("User " + text + " has been");
      this.messageLines[1] = "added to your list of \"Future Users\".";
      this.messageLines[2] = ("You will be notified when " + text);
      this.messageLines[3] = "registers at the ICQ network.";
      break;
    case 15: 
      setTitle("Resend Request For Authorization From User");
      this.messageLines[0] = (text + " didn't authorize before your request to add");
      this.messageLines[1] = " him/her to your Contact List. You are asking again to";
      this.messageLines[2] = " send him/her an authorization request.";
      this.buttonMode = BUTTON_SEND_CANCEL;
      setupReasonField();
      break;
    case 16: 
      setTitle("Request For Authorization was sent");
      this.messageLines[0] = "Request sent for user's authorization to add him/her to";
      this.messageLines[1] = "your Contact List.";
      this.messageLines[2] = "You will be notified of authorization.";
      break;
    case 34: 
      setTitle("Invalid Value In Field");
      this.messageLines[0] = ("The field '" + text + "' contains invalid value.");
      this.messageLines[1] = "Fix the value and try again.";
      this.buttonMode = BUTTON_OK;
      break;
    case 36: 
      setTitle("Confirm ...");
      this.messageLines[0] = "You've entered no details.";
      this.messageLines[1] = "Users won't be able to find you except by your ICQ#.";
      this.messageLines[2] = "If you do want to enter one or more details go back";
      this.messageLines[3] = "and do so.";
      this.buttonMode = BUTTON_OK;
      break;
    case 37: 
      setTitle("Password Notice");
      this.messageLines[0] = "It is very important to remember your password.";
      this.messageLines[1] = "We recommend to write it down and put it in a secure";
      this.messageLines[2] = "place to prevent unauthorized access to your account.";
      this.messageLines[3] = "Continue with registration ?";
      this.buttonMode = BUTTON_YES_NO;
      break;
    case 38: 
      setTitle("Password Notice");
      this.messageLines[0] = "You must supply a password, and the";
      this.messageLines[1] = "confirmation password must match it";
      this.buttonMode = BUTTON_OK;
      break;
    case 39: 
      setTitle("Password Notice");
      this.messageLines[0] = "Illegal Password";
      this.messageLines[1] = "";
      this.buttonMode = BUTTON_OK;
      break;
    case 40: 
      setTitle("Password Notice");
      this.messageLines[0] = "Confirm Password does not match";
      this.messageLines[1] = "";
      this.buttonMode = BUTTON_OK;
      break;
    case 41: 
      setTitle("Registration Successful");
      // This type reads the number from the contact entry and ignores text.
      this.messageLines[0] = ("Your Universal Internet Number (ICQ#) is: " + this.contactEntry.uin + ".");
      this.messageLines[1] = "";
      this.messageLines[2] = "Your ICQ# is a unique number that identifies you as a";
      this.messageLines[3] = "registered user on the ICQ network. Publishing your ICQ#";
      this.messageLines[4] = "on your business card allows you to be easily contacted.";
      this.buttonMode = BUTTON_OK;
      break;
    case 44: 
      setTitle("Field Out Of Range");
      this.messageLines[0] = "The field ICQ# is out of range (1001 - 2,147,483,646)";
      this.messageLines[1] = "";
      this.buttonMode = BUTTON_OK;
      break;
    case 49: 
      setTitle("Owner Already Registered");
      this.messageLines[0] = ("ICQ# " + text + " is already registered on");
      this.messageLines[1] = "this machine.";
      this.buttonMode = BUTTON_OK;
      break;
    case 47: 
      setTitle("Missing Value In Field");
      this.messageLines[0] = ("You must supply a value for the field '" + text + "'.");
      this.messageLines[1] = "Enter a value and try again.";
      this.buttonMode = BUTTON_OK;
      break;
    case 48: 
      setTitle("Registration failed");
      this.messageLines[0] = "Registration failed, Please try again later.";
      this.messageLines[1] = "";
      this.buttonMode = BUTTON_OK;
      break;
    case 43: 
      setTitle("Using more then one ICQ# Note.");
      this.messageLines[0] = "If you intend to use a second ICQ#, please note";
      this.messageLines[1] = "that using more than one ICQ Number for one person is";
      this.messageLines[2] = "not adviseable. Your peers will not know by which one";
      this.messageLines[3] = "to contact you.";
      this.buttonMode = BUTTON_OK;
      break;
    case 45: 
      setTitle("Password Notice");
      this.messageLines[0] = "Password is incorrect";
      this.messageLines[1] = "";
      this.buttonMode = BUTTON_OK;
      break;
    case 42: 
      setTitle("Confirm Change User (ICQ#)");
      this.messageLines[0] = ("Bestow ownership upon " + text + " ?");
      this.messageLines[1] = "";
      this.buttonMode = BUTTON_YES_NO;
      break;
    case 50: 
      setTitle("Events left");
      this.messageLines[0] = "There are unhandled events left.";
      this.messageLines[1] = ("If you " + text + " they will be lost.");
      this.messageLines[2] = "Do you wish to proceed ?";
      this.buttonMode = BUTTON_YES_NO;
      break;
    case 52: 
      setTitle("Confirm cancel");
      this.messageLines[0] = "Are you sure ?";
      this.messageLines[1] = ("This will cancel the " + text + " .");
      this.messageLines[2] = "";
      this.buttonMode = BUTTON_YES_NO;
      break;
    case 53: 
      setTitle("Cancel message");
      this.messageLines[0] = text;
      this.messageLines[1] = "";
      break;
    case 54: 
      setTitle("Your request has been refused");
      this.messageLines[0] = "The user declined your file transfer request.";
      this.messageLines[1] = "";
      // Read-only view of the text sent with a declined request.
      this.textArea = new MaxLengthTextArea(text, 3, 50, 3);
      this.textArea.setEditable(false);
      break;
    case 51: 
      setTitle("Your request has been refused");
      this.messageLines[0] = "The user declined your chat request.";
      this.messageLines[1] = "";
      this.textArea = new MaxLengthTextArea(text, 3, 50, 3);
      this.textArea.setEditable(false);
      break;
    }
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    // The 50-pixel left inset leaves a margin beside the labels, where drawOn paints its image at
    // x = 10.
    constraints.insets = new Insets(0, 50, 0, 10);
    // gridwidth 0 is GridBagConstraints.REMAINDER, so each label ends its row and the lines stack
    // vertically.
    constraints.gridwidth = 0;
    this.messagePanel.setLayout(layout);
    this.lineCount = 0;
    for (i = 0; i < this.maxLines; i++) {
      // Null slots add no row, but an empty string still adds a blank label as spacing.
      if (this.messageLines[i] != null)
      {
        Label label = new Label(this.messageLines[i]);
        layout.setConstraints(label, constraints);
        this.messagePanel.add(label);
        this.lineCount += 1;
      }
    }
    // Buttons must exist before layoutPanels places buttonPanel in the bottom area.
    createButtons();
    layoutPanels();
  }
  
  /**
   * Adds the buttons for buttonMode to buttonPanel and attaches to each a listener object built
   * around this dialog; BUTTON_NONE adds nothing.
   */
  private void createButtons()
  {
    switch (this.buttonMode)
    {
    case BUTTON_OK: 
      this.buttonPanel.add(this.okButton = new Button("OK"));
      this.okButton.addActionListener(new ActionDelegate(this));
      break;
    case BUTTON_YES_NO: 
      this.buttonPanel.add(this.yesButton = new Button("Yes"));
      this.yesButton.addActionListener(new YesListener(this));
      this.buttonPanel.add(this.noButton = new Button("No"));
      this.noButton.addActionListener(new NoListener(this));
      break;
    case BUTTON_SEND_CANCEL: 
      this.buttonPanel.add(this.sendButton = new Button("Send"));
      this.sendButton.addActionListener(new MessageSendForwarder(this));
      this.buttonPanel.add(this.cancelButton = new Button("Cancel"));
      this.cancelButton.addActionListener(new MessageDialogActionListener(this));
      break;
    case BUTTON_REQUEST_CANCEL: 
      this.buttonPanel.add(this.requestButton = new Button("Request"));
      this.requestButton.addActionListener(new MessageDialogActionRelay(this));
      this.buttonPanel.add(this.cancelButton = new Button("Cancel"));
      this.cancelButton.addActionListener(new MessageDialogActionListener(this));
      break;
    case BUTTON_OK_CANCEL: 
      this.buttonPanel.add(this.okButton = new Button("OK"));
      this.okButton.addActionListener(new ActionDelegate(this));
      this.buttonPanel.add(this.cancelButton = new Button("Cancel"));
      this.cancelButton.addActionListener(new MessageDialogActionListener(this));
    }
  }
  
  /**
   * Chooses what goes below the message from dialogType, using the nameFieldPanel, reasonPanel or
   * textArea that configureMessage has already created for that type.
   */
  private void layoutPanels()
  {
    if (this.dialogType == 35)
    {
      this.bottomPanel = new Panel();
      // Two equal rows: the name field above, the buttons below.
      this.bottomPanel.setLayout(new GridLayout(2, 1, 0, 0));
      this.bottomPanel.add(this.nameFieldPanel);
      this.bottomPanel.add(this.buttonPanel);
      add(this.bottomPanel, "South");
    }
    else if ((this.dialogType == 11) || (this.dialogType == 15))
    {
      this.bottomPanel = new Panel();
      this.bottomPanel.setLayout(new BorderLayout(0, 0));
      this.bottomPanel.add(new Label("Enter request reason"), "North");
      this.bottomPanel.add(this.reasonPanel, "Center");
      this.bottomPanel.add(this.buttonPanel, "South");
      add(this.bottomPanel, "South");
    }
    else if ((this.dialogType == 30) || (this.dialogType == 7) || (this.dialogType == 51) || (this.dialogType == 54))
    {
      this.bottomPanel = new Panel();
      this.bottomPanel.setLayout(new BorderLayout());
      this.bottomPanel.add(this.textArea, "Center");
      this.bottomPanel.add(this.buttonPanel, "South");
      add(this.bottomPanel, "South");
    }
    else
    {
      add(this.buttonPanel, "South");
    }
  }
  
  /**
   * The single exit path: it marks the dialog active so processWindowEvent ignores the close
   * events raised by dispose, and it gives control back to a modal parent; for types 30 and 7 the
   * parent must be a DialogOwner, or the cast throws ClassCastException.
   */
  private void closeDialog3()
  {
    this.active = true;
    if ((this.modal) && (this.parentFrame != null)) {
      this.parentFrame.setEnabled(true);
    }
    if ((this.dialogType == 30) || (this.dialogType == 7)) {
      ((DialogOwner)this.parentFrame).enableForm();
    }
    setVisible(false);
    dispose();
  }
  
  /**
   * Reports a result to the parent through the older AWT event model: id 1001 is
   * Event.ACTION_EVENT and the code travels as the event's argument. Codes used here are 1 after
   * OK, 3 for Yes and 4 for No.
   */
  public void postResultEvent(int code)
  {
    Event event = new Event(this, 1001, new Integer(code));
    if (this.parentFrame != null) {
      this.parentFrame.deliverEvent(event);
    }
  }
  
  public void drawOn(Graphics g, Component panel)
  {
    // Paints the image at index 4 at (10, 10), filling transparent pixels with the dialog's
    // background color.
    g.drawImage(DialogPaint.images[4], 10, 10, DialogPaint.fillColor, null);
  }
  
  /**
   * The field sits in its own panel, whose default FlowLayout keeps it at its preferred width
   * inside the GridLayout row.
   */
  private void setupRenameField(String name)
  {
    this.nameField = new MaxLengthTextField(15, 20);
    this.nameField.setFont(DialogPaint.defaultFont);
    this.nameField.setText(name);
    this.nameFieldPanel = new Panel();
    this.nameFieldPanel.add(this.nameField);
  }
  
  private void setupReasonField()
  {
    // Starts empty and then gets the default request text, which display selects so that typing
    // replaces it.
    this.textArea = new MaxLengthTextArea("", 3, 50, 1, 450);
    this.textArea.setFont(DialogPaint.defaultFont);
    this.textArea.setText("Please authorize me.");
    this.reasonPanel = new Panel();
    this.reasonPanel.add(this.textArea);
  }
  
  /**
   * Runs for the OK button and for a window close in OK mode; types not listed only close.
   */
  private void submitInput()
  {
    switch (this.dialogType)
    {
    case 30: 
    case 7: 
      if (this.inputHolder != null)
      {
        String text = this.textArea.getText();
        // Cuts to 450 characters: a 500-character entry keeps characters 0 to 449.
        if (text.length() > 450) {
          this.inputHolder.setText(text.substring(0, 450));
        } else {
          this.inputHolder.setText(text);
        }
      }
      break;
    case 32: 
    case 51: 
    case 53: 
    case 54: 
      // Informational types hand the outcome to the parent as code 1.
      postResultEvent(1);
      break;
    case 35: 
      // The rename dialog is taken off the contact's eventQueue here on OK and in cancelRename
      // otherwise, so it is dequeued whichever way it closes.
      this.contactEntry.nickName = this.nameField.getText();
      this.contactEntry.updateDisplayText();
      this.contactEntry.eventQueue.removeData(this);
      SessionManager.refreshFrame(SessionManager.mainWindow);
      break;
    }
  }
  
  /**
   * Types 37, 50 and 52 leave the decision to the parent frame through code 3; 33 and 42 act at
   * once through SessionManager.
   */
  private void submitConfirm()
  {
    switch (this.dialogType)
    {
    case 33: 
      SessionManager.removeFriend(this.contactEntry, true);
      break;
    case 42: 
      SessionManager.switchOwner(this.contactEntry.uin);
      break;
    case 37: 
    case 50: 
    case 52: 
      postResultEvent(3);
      break;
    }
  }
  
  /**
   * Only the three parent-decided types answer No, with code 4; for 33 and 42, No just closes.
   */
  private void submitNo()
  {
    switch (this.dialogType)
    {
    case 37: 
    case 50: 
    case 52: 
      postResultEvent(4);
    }
  }
  
  /**
   * For type 11, textArea holds the reason box built by setupReasonField.
   */
  private void submitRequest()
  {
    switch (this.dialogType)
    {
    case 11: 
      SessionManager.sendInitialMessage(this.contactEntry, this.textArea.getText());
    }
  }
  
  /**
   * For type 15, textArea holds the reason box built by setupReasonField, as for type 11 but sent
   * through the Direct variant.
   */
  private void submitResend()
  {
    switch (this.dialogType)
    {
    case 15: 
      SessionManager.sendInitialMessageDirect(this.contactEntry, this.textArea.getText());
    }
  }
  
  /**
   * Cancel matters only for a rename: the dialog leaves the contact's eventQueue without the name
   * being changed.
   */
  private void cancelRename()
  {
    switch (this.dialogType)
    {
    case 35: 
      this.contactEntry.eventQueue.removeData(this);
    }
  }
  
  /**
   * Centers using half sizes: on a 1024 x 768 screen a 400 x 200 dialog goes to (312, 284).
   */
  public void centerOnScreen()
  {
    Dimension screenSize = getToolkit().getScreenSize();
    Dimension size = getSize();
    int x = screenSize.width / 2 - size.width / 2;
    int y = screenSize.height / 2 - size.height / 2;
    setLocation(new Point(x, y));
  }
  
  /**
   * Needs a parent frame, which display checks first; for a parent at (100, 50) sized 600 x 400, a
   * 400 x 200 dialog goes to (200, 150).
   */
  public void centerOnParent()
  {
    Dimension parentSize = this.parentFrame.getSize();
    Dimension size = getSize();
    Point parentLocation = this.parentFrame.getLocation();
    setLocation(new Point(parentLocation.x + (parentSize.width - size.width) / 2, parentLocation.y + (parentSize.height - size.height) / 2));
  }
  
  /**
   * Shows the window first and only then requests focus, once the components are displayed.
   */
  public void display()
  {
    if (this.parentFrame != null) {
      centerOnParent();
    } else {
      centerOnScreen();
    }
    pack();
    show();
    // Editable types select their prefilled text so typing replaces it; all other types focus the
    // first button of their set.
    if (this.dialogType == 35)
    {
      this.nameField.selectAll();
      this.nameField.requestFocus();
    }
    else if ((this.dialogType == 30) || (this.dialogType == 7))
    {
      this.textArea.selectAll();
      this.textArea.requestFocus();
    }
    else if ((this.dialogType == 11) || (this.dialogType == 15))
    {
      this.textArea.selectAll();
      this.textArea.requestFocus();
    }
    else
    {
      switch (this.buttonMode)
      {
      case BUTTON_OK: 
        this.okButton.requestFocus();
        break;
      case BUTTON_YES_NO: 
        this.yesButton.requestFocus();
        break;
      case BUTTON_SEND_CANCEL: 
        this.sendButton.requestFocus();
        break;
      case BUTTON_REQUEST_CANCEL: 
        this.requestButton.requestFocus();
        break;
      case BUTTON_OK_CANCEL: 
        this.okButton.requestFocus();
      }
    }
  }
}
