/*
 * Shows and drives one direct file transfer. startOutgoing or startIncoming binds the session
 * handler, opens the controller session and fills the first labels. After that, numbered messages
 * arrive through handleEvent2 and are routed to the status, timing, relay and owner handlers.
 * handleEvent updates the file, batch, speed and status fields for each code and opens the replace
 * and completion dialogs; code 121 passes a response on to the controller. Skip, Abort, the speed
 * slider and the window close box call the controller directly, and the closed flag shared by
 * every closing path means the controller session is closed at most once and later handleEvent
 * codes are ignored.
 */
package Calvatec.ICQ.FT;

import Calvatec.ICQ.Dialog.TaskDialog;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.DebugLog;
import Calvatec.ICQ.Utils.File.FileEntry;
import Calvatec.ICQ.Utils.File.FileList;

import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import jclass.bwt.JCAdjustmentEvent;
import jclass.bwt.JCProgressMeter;
import jclass.bwt.JCSeparator;
import jclass.bwt.JCSlider;

public class FileTransferDialog
  extends TaskDialog
  implements FileTransferConstants
{
  /**
   * Widgets placed by initComponents; most of the text fields are made read-only there and are
   * filled only by this class's code.
   */
  Panel fileNamePanel = new Panel();
  Label fileNameLabel = new Label();
  TextField fileNameField = new TextField();
  Label filesLabel = new Label();
  TextField filesField = new TextField();
  Label savingToLabel = new Label();
  TextField savingToField = new TextField();
  Label statusLabel = new Label();
  TextField statusField = new TextField();
  Panel fileProgressPanel = new Panel();
  Label fileLabel = new Label();
  JCProgressMeter fileProgress = new JCProgressMeter();
  Label sizeLabel = new Label();
  TextField sizeField = new TextField();
  Label batchLabel = new Label();
  JCProgressMeter batchProgress = new JCProgressMeter();
  Label batchSizeLabel = new Label();
  TextField batchSizeField = new TextField();
  Label elapsedLabel = new Label();
  TextField elapsedField = new TextField();
  Label cpsLabel = new Label();
  TextField cpsField = new TextField();
  Label remainingLabel = new Label();
  TextField remainingField = new TextField();
  Panel speedPanel = new Panel();
  Label speedLabel = new Label();
  JCSlider speedSlider = new JCSlider();
  Button skipButton = new Button();
  Button abortButton = new Button();
  GridBagLayout fileNameLayout = new GridBagLayout();
  GridBagLayout fileProgressLayout = new GridBagLayout();
  GridBagLayout speedLayout = new GridBagLayout();
  JCSeparator topSeparator = new JCSeparator();
  JCSeparator bottomSeparator = new JCSeparator();
  GridBagLayout dialogLayout = new GridBagLayout();
  /**
   * Dialog that receives message 1057 from handleEvent and notifyOwner; while it is null,
   * notifyOwner closes this dialog instead, and code 121 sets it back to null.
   */
  TaskDialog owner;
  /**
   * Handler bound by startOutgoing or startIncoming. relayToSession dereferences it, so an id 1028
   * arriving earlier throws a NullPointerException, which handleEvent2 logs and answers with 0.
   */
  EventHandler session;
  FileTransferController engine;
  /**
   * When true, updateTitle shows the batch percentage instead of the peer name, and each batch
   * progress step from code 110 refreshes the title.
   */
  boolean showingProgressTitle;
  /**
   * Full path of the first non-directory file seen by code 107, handed to the completion dialog;
   * Save As on a one-file batch resets it.
   */
  String firstFilePath;
  boolean awaitingResponse;
  ConnectionInfo connection;
  /**
   * Local folder given to startIncoming; non-null selects the receiving wording in the title and
   * status and prefixes the Saving To path.
   */
  String basePath;
  String peerName;
  int currentFile;
  int directoryCount;
  int totalFiles;
  /**
   * bytesDone and totalBytes drive the batch bar, the title percentage and the remaining time;
   * fileSize drives the per-file bar.
   */
  int bytesDone;
  int totalBytes;
  int fileSize;
  /**
   * Last speed from code 104; zero shows Paused.
   */
  int speed;
  /**
   * Set by whichever closing path runs first; afterwards handleEvent ignores every code and the
   * other closing paths skip closeSession.
   */
  private boolean closed;
  
  FileTransferDialog(EventHandler handler)
  {
    // Builds the TaskDialog on the handler's dispatcher with an empty title, which startOutgoing
    // or startIncoming replaces.
    super(handler.getDispatcher(), "");
    // Window events are enabled so processWindowEvent receives the close box even without a
    // registered listener.
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
    setIconImage(MediaLoader.iconImages[47]);
    
    // Every transfer field starts null or zero; speed and showingProgressTitle keep their defaults
    // of 0 and false, so the first nonzero speed from code 104 counts as leaving a pause.
    this.owner = null;
    this.connection = null;
    this.basePath = null;
    this.engine  = new FileTransferController();
    this.fileSize = 0;
    this.bytesDone = 0;
    this.totalBytes = 0;
    this.currentFile = 0;
    this.directoryCount = 0;
    this.totalFiles = 0;
    this.session = null;
    this.firstFilePath = null;
    this.closed = false;
    this.peerName = null;
    this.awaitingResponse = false;
    // A layout failure is swallowed, leaving the dialog constructed but possibly without all its
    // widgets.
    try
    {
      initComponents();
    }
    catch (Exception e) {}
  }
  
  void initComponents()
    throws Exception
  {
    this.fileNamePanel.setLayout(this.fileNameLayout);
    // Every label uses plain 12-point TimesRoman (style 0 is Font.PLAIN).
    this.fileNameLabel.setFont(new Font("TimesRoman", 0, 12));
    this.fileNameLabel.setText("FileName:");
    // Fixed bounds like these are replaced once the panel's GridBagLayout lays it out; the
    // placement comes from the constraints below.
    this.fileNameField.setBounds(new Rectangle(65, 6, 195, 23));
    this.fileNameField.setEditable(false);
    this.filesLabel.setFont(new Font("TimesRoman", 0, 12));
    this.filesLabel.setText("Files:");
    this.filesField.setEditable(false);
    
    this.savingToLabel.setFont(new Font("TimesRoman", 0, 12));
    this.savingToLabel.setText("Saving To:");
    this.savingToField.setEditable(false);
    this.statusLabel.setFont(new Font("TimesRoman", 0, 12));
    this.statusLabel.setBounds(new Rectangle(244, 41, 37, 24));
    this.statusLabel.setText("Status:");
    this.statusField.setEditable(false);
    this.fileProgressPanel.setLayout(this.fileProgressLayout);
    
    this.fileLabel.setFont(new Font("TimesRoman", 0, 12));
    this.fileLabel.setSize(new Dimension(54, 24));
    this.fileLabel.setBounds(new Rectangle(5, 6, 54, 24));
    this.fileLabel.setText("File:");
    this.sizeLabel.setFont(new Font("TimesRoman", 0, 12));
    this.sizeLabel.setBounds(new Rectangle(268, 6, 37, 24));
    this.sizeLabel.setText("Size:");
    this.batchLabel.setFont(new Font("TimesRoman", 0, 12));
    this.batchLabel.setText("Batch:");
    this.batchSizeLabel.setFont(new Font("TimesRoman", 0, 12));
    this.batchSizeLabel.setText("Size:");
    this.sizeField.setBounds(new Rectangle(308, 9, 102, 23));
    this.sizeField.setEditable(false);
    this.elapsedLabel.setFont(new Font("TimesRoman", 0, 12));
    this.elapsedLabel.setText("Elapsed:");
    this.cpsLabel.setFont(new Font("TimesRoman", 0, 12));
    this.cpsLabel.setText("CPS:");
    this.remainingLabel.setFont(new Font("TimesRoman", 0, 12));
    this.remainingLabel.setText("Remaining:");
    this.speedPanel.setLayout(this.speedLayout);
    this.speedLabel.setFont(new Font("TimesRoman", 0, 12));
    this.speedLabel.setText("Speed:");
    this.skipButton.setLabel("Skip File");
    this.skipButton.addActionListener(new SkipFileActionForwarder(this));
    this.abortButton.setLabel("Abort");
    this.abortButton.addActionListener(new DialogForwardListener(this));
    

    this.topSeparator.setShadowThickness(1);
    this.bottomSeparator.setShadowThickness(1);
    this.speedSlider.setFont(new Font("TimesRoman", 0, 12));
    // Slider adjustments reach onSpeedChanged through SpeedSliderListener.
    this.speedSlider.addAdjustmentListener(new SpeedSliderListener(this));
    
    this.elapsedField.setEditable(false);
    this.remainingField.setEditable(false);
    this.cpsField.setEditable(false);
    // The dialog is one GridBag column: the file name panel at row 0, the separators at rows 1 and
    // 3, the progress panel at row 2 and the speed and button panel at row 4.
    setLayout(this.dialogLayout);
    
    setEnabled(true);
    setResizable(false);
    // Arguments follow GridBagConstraints order: gridx, gridy, width, height, weightx, weighty,
    // anchor (10 CENTER, 17 WEST), fill (0 NONE, 1 BOTH, 2 HORIZONTAL), insets, ipadx, ipady.
    add(this.fileNamePanel, new GridBagConstraints2(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 4, 0, 4), -22, 20));
    
    // Two rows of label and field pairs: the file name and file count on top, the path and status
    // below; only the fields take horizontal weight.
    this.fileNamePanel.add(this.fileNameLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(6, 5, 0, 0), -9, 0));
    

    this.fileNamePanel.add(this.fileNameField, new GridBagConstraints2(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(6, 6, 0, 0), 171, 0));
    

    this.fileNamePanel.add(this.filesLabel, new GridBagConstraints2(2, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(6, 8, 0, 0), -3, 0));
    

    this.fileNamePanel.add(this.filesField, new GridBagConstraints2(3, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(6, 0, 0, 5), 80, 0));
    

    this.fileNamePanel.add(this.savingToLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 5, 6, 0), -11, 0));
    

    this.fileNamePanel.add(this.savingToField, new GridBagConstraints2(1, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(10, 6, 6, 0), 171, 0));
    

    this.fileNamePanel.add(this.statusLabel, new GridBagConstraints2(2, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 8, 6, 0), -10, 0));
    

    this.fileNamePanel.add(this.statusField, new GridBagConstraints2(3, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(10, 0, 6, 5), 80, 0));
    

    add(this.fileProgressPanel, new GridBagConstraints2(0, 2, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 4, 0, 4), -20, 11));
    




    // The file and batch meters each span columns 1 to 3 over two rows, with their size fields in
    // column 5; row 4 holds elapsed, remaining and CPS.
    this.fileProgressPanel.add(this.fileLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(6, 5, 0, 0), 19, 0));
    




    this.fileProgressPanel.add(this.fileProgress, new GridBagConstraints2(1, 0, 3, 2, 1.0D, 1.0D, 10, 1, new Insets(6, 6, 0, 0), 0, -8));
    




    this.fileProgressPanel.add(this.sizeLabel, new GridBagConstraints2(4, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(6, 8, 0, 0), 0, 0));
    




    this.fileProgressPanel.add(this.sizeField, new GridBagConstraints2(5, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(6, 0, 0, 5), 80, 0));
    




    this.fileProgressPanel.add(this.batchLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 0), 9, 0));
    




    this.fileProgressPanel.add(this.batchProgress, new GridBagConstraints2(1, 2, 3, 2, 1.0D, 1.0D, 10, 1, new Insets(0, 6, 0, 0), 0, -8));
    




    this.fileProgressPanel.add(this.batchSizeLabel, new GridBagConstraints2(4, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    




    this.fileProgressPanel.add(this.batchSizeField, new GridBagConstraints2(5, 2, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 5), 80, 0));
    




    this.fileProgressPanel.add(this.elapsedLabel, new GridBagConstraints2(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 6, 0), -1, 0));
    




    this.fileProgressPanel.add(this.elapsedField, new GridBagConstraints2(1, 4, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 6, 6, 0), 29, 0));
    




    this.fileProgressPanel.add(this.cpsLabel, new GridBagConstraints2(4, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 6, 0), -1, 0));
    




    this.fileProgressPanel.add(this.cpsField, new GridBagConstraints2(5, 4, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 6, 5), 78, 0));
    




    this.fileProgressPanel.add(this.remainingLabel, new GridBagConstraints2(2, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 19, 6, 0), -7, 0));
    




    this.fileProgressPanel.add(this.remainingField, new GridBagConstraints2(3, 4, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 6, 0), 36, 0));
    




    add(this.speedPanel, new GridBagConstraints2(0, 4, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 4, 17, 4), -25, 16));
    








    // Speed label, slider, Skip and Abort sit in one row, and only the slider stretches.
    this.speedPanel.add(this.speedLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 5, 6, 0), 0, 0));
    




    this.speedPanel.add(this.speedSlider, new GridBagConstraints2(1, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(6, 14, 6, 0), -54, 0));
    




    this.speedPanel.add(this.skipButton, new GridBagConstraints2(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(6, 70, 6, 0), 0, -1));
    




    this.speedPanel.add(this.abortButton, new GridBagConstraints2(3, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(6, 7, 6, 5), 21, 0));
    




    add(this.topSeparator, new GridBagConstraints2(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 4, 0, 4), 290, 0));
    





    add(this.bottomSeparator, new GridBagConstraints2(0, 3, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 4, 0, 4), 290, 0));
    






    // pack sizes the dialog from the preferred sizes, insets and paddings given above.
    pack();
  }
  

  /**
   * Routes by message id: 1057 to notifyOwner, 1028 to relayToSession, 1055 to handleEvent with
   * the code as the event number, and 1056 to updateTiming; other ids go to TaskDialog. Any
   * exception, such as a bad cast of data or an IOException, is logged at level 4 and answered
   * with 0.
   */
  public int handleEvent2(int id, int code, Object data)
  {
    try
    {
      switch (id)
      {
      case 1057: 
        return notifyOwner(code, data);
      case 1028: 
        return relayToSession(code, data);
      case 1055: 
        return handleEvent(code, data);
      case 1056: 
        return updateTiming(code, data);
      default: 
        return super.handleEvent2(id, code, data);
      }
    }
    catch (Exception e)
    {
      DebugLog.logString("BCFileTransferDialog, ProcessMessage: msg is " + id + " param is " + code + " " + e, 4);
      return 0;
    }
  }
  
  /**
   * Sets up the sending side. It returns 1 only when connect returns nonzero. Otherwise it
   * returns 0, leaves connection null and leaves the labels unchanged.
   */
  public int startOutgoing(EventHandler handler, ConnectionInfo info, ConnectionParams params, FileList files)
  {
    this.session = handler;
    // The controller session is opened before connect, and the counts are copied from the file
    // list so the batch fields can be filled before any code arrives.
    this.engine.openSession(this, info);
    setTitle("Establishing FileDirect Session To " + params.getNick());
    
    this.totalFiles = files.count();
    this.totalBytes = ((int)files.getTotalSize());
    this.directoryCount = ((int)files.getDirectoryCount());
    if (this.engine.connect(params, files) != 0)
    {
      this.connection = info;
      
      // On the sending side the path field shows the source.
      this.savingToLabel.setText("Reading From:");
      this.batchSizeField.setText(formatProgress(0, this.totalBytes));
      this.filesField.setText(" 0/" + this.totalFiles + " ");
      this.statusField.setText("Listening");
      
      this.speedSlider.setValues(100, 0, 100);
      return 1;
    }
    return 0;
  }
  
  /**
   * Sets up the receiving side. It returns the port from openSession, or 0 when that port is zero
   * or negative, in which case the title, status, folder and connection stay unset.
   */
  public int startIncoming(EventHandler handler, ConnectionInfo info, String path, String peerNick)
  {
    int port = 0;
    
    this.session = handler;
    port = this.engine.openSession(this, info);
    if (port <= 0) {
      return 0;
    }
    setTitle("Establishing FileDirect Session To " + peerNick);
    this.statusField.setText("Listening");
    // The copied path becomes basePath, which marks this dialog as the receiver and is given to
    // the controller as the local folder.
    this.basePath = new String(path);
    this.engine.setLocalPath(this.basePath);
    this.connection = info;
    this.speedSlider.setValues(100, 0, 100);
    return port;
  }
  
  /**
   * Passes the message on to the session handler under id 1028 with the same code and data, and
   * returns the dispatcher's result.
   */
  private int relayToSession(int code, Object data)
  {
    return this.session.getDispatcher().sendMessage(this.session, 1028, code, data);
  }
  
  // elapsed is the time in milliseconds, data the current rate in bytes per second
  private int updateTiming(int elapsed, Object data)
  {
    int rate = ((Integer)data).intValue();
    // Times are shown as h:m:s without zero padding: an elapsed value of 3725000 gives k 3725 and
    // 1:2:5.
    int k = elapsed / 1000;
    String text = "" + k / 3600 + ":" + k % 3600 / 60 + ":" + k % 60;
    this.elapsedField.setText(text);
    // With a zero rate the remaining and CPS fields keep their old text, which also avoids
    // dividing by zero.
    if (rate != 0)
    {
      // Remaining seconds are the bytes still to go divided by the rate: 1000000 bytes left at
      // 2000 B/Sec is 500 s, shown as 0:8:20.
      k = (this.totalBytes - this.bytesDone) / rate;
      text = "" + k / 3600 + ":" + k % 3600 / 60 + ":" + k % 60;
      this.remainingField.setText(text);
      // Rates above 1024 are shown in K, cut rather than rounded to two decimals: 1500 gives
      // 1.46484375 and then 1.46 K/Sec, 2048 gives 2.0 K/Sec (too short to cut), and exactly 1024
      // stays 1024 B/Sec.
      if (rate > 1024)
      {
        text = Double.toString(rate / 1024.0D);
        k = text.lastIndexOf(".");
        if ((k != -1) && (k + 3 <= text.length())) {
          text = text.substring(0, k + 3);
        }
        text = text + " K/Sec";
      }
      else
      {
        text = rate + " B/Sec";
      }
      this.cpsField.setText(text);
    }
    return 0;
  }
  
  /**
   * Applies one progress code to the fields. Codes that use data expect an Integer, except 105 (a
   * String), 107 (a FileEntry), and 113 and 121 (an EventPacket); a wrong type throws, and
   * handleEvent2 logs it.
   */
  private int handleEvent(int code, Object data) throws IOException
  {
    if (this.closed) {
      return 0;
    }
    String text = "";
    
    switch (code)
    {
    // Codes 112 and 116 both post 1057 to the owner; 116 also marks the dialog closed, tells the
    // user and closes the dialog without calling closeSession.
    case 112: 
      if (this.owner != null) {
        this.owner.getDispatcher().postMessage(this.owner, 1057, 0, null);
      }
      break;
    case 116: 
      if (this.owner != null) {
        this.owner.getDispatcher().postMessage(this.owner, 1057, 0, null);
      }
      this.closed = true;
      showMessage("Other side has closed the connection", true);
      closeDialog();
      break;
    case 100: 
      this.statusField.setText("Initiating");
      this.skipButton.setEnabled(true);
      break;
    case 101: 
      // The file count resets to 0 of the new total.
      this.totalFiles = ((Integer)data).intValue();
      this.filesField.setText(" 0/" + this.totalFiles + " ");
      break;
    case 114: 
      this.directoryCount = ((Integer)data).intValue();
      break;
    case 102: 
      this.currentFile = ((Integer)data).intValue();
      this.filesField.setText(" " + this.currentFile + "/" + this.totalFiles + " ");
      break;
    case 103: 
      this.totalBytes = ((Integer)data).intValue();
      this.batchSizeField.setText(formatProgress(0, this.totalBytes));
      break;
    case 104: 
      int newSpeed = ((Integer)data).intValue();
      
      // The previous speed is read before being overwritten, so "Receiving" or "Sending" appears
      // only when leaving a zero speed.
      this.speedSlider.setValue(newSpeed);
      if (newSpeed == 0) {
        this.statusField.setText("Paused");
      } else if (this.speed == 0) {
        this.statusField.setText(this.basePath != null ? "Receiving" : "Sending");
      }
      this.speed = newSpeed;
      break;
    case 105: 
      this.peerName = (String)data;
      updateTitle();
      this.skipButton.setEnabled(true);
      break;
    case 106: 
      this.statusField.setText("User Response");
      this.awaitingResponse = true;
      break;
    case 107: 
      // Code 107 starts a new file: it sets the name, size and path fields and resets the file bar
      // to 0.
      this.fileNameField.setText(((FileEntry)data).getName());
      // Only the first non-directory file sets firstFilePath. The length limit is 255 less the
      // folder and separator, so a 10-character basePath gives a limit of 243.
      if ((this.firstFilePath == null) && (!((FileEntry)data).isDirectory()))
      {
        if (this.basePath != null) {
          text = this.basePath + "//";
        } else {
          text = "";
        }
        text = ((FileEntry)data).buildFullPath(255 - text.length());
        this.firstFilePath = new String(text);
      }
      this.fileSize = ((int)((FileEntry)data).getSize());
      // The receiver shows its folder plus the entry's sub-path; the sender shows the entry's path
      // limited to 255.
      if (this.basePath != null) {
        text = this.basePath + "//" + ((FileEntry)data).getSubPath();
      } else {
        text = ((FileEntry)data).buildPath(255);
      }
      this.savingToField.setText(text);
      this.fileProgress.setValue(0);
      this.sizeField.setText(formatProgress(0, this.fileSize));
      break;
    case 108: 
      // Codes 108 and 109 end the wait for a user answer; the status shows Paused while speed is
      // 0.
      if (this.speed == 0) {
        this.statusField.setText("Paused");
      } else {
        this.statusField.setText("Receiving");
      }
      this.awaitingResponse = false;
      break;
    case 109: 
      if (this.speed == 0) {
        this.statusField.setText("Paused");
      } else {
        this.statusField.setText("Sending");
      }
      this.awaitingResponse = false;
      break;
    case 110: 
      // Code 110 gives the bytes done in the batch. A zero total or an unchanged count is only
      // stored. Otherwise the bar moves only when the whole percent changes: of 1000 bytes, going
      // from 120 to 125 stays at 12 and only the size text changes, while 130 sets 13.
      int done = ((Integer)data).intValue();
      if ((this.totalBytes == 0) || (this.bytesDone == done))
      {
        this.bytesDone = done;
      }
      else
      {
        if ((int)(100.0D * done / this.totalBytes) != (int)(100.0D * this.bytesDone / this.totalBytes)) {
          this.batchProgress.setValue((int)(100.0D * done / this.totalBytes));
        }
        this.batchSizeField.setText(formatProgress(done, this.totalBytes));
        this.bytesDone = done;
        if (this.showingProgressTitle) {
          updateTitle();
        }
      }
      break;
    case 111: 
      int position = ((Integer)data).intValue();
      // Code 111 gives the position in the current file, so 512 of 2048 sets the bar to 25; a zero
      // file size leaves the bar and size field as code 107 set them.
      if (this.fileSize != 0)
      {
        this.fileProgress.setValue((int)(100.0D * position / this.fileSize));
        this.sizeField.setText(formatProgress(position, this.fileSize));
      }
      break;
    case 115: 
      // Code 115 opens the completion dialog with the file and directory counts, the Integer from
      // data, the first file path and the folder.
      TransferCompleteDialog completeDialog = new TransferCompleteDialog(this, "ICQ File Transfer Completed Successfully", true);
      
      completeDialog.setTransferInfo(this.totalFiles, this.directoryCount, ((Integer)data).intValue(), this.firstFilePath, this.basePath, this);
      
      completeDialog.show();
      
      break;
    case 113: 
      ((EventPacket)data).rewind();
      if (((EventPacket)data).readInt() == this.currentFile)
      {
        String filePath = ((EventPacket)data).readString();
        int size = ((EventPacket)data).readInt();
        
        FileReplaceDialog replaceDialog = new FileReplaceDialog(this, "ICQ File Transfer - Confirm File Replace / Resume", true);
        

        replaceDialog.setFileInfo(filePath, size, ((EventPacket)data).readInt(), false, this, this.currentFile);
        

        replaceDialog.show();
      }
      break;
    
    case 121: 
      // Code 121 clears the owner and reads a response number; only 1 to 8 are acted on, and none
      // once the dialog is closed. Response 1 closes the controller session and the dialog; the
      // other responses read a file index and path and pass all three to sendResponse.
      this.owner = null;
      ((EventPacket)data).rewind();
      int response = ((EventPacket)data).readInt();
      if ((response >= 1) && (response <= 8) && (!this.closed)) {
        if (response == 1)
        {
          if (!this.closed)
          {
            this.closed = true;
            this.engine.closeSession();
          }
          closeDialog();
        }
        else
        {
          int fileIndex = ((EventPacket)data).readInt();
          String path = ((EventPacket)data).readString();
          // Save As (code 8) for a one-file batch: firstFilePath is cleared, to be taken again
          // from the new file, and basePath becomes the new file's folder.
          if ((response == 8) && (this.totalFiles - this.directoryCount == 1))
          {
            this.firstFilePath = null;
            this.basePath = new File(path).getParent();
          }
          this.engine.sendResponse(response, fileIndex, path);
        }
      }
      break;
    case 122: 
      // Code 122 closes the dialog without calling closeSession.
      if (!this.closed)
      {
        this.closed = true;
        closeDialog();
      }
      break;
    }
    return 0;
  }
  
  /**
   * Always returns 1; with an owner present it only passes 1057 on, and this dialog stays open.
   */
  private int notifyOwner(int code, Object data)
  {
    if (this.owner != null) {
      this.owner.getDispatcher().postMessage(this.owner, 1057, 0, null);
    } else {
      closeDialog();
    }
    return 1;
  }
  
  /**
   * For example, formatProgress(512, 2048) gives "512 Bytes of 2K".
   */
  String formatProgress(int done, int total)
  {
    return formatBytes(done) + " of " + formatBytes(total);
  }
  
  String formatBytes(int bytes)
  {
    // Kilobytes are whole numbers rounded down by the shift, so 1536 gives 1K. For megabytes,
    // 2500000 gives 2.38M and 1572864 gives 1.5M.
    if (bytes < 1024) {
      return bytes + " Bytes";
    }
    if (bytes < 1048576) {
      return (bytes >> 10) + "K";
    }
    // megabytes, cut to two decimal places
    String text = Double.toString((double)bytes / 1048576);
    int dot = text.lastIndexOf(".");
    if ((dot != -1) && (dot + 3 <= text.length())) {
      text = text.substring(0, dot + 3);
    }
    return text + "M";
  }
  
  /**
   * Removes this dialog from the shared TransferDialogs window list, closes the controller session
   * unless a closing path already did, and always closes the dialog.
   */
  void cleanup()
  {
    TransferDialogs.windows.removeItem(this);
    if (!this.closed)
    {
      this.closed = true;
      this.engine.closeSession();
    }
    closeDialog();
  }
  
  private void updateTitle()
  {
    if (this.showingProgressTitle)
    {
      // For the percent title, 250 of 1000 bytes on the receiving side gives "25% Rcvd from" plus
      // the peer name; nothing changes while the total is 0.
      if (this.totalBytes == 0) {
        return;
      }
      setTitle((int)(100.0D * this.bytesDone / this.totalBytes) + "% " + (this.basePath != null ? "Rcvd from" : "Sent to") + " " + this.peerName);
    }
    else if (this.peerName != null)
    {
      setTitle(this.basePath != null ? "ICQ - Receiving files from " + this.peerName : "ICQ - Sending files to " + this.peerName);
    }
  }
  
  void abort(ActionEvent e)
  {
    // Closes the controller session and the dialog once; presses after closing do nothing.
    if (!this.closed)
    {
      this.closed = true;
      this.engine.closeSession();
      closeDialog();
    }
  }
  
  protected void processWindowEvent(WindowEvent e)
  {
    // Closing (the close box) or closed. Every other event, and a close after closing has begun,
    // goes to the default handling.
    if ((e.getID() == WindowEvent.WINDOW_CLOSING || e.getID() == WindowEvent.WINDOW_CLOSED) && (!this.closed))
    {
      this.closed = true;
      this.engine.closeSession();
      closeDialog();
    }
    else
    {
      super.processWindowEvent(e);
    }
  }
  
  void skipFile(ActionEvent e)
  {
    // Skip goes straight to the controller; no field of the dialog changes here.
    this.engine.skipFile();
  }
  
  void onSpeedChanged(JCAdjustmentEvent e)
  {
    // Reads the slider rather than the event, so the controller gets the value the slider shows
    // after the move.
    this.engine.setSpeed(this.speedSlider.getValue());
  }
}
