/*
 * Runs a directory search window with three tabbed cards that collect an e-mail address, a
 * nick/first/last name set or an ICQ number. startSearch validates the active card and sends a
 * request through SessionManager, and replies come back through handleEvent2, either as single
 * results (107) or as a reply code (112). Each result is stored in results and added as a row of
 * resultsList whose row data holds the same ContactEntry, so the Add, Info and Message buttons act
 * on the selected row's contact. When a 114 reply arrives with no stored results, a follow-up
 * panel takes the results' place so the searched e-mail can be passed to
 * SessionManager.addContacts. setFutureUsersMode must run first because it creates the
 * GridBagLayout that every later placement uses, and drawOn paints the tabs, frames and labels for
 * each PaintPanel that calls back into it.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.ListStuff.ListEntry;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Others.StringHolder;
import Calvatec.ICQ.Utils.DebugLog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCMultiColumnList;

public final class SearchDirectoryDialog extends TaskDialog implements StatusConstants, PaintDelegate, DialogOwner
{
  /**
   * Six headers, one for each '|'-separated field that formatResultRow builds, in the same order.
   */
  static final String [] columnTitles = {"ICQ#", "Nick Name", "First", "Last", "Email", "Authorize"};
  static final int[] columnAlignments = {3, 3, 3, 3, 3, 3};
  static final int[] columnSortTypes = {0, 0, 0, 0, 0, 0};
  /**
   * Never filled in by this class; it is passed as-is to sendNoticeWithData.
   */
  ContactEntry userRecord = new ContactEntry();
  Dimension originalSize;
  Dimension savedSize = new Dimension(0,0);
  int resultCount = 0;
  boolean futureUsersMode;
  int pendingAction;
  int selectedRow = -1;
  /**
   * Every ContactEntry of the current search, in arrival order. appendResultRow sizes the row-data
   * array from its size, and startSearch clears it together with the list.
   */
  Vector results = new Vector();
  /**
   * Index i is drawn as tab i and matches the card name String.valueOf(i).
   */
  private String [] tabLabels = {"Email", "Details", "ICQ #"};
  private int[] tabWidths = {7, 10, 10, 10, 10, 10};
  /**
   * 0 selects the e-mail card, 1 the details card and 2 the ICQ number card. Neither reset nor
   * showSearchForm changes it, so the last chosen tab survives a new search.
   */
  private int currentTab = 0;
  private CardLayout cardLayout;
  private PaintPanel searchPanel;
  private PaintPanel notificationPanel;
  private JCMultiColumnList resultsList = new JCMultiColumnList();
  private Panel resultsPanel;
  private Panel tabCards;
  private Panel buttonPanel;
  private Panel actionPanel;
  private PaintPanel icqSearchPanel;
  private PaintPanel paramSearchPanel;
  private PaintPanel emailSearchPanel;
  private MaxLengthTextField icqField;
  private MaxLengthTextField firstNameField;
  private MaxLengthTextField lastNameField;
  private MaxLengthTextField nickNameField;
  private MaxLengthTextField emailSearchField;
  private MaxLengthTextField commandEmailField;
  private Checkbox copyIcqCheckbox;
  private Checkbox notifyRegisterCheckbox;
  private Checkbox autoAddCheckbox;
  /**
   * Passed by reference to sendNoticeWithData and read back as the cookie in executeCommand; a
   * full reset replaces it with a fresh holder.
   */
  private StringHolder sessionInfo;
  private Button searchButton;
  private Button stopButton;
  private Button newSearchButton;
  private Button executeButton;
  private Button personalMessageButton;
  private Button addContactButton;
  private Button infoButton;
  private Button messageButton;
  /**
   * Null until setFutureUsersMode runs, so showSearchForm and handleSearchReply must not be
   * reached before that call.
   */
  private GridBagLayout mainLayout;
  /**
   * One shared constraints object. GridBagLayout.setConstraints stores a copy, so reuse is
   * possible, but any field a placement does not set keeps the value from the previous placement.
   */
  private GridBagConstraints mainConstraints = new GridBagConstraints();
  
  /**
   * Builds every panel once. Only searchPanel, resultsPanel and notificationPanel are later added
   * to the dialog itself, and which of them appear depends on the mode and on the search reply.
   */
  public SearchDirectoryDialog(EventDispatcher eventDispatcher)
  {
    super(eventDispatcher, "");

    sessionInfo = new StringHolder();

    addWindowListener(new DialogCloseListener(this));
    setBackground(DialogPaint.fillColor);

    searchPanel = new PaintPanel(this);
    searchPanel.setLayout(new GridLayout(1,2));

    cardLayout = new CardLayout();
    tabCards = new Panel();
    tabCards.setLayout(cardLayout);

    GridBagLayout panelLayout;
    GridBagConstraints panelConstraints;

    panelLayout = new GridBagLayout();
    panelConstraints = new GridBagConstraints();
    icqSearchPanel = new PaintPanel(this);
    icqSearchPanel.setLayout(panelLayout);

    panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    panelConstraints.insets = new Insets(60,100,0,10);
    icqField = new MaxLengthTextField(14,10);
    panelLayout.setConstraints(icqField, panelConstraints);
    icqSearchPanel.add(icqField);
    // Card names are the tab numbers as strings, so cardLayout.show(tabCards,
    // String.valueOf(currentTab)) picks the card for the current tab.
    tabCards.add("2", icqSearchPanel);

    panelLayout = new GridBagLayout();
    panelConstraints = new GridBagConstraints();
    paramSearchPanel = new PaintPanel(this);
    paramSearchPanel.setLayout(panelLayout);

    panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    panelConstraints.insets = new Insets(20,80,0,10);
    nickNameField = new MaxLengthTextField(14,20);
    panelLayout.setConstraints(nickNameField, panelConstraints);
    paramSearchPanel.add(nickNameField);

    panelConstraints.insets = new Insets(10,80,0,10);
    firstNameField = new MaxLengthTextField(14,20);
    panelLayout.setConstraints(firstNameField, panelConstraints);
    paramSearchPanel.add(firstNameField);

    panelConstraints.insets = new Insets(10,80,10,10);
    lastNameField = new MaxLengthTextField(14,20);
    panelLayout.setConstraints(lastNameField, panelConstraints);
    paramSearchPanel.add(lastNameField);
    tabCards.add("1", paramSearchPanel);
    
    emailSearchPanel = new PaintPanel(this);
    emailSearchPanel.setLayout(panelLayout);

    panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    panelConstraints.insets = new Insets(60,80,0,10);
    emailSearchField = new MaxLengthTextField(14,60);
    panelLayout.setConstraints(emailSearchField, panelConstraints);
    emailSearchPanel.add(emailSearchField);

    tabCards.add("0", emailSearchPanel);

    // currentTab is 0 here, so the e-mail card is shown first.
    cardLayout.show(tabCards, String.valueOf(currentTab));

    buttonPanel = new Panel();
    buttonPanel.setLayout(new GridLayout(3, 1, 0, 20));

    searchButton = new Button("Search");
    searchButton.addActionListener(new SearchActionRelay(this));
    buttonPanel.add(searchButton);

    stopButton = new Button("Stop");
    stopButton.addActionListener(new StopSearchActionRelay(this));
    buttonPanel.add(stopButton);

    newSearchButton = new Button("New Search");
    newSearchButton.addActionListener(new NewSearchActionRelay(this));
    buttonPanel.add(newSearchButton);

    panelLayout = new GridBagLayout();
    panelConstraints = new GridBagConstraints();
    panelConstraints.anchor = GridBagConstraints.NORTH;
    searchPanel.setLayout(panelLayout);

    // The 50-pixel top inset leaves room for the tab strip that drawOn paints between y 13 and 35.
    panelConstraints.insets = new Insets(50,20,20,0);
    panelLayout.setConstraints(tabCards, panelConstraints);
    searchPanel.add(tabCards);

    panelConstraints.insets = new Insets(10,20,10,15);
    panelLayout.setConstraints(buttonPanel, panelConstraints);
    searchPanel.add(buttonPanel);
    
    resultsPanel = new Panel();
    resultsPanel.setLayout(new BorderLayout());

    // Sonuç listesinin görünümünü, sütunlarını ve dinleyicilerini ayarlar.
    resultsList.getListComponent().setBackground(Color.white);

    resultsList.setColumnCount2(5);
    resultsList.setVisibleCount(5);
    resultsList.setColumnCount(-998);
    resultsList.setHeaders(columnTitles);
    resultsList.setAlignments(columnSortTypes);
    resultsList.getHeader().setAlignments(columnAlignments);
    resultsList.setSpacing(0);
    // List actions go to onResultsAction and selection changes go to onResultSelectionChanged
    // through the relay objects.
    resultsList.addActionListener(new JCActionRelay(this));
    resultsList.addItemListener(new SearchDirectoryItemListener(this));
    resultsPanel.add(resultsList, BorderLayout.CENTER);

    actionPanel = new Panel();
    actionPanel.setLayout(new GridLayout(1, 3, 10, 0));

    addContactButton = new Button("Add to Contact list");
    actionPanel.add(addContactButton);
    addContactButton.addActionListener(new SearchDirectoryAddContactListener(this));

    infoButton = new Button("Info");
    actionPanel.add(infoButton);
    infoButton.addActionListener(new SearchDirectoryInfoListener(this));

    messageButton = new Button("Message");
    actionPanel.add(messageButton);
    messageButton.addActionListener(new SearchDirectoryDialogActionForwarder(this));

    resultsPanel.add(actionPanel, BorderLayout.SOUTH);

    // These stay disabled until a row is selected; updateButtons then decides which ones to
    // enable.
    addContactButton.setEnabled(false);
    infoButton.setEnabled(false);
    messageButton.setEnabled(false);

    Container noticeInner = new Panel();
    // Nine rows, one for each of the nine components added below.
    noticeInner.setLayout(new GridLayout(9, 1, 0, -5));
    noticeInner.add(new Label("You can execute any of the following commands on a user's", Label.LEFT));
    noticeInner.add(new Label("e-mail address:", Label.LEFT));

    Container emailPanel = new Panel();
    emailPanel.add(commandEmailField = new MaxLengthTextField(40,60));
    noticeInner.add(emailPanel);

    // All three options start checked, and hideAndReset(true) puts them back to checked.
    noticeInner.add(copyIcqCheckbox = new Checkbox("Send user a copy of ICQ from ICQ server (As an HTML link to", null, true));
    noticeInner.add(new Label("   ICQ) without slowing down my current session."));

    Container messageOuter = new Panel();
    messageOuter.add(personalMessageButton = new Button("Add a personalized message to him/her about ICQ."));
    personalMessageButton.addActionListener(new PersonalMessageButtonListener(this));
    noticeInner.add(messageOuter);

    noticeInner.add(notifyRegisterCheckbox = new Checkbox("Notify me when user registers on the ICQ network.", null, true));

    noticeInner.add(autoAddCheckbox = new Checkbox("Automatically add me to the user's contact list when he logs on.", null, true));

    Container executeOuter = new Panel();
    executeOuter.add(executeButton = new Button("Execute"));
    executeButton.addActionListener(new SearchDirectoryExecuteListener(this));
    noticeInner.add(executeOuter);

    notificationPanel = new PaintPanel(this);
    GridBagLayout noticeLayout = new GridBagLayout();
    GridBagConstraints noticeConstraints = new GridBagConstraints();
    // The top inset of one ascent keeps the content below the title that drawOn places at half an
    // ascent.
    noticeConstraints.insets = new Insets(DialogPaint.ascent,5,10,5);
    notificationPanel.setLayout(noticeLayout);
    noticeLayout.setConstraints(noticeInner, noticeConstraints);
    notificationPanel.add(noticeInner);
    
    // The inherited animation is drawn on the search panel, at the position drawOn computes.
    animCanvas = searchPanel;

    TaskDialog.whitenTextFields(this);
    TaskDialog.whitenTextFields(notificationPanel);
    
    originalSize = getSize();

    // Stop stays disabled until startSearch has sent a request.
    stopButton.setEnabled(false);
  }

  /**
   * Installs a fresh GridBagLayout, then builds either the follow-up panel alone or the search
   * form, and shows the dialog.
   */
  public void setFutureUsersMode(boolean nextFutureUsersMode)
  {
    futureUsersMode = nextFutureUsersMode;
    mainLayout = new GridBagLayout();
    setLayout(mainLayout);

    // A visible dialog is fully reset first, so components from the previous mode are removed
    // before the new ones are added.
    if (isVisible())
      hideAndReset(true);

    if (futureUsersMode)
    {
      setTitle("ICQ Global Directory - Future Users Followup");
      
      mainConstraints.gridx = 0;
      mainConstraints.gridy = 0;
      mainConstraints.gridwidth = 1;
      mainConstraints.gridheight = 1;
      mainConstraints.weightx = 100;
      mainConstraints.weighty = 0;
      mainConstraints.fill = GridBagConstraints.HORIZONTAL;
      mainConstraints.anchor = GridBagConstraints.NORTHWEST;
      mainLayout.setConstraints(notificationPanel, mainConstraints);
      add(notificationPanel);
      pack();
    }
    else
    {
      setTitle("ICQ Global Directory - Search Engine");
      showSearchForm();
    }
    
    show();
  }

  /**
   * After showing, focus moves to the field that matches the mode and the current tab.
   */
  public void show()
  {
    super.show();
    focusActiveField();
  }

  /**
   * A partial reset only hides the dialog, keeping its components so handleSearchReply can add a
   * second row under the search form. A full reset also strips the components and restores the
   * follow-up inputs.
   */
  public void hideAndReset(boolean fullReset)
  {
    super.setVisible(false);
    applyTheme();

    if (fullReset)
    {
      // Removes the panels from the dialog but keeps them alive. Search field texts are not
      // cleared here; showSearchForm clears them.
      removeAll();

      sessionInfo = new StringHolder();

      commandEmailField.setText("");
      copyIcqCheckbox.setState(true);
      notifyRegisterCheckbox.setState(true);
      autoAddCheckbox.setState(true);
    }
  }

  /**
   * In follow-up mode the command e-mail field always gets focus; otherwise the focused field is
   * chosen by currentTab.
   */
  private void focusActiveField()
  {
    if (!futureUsersMode)
    {
      switch (currentTab)
      {
      case 0:
        emailSearchField.requestFocus();
        break;
      
      case 1:
        nickNameField.requestFocus();
        break;
      
      case 2:
        icqField.requestFocus();
        break;
      }
    }
    else
      commandEmailField.requestFocus();
  }

  /**
   * Tab clicks are recognised only while Search is enabled, that is while no search is running,
   * and only in the band above y = 50 + ascent.
   */
  public boolean handleEvent(Event e)
  {
    if (searchButton.isEnabled() && e.id == Event.MOUSE_DOWN && e.target == searchPanel && e.y <= 50 + DialogPaint.ascent)
    {
      // Tabs are 50 pixels wide starting at x 6. For example, x = 60 gives (60 - 6) / 50 = 1, the
      // details tab, and x = 160 gives 3, which is rejected. Java division truncates toward zero,
      // so x from 0 to 5 also maps to tab 0.
      int clickTab = (e.x - 6) / 50;
      
      if (clickTab >= 0 && clickTab < 3)
      {
        currentTab = clickTab;
        cardLayout.show(tabCards, String.valueOf(currentTab));
        searchPanel.repaint();
        focusActiveField();
        return true;
      }
    }

     // Every other event is left unconsumed.
     return false;
  }

  private void resetDialog()
  {
     hideAndReset(true);
  }
  
  /**
   * Dispatches result messages; exceptions from either handler are logged and turned into a return
   * of 0.
   */
  public int handleEvent2(int id, int resultID, Object resultData)
  {
    try
    {
      switch (id)
      {
      case 107:
        addResult(resultID, resultData);
        break;

      case 112:
        handleSearchReply(resultID, resultData);
        break;

      default:
        // Other ids return the inherited handler's value unchanged.
        return super.handleEvent2(id, resultID, resultData);
      }
    }
    catch (Exception osEx)
    {
      DebugLog.logString("BCSearchDialog, ProcessMessage: " + osEx, 0);
    }
    
    return 0;
  }

  /**
   * The contact is added to results before the row is appended, because appendResultRow sizes its
   * row-data array from results.size().
   */
  private void addResult(int resultID, Object resultData)
  {
    ContactEntry newResult = (ContactEntry)resultData;
    results.addElement(newResult);
    appendResultRow(newResult);
  }

  /**
   * authMode outside 0..3 is shown as entry 0, so the lookup in replyModeNames cannot go out of
   * bounds. Fields are joined with '|', the separator the list splits on. A '|' inside a field
   * would therefore shift the later columns. After the nick (the handle) come the first name, last
   * name and e-mail, which lastName, emailAddress and homeCity hold as the details reply has them.
   */
  private String formatResultRow(ContactEntry result, boolean isRaw)
  {
    byte replyMode = result.authMode;
    if (replyMode < 0 || replyMode > 3)
      replyMode = 0;
      
    return orNotAvailable(result.pinString) + "|" +
           orNotAvailable(result.nickName) + "|" +
           orNotAvailable(result.lastName) + "|" +
           orNotAvailable(result.emailAddress) + "|" +
           orNotAvailable(result.homeCity) + "|" +
           orNotAvailable(StatusConstants.replyModeNames[replyMode]);
  }

  /**
   * Both null and "" become "N/A", so an empty field still fills its column.
   */
  private String orNotAvailable(String value)
  {
    return ((value == null) || (value.length() == 0)) ? "N/A" : value;
  }

  /**
   * Rows are appended under the list lock. The contact rides in the new row's data, which moves
   * with its row when a header click sorts the list.
   */
  private void appendResultRow(ContactEntry result)
  {
    synchronized(resultsList)
    {
      String resultText = formatResultRow(result, true);
      resultsList.setTextItems(resultText, '|');
      // For example, when a third result arrives, results.size() is 3, at most two old entries are
      // copied and slot 2 takes the new contact. On the first row, getRowData() is null and
      // nothing is copied.
      Object[] rowData = resultsList.getRowData(), grown = new Object[results.size()];
      if (rowData != null)
        System.arraycopy(rowData, 0, grown, 0, Math.min(rowData.length, grown.length - 1));
      grown[grown.length - 1] = result;
      resultsList.setRowData(grown);
    }
  }

  /**
   * Code 114 puts either the results panel or, when nothing was found, the follow-up panel under
   * the search form. Any other code re-enables Search and shows an error. In every case Stop ends
   * up disabled.
   */
  private void handleSearchReply(int resultID, Object resultData)
  {
    applyTheme();
  
    if (resultID == 114)
    {
      if (results.size() == 0)
      {
        hideAndReset(false);
        
        // Setting the mode here makes show() focus the command e-mail field and makes drawOn title
        // the box "Future User Details".
        futureUsersMode = true;

        mainConstraints.gridx = 0;
        mainConstraints.gridy = 1;
        mainConstraints.gridwidth = 1;
        mainConstraints.gridheight = 1;
        mainConstraints.weightx = 100;
        mainConstraints.weighty = 100;
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainConstraints.anchor = GridBagConstraints.WEST;
        mainConstraints.insets = new Insets(0,5,0,5);
        mainLayout.setConstraints(notificationPanel, mainConstraints);
        add(notificationPanel);
        
        setTitle("ICQ Global Directory - Future Users Followup");
        // The e-mail card's text is copied whichever tab ran the search.
        commandEmailField.setText(emailSearchField.getText());
        pack();
        show();
      }
      else
      {
        // The partial reset keeps searchPanel in row 0, and the results go into row 1 below it.
        hideAndReset(false);
        
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 1;
        mainConstraints.gridwidth = 1;
        mainConstraints.gridheight = 1;
        mainConstraints.weightx = 100;
        mainConstraints.weighty = 100;
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainConstraints.anchor = GridBagConstraints.WEST;
        mainConstraints.insets = new Insets(0,5,0,5);
        mainLayout.setConstraints(resultsPanel, mainConstraints);
        add(resultsPanel);
        
        pack();
        show();
      }
    }
    else
    {
      searchButton.setEnabled(true);
      applyTheme();
      SessionManager.showErrorMessage(resultID, this);
    }
    // On the 114 path Search and the tab cards stay disabled, so another search needs New Search,
    // which re-enables both through showSearchForm.
    stopButton.setEnabled(false);
  }

  /**
   * The list and the results vector are cleared together under the list lock.
   */
  private void startSearch()
  {
    // An early return leaves the list already cleared and Search still enabled. An all-empty
    // details card returns without any message, unlike the other two cards, which report through
    // their validators.
    synchronized(resultsList)
    {
      disableActionButtons();
      resultsList.clear();
      results.removeAllElements();

      if (currentTab == 2)
      {
        String icqRaw = icqField.getText();
        if (!validateIcq(icqRaw, 60, true, "ICQ#"))
          return;

        SessionManager.requestByNumber(icqRaw, this);
      }

      if (currentTab == 1)
      {
        String firstNameRaw = firstNameField.getText();
        String lastNameRaw = lastNameField.getText();
        String nickRaw = nickNameField.getText();

        if (firstNameRaw.length() == 0 && lastNameRaw.length() == 0 && nickRaw.length() == 0)
          return;

        SessionManager.requestSearch(firstNameRaw, lastNameRaw, nickRaw, "", this);
      }

      if (currentTab == 0)
      {
        String emailRaw = emailSearchField.getText();
        if (!validateEmail(emailRaw, 60, true, "EMail"))
          return;

        SessionManager.requestSearch("", "", "", emailRaw, this);
      }

      // Reached only after a request was sent. Disabling the tab cards and Search also blocks tab
      // clicks in handleEvent until the reply or Stop.
      searchButton.setEnabled(false);
      stopButton.setEnabled(true);
      tabCards.setEnabled(false);
      
      DialogPaint.register(this);
    }
  }

  /**
   * Removes requests held in SessionManager.requests for this dialog, then swaps the Stop and
   * Search states back.
   */
  private void stopSearch()
  {
    applyTheme();
    SessionManager.requests.removeAllOfData(this);
    stopButton.setEnabled(false);
    searchButton.setEnabled(true);
  }

  /**
   * Places the search form in row 0, stretched horizontally, then clears the fields. mainLayout
   * must already exist.
   */
  private void showSearchForm()
  {
    futureUsersMode = false;
    
    mainConstraints.gridx = 0;
    mainConstraints.gridy = 0;
    mainConstraints.gridwidth = 1;
    mainConstraints.gridheight = 1;
    mainConstraints.weightx = 100;
    mainConstraints.weighty = 0;
    mainConstraints.fill = GridBagConstraints.HORIZONTAL;
    mainConstraints.anchor = GridBagConstraints.NORTHWEST;
    mainLayout.setConstraints(searchPanel, mainConstraints);
    add(searchPanel);
    
    pack();

    // Also re-enables Search, which a completed 114 reply leaves disabled.
    stopSearch();
    
    icqField.setText("");
    nickNameField.setText("");
    lastNameField.setText("");
    firstNameField.setText("");
    emailSearchField.setText("");
    
    tabCards.setEnabled(true);
  }

  /**
   * PaintPanel callback: each panel created with this dialog passes itself in, and the matching
   * branch draws its decoration.
   */
  public void drawOn(Graphics g, Component taskPanel)
  {
    if (taskPanel == notificationPanel)
    {
      Dimension boxSize = taskPanel.getSize();
      FontMetrics fm = DialogPaint.monoMetrics;
      int fontHeight = fm.getHeight();
      String title;

      if (futureUsersMode)
        title = "Future User Details";
      else
        title = "Unable to Locate Users(s)";
      
      DialogPaint.drawColoredBox(g, title, 2, DialogPaint.ascent/2, boxSize.width-4, boxSize.height- DialogPaint.ascent, DialogPaint.fillColor);
    }

    if (taskPanel == searchPanel)
    {
      Rectangle bounds = searchPanel.getBounds();
      Dimension cardSize = tabCards.getSize();
      Point buttonPos = buttonPanel.getLocation();
      // For example, cards at x 20 and 200 wide give borderRight = 5 + 20 + 200 + 5 = 230.
      int borderRight = 5 + tabCards.getLocation().x + cardSize.width + 5;
      // 35 + height - 40, so a panel 250 high gives a frame bottom at 245.
      int panelBottom = 35 + bounds.height - 2 * 20;

      // Kart panelinin çevresine çerçeve çizer.
      g.setColor(Color.white);
      // White top and left edges with dark gray bottom and right edges draw a bevelled frame.
      g.drawLine(5, 35, borderRight, 35);
      g.drawLine(5, 35, 5, panelBottom);
      g.setColor(Color.darkGray);
      g.drawLine(6, panelBottom, borderRight, panelBottom);
      g.drawLine(borderRight, 36, borderRight, panelBottom);
      
      // Butonları dar kutu içine alır.
      g.setColor(Color.black);
      DialogPaint.drawBox(g, null, buttonPos.x - 5, buttonPos.y - 5, buttonPanel.getSize().width + 10, panelBottom - buttonPos.y + 5);

      // Arama sekmelerini çizer.
      g.setColor(DialogPaint.fillColor);
      // 150 pixels is three tabs of 50 each, the same widths handleEvent uses to map clicks.
      g.fillRect(5, 13, 150, 22);
      TaskDialog.drawTabs(g, tabLabels, 3, 50, currentTab);

      // Arama animasyonunu ekler.
      animX = buttonPos.x + buttonPanel.getSize().width /2 - 16;
      animY = panelBottom - 2 * 20 - 11;
      // Id 1000 is neither 107 nor 112, so it goes to the inherited handler after animX and animY
      // are set.
      handleEvent2(1000, 0, null);
    }

    if (taskPanel == icqSearchPanel)
    {
      Rectangle bounds = icqSearchPanel.getBounds();

      // Labels sit at x 15, left of the field, which has a 100-pixel left inset.
      g.drawString("Enter the user's valid ICQ number :", 15, 5+ DialogPaint.ascent);
      Rectangle fieldSize = icqField.getBounds();
      Point fieldPos = icqField.getLocation();
      int boxWidth = bounds.width - 10;
      // The box starts 15 pixels above the field and is 25 pixels taller than it, so it frames the
      // field and its label.
      DialogPaint.drawColoredBox(g, "Search By ICQ #", 5, fieldPos.y - 15, boxWidth, fieldSize.height + 25, DialogPaint.fillColor);

      g.drawString("ICQ# :", 15, fieldPos.y + fieldSize.height - 5);
    }
    
    if (taskPanel == paramSearchPanel)
    {
      Rectangle bounds = paramSearchPanel.getBounds();
      DialogPaint.drawColoredBox(g, "Search Users By Parameters", 5, 5, bounds.width - 10, bounds.height - 10, DialogPaint.fillColor);
      
      int fieldX = 15;

      // Each label is aligned with its field's top plus one ascent; the fields' 80-pixel left
      // inset leaves room for the text.
      g.drawString("Nick Name:", fieldX, nickNameField.getLocation().y + DialogPaint.ascent);
      g.drawString("First Name:", fieldX, firstNameField.getLocation().y + DialogPaint.ascent);
      g.drawString("Last Name:", fieldX, lastNameField.getLocation().y + DialogPaint.ascent);
    }
    
    if (taskPanel == emailSearchPanel)
    {
      Rectangle bounds = emailSearchPanel.getBounds();

      g.drawString("Enter the user's valid E-mail address:", 15, 5+ DialogPaint.ascent);
      Rectangle fieldSize = emailSearchField.getBounds();
      Point fieldPos = emailSearchField.getLocation();
      int boxWidth = bounds.width - 10;
      DialogPaint.drawColoredBox(g, "Search Users By E-mail", 5, fieldPos.y - 15, boxWidth, fieldSize.height + 25, DialogPaint.fillColor);

      g.drawString("Email", 15, fieldPos.y + fieldSize.height - 5);
    }
  }

  /**
   * Returns null when the list reports -999 or when no results are stored. Otherwise it is the
   * contact kept in the selected row's data.
   */
  private ContactEntry getSelectedResult()
  {
    synchronized(resultsList)
    {
      int selectedRow = resultsList.getSelectedIndex();
      if (selectedRow == -999)
        return null;

      if (results.size() == 0)
        return null;

      // Looked up through row data rather than results, because after a header sort the row index
      // no longer matches arrival order in results.
      ContactEntry selectedResult = (ContactEntry)resultsList.getRowData()[selectedRow];
      
      return selectedResult;
    }
  }

  /**
   * With no selection nothing changes. Info is enabled for any contact. The user's own entry
   * allows neither Add nor Message, a listed friend whose level is not 1 or 4 allows only Message,
   * and anyone else allows both.
   */
  private void updateButtons()
  {
    ContactEntry selectedResult = getSelectedResult();
    
    if (selectedResult != null)
    {
      infoButton.setEnabled(true);
      
      if (selectedResult.uin == SessionManager.currentOwner.uin)
      {
        addContactButton.setEnabled(false);
        messageButton.setEnabled(false);
      }
      else
      {
        ListEntry listUser = SessionManager.findFriend(selectedResult.uin);
        if (listUser != null && listUser.level != 1 && listUser.level != 4)
        {
          addContactButton.setEnabled(false);
          messageButton.setEnabled(true);
        }
        else
        {
          addContactButton.setEnabled(true);
          messageButton.setEnabled(true);
        }
      }
    }
  }

  /**
   * Used on deselection and at the start of each search.
   */
  private void disableActionButtons()
  {
    addContactButton.setEnabled(false);
    infoButton.setEnabled(false);
    messageButton.setEnabled(false);
  }

  private void showSelectedInfo()
  {
    ContactEntry selected = getSelectedResult();
    if (selected == null)
      return;
    
    SessionManager.openInfoDialog(selected);
  }

  /**
   * sendPersonalMessage disables the whole dialog; this public method enables it again.
   */
  public void enableForm()
  {
    setEnabled(true);
  }

  private void sendMessageToSelected()
  {
    // Does nothing without a selected contact; the same guard protects Info and Add.
    ContactEntry selected = getSelectedResult();
    if (selected == null)
      return;

    SessionManager.openMessageDialog(selected, false);
  }

  private void addSelectedToContacts()
  {
    ContactEntry selected = getSelectedResult();
    if (selected == null)
      return;

    SessionManager.sendToFriend(selected, this, false);
  }

  /**
   * The length must be within maxLength, character 65534 must be absent, and with rejectComma set
   * there must be no ','. For example, "a,b" fails with rejectComma true.
   */
  private boolean isValidText(String rawInput, int maxLength, boolean rejectComma)
  {
    return (rawInput.length() <= maxLength) && (rawInput.indexOf(65534) == -1) && (!rejectComma || rawInput.indexOf(44) == -1);
  }

  private boolean validateEmail(String rawInput, int maxLength, boolean rejectComma, String tabTitle)
  {
    if (rawInput.equals(""))
    {
      MessageDialog dialog = new MessageDialog(this, contact, true);
      dialog.configureMessage(47, tabTitle);
      dialog.display();
      return false;
    }

    boolean valid = isValidText(rawInput, maxLength, rejectComma);

    if ((valid) && (rawInput.length() > 0)) {
      if ((rawInput.indexOf('@') == -1) || (rawInput.indexOf('.') == -1)
        || (rawInput.indexOf('@') == 0) || (rawInput.indexOf('.') == 0)
        || (rawInput.indexOf('@') != rawInput.lastIndexOf('@')))
        valid = false;
    }
    
    if (!valid)
    {
      MessageDialog dialog = new MessageDialog(this, contact, true);
      dialog.configureMessage(34, tabTitle);
      dialog.display();
    }

    return valid;
  }

  /**
   * Empty input reports 47, a number out of range reports 44, and text that does not parse reports
   * 34. maxLength and rejectComma are not consulted.
   */
  private boolean validateIcq(String rawInput, int maxLength, boolean rejectComma, String tabTitle)
  {
    if (rawInput.equals(""))
    {
      MessageDialog dialog = new MessageDialog(this, contact, true);
      dialog.configureMessage(47, tabTitle);
      dialog.display();
      
      return false;
    }
    
    try
    {
      int val = Integer.parseInt(rawInput);

      // Accepts 1001 up to 2147483646. For example, "1000" or "-5" parse but fail here and get
      // message 44.
      if ((val >= 1001) && (val < 2147483647L)) {
        return true;
      }
      
      MessageDialog dialog = new MessageDialog(this, contact, true);
      dialog.configureMessage(44, tabTitle);
      dialog.display();
      
      return false;
    }
    catch (Exception OSEx)
    {
      MessageDialog dialog = new MessageDialog(this, contact, true);
      dialog.configureMessage(34, tabTitle);
      dialog.display();
    }
    return false;
  }

  /**
   * An invalid e-mail keeps the dialog open with its inputs. On success the request takes the
   * three checkbox states and the sessionInfo text, and the dialog is then fully reset.
   */
  private void executeCommand()
  {
    String cookie = sessionInfo.getText();
    String raw = commandEmailField.getText();
    
    if (!validateEmail(raw, 60, true, "EMail"))
      return;

    SessionManager.addContacts(raw, copyIcqCheckbox.getState(), notifyRegisterCheckbox.getState(), autoAddCheckbox.getState(), cookie, this, this);
    resetDialog();
  }

  /**
   * Disables the dialog until enableForm is called. sessionInfo is the holder that executeCommand
   * later reads as its cookie.
   */
  private void sendPersonalMessage()
  {
    setEnabled(false);
    SessionManager.sendNoticeWithData(this, userRecord, 30, sessionInfo);
  }
  
  // Olay işleyiciler.
  void onResultsAction(JCActionEvent jcAE)
  {
    // A list action opens a message to the selected contact, the same as the Message button.
    sendMessageToSelected();
  }

  void onResultSelectionChanged(JCItemEvent e)
  {
    // Selecting a row re-evaluates the buttons, and deselecting disables all three.
    if (e.getStateChange() == ItemEvent.SELECTED)
      updateButtons();
    else if (e.getStateChange() == ItemEvent.DESELECTED)
      disableActionButtons();
  }

  void onSearchClicked(ActionEvent ae)
  {
    startSearch();
  }

  void onStopClicked(ActionEvent ae)
  {
    stopSearch();
  }

  /**
   * The full reset removes every panel, showSearchForm re-adds only the search form with cleared
   * fields and enabled Search, and show() focuses the current tab's field.
   */
  void onNewSearchClicked(ActionEvent ae)
  {
    hideAndReset(true);
    showSearchForm();
    show();
  }

  void onExecuteClicked(ActionEvent ae)
  {
    executeCommand();
  }

  void onPersonalMessageClicked(ActionEvent evt)
  {
    sendPersonalMessage();
  }

  void onMessageClicked(ActionEvent ae)
  {
    sendMessageToSelected();
  }

  void onAddContactClicked(ActionEvent ae)
  {
    addSelectedToContacts();
  }

  void onInfoClicked(ActionEvent ae)
  {
    showSelectedInfo();
  }

  /**
   * Closing only hides and fully resets the dialog; it is not disposed, so setFutureUsersMode can
   * show it again.
   */
  void onWindowClosing(WindowEvent ae)
  {
    resetDialog();
  }
  
}
