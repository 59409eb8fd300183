/*
 * Shows a read-only summary of one contact (ICQ number, handle, email, date and time) inside a
 * group box captioned "From", plus an image button. The constructor builds every widget through
 * initComponents. setContactInfo then stores the contact entry and fills the fields. A press of
 * the button reaches onButtonPressed through a ButtonListener, which hands the stored entry to
 * SessionManager.openInfoDialog.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;

import borland.jbcl.control.ButtonControl;
import borland.jbcl.control.GroupBox;
import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

public class ContactInfoPanel extends Panel implements StatusConstants {
  GroupBox infoGroup = new GroupBox();
  Label icqLabel = new Label();
  TextField icqField = new TextField();
  Label handleLabel = new Label();
  TextField handleField = new TextField();
  Label emailLabel = new Label();
  TextField emailField = new TextField();
  ButtonControl actionButton = new ButtonControl();
  GridBagLayout rootLayout = new GridBagLayout();
  TextField dateField = new TextField();
  TextField timeField = new TextField();
  GridBagLayout infoLayout = new GridBagLayout();
  Label dateLabel = new Label();
  Label timeLabel = new Label();
  /**
   * Set only by setContactInfo and read only by onButtonPressed, so a press before any
   * setContactInfo call passes null.
   */
  ContactEntry contact;
  
  public ContactInfoPanel() {
  	// Any exception from initComponents is swallowed here, which can leave a partly built panel
  	// with no sign of the failure.
  	try { 
  		initComponents(); } 
    catch (Exception e) { } }
  
  // sets user data into display panel.
  void setContactInfo(ContactEntry contactEntry, String icq, String handle, String email, String date, String time) {
    // Each field shows "N/A" when its value is null or empty; for example, email "" displays N/A,
    // while " " is shown as a blank.
    contact = contactEntry;
    icqField.setText(icq == null || icq.length() == 0 ? "N/A" : icq);
    handleField.setText(handle == null || handle.length() == 0 ? "N/A" : handle);
    emailField.setText(email == null || email.length() == 0 ? "N/A" : email);
    dateField.setText(date == null || date.length() == 0 ? "N/A" : date);
    timeField.setText(time == null || time.length() == 0 ? "N/A" : time);
}

  /**
   * All five text fields are non-editable, so the panel is display only; column counts size them,
   * for example 25 for email and 8 for date and time.
   */
  void initComponents() throws Exception {
    infoGroup.setLayout(infoLayout);
    infoGroup.setCaption("From");
    icqLabel.setFont(new Font("TimesRoman", 0, 12));
    icqLabel.setText("ICQ#:");
    icqField.setFont(new Font("TimesRoman", 0, 12));
    icqField.setEditable(false);
    icqField.setColumns(8);
    handleLabel.setFont(new Font("TimesRoman", 0, 12));
    handleLabel.setText("Handle:");
    handleField.setFont(new Font("TimesRoman", 0, 12));
    handleField.setEditable(false);
    handleField.setColumns(12);
    emailLabel.setFont(new Font("TimesRoman", 0, 12));
    emailLabel.setText("EMail:");
    emailField.setFont(new Font("TimesRoman", 0, 12));
    emailField.setEditable(false);
    emailField.setColumns(25);
    // The listener added below forwards every press to onButtonPressed on this panel.
    actionButton.setImage(MediaLoader.getSmiley(16));
    actionButton.addActionListener(new ButtonListener(this));
    dateField.setFont(new Font("TimesRoman", 0, 12));
    dateField.setEditable(false);
    dateField.setColumns(8);
    timeField.setFont(new Font("TimesRoman", 0, 12));
    timeField.setEditable(false);
    timeField.setColumns(8);
    dateLabel.setFont(new Font("TimesRoman", 0, 12));
    dateLabel.setText("Date:");
    timeLabel.setFont(new Font("TimesRoman", 0, 12));
    timeLabel.setText("Time:");
    this.setLayout(rootLayout);
    // The group box is the only child of the root layout; zero weights and anchor 10 (CENTER) keep
    // it at its preferred size in the middle of the panel.
    this.add(infoGroup, new GridBagConstraints2(3, 3, 4, 2, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
    // Grid row 0 holds handle, email and the button at column 8; row 2 holds ICQ#, date and time.
    // Anchor 17 is WEST, fill 2 is HORIZONTAL for the fields, and ipadx -5 trims each label's
    // width.
    infoGroup.add(icqLabel, new GridBagConstraints2(0, 2, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 0, 0, 0), -5, 0));
    infoGroup.add(icqField, new GridBagConstraints2(2, 2, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(5, 0, 0, 0), 0, 0));
    infoGroup.add(handleLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), -5, 0));
    infoGroup.add(handleField, new GridBagConstraints2(1, 0, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    infoGroup.add(emailLabel, new GridBagConstraints2(3, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 2, 0, 0), -5, 0));
    infoGroup.add(emailField, new GridBagConstraints2(4, 0, 3, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    infoGroup.add(actionButton, new GridBagConstraints2(8, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 2, 0, 0), 0, 0));
    infoGroup.add(dateField, new GridBagConstraints2(4, 2, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    infoGroup.add(timeField, new GridBagConstraints2(6, 2, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(5, 2, 0, 0), 0, 0));
    infoGroup.add(dateLabel, new GridBagConstraints2(3, 2, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 2, 0, 0), -5, 0));
    infoGroup.add(timeLabel, new GridBagConstraints2(5, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 2, 0, 0), -5, 0));
  }
  
  /**
   * Opens the info dialog for whatever entry setContactInfo last stored.
   */
  void onButtonPressed(ActionEvent actionEvent) {
  	SessionManager.openInfoDialog(contact);
  }
}
