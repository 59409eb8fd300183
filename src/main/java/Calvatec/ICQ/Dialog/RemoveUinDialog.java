/*
 * A step-by-step wizard that deletes one of the owner accounts kept in SessionManager.owners. Card
 * "1" picks the ICQ# and takes a password, then a confirmation card follows (card "3" in mode 2,
 * card "2" otherwise), and card "4" shows progress while submitRequest acts. In mode 2 the
 * password is checked against the stored login password and the owner is removed locally; in any
 * other mode an unregister request goes to SessionManager, and its reply comes back through
 * handleEvent2 and onServerReply. The state field tracks the current card and steers onNext and
 * onBack.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Utils.DebugLog;

import borland.jbcl.control.GroupBox;
import borland.jbcl.layout.GridBagConstraints2;
import borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public class RemoveUinDialog extends TaskDialog implements PaintDelegate
{
  BorderLayout mainLayout = new BorderLayout();
  BorderLayout outerLayout = new BorderLayout();
  CardLayout cardLayout = new CardLayout();
  Panel outerPanel = new Panel();
  Panel cardPanel = new Panel();
  Panel buttonPanel = new Panel();
  GroupBox selectBox = new GroupBox();
  GroupBox removeConfirmBox = new GroupBox();
  GroupBox unregisterConfirmBox = new GroupBox();
  Choice uinChoice = new Choice();
  Label icqLabel = new Label();
  Label passwordLabel = new Label();
  TextField passwordField = new TextField();
  Button cancelButton = new Button();
  Button nextButton = new Button();
  Button backButton = new Button();
  GridBagLayout buttonLayout = new GridBagLayout();
  Label removeConfirmLabel = new Label();
  /**
   * All four Yes/No boxes share this one group, so selecting any box clears the other three,
   * including those on the hidden card.
   */
  CheckboxGroup checkboxGroup = new CheckboxGroup();
  Checkbox removeYesBox = new Checkbox();
  Checkbox removeNoBox = new Checkbox();
  Checkbox unregisterYesBox = new Checkbox();
  Checkbox unregisterNoBox = new Checkbox();
  Label removeWarningLine1 = new Label();
  Label removeWarningLine2 = new Label();
  Label removeWarningLine3 = new Label();
  Label progressLabel = new Label();
  Label unregisterWarningLine1 = new Label();
  Label unregisterWarningLine2 = new Label();
  Label unregisterWarningLine3 = new Label();
  XYLayout xyLayout = new XYLayout();
  GroupBox progressBox = new GroupBox();
  Button retryButton = new Button();
  GroupBox statusBox = new GroupBox();
  TextField statusField = new TextField();
  /**
   * Painted through drawOn, since this dialog is its PaintDelegate; start also hands it to the
   * inherited animCanvas field.
   */
  PaintPanel progressCanvas = new PaintPanel(this);
  GridBagLayout progressLayout = new GridBagLayout();
  GridBagLayout statusLayout = new GridBagLayout();
  Label unregisterConfirmLabel = new Label();
  GridBagLayout selectLayout = new GridBagLayout();
  GridBagLayout removeLayout = new GridBagLayout();
  GridBagLayout unregisterLayout = new GridBagLayout();

  /**
   * Page indicator: 1 for the selection card, 3 for either confirmation card, 4 for the progress
   * card; the value 2 is never assigned.
   */
  private int state = 1;
  /**
   * uin, selectedUin and password are captured from the selection page in onNext and reused by
   * submitRequest, so Retry resends the same ICQ# and password.
   */
  private int uin;
  /**
   * 2 selects local removal with a password check; any other value, such as 3, uses the server
   * unregister path and its texts.
   */
  private byte mode;
  private ContactListSettings selectedUin;
  private String password;

  public RemoveUinDialog(EventDispatcher dispatcher, byte mode)
  {
    // Mode 2 gets the local-removal title; every other mode gets the unregister title.
    super(dispatcher, mode == 2 ? "Remove ICQ# From The Computer" : "Unregister Existing User");

    this.mode = mode;
    // A failure while building the components is printed and not rethrown, so the dialog may be
    // left partly laid out.
    try {
      initComponents();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Two ids are handled here: 111 is re-queued as 125 by relayEvent, and 125 goes to
   * onServerReply, so a reply is processed on a later pass of the dispatcher queue rather than
   * inside the call that delivered it. Other ids go to TaskDialog. Any exception, such as a
   * ClassCastException from unexpected data, is logged with the id and code, and the method
   * returns 0.
   */
  public int handleEvent2(int id, int code, Object data)
  {
    try
    {
      switch (id)
      {
      case 111:
        relayEvent(code, data);
        break;
      case 125:
        onServerReply(code, data);
        break;
      default:
        return super.handleEvent2(id, code, data);
      }
    }
    catch (Exception e)
    {
      DebugLog.logString(new StringBuffer().append("BCRemoveUINDialog, ProcessMessage: ").append(id).append(" ").append(code).append(" ").append(e).toString(), 0);
    }
    return 0;
  }

  /**
   * When no owners exist the dialog closes without ever being shown; otherwise it always opens on
   * the selection card with state 1.
   */
  public void start()
  {
    if (!loadContacts())
    {
      closeDialog();
      return;
    }

    this.state = 1;
    this.cardLayout.show(this.cardPanel, "1");
    pack();
    show();
  }

  /**
   * Adds each owner's pinString to uinChoice at the same index it has in SessionManager.owners,
   * which onNext relies on when it maps the selected index back to an owner. An exception stops
   * the loop and is ignored, keeping the entries added so far; returns false only when none were
   * added.
   */
  private final boolean loadContacts()
  {
    int count = 0;
    int index = 0;
    try
    {
      while (index < SessionManager.owners.size())
      {
        this.uinChoice.insert(((ContactListSettings)SessionManager.owners.elementAt(index)).pinString, index);
        index++;
        count++;
      }
    }
    catch (Exception e)
    {
    }

    if (count == 0) return false;
    animCanvas = this.progressCanvas;
    return true;
  }

  /**
   * Builds the four cards of cardPanel under the names "1" to "4", with the Back, Next and Cancel
   * buttons below them. In the GridBagConstraints2 arguments, anchor 17 is WEST, 13 EAST and 10
   * CENTER, and fill 2 is HORIZONTAL, 1 BOTH and 0 NONE, as in java.awt.GridBagConstraints.
   */
  void initComponents()
    throws Exception
  {
    addWindowListener(new WindowCloseRelay(this));
    setLayout(this.mainLayout);

    this.outerPanel.setLayout(this.outerLayout);
    this.buttonPanel.setLayout(this.buttonLayout);
    this.cardPanel.setLayout(this.cardLayout);
    this.selectBox.setFont(new Font("TimesRoman", 0, 12));
    this.selectBox.setLayout(this.selectLayout);
    this.selectBox.setCaption("Select an ICQ# to delete");
    this.statusBox.setLayout(this.statusLayout);
    this.removeConfirmBox.setLayout(this.removeLayout);
    this.unregisterConfirmBox.setLayout(this.unregisterLayout);
    this.progressBox.setLayout(this.progressLayout);
    this.icqLabel.setText("ICQ#:");
    this.passwordLabel.setText("Password:");
    this.cancelButton.setFont(new Font("TimesRoman", 0, 12));
    this.cancelButton.setLabel("Cancel");
    this.removeConfirmLabel.setFont(new Font("TimesRoman", 0, 12));
    this.removeConfirmLabel.setText("Are you sure ?");
    this.removeYesBox.setFont(new Font("TimesRoman", 0, 12));
    this.removeYesBox.setLabel("Yes, please remove me.");
    this.removeYesBox.setCheckboxGroup(this.checkboxGroup);
    this.removeNoBox.setFont(new Font("TimesRoman", 0, 12));
    this.removeNoBox.setLabel("No, please maintain user's registration");
    this.removeNoBox.setCheckboxGroup(this.checkboxGroup);
    this.unregisterYesBox.setFont(new Font("TimesRoman", 0, 12));
    this.unregisterYesBox.setLabel("Yes, please remove me.");
    this.unregisterYesBox.setCheckboxGroup(this.checkboxGroup);
    this.unregisterNoBox.setFont(new Font("TimesRoman", 0, 12));
    this.unregisterNoBox.setLabel("No, please maintain user's registration");
    this.unregisterNoBox.setCheckboxGroup(this.checkboxGroup);
    this.removeWarningLine1.setForeground(Color.red);
    this.removeWarningLine1.setFont(new Font("TimesRoman", 0, 12));
    this.removeWarningLine1.setText("You've asked to delete the user from the ICQ");
    this.removeWarningLine2.setForeground(Color.red);
    this.removeWarningLine2.setFont(new Font("TimesRoman", 0, 12));
    this.removeWarningLine2.setText("network. The deletion is PERMANENT.");
    this.removeWarningLine3.setForeground(Color.red);
    this.removeWarningLine3.setFont(new Font("TimesRoman", 0, 12));
    this.removeWarningLine3.setText("This ICQ# will no longet exist in the ICQ Network.");
    this.unregisterWarningLine1.setForeground(Color.red);
    this.unregisterWarningLine1.setFont(new Font("TimesRoman", 0, 12));
    this.unregisterWarningLine1.setText("You've asked to delete an existing user. The user");
    this.unregisterWarningLine2.setForeground(Color.red);
    this.unregisterWarningLine2.setFont(new Font("TimesRoman", 0, 12));
    this.unregisterWarningLine2.setText("may be re-registered at any time. User's ICQ");
    this.unregisterWarningLine3.setForeground(Color.red);
    this.unregisterWarningLine3.setFont(new Font("TimesRoman", 0, 12));
    this.unregisterWarningLine3.setText("number will be removed from this computer only.");
    this.progressLabel.setFont(new Font("TimesRoman", 0, 12));
    this.progressLabel.setText("Deleting User Record");
    this.retryButton.setActionCommand("Retry");
    this.retryButton.addActionListener(new RemoveUinActionListener(this));
    this.unregisterConfirmLabel.setFont(new Font("TimesRoman", 0, 12));
    this.unregisterConfirmLabel.setText("Are you sure?");
    this.retryButton.setFont(new Font("TimesRoman", 0, 12));
    this.retryButton.setLabel("Retry");
    // Retry stays disabled until setStatus reports a failure.
    this.retryButton.setEnabled(false);
    this.cancelButton.addActionListener(new CancelListener(this));
    this.nextButton.setFont(new Font("TimesRoman", 0, 12));
    this.nextButton.setBounds(new Rectangle(95, 0, 53, 23));
    this.nextButton.setLabel("Next");
    this.nextButton.addActionListener(new OwnerActionListener(this));
    this.backButton.setFont(new Font("TimesRoman", 0, 12));
    this.backButton.setLabel("Back");
    // Back starts disabled because the selection card has no page before it.
    this.backButton.setEnabled(false);
    this.backButton.addActionListener(new RemoveUinActionForwarder(this));
    this.passwordField.setEchoChar('*');
    this.statusField.setEditable(false);
    this.cardPanel.add(this.selectBox, "1");
    this.selectBox.add(this.uinChoice, new GridBagConstraints2(2, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(40, 0, 0, 25), 0, 0));
    this.selectBox.add(this.icqLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(40, 25, 0, 0), 0, 0));
    this.selectBox.add(this.passwordLabel, new GridBagConstraints2(0, 1, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(17, 25, 40, 0), 0, 0));

    this.selectBox.add(this.passwordField, new GridBagConstraints2(2, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(19, 0, 40, 25), 0, 0));

    this.cardPanel.add(this.removeConfirmBox, "2");
    this.removeConfirmBox.add(this.removeConfirmLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 10, 0, 0), 0, 0));
    this.removeConfirmBox.add(this.removeYesBox, new GridBagConstraints2(0, 4, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 20, 0, 0), 0, 0));

    this.removeConfirmBox.add(this.removeNoBox, new GridBagConstraints2(0, 5, 3, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 20, 10, 0), 0, 0));

    this.removeConfirmBox.add(this.removeWarningLine1, new GridBagConstraints2(0, 0, 6, 1, 0.0D, 0.0D, 17, 0, new Insets(20, 10, 0, 0), 0, 0));

    this.removeConfirmBox.add(this.removeWarningLine2, new GridBagConstraints2(0, 1, 6, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0));

    this.removeConfirmBox.add(this.removeWarningLine3, new GridBagConstraints2(0, 2, 6, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0));

    this.cardPanel.add(this.unregisterConfirmBox, "3");
    this.unregisterConfirmBox.add(this.unregisterConfirmLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 10, 0, 0), 0, 0));

    this.unregisterConfirmBox.add(this.unregisterYesBox, new GridBagConstraints2(0, 4, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 20, 0, 0), 0, 0));

    this.unregisterConfirmBox.add(this.unregisterNoBox, new GridBagConstraints2(0, 5, 3, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 20, 10, 0), 0, 0));

    this.unregisterConfirmBox.add(this.unregisterWarningLine1, new GridBagConstraints2(0, 0, 6, 1, 0.0D, 0.0D, 17, 0, new Insets(20, 10, 0, 0), 0, 0));

    this.unregisterConfirmBox.add(this.unregisterWarningLine2, new GridBagConstraints2(0, 1, 6, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0));

    this.unregisterConfirmBox.add(this.unregisterWarningLine3, new GridBagConstraints2(0, 2, 6, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 0), 0, 0));

    this.progressBox.add(this.retryButton, new GridBagConstraints2(0, 4, 3, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 0, 0, 0), 0, 0));

    this.progressBox.add(this.statusBox, new GridBagConstraints2(0, 1, 3, 3, 1.0D, 1.0D, 10, 1, new Insets(5, 0, 5, 0), 0, 0));

    this.statusBox.add(this.statusField, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 120, 0));

    this.statusBox.add(this.progressCanvas, new GridBagConstraints2(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 0, 0), 48, 48));

    this.buttonPanel.add(this.backButton, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 0), 0, 0));

    this.buttonPanel.add(this.nextButton, new GridBagConstraints2(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 10, 0, 20), 0, 0));

    this.buttonPanel.add(this.cancelButton, new GridBagConstraints2(2, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 70, 0, 5), 0, 0));

    this.progressBox.add(this.progressLabel, new GridBagConstraints2(0, 0, 3, 1, 0.0D, 0.0D, 10, 0, new Insets(10, 0, 0, 0), 0, 0));

    this.cardPanel.add(this.progressBox, "4");
    this.outerPanel.add(this.cardPanel, "Center");
    this.outerPanel.add(this.buttonPanel, "South");
    add(this.outerPanel, "Center");
  }

  /**
   * Every failure message goes through here and enables Retry; onBack disables it again when the
   * user leaves the progress card.
   */
  private final void setStatus(String message)
  {
    this.retryButton.setEnabled(true);
    this.statusField.setText(message);
  }

  /**
   * Shows success, deletes the owner whose uin was captured in onNext, and closes the dialog, so
   * nothing further is shown after a removal.
   */
  private final void finishRemoval()
  {
    this.statusField.setText("Success");
    SessionManager.deleteOwner(this.uin);
    closeDialog();
  }

  /**
   * Needs selectedUin, uin and password set by onNext. In mode 2 the typed password must equal the
   * stored login password exactly, case included, for the local delete to run; otherwise the
   * request goes to the server and the result arrives later through onServerReply.
   */
  private final void submitRequest()
  {
    if (this.mode == 2)
    {
      if (this.password.equals(this.selectedUin.getLoginPassword()))
        finishRemoval();
      else
        setStatus("Password Error");
    }
    else
      connectToServer(this.uin, this.password);
  }

  /**
   * Sets the status text and asks SessionManager to unregister the given uin, passing this dialog
   * along; the method returns without waiting for the result.
   */
  private final void connectToServer(int uin, String password)
  {
    DialogPaint.register(this);
    this.statusField.setText("Negotiating ICQ Server");
    SessionManager.requestUnregister(uin, password, this);
  }

  /**
   * Code 114 is treated as success, with data carrying a uin as an Integer. Every other code shows
   * an error through setStatus, which enables Retry; an unlisted code, for example 105, falls to
   * the default text "Password Error". The method always returns 1.
   */
  private final int onServerReply(int code, Object data)
  {
    applyTheme();

    if (code == 114)
    {
      // If the returned uin is not the current owner's, finishRemoval deletes the uin captured in
      // onNext; if it is, the uin from the reply is deleted instead. Both paths show Success and
      // close the dialog.
      if (((Integer)data).intValue() != SessionManager.currentOwner.uin)
      {
        finishRemoval();
      }
      else
      {
        this.statusField.setText("Success");
        SessionManager.deleteOwner((Integer)data);
        closeDialog();
      }
    }
    else
      switch (code)
      {
      default:
        setStatus("Password Error");
        break;
      case 126:
      case 104:
        setStatus("You are not connected to the ICQ network.");
        break;
      case 106:
        setStatus("An error has occurred. Please try again later.");
        break;
      case 125:
        setStatus("Can't connect to ICQ Database! Try again in a short while");
        break;
      case 110:
        setStatus("Connection to ICQ Server lost !  Try to Reconnect");
      }

    return 1;
  }

  /**
   * Puts the event back on the dispatcher queue under id 125 with the same code and data;
   * handleEvent2 then passes it to onServerReply.
   */
  private final int relayEvent(int code, Object data)
  {
    getDispatcher().enqueue(this, 125, code, data);
    return 1;
  }

  void onCancel(ActionEvent event)
  {
    closeDialog();
  }

  /**
   * Moves forward one page. From page 1 the mode picks the confirmation card and preselects its
   * Yes box, which also clears the other boxes in the shared group; a mode other than 2 or 3
   * leaves the page unchanged. From page 3, Yes captures the selected owner, the password and the
   * uin and submits them, and Next stays disabled on page 4.
   */
  void onNext(ActionEvent event)
  {
    this.backButton.setEnabled(true);

    if ((this.state == 1) && (this.mode == 2))
    {
      this.cardLayout.show(this.cardPanel, "3");
      this.state = 3;
      this.unregisterYesBox.setState(true);
    }
    else if ((this.state == 1) && (this.mode == 3)) {
      this.cardLayout.show(this.cardPanel, "2");
      this.removeYesBox.setState(true);
      this.state = 3;
    }
    else if (this.state == 3) {
      // "No" on the confirmation page returns to the selection page
      if (((this.mode == 2) && (this.unregisterNoBox.getState())) || ((this.mode == 3) && (this.removeNoBox.getState())))
      {
        this.cardLayout.show(this.cardPanel, "1");
        this.state = 1;
        this.backButton.setEnabled(false);
        this.nextButton.setEnabled(true);
      }
      else
      {
        this.cardLayout.show(this.cardPanel, "4");
        this.state = 4;
        this.nextButton.setEnabled(false);
        // The choice index equals the owners index because loadContacts inserted the entries in
        // the same order; elementAt throws if owners has shrunk below that index since then.
        this.selectedUin = ((ContactListSettings)SessionManager.owners.elementAt(this.uinChoice.getSelectedIndex()));
        this.password = this.passwordField.getText();
        this.uin = this.selectedUin.uin;
        submitRequest();
      }
    }
  }

  /**
   * From a confirmation card it returns to selection; from the progress card it returns to the
   * confirmation card that matches the mode, card "3" for mode 2 and card "2" otherwise. Next is
   * re-enabled and Retry disabled in either case.
   */
  void onBack(ActionEvent event)
  {
    this.nextButton.setEnabled(true);
    this.retryButton.setEnabled(false);

    if (this.state == 3) {
      this.backButton.setEnabled(false);
      this.cardLayout.show(this.cardPanel, "1");
      this.state = 1;
    }
    else if (this.mode == 2) {
      this.cardLayout.show(this.cardPanel, "3");
      this.state = 3;
    }
    else {
      this.cardLayout.show(this.cardPanel, "2");
      this.state = 3;
    }
  }

  /**
   * Resubmits with the owner and password captured when the progress card was entered; edits to
   * the password field since then are not picked up.
   */
  void onRetry(ActionEvent event)
  {
    submitRequest();
  }

  /**
   * Only the progress canvas is handled: the inherited animX and animY are set to 1, and event
   * 1000 is sent through dispatch, not enqueue, on every repaint of that canvas.
   */
  public void drawOn(Graphics g, Component panel)
  {
    if (panel == this.progressCanvas) {
      this.animX = 1;
      this.animY = 1;
      getDispatcher().dispatch(this, 1000, 0, null);
    }
  }

  /**
   * Closing the window has the same effect as pressing Cancel.
   */
  void onWindowClosing(WindowEvent event)
  {
    closeDialog();
  }
}
