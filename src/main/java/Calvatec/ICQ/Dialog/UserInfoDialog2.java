/*
 * Shows one contact's profile as a tabbed form and, for a level-6 contact, validates and saves it
 * or runs new-user registration. The constructor builds the cards "0" to "4" and fills them from
 * the contact. drawOn paints the frame, tabs and field labels, and handleEvent switches cards and
 * handles the buttons. Saving validates every card, asks for the password through PasswordDialog,
 * and finish then sends each changed group. Server replies arrive through handleEvent2, which
 * copies parsed packets into the contact and the fields. pendingCount counts outstanding replies,
 * and controls are enabled again when it drops to zero or below.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.util.Date;

public final class UserInfoDialog2 extends TaskDialog implements StatusConstants, PaintDelegate {
    /**
     * Bits ORed into changedFlags: 2 for the name group, 4 for location, contact and about data, 8
     * for a new password; finish tests the same values as literals.
     */
    private static final int CHANGED_BASIC = 2;
    private static final int CHANGED_DETAILS = 4;
    private static final int CHANGED_PASSWORD = 8;
    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    /**
     * Card and tab order; index i here is the card named String.valueOf(i), so the "Security" tab
     * is card "4".
     */
    String[] tabNames = {"Main", "Address", "More", "About", "Security"};
    /**
     * 5 when the contact is level 6, so the Security tab is shown; 4 otherwise, which also bounds
     * the tab hit test in handleEvent.
     */
    int tabCount;
    Dimension initialSize;
    /**
     * Index of the visible card; both the Next/Back buttons and tab clicks pass it to
     * cardLayout.show as a string.
     */
    int currentTab = 0;
    CardLayout cardLayout;
    PaintPanel tabPanel;
    Panel buttonPanel;
    Panel cardPanel;
    Panel aboutPanel;
    PaintPanel mainPanel;
    PaintPanel addressPanel;
    PaintPanel morePanel;
    PaintPanel reservePanelA;
    PaintPanel reservePanelB;
    PaintPanel securityPanel;
    MaxLengthTextField icqNumberField;
    MaxLengthTextField nickNameField;
    MaxLengthTextField firstNameField;
    MaxLengthTextField lastNameField;
    MaxLengthTextField ipField;
    MaxLengthTextField emailField;
    MaxLengthTextField cityField;
    MaxLengthTextField countryField;
    MaxLengthTextField stateField;
    MaxLengthTextField localTimeField;
    List countryList;
    List genderList;
    MaxLengthTextField homePageField;
    MaxLengthTextField phoneField;
    MaxLengthTextField ageField;
    MaxLengthTextField genderField;
    MaxLengthTextField passwordField;
    MaxLengthTextField retypePasswordField;
    MaxLengthTextArea aboutArea;
    Checkbox authorizeAllCheckbox;
    Checkbox authRequiredCheckbox;
    Checkbox savePasswordCheckbox;
    CheckboxGroup authGroup;
    MessageDialog pendingDialog;
    Button cancelButton;
    Button doneButton;
    Button backButton;
    Button nextButton;
    /**
     * Replies still awaited; submit sets it to 2 for the basic and extended info requests, and
     * each reply handler decrements it.
     */
    int pendingCount;
    /**
     * Set only while SessionManager.showErrorMessage runs, so a handler reached during that call
     * skips showing a second message.
     */
    boolean busy;
    /**
     * True only for a level-6 contact whose uin is 0; it swaps the Save/Cancel buttons for a
     * Cancel/Back/Next wizard and hides the tabs.
     */
    boolean registerMode;
    /**
     * Chooses what a register-mode cancel does: 2 starts a new session, 3 switches back to the
     * last owner, and any other value only closes. The two-argument constructor leaves it 0.
     */
    byte sourceKind;
    /**
     * Holds CHANGED_* bits. submit clears it and saveAll sets bits 2 and 4; finish reads it to
     * decide which updates to send.
     */
    int changedFlags;
    /**
     * True from the confirmed registration until onRegisterResult reports a code other than 114;
     * while it is set, Cancel restores the wizard buttons instead of closing.
     */
    boolean registering;

    /**
     * Runs the full construction first, then records the source kind that cancelEdit consults in
     * register mode.
     */
    public UserInfoDialog2(EventDispatcher eventDispatcher, ContactEntry contactEntry, byte b) {
        this(eventDispatcher, contactEntry);
        sourceKind = b;
    }

    /**
     * Builds all cards with one shared GridBagLayout (its constraints are stored per component)
     * and one reused constraints object. It then picks list widgets or read-only text fields by
     * contact level, adds the buttons and packs. Only after that does it load the contact's
     * values, so initialSize is the packed size.
     */
    public UserInfoDialog2(EventDispatcher eventDispatcher, ContactEntry contactEntry) {
        super(eventDispatcher, contactEntry);
        cancelButton = new Button();
        doneButton = new Button();
        backButton = new Button();
        nextButton = new Button();
        registerMode = contact.level == 6 && contact.uin == 0;
        if (registerMode) {
            setTitle("Register A New User");
        } else {
            setTitle(String.valueOf("User Info On: ").concat(String.valueOf(contactEntry.label)));
        }
        pendingCount = 0;
        busy = false;
        registering = false;
        setResizable(false);
        setBackground(DialogPaint.fillColor);
        tabPanel = new PaintPanel(this);
        cardLayout = new CardLayout();
        cardPanel = new Panel();
        cardPanel.setLayout(cardLayout);
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        mainPanel = new PaintPanel(this);
        mainPanel.setLayout(gridBagLayout);
        gridBagConstraints.insets = new Insets(20, 5, 0, 10);
        // In register mode the number and IP fields are created but never added to a panel,
        // because setNameFields and the constructor still call setText on them.
        if (registerMode) {
            icqNumberField = new MaxLengthTextField(18);
            ipField = new MaxLengthTextField(18);
        } else {
            icqNumberField = new MaxLengthTextField(18);
            addGridCell(mainPanel, icqNumberField, gridBagLayout, gridBagConstraints, true);
            ipField = new MaxLengthTextField(18);
            addGridCell(mainPanel, ipField, gridBagLayout, gridBagConstraints, false);
        }
        nickNameField = new MaxLengthTextField(18, 20);
        addGridCell(mainPanel, nickNameField, gridBagLayout, gridBagConstraints, true);
        emailField = new MaxLengthTextField(18, 60);
        addGridCell(mainPanel, emailField, gridBagLayout, gridBagConstraints, false);
        firstNameField = new MaxLengthTextField(18, 20);
        addGridCell(mainPanel, firstNameField, gridBagLayout, gridBagConstraints, true);
        lastNameField = new MaxLengthTextField(18, 20);
        addGridCell(mainPanel, lastNameField, gridBagLayout, gridBagConstraints, false);
        cardPanel.add("0", mainPanel);
        addressPanel = new PaintPanel(this);
        addressPanel.setLayout(gridBagLayout);
        // Date.toString gives e.g. "Tue Mar 05 10:00:00 GMT 2024"; cutting before the last 'G'
        // leaves "Tue Mar 05 10:00:00 ". A string with no 'G' is kept whole.
        String datetime = new Date().toString();
        // Cut the date string at the "G" of a "GMT" time zone suffix
        int tz = datetime.lastIndexOf(71);
        if (tz != -1) datetime = datetime.substring(0, tz);
        localTimeField = new MaxLengthTextField(18);
        localTimeField.setText(datetime);
        localTimeField.setBackground(Color.lightGray);
        // Only kind 6 gets countryList and genderList; other kinds get countryField and
        // genderField. Code that touches either set checks contact.level the same way.
        if (contact.level == 6) {
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            cityField = new MaxLengthTextField(18, 50);
            addGridCell(addressPanel, cityField, gridBagLayout, gridBagConstraints, true);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 3;
            countryList = new List(7, false);
            addGridCell(addressPanel, countryList, gridBagLayout, gridBagConstraints, false);
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            stateField = new MaxLengthTextField(18, 3);
            addGridCell(addressPanel, stateField, gridBagLayout, gridBagConstraints, true);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            addGridCell(addressPanel, localTimeField, gridBagLayout, gridBagConstraints, true);
        } else {
            cityField = new MaxLengthTextField(18, 50);
            addGridCell(addressPanel, cityField, gridBagLayout, gridBagConstraints, true);
            stateField = new MaxLengthTextField(18, 3);
            addGridCell(addressPanel, stateField, gridBagLayout, gridBagConstraints, false);
            countryField = new MaxLengthTextField(18);
            addGridCell(addressPanel, countryField, gridBagLayout, gridBagConstraints, true);
            addGridCell(addressPanel, localTimeField, gridBagLayout, gridBagConstraints, false);
        }
        cardPanel.add("1", addressPanel);
        morePanel = new PaintPanel(this);
        morePanel.setLayout(gridBagLayout);
        if (contact.level == 6) {
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            homePageField = new MaxLengthTextField(18, 255);
            addGridCell(morePanel, homePageField, gridBagLayout, gridBagConstraints, true);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 3;
            genderList = new List(7, false);
            addGridCell(morePanel, genderList, gridBagLayout, gridBagConstraints, false);
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            ageField = new MaxLengthTextField(18, 3);
            addGridCell(morePanel, ageField, gridBagLayout, gridBagConstraints, true);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            phoneField = new MaxLengthTextField(18, 40);
            addGridCell(morePanel, phoneField, gridBagLayout, gridBagConstraints, true);
        } else {
            homePageField = new MaxLengthTextField(18, 255);
            addGridCell(morePanel, homePageField, gridBagLayout, gridBagConstraints, true);
            ageField = new MaxLengthTextField(18, 3);
            addGridCell(morePanel, ageField, gridBagLayout, gridBagConstraints, false);
            phoneField = new MaxLengthTextField(18, 40);
            addGridCell(morePanel, phoneField, gridBagLayout, gridBagConstraints, true);
            genderField = new MaxLengthTextField(18);
            addGridCell(morePanel, genderField, gridBagLayout, gridBagConstraints, false);
        }
        cardPanel.add("2", morePanel);
        aboutPanel = new Panel();
        // Text area of 7 rows by 40 columns; its 450 limit is wider than the 255 that
        // validateAbout enforces.
        aboutArea = new MaxLengthTextArea("", 7, 40, 1, 450);
        aboutPanel.add(aboutArea);
        cardPanel.add("3", aboutPanel);
        // Only level 6 gets the Security card, so securityPanel and the password and checkbox
        // fields stay null for other contacts.
        if (contact.level == 6) {
            securityPanel = new PaintPanel(this);
            securityPanel.setLayout(gridBagLayout);
            gridBagConstraints.insets = new Insets(20, 5, 0, 10);
            // 17 is GridBagConstraints.WEST, so the security cells are left-aligned.
            gridBagConstraints.anchor = 17;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            passwordField = new MaxLengthTextField(18, 8);
            addGridCell(securityPanel, passwordField, gridBagLayout, gridBagConstraints, true);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            retypePasswordField = new MaxLengthTextField(18, 8);
            addGridCell(securityPanel, retypePasswordField, gridBagLayout, gridBagConstraints, true);
            passwordField.setEchoChar('*');
            retypePasswordField.setEchoChar('*');
            gridBagConstraints.insets = new Insets(5, 5, 0, 10);
            savePasswordCheckbox = new Checkbox("Save password");
            // A new registration starts with "Save password" unchecked; an existing owner starts
            // checked, though setAuthChoices later sets it from the stored setting.
            if (!registerMode) savePasswordCheckbox.setState(true);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            addGridCell(securityPanel, savePasswordCheckbox, gridBagLayout, gridBagConstraints, true);
            authGroup = new CheckboxGroup();
            authorizeAllCheckbox = new Checkbox("All users may add me to their contact list", authGroup, true);
            authRequiredCheckbox = new Checkbox("My authorization is required", authGroup, false);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            addGridCell(securityPanel, authorizeAllCheckbox, gridBagLayout, gridBagConstraints, true);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            addGridCell(securityPanel, authRequiredCheckbox, gridBagLayout, gridBagConstraints, true);
            cardPanel.add("4", securityPanel);
        }
        GridBagLayout gridBagLayout2 = new GridBagLayout();
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        // 11 is GridBagConstraints.NORTH; the 50-pixel top inset leaves room for the tab strip
        // that drawOn paints from y 13 to 35.
        gridBagConstraints2.anchor = 11;
        tabPanel.setLayout(gridBagLayout2);
        gridBagConstraints2.insets = new Insets(50, 20, 20, 20);
        gridBagLayout2.setConstraints(cardPanel, gridBagConstraints2);
        tabPanel.add(cardPanel);
        add(tabPanel, "Center");
        buttonPanel = new PaintPanel(this);
        GridBagLayout gridBagLayout3 = new GridBagLayout();
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        buttonPanel.setLayout(gridBagLayout3);
        gridBagConstraints3.insets = new Insets(20, 20, 20, 20);
        boolean isOwnPanel = contactEntry.level == 6;
        Panel panel = new Panel();
        // FlowLayout alignment 2 is RIGHT, so the buttons sit at the right with 20-pixel gaps.
        panel.setLayout(new FlowLayout(2, 20, 0));
        if (registerMode) {
            cancelButton.setLabel("Cancel");
            backButton.setLabel("Back");
            nextButton.setLabel("Next");
            panel.add(cancelButton);
            panel.add(backButton);
            panel.add(nextButton);
            backButton.setEnabled(true);
        } else {
            cancelButton.setLabel(isOwnPanel ? "Cancel" : "Done");
            doneButton.setLabel(isOwnPanel ? "Save" : "Update");
            panel.add(cancelButton);
            panel.add(doneButton);
        }
        gridBagLayout3.setConstraints(panel, gridBagConstraints3);
        buttonPanel.add(panel);
        add(buttonPanel, "South");
        // saveLocation reads CountryTable.countryCodes at the list's selected index, so the list
        // must be filled in countryNames order for indices to match.
        if (isOwnPanel) {
            for (int i = 0; i < CountryTable.countryNames.length; i++) {
                countryList.addItem(CountryTable.countryNames[i]);
            }
            genderList.addItem(ContactEntry.GENDER_NAMES[0]);
            genderList.addItem(ContactEntry.GENDER_NAMES[1]);
            genderList.addItem(ContactEntry.GENDER_NAMES[2]);
            // Text fields are whitened first, and then the three fields the user cannot change are
            // turned gray again; reversing the order would whiten them.
            TaskDialog.whitenTextFields(this);
            icqNumberField.setEditable(false);
            icqNumberField.setBackground(Color.lightGray);
            ipField.setEditable(false);
            ipField.setBackground(Color.lightGray);
            localTimeField.setEditable(false);
            localTimeField.setBackground(Color.lightGray);
            tabCount = 5;
            setAuthChoices(((ContactListSettings) contact).isSavePassword(), contact.authMode);
        } else {
            countryField.setEditable(false);
            ageField.setEditable(false);
            icqNumberField.setEditable(false);
            ipField.setEditable(false);
            nickNameField.setEditable(false);
            emailField.setEditable(false);
            firstNameField.setEditable(false);
            lastNameField.setEditable(false);
            localTimeField.setEditable(false);
            cityField.setEditable(false);
            stateField.setEditable(false);
            homePageField.setEditable(false);
            phoneField.setEditable(false);
            genderField.setEditable(false);
            aboutArea.setEditable(false);
            tabCount = 4;
        }
        // The button panel hosts the busy animation; drawOn sets its position from this panel's
        // size.
        animCanvas = buttonPanel;
        pack();
        icqNumberField.setText(contactEntry.pinString);
        setNameFields(contact.firstName, contact.lastName, contact.emailAddress, contact.homeCity);
        setContactFields(contact.gender, contact.webAddress, contact.memoText, contact.age);
        setLocationFields(contact.phoneNumber, contact.countryCode, contact.mobileNumber);
        setAboutText(contact.faxNumber);
        // Captured after pack and the fills, so paint can snap the dialog back to this size.
        initialSize = getSize();
    }

    /**
     * Opening the dialog starts the refresh immediately: other contacts get a server info request,
     * while a level-6 contact goes through validation and the password prompt.
     */
    public void display() {
        show();
        submit();
    }

    /**
     * b true sets gridwidth to RELATIVE (-1), so the cell is next-to-last in its row; false sets
     * REMAINDER (0), so it ends the row.
     */
    void addGridCell(Panel panel, Component component, GridBagLayout gridBagLayout, GridBagConstraints gridBagConstraints, boolean b) {
        gridBagConstraints.gridwidth = b ? -1 : 0;
        gridBagLayout.setConstraints(component, gridBagConstraints);
        panel.add(component);
    }

    /**
     * Places the label just above the component: with ascent 12 and a component at y 40, the
     * baseline is 40 - 12 + 5 = 33.
     */
    void drawLabel(Graphics graphics, Component component, String label) {
        Point location = component.getLocation();
        graphics.drawString(label, location.x, location.y - DialogPaint.ascent + 5);
    }

    /**
     * Called by each PaintPanel to paint its background; it branches on which panel is being
     * drawn.
     */
    public void drawOn(Graphics graphics, Component component) {
        if (component == tabPanel) {
            Rectangle bounds = tabPanel.getBounds();
            Dimension size = cardPanel.getSize();
            // The frame's right edge is 5 pixels past the card panel. For a card at x 20 and 300
            // wide, x = 5 + 20 + 300 + 5 = 330.
            int x = 5 + cardPanel.getLocation().x + size.width + 5;
            // Reduces to the panel height minus 5: a 300-pixel panel puts the bottom line at y
            // 295.
            int n = 35 + bounds.height - 40;
            // White top and left lines with dark gray bottom and right lines give the card area a
            // raised bevel.
            graphics.setColor(Color.white);
            graphics.drawLine(5, 35, x, 35);
            graphics.drawLine(5, 35, 5, n);
            graphics.setColor(Color.darkGray);
            graphics.drawLine(6, n, x, n);
            graphics.drawLine(x, 36, x, n);
            graphics.setColor(Color.black);
            graphics.setColor(DialogPaint.fillColor);
            // Clears the strip above the frame before drawing either the tabs or the register-mode
            // heading, so the old strip does not show through.
            graphics.fillRect(5, 13, 150, 22);
            if (registerMode) {
                graphics.setColor(Color.black);
                graphics.drawString("Please enter your details", 15, 15 + DialogPaint.ascent);
            } else {
                TaskDialog.drawTabs(graphics, tabNames, tabCount, 55, currentTab);
            }
        }
        if (component == mainPanel) {
            if (!registerMode) drawLabel(graphics, icqNumberField, "ICQ#");
            drawLabel(graphics, ipField, "Current / Last IP Number");
            drawLabel(graphics, nickNameField, "Nick Name:");
            drawLabel(graphics, emailField, "EMail:");
            drawLabel(graphics, firstNameField, "First Name:");
            drawLabel(graphics, lastNameField, "Last Name:");
        }
        if (component == addressPanel) {
            drawLabel(graphics, cityField, "City");
            drawLabel(graphics, stateField, "State");
            if (contact.level == 6) {
                drawLabel(graphics, countryList, "Country");
            } else {
                drawLabel(graphics, countryField, "Country");
            }
            drawLabel(graphics, localTimeField, "Local Time:");
        }
        if (component == morePanel) {
            drawLabel(graphics, homePageField, "HomePage:");
            drawLabel(graphics, ageField, "Age:");
            drawLabel(graphics, phoneField, "Telephone Number:");
            if (contact.level == 6) {
                drawLabel(graphics, genderList, "Gender");
            } else {
                drawLabel(graphics, genderField, "Gender");
            }
        }
        if (component == securityPanel) {
            drawLabel(graphics, passwordField, "Password:");
            drawLabel(graphics, retypePasswordField, "Retype Password:");
        }
        if (component == buttonPanel) {
            // The animation is anchored 50 pixels from the right edge and 16 above the vertical
            // middle. Code 1000 has no case in handleEvent2, so it goes to TaskDialog.
            animX = buttonPanel.getSize().width - 50;
            animY = buttonPanel.getSize().height / 2 - 16;
            handleEvent2(1000, 0, null);
        }
    }

    /**
     * Overrides default painting; any widening past the packed size is undone, so the dialog keeps
     * its packed width.
     */
    public void paint(Graphics graphics) {
        if (getSize().width > initialSize.width) setSize(initialSize);
    }

    public boolean handleEvent(Event event) {
        // 501 is Event.MOUSE_DOWN. Tabs are 55 pixels wide starting near x 6, so x = 120 gives
        // (120 - 6) / 55 = 2, the "More" card. Clicks from x 1 to 60 pick tab 0, because Java
        // division truncates toward zero.
        if (!registerMode && event.id == 501 && event.target == tabPanel && event.y <= 45 + DialogPaint.ascent) {
            int n = (event.x - 6) / 55;
            if (n >= 0 && n < tabCount) {
                currentTab = n;
                cardLayout.show(cardPanel, String.valueOf(currentTab));
                tabPanel.repaint();
            }
        }
        // 201 is Event.WINDOW_DESTROY, so closing the window behaves like Cancel.
        if (event.id == 201) cancelEdit();
        // 1001 is Event.ACTION_EVENT, raised by buttons and by the confirmation dialog.
        if (event.id == 1001) {
            if (event.target == pendingDialog) {
                if (registerMode) {
                    requestFocus();
                    // The confirmation dialog from tryRegister reports its choice as an Integer: 3
                    // goes ahead with registration, and 4 reopens the wizard controls it disabled.
                    if (((Integer) event.arg).intValue() == 3) {
                        registerAndSave();
                    } else if (((Integer) event.arg).intValue() == 4) {
                        registering = false;
                        nextButton.setEnabled(true);
                        backButton.setEnabled(true);
                        securityPanel.setEnabled(true);
                    }
                    return true;
                }
            } else if (event.target == doneButton) {
                submit();
            } else if (event.target == cancelButton) {
                if (registerMode) {
                    // During a registration round trip, Cancel only stops the wait and restores
                    // the wizard; the dialog stays open.
                    if (registering) {
                        applyTheme();
                        registering = false;
                        nextButton.setEnabled(true);
                        backButton.setEnabled(true);
                        securityPanel.setEnabled(true);
                    } else cancelEdit();
                } else {
                    cancelEdit();
                }
            } else if (event.target == nextButton) {
                if (currentTab == 4) {
                    tryRegister();
                } else {
                    // The notice for an all-blank first card does not stop the move; the code
                    // still advances to the next card.
                    if (currentTab == 0 && emailField.getText().trim().equals("") && firstNameField.getText().trim().equals("") && lastNameField.getText().trim().equals("") && nickNameField.getText().trim().equals("")) {
                        final MessageDialog messageDialog = new MessageDialog(this, null, true);
                        messageDialog.configureMessage(36, null);
                        messageDialog.display();
                    }
                    ++currentTab;
                    backButton.setEnabled(currentTab > 0);
                    cardLayout.show(cardPanel, String.valueOf(currentTab));
                    tabPanel.repaint();
                }
            } else if (event.target == backButton) {
                // Back on the first card closes the dialog through cancelEdit.
                if (currentTab == 0) cancelEdit();
                --currentTab;
                cardLayout.show(cardPanel, String.valueOf(currentTab));
                tabPanel.repaint();
            }
        }
        return super.handleEvent(event);
    }

    /**
     * Plain equals, so a null other never matches, and a null text would throw.
     */
    boolean sameText(String text, String other) {
        return text.equals(other);
    }

    private void resetForm() {
        closeDialog();
    }

    /**
     * Closes the dialog. In register mode it then goes back to a session according to sourceKind.
     */
    private void cancelEdit() {
        resetForm();
        if (registerMode) {
            switch (sourceKind) {
                case 2:
                    SessionManager.createNewSession();
                    break;
                case 3:
                    SessionManager.currentOwner = null;
                    SessionManager.switchOwner(SessionManager.lastOwnerId);
                    break;
            }
        }
    }

    /**
     * Text passes when it is at most n characters long and has no U+FFFE character; with b set, it
     * must also have no comma.
     */
    boolean isValidText(TextComponent textComponent, int n, boolean b) {
        String text = textComponent.getText();
        return text.length() <= n && text.indexOf('\ufffe') == -1 && (!b || text.indexOf(',') == -1);
    }

    /**
     * On failure it shows message 34 naming the field, so the user sees which input was rejected.
     */
    boolean validateText(TextComponent textComponent, int n, boolean b, String fieldName) {
        boolean validText = isValidText(textComponent, n, b);
        if (!validText) {
            final MessageDialog messageDialog = new MessageDialog(this, contact, true);
            messageDialog.configureMessage(34, fieldName);
            messageDialog.display();
        }
        return validText;
    }

    boolean validateEmail(TextComponent textComponent, int n, boolean b, String fieldName) {
        boolean validText = isValidText(textComponent, n, b);
        if (validText) {
            String email = textComponent.getText().trim();
            if (email.length() > 0 && (email.indexOf('@') == -1 || email.indexOf('.') == -1 || email.indexOf('@') == 0 || email.indexOf('.') == 0 || email.indexOf('@') != email.lastIndexOf('@'))) {
                validText = false;
            }
        }
        if (!validText) {
            final MessageDialog messageDialog = new MessageDialog(this, contact, true);
            messageDialog.configureMessage(34, fieldName);
            messageDialog.display();
        }
        return validText;
    }

    /**
     * Both bounds are exclusive: (0, 999) accepts 1 to 998 and rejects "0", "999" and "abc" (the
     * parse exception is caught) with message 34. Blank returns false without a message, so
     * callers check for blank first.
     */
    boolean validateIntRange(TextComponent textComponent, int min, int max, String fieldName) {
        String trim = textComponent.getText().trim();
        if (trim.length() == 0) {
            return false;
        }
        try {
            int int1 = Integer.parseInt(trim);
            if (int1 > min && int1 < max) return true;
        } catch (Exception ex) {
        }
        final MessageDialog messageDialog = new MessageDialog(this, contact, true);
        messageDialog.configureMessage(34, fieldName);
        messageDialog.display();
        return false;
    }

    int validateAll() {
        // Short-circuits in card order, so only the first failing check shows a message; returns 1
        // only when all five pass.
        if (validateIdentity() != 0 && validateLocation() != 0 && validateContact() != 0 && validateAbout() != 0 && validatePassword() != 0) return 1;
        return 0;
    }

    int validateIdentity() {
        if (validateEmail(emailField, 60, true, "EMail") && validateText(firstNameField, 20, true, "First Name") && validateText(lastNameField, 20, true, "Last Name") && validateText(nickNameField, 20, true, "Nick Name")) return 1;
        return 0;
    }

    /**
     * Mirrors setNameFields' argument order, so each field's text goes back into the contact
     * member it was loaded from. authMode follows setAuthChoices: 0 when authorization is
     * required, 1 otherwise.
     */
    int saveNameFields() {
        contact.firstName = nickNameField.getText().trim();
        contact.lastName = firstNameField.getText().trim();
        contact.emailAddress = lastNameField.getText().trim();
        contact.homeCity = emailField.getText().trim();
        contact.nickName = contact.firstName;
        contact.authMode = (byte) (authRequiredCheckbox.getState() ? 0 : 1);
        contact.updateDisplayText();
        return 2;
    }

    /**
     * Returns 1 for any non-empty text, even spaces, since the text is not trimmed.
     */
    int hasPassword() {
        if (passwordField.getText().equals("")) return 0;
        return 1;
    }

    /**
     * Blank passes the length check, so two empty fields pass; tryRegister calls hasPassword to
     * require one. A mismatch shows message 40.
     */
    int validatePassword() {
        if (!validateText(passwordField, 8, true, "Password")) return 0;
        if (!passwordField.getText().equals(retypePasswordField.getText())) {
            final MessageDialog messageDialog = new MessageDialog(this, null, true);
            messageDialog.configureMessage(40, null);
            messageDialog.display();
            return 0;
        }
        return 1;
    }

    /**
     * An empty field leaves the stored login password unchanged.
     */
    void savePassword() {
        if (passwordField.getText().length() > 0) {
            ((ContactListSettings) contact).setLoginPassword(passwordField.getText());
        }
    }

    void saveSavePasswordFlag() {
        ((ContactListSettings) contact).setSavePassword(savePasswordCheckbox.getState());
    }

    /**
     * Age is checked only when non-blank, because validateIntRange rejects blank; the home page is
     * limited to 100 here although the field accepts 255.
     */
    int validateContact() {
        if ((ageField.getText().trim().length() > 0 && !validateIntRange(ageField, 0, 999, "Age")) || !validateText(phoneField, 40, true, "Telephone Number") || !validateText(homePageField, 100, true, "HomePage")) return 0;
        return 1;
    }

    /**
     * Always returns 2. It relies on validateContact having accepted the age first, since parseInt
     * throws on non-numeric text; no gender selection (-1) is stored as 0.
     */
    int saveContactFields() {
        int length = ageField.getText().trim().length();
        contact.webAddress = homePageField.getText();
        contact.memoText = phoneField.getText();
        contact.gender = (byte) genderList.getSelectedIndex();
        if (contact.gender == -1) contact.gender = 0;
        if (contact.gender < 0) contact.gender = 0;
        contact.age = (length == 0) ? 0 : Integer.parseInt(ageField.getText().trim());
        return 2;
    }

    /**
     * authMode 0 checks "authorization required"; any other value checks "all users may add me",
     * and the group unchecks the other box.
     */
    void setAuthChoices(boolean b, byte b2) {
        savePasswordCheckbox.setState(b);
        if (b2 == 0) {
            authRequiredCheckbox.setState(true);
        } else {
            authorizeAllCheckbox.setState(true);
        }
    }

    int validateLocation() {
        if (!validateText(cityField, 50, true, "City") || !validateText(stateField, 3, true, "State")) return 0;
        return 1;
    }

    /**
     * A missing code (-1) is stored as 0. Returns 3 when city, country and state all equal the
     * contact's values, and otherwise copies them in and returns 2.
     */
    int saveLocation() {
        int countryCode = CountryTable.countryCodes[countryList.getSelectedIndex()];
        if (countryCode == -1) countryCode = 0;
        if (sameText(cityField.getText().trim(), contact.phoneNumber) && countryCode == contact.countryCode && sameText(stateField.getText().trim(), contact.mobileNumber)) return 3;
        contact.countryCode = countryCode;
        contact.mobileNumber = stateField.getText().trim();
        contact.phoneNumber = cityField.getText().trim();
        return 2;
    }

    int validateAbout() {
        if (!validateText(aboutArea, 255, false, "About")) return 0;
        return 1;
    }

    /**
     * Returns 2 when the about text changed and was copied, and 3 when it equals the stored value.
     */
    int saveAbout() {
        if (!sameText(aboutArea.getText(), contact.faxNumber)) {
            contact.faxNumber = aboutArea.getText();
            return 2;
        }
        return 3;
    }

    /**
     * Copies the form into the contact and counts the changed groups: the name group sets bit 2,
     * and any of location, contact or about returning 2 sets bit 4. A 0 from any save step stops
     * before the save-password flag is stored.
     */
    void saveAll() {
        pendingCount = 0;
        int saveNameFields;
        if ((saveNameFields = saveNameFields()) == 0) return;
        if (saveNameFields == 2) {
            ++pendingCount;
            changedFlags |= 0x2;
        }
        int saveLocation;
        if ((saveLocation = saveLocation()) == 0) return;
        int saveContactFields;
        if ((saveContactFields = saveContactFields()) == 0) return;
        int saveAbout;
        if ((saveAbout = saveAbout()) == 0) return;
        if (saveLocation == 2 || saveContactFields == 2 || saveAbout == 2) {
            ++pendingCount;
            changedFlags |= 0x4;
        }
        saveSavePasswordFlag();
    }

    /**
     * For level 6 it validates everything, flags a non-empty password with bit 8, disables the
     * form and hands over to PasswordDialog. For other contacts it asks the server for basic info
     * and expects two replies, basic and then extended, before Update is enabled again.
     */
    public void submit() {
        if (contact.level == 6) {
            changedFlags = 0;
            if (validateAll() == 0) return;
            if (hasPassword() == 1) {
                ++pendingCount;
                changedFlags |= 0x8;
            }
            disableControls();
            new PasswordDialog(this, (ContactListSettings) contact, 3);
        } else {
            SessionManager.requestBasicInfo(contact.uin, this);
            pendingCount = 2;
            DialogPaint.register(this);
            doneButton.setEnabled(false);
        }
    }

    /**
     * Sends one update per bit set in changedFlags, in the order names, details, password, and
     * then saves the owner whether or not any bit was set.
     */
    public void finish() {
        pendingCount = 0;
        SessionManager.mainWindow.refreshLists();
        DialogPaint.register(this);
        if ((changedFlags & 0x2) != 0x0) {
            pendingCount = 0;
            SessionManager.sendOwnDetails(this);
        }
        if ((changedFlags & 0x4) != 0x0) {
            pendingCount = 0;
            SessionManager.sendOwnExtendedDetails(this);
        }
        if ((changedFlags & 0x8) != 0x0) {
            pendingCount = 0;
            SessionManager.sendNewPassword(this);
        }
        SessionManager.saveOwner();
    }

    /**
     * The editable level-6 form shows a missing value as blank; read-only views show "Not Entered"
     * for null or empty text.
     */
    String orDefault(String value) {
        if (contact.level == 6) return (value == null) ? "" : value;
        return (value == null || value.length() == 0) ? "Not Entered" : value;
    }

    void setNameFields(String nickName, String firstName, String lastName, String email) {
        nickNameField.setText(orDefault(nickName));
        lastNameField.setText(orDefault(lastName));
        firstNameField.setText(orDefault(firstName));
        emailField.setText(orDefault(email));
        if (contact != null && contact.level != 1 && contact.level != 3 && contact.level != 10 && contact.getIconIndex() != 0) {
            // Dotted address, lowest byte first
            String string = new String();
            for (int i = 0; i < 4; ++i) {
                int n = (contact.getIconIndex() >>> 8 * i) % 256;
                if (n < 0) n += 256;
                string = String.valueOf(string).concat(String.valueOf(Integer.toString(n)));
                if (i < 3) string = String.valueOf(string).concat(String.valueOf("."));
            }
            ipField.setText(string);
        } else {
            // Used for levels 1, 3 and 10, a null contact, or an index of 0.
            ipField.setText("N\\A");
        }
    }

    void setLocationFields(String city, int country, String state) {
        cityField.setText(orDefault(city));
        if (contact.level == 6) {
            countryList.select(CountryTable.indexOfCountry(country));
        } else {
            countryField.setText(CountryTable.countryName(country));
        }
        stateField.setText(orDefault(state));
    }

    void setContactFields(int n, String text, String text2, int n2) {
        if (contact.level == 6) {
            genderList.select(n);
        } else {
            genderField.setText(ContactEntry.genderNameAt(n));
        }
        homePageField.setText(orDefault(text));
        phoneField.setText(orDefault(text2));
        // Zero or a negative age (onSearchReply stores -1 when no data came back) is shown as
        // blank on the level-6 form and as "Not Entered" elsewhere.
        if (n2 <= 0) {
            ageField.setText((contact.level == 6) ? "" : "Not Entered");
        } else {
            ageField.setText(Integer.toString(n2));
        }
    }

    void setAboutText(String text) {
        aboutArea.setText(orDefault(text));
    }

    /**
     * Routes server and task notifications by id to the handlers below; ids without a case go to
     * TaskDialog. It always returns 0.
     */
    public int handleEvent2(int id, int code, Object data) {
        switch (id) {
            default:
                super.handleEvent2(id, code, data);
                break;
            case 113:
                onAddResult(code, (Integer) data);
                break;
            case 114:
                onInfoReply(code, data);
                break;
            case 115:
                onSearchReply(code, data);
                break;
            case 116:
            case 117:
                onAsyncError(code, data);
                break;
            case 119:
                onAsyncFailure(code, data);
                break;
            case 120:
                onAsyncTimeout(code, data);
                break;
            case 126:
                onPasswordResult(code, (Integer) data);
                break;
            case 111:
                onReplyIdle(code, data);
                break;
            case 148:
                onRegisterResult(code, data);
                break;
        }
        return 0;
    }

    /**
     * With pendingCount 2 from submit, this reply leaves it at 1, so Update stays disabled until
     * onSearchReply. Code 114 chains the extended request and reads a short and an int that are
     * skipped, then four strings and the auth byte. Any other code clears the count and reports
     * the error.
     */
    void onInfoReply(int code, Object data) {
        --pendingCount;
        if (pendingCount <= 0) {
            applyTheme();
            doneButton.setEnabled(true);
        }
        if (code == 114) {
            SessionManager.requestExtendedInfo(contact.uin, this);
            BinaryDataStream binaryDataStream = (EventPacket) data;
            binaryDataStream.finish();
            binaryDataStream.readShortSafe();
            binaryDataStream.readIntSafe();
            contact.firstName = binaryDataStream.readStringSafe();
            contact.lastName = binaryDataStream.readStringSafe();
            contact.emailAddress = binaryDataStream.readStringSafe();
            contact.homeCity = binaryDataStream.readStringSafe();
            contact.updateDisplayText();
            contact.authMode = binaryDataStream.readByte();
            setNameFields(contact.firstName, contact.lastName, contact.emailAddress, contact.homeCity);
        } else {
            applyTheme();
            doneButton.setEnabled(true);
            pendingCount = 0;
            if (!busy) {
                busy = true;
                SessionManager.showErrorMessage(code, this);
                busy = false;
            }
        }
    }

    /**
     * Code 114 fills the location, contact and about members from the packet in wire order. Codes
     * 112 and 131 reset them to empty, with -1 for country and age, so the fields show blank or
     * "Not Entered". Other codes are reported.
     */
    void onSearchReply(int code, Object data) {
        --pendingCount;
        if (pendingCount <= 0) {
            applyTheme();
            doneButton.setEnabled(true);
        }
        if (code == 114) {
            BinaryDataStream binaryDataStream = (EventPacket) data;
            binaryDataStream.finish();
            binaryDataStream.readShortSafe();
            binaryDataStream.readIntSafe();
            contact.phoneNumber = binaryDataStream.readStringSafe();
            contact.countryCode = binaryDataStream.readShortSafe();
            contact.markerChar = (char) binaryDataStream.readByte();
            contact.mobileNumber = binaryDataStream.readStringSafe();
            contact.age = binaryDataStream.readShortSafe();
            contact.gender = binaryDataStream.readByte();
            contact.memoText = binaryDataStream.readStringSafe();
            contact.webAddress = binaryDataStream.readStringSafe();
            contact.faxNumber = binaryDataStream.readStringSafe();
            contact.markDeleted();
            setContactFields(contact.gender, contact.webAddress, contact.memoText, contact.age);
            setLocationFields(contact.phoneNumber, contact.countryCode, contact.mobileNumber);
            setAboutText(contact.faxNumber);
        } else if (code == 112 || code == 131) {
            contact.phoneNumber = "";
            contact.countryCode = -1;
            contact.mobileNumber = "";
            contact.age = -1;
            contact.gender = 0;
            contact.memoText = "";
            contact.webAddress = "";
            contact.faxNumber = "";
            setContactFields(contact.gender, "", "", -1);
            setLocationFields("", contact.countryCode, "");
            setAboutText("");
        } else if (!busy) {
            busy = true;
            SessionManager.showErrorMessage(code, this);
            busy = false;
        }
    }

    /**
     * Reports the error only while replies are pending, and clears the count so later replies do
     * not re-enable controls twice.
     */
    void onReplyIdle(int code, Object data) {
        if (pendingCount == 0) return;
        pendingCount = 0;
        if (!busy) {
            busy = true;
            SessionManager.showErrorMessage(code, this);
            busy = false;
        }
    }

    /**
     * Re-enables the form once the last outstanding reply has arrived or the count has gone below
     * zero.
     */
    void endPending() {
        --pendingCount;
        if (pendingCount <= 0) enableControls();
    }

    /**
     * Also enables securityPanel and doneButton, which exist only on the level-6 layout.
     */
    public void enableControls() {
        applyTheme();
        mainPanel.setEnabled(true);
        addressPanel.setEnabled(true);
        cardPanel.setEnabled(true);
        morePanel.setEnabled(true);
        securityPanel.setEnabled(true);
        doneButton.setEnabled(true);
    }

    void disableControls() {
        mainPanel.setEnabled(false);
        addressPanel.setEnabled(false);
        cardPanel.setEnabled(false);
        morePanel.setEnabled(false);
        securityPanel.setEnabled(false);
        doneButton.setEnabled(false);
    }

    /**
     * Ids 116 and 117 land here; like 119 and 120 below, the reply counts as finished, and code
     * 114 is not reported as an error.
     */
    void onAsyncError(int code, Object data) {
        endPending();
        if (code == 114 || busy) return;
        busy = true;
        SessionManager.showErrorMessage(code, this);
        busy = false;
    }

    void onAsyncFailure(int code, Object data) {
        endPending();
        if (code == 114 || busy) return;
        busy = true;
        SessionManager.showErrorMessage(code, this);
        busy = false;
    }

    void onAsyncTimeout(int code, Object data) {
        endPending();
        if (code == 114 || busy) return;
        busy = true;
        SessionManager.showErrorMessage(code, this);
        busy = false;
    }

    /**
     * Order of checks: all fields valid, then a non-empty password (message 38), then confirmation
     * 37. The confirmation's reply comes back through handleEvent as pendingDialog's action, and
     * the wizard controls stay disabled until it does.
     */
    private void tryRegister() {
        passwordField.getText();
        if (validateAll() == 0) return;
        if (hasPassword() == 0) {
            final MessageDialog messageDialog = new MessageDialog(this, null, true);
            messageDialog.configureMessage(38, null);
            messageDialog.display();
            return;
        }
        (pendingDialog = new MessageDialog(this, null, true)).configureMessage(37, null);
        pendingDialog.display();
        nextButton.setEnabled(false);
        backButton.setEnabled(false);
        securityPanel.setEnabled(false);
    }

    /**
     * Return values of the save steps are ignored here because tryRegister has already validated.
     * The save-password flag is written to both the contact and the session's current owner before
     * refreshOwner starts the request, whose result comes back as id 148.
     */
    private void registerAndSave() {
        registering = true;
        saveNameFields();
        saveLocation();
        saveContactFields();
        saveAbout();
        saveSavePasswordFlag();
        savePassword();
        SessionManager.currentOwner.setSavePassword(savePasswordCheckbox.getState());
        DialogPaint.register(this);
        SessionManager.refreshOwner(this);
    }

    /**
     * Code 114 continues registration with requestRandomId; any other code ends it and gives the
     * user the wizard buttons back.
     */
    void onRegisterResult(int code, Object data) {
        if (code == 114) {
            SessionManager.requestRandomId(this);
        } else {
            applyTheme();
            registering = false;
            nextButton.setEnabled(true);
            backButton.setEnabled(true);
            securityPanel.setEnabled(true);
        }
    }

    /**
     * The code is ignored; the only effect is to leave DialogPaint.
     */
    void showStopped(int n) {
        DialogPaint.unregister(this);
    }

    /**
     * Leaves DialogPaint before the message is shown.
     */
    protected void showMessage(String s, boolean b) {
        DialogPaint.unregister(this);
        super.showMessage(s, b);
    }

    void onPasswordResult(int code, int result) {
        // 110, 125 and 126 end the attempt. Otherwise a result of 1 or 2 is reported, and anything
        // else goes on to requestBasicInfo.
        if (code == 110 || code == 125 || code == 126) {
            showStopped(code);
        } else {
            if (result == 1 || result == 2) {
                showMessage((result == 1) ? "Password Error" : "Already Exists", false);
                return;
            }
            // Re-reads the owner's basic info through the same reply path that submit uses for
            // other contacts.
            SessionManager.requestBasicInfo(((ContactListSettings) contact).uin, this);
        }
    }

    /**
     * Code 114 with result 1 shows "Failure"; any other result sets statusCode to 1 and opens the
     * main window. Any code other than 114 ends the attempt.
     */
    void onAddResult(int n, int n2) {
        if (n == 114) {
            if (n2 == 1) {
                showMessage("Failure", false);
            } else {
                ((ContactListSettings) contact).statusCode = 1;
                showMainWindow();
            }
        } else {
            showStopped(n);
        }
    }

    private void showMainWindow() {
        // The main window is rebuilt with the owner and the rows that came meanwhile (a stored
        // event's sender, say) before this dialog closes and the window is shown.
        SessionManager.showOwner();
        resetForm();
        SessionManager.mainWindow.setVisible(true);
        SessionManager.mainWindow.toFront();
        SessionManager.mainWindow.requestFocus();
    }
}
