/*
 * Runs either end of a peer file transfer over one connection, with onDoneReceive dispatching on
 * each packet's first byte. The side holding the file list opens with command 0 (count, total
 * size, speed, nick) once connected, and the receiver answers with 1. For each file the sender
 * sends header 2, the receiver replies 3 with a start offset or skip status, and data follows as
 * command 6 blocks of at most 2048 bytes; 4 aborts a file and 5 changes speed. advanceToNextFile
 * moves currentIndex, the 1-based list position, forward. Progress and prompts go to the owner and
 * dialog handlers as category 1055 events.
 */
package Calvatec.ICQ.FT;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.ICQ.ConnectionBase;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.Io.RandomAccessFileStream;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.DebugLog;
import Calvatec.ICQ.Utils.File.FileEntry;
import Calvatec.ICQ.Utils.File.FileList;

import java.io.File;
import java.io.IOException;

public class FileTransferSocket extends ConnectionBase implements FileTransferConstants  
{

  private FileList files;
  private FileEntry fileInfo;
  private RandomAccessFileStream fileStream;
  private String localPath;
  private int speed;
  /**
   * 1-based index of the current file. The receiver holds 0 until the first header arrives, and
   * fileCount+1 marks a finished transfer.
   */
  private int currentIndex;
  private int fileCount;
  /**
   * Bytes sent or written by this connection over all files.
   */
  private int transferredBytes;
  private int currentSize;
  /**
   * Sum of the sizes of files already passed; the stream position is added to it to report overall
   * progress.
   */
  private int completedBytes;
  /**
   * Counts directories handled, while finishedFiles counts regular files fully read or written.
   */
  private int completedFiles;
  private int finishedFiles;
  private int totalSize;
  private int reserved2;
  /**
   * Handler for dialog-side events; it is null on an accepted connection until setOwner runs.
   */
  private EventHandler dialog;
  /**
   * An answer to reuse for later existing files. 0 means none, and it is cleared when a file's
   * size rules it out.
   */
  private int rememberedResponse;
  private static final int BLOCK_SIZE = 2048;
  
  /**
   * Sending side: takes the file list and the dialog handler up front.
   */
  FileTransferSocket(EventHandler dialog, FileList files, int id, EventHandler window, 
  					 ConnectionInfo info, ConnectionParams params)
  {
    super(id, window, info, params);
	fileInfo = new FileEntry();
    retryCount = 5;
    // resetTransfer sets files to null, so it must run before files is assigned.
    resetTransfer();
	this.files = files;
	this.dialog = dialog;
  }

  /**
   * Accepting side: there is no file list, so advanceToNextFile only checks for the end, and the
   * dialog comes later through setOwner.
   */
  FileTransferSocket(ConnectionInfo info, ConnectionParams params, int id, EventHandler window)
  {
    super(info, params, id, window);
	fileInfo = new FileEntry();
    retryCount = 5;
    resetTransfer();
  }

  protected void finalize() throws Throwable {
    if (files != null) {
      files.clearAll();
      files = null;
    }
  }

  /**
   * Returns to a fresh state: counters at zero, speed 100, no path or remembered answer, and a
   * new, unopened file stream.
   */
  private void resetTransfer() {
      localPath = null;
      if (files != null) {
          files = null;
      }
      speed = 100;
      completedBytes = 0;
      completedFiles = 0;
      currentIndex = 0;
	  totalSize = 0;
      fileCount = 0;
	  finishedFiles = 0;
      transferredBytes = 0;
      rememberedResponse = 0;
      fileStream = new RandomAccessFileStream();
  }
  /**
   * currentIndex <= fileCount means advanceToNextFile has not yet passed the last file, so a close
   * here is mid-transfer: the open file is closed and 120 and 116 are reported. Example: with 3
   * files, a completed transfer leaves currentIndex at 4 and nothing is sent. Before any header
   * both values are 0, so the close is still reported.
   */
  protected void onClose(int reason) 
  {
	if (currentIndex <= fileCount) {
	  fileStream.closeFile();
	  owner.getDispatcher().notify(owner, 1055, 120, null);
	  owner.getDispatcher().notify(owner, 1055, 116, new Integer(0));
	}
   }

  protected void onConnect(int error) 
  {
    // On success the sender starts at file 1 and sends command 0, recording fileCount and
    // totalSize as they are written; the int cast keeps only the low 32 bits of the total. On
    // failure the error code itself is passed to the owner as the event code.
    if (error == 0) {
      currentIndex = 1;
   	  dialog.getDispatcher().notify(dialog, 1055, 
      	  					   100, new Integer(0));
 	  outBuffer.writeByte((byte)0);
	  outBuffer.writeInt(0);
	  outBuffer.writeInt(fileCount = files.count());
	  outBuffer.writeInt(totalSize = (int)files.getTotalSize());
	  outBuffer.writeInt(speed);
	  outBuffer.writeString(server.getNick());
      sendPacket(0, true);
	} else {
      owner.getDispatcher().notify(owner, 1055, 
   	  					   error,  new Integer(0));
    }
  }

  protected void onDoneSend(int error, int packet_length) 
  {
	// A failed send is reported only at speed 99 or above; below that it goes unnoticed here.
	if (error != 0) {
		if (speed > 98)
	  		owner.getDispatcher().notifyOOB(owner, 160, 12391, null);
	}
  }

  protected void onDoneReceive(int error) 
  {
    // Receive errors are dropped before any byte is read. Exceptions from the handlers are logged
    // and not rethrown.
    if (error != 0)
        return;
    try {
	  byte cmd = rawBuffer.readByte();
      switch (cmd) {
        case 0:
            handleNegotiation();
	  		break;
        case 1:
	        handleNegotiationReply();
		 	break;
	    case 2:
	        handleFileInfo();
		 	break;
	    case 3:
	        handleFileReply();
		 	break;
	    case 4:
	        handleAbort();
		 	break;
	    case 5:
	        handleSpeedChange();
		 	break;
	    case 6:
	        handleFileBlock();
		 	break;
        default:
            DebugLog.logString("FCFileTransferProtoSocket, OnDoneReceive: unknown "+cmd,
            					   4);
	  }
    } catch (Exception e)   {
      DebugLog.logString("FCFileTransferProtoSocket, OnDoneReceive: "+e,
      					4);
	}
  }

  private void handleNegotiation() {
	fileInfo.setParentPath("");
 	// The reply carries the speed from before the incoming fields are read.
 	int ownSpeed = speed;
    // Skips the zero int that onConnect writes ahead of the count.
    rawBuffer.readIntSafe();
    fileCount = rawBuffer.readIntSafe();
    owner.getDispatcher().notifyOOB(owner, 1055, 
    					   101, new Integer(fileCount));
    totalSize = rawBuffer.readIntSafe();
	owner.getDispatcher().notifyOOB(owner, 1055,
    					   103, new Integer(totalSize));
    speed = rawBuffer.readIntSafe();
	owner.getDispatcher().notify(owner, 1055,
    					   104, new Integer(speed));
    String remote_ver = rawBuffer.readStringSafe();
    if (owner.getDispatcher().notify(owner, 1055, 
    					   105, remote_ver) == 0)
        remote_ver = null;
    // Written only now, under the lock setSpeed takes, so a speed change from the window's thread
    // can't land inside the reply.
    synchronized (this) {
 	  outBuffer.writeByte((byte)1);
	  outBuffer.writeInt(ownSpeed);
 	  outBuffer.writeString(server.getNick());
      sendPacket(0, true);
    }
  }
  /**
   * Sender side of command 1: reports the receiver's speed and nick, sends the first header, and
   * only then adopts that speed, so the header still carries the sender's earlier speed.
   */
  private void handleNegotiationReply() {
    int starting_speed = rawBuffer.readIntSafe();
	owner.getDispatcher().notify(owner, 1055,
    					   104, new Integer(starting_speed));
    String remote_ver = rawBuffer.readStringSafe();
    if (owner.getDispatcher().notify(owner, 1055, 
    					   105, remote_ver) == 0)
        remote_ver = null;
    sendFileHeader();
	speed = starting_speed;
  }

  /**
   * Requires 1 <= currentIndex <= files.count(). Tells the UI which file is next, then sends
   * command 2 with type, name, sub-path, size and speed; currentSize keeps the size, cast to int.
   */
  private void sendFileHeader() {
	dialog.getDispatcher().notify(dialog, 1055, 
      	  					   106, new Integer(0));
	owner.getDispatcher().notify(owner, 1055, 
      	  					   120, null);
	dialog.getDispatcher().notify(dialog, 1055, 
      	  					   107, files.itemAt(currentIndex - 1));
    owner.getDispatcher().notify(owner, 1055, 
    					   102, new Integer(currentIndex));
    synchronized (this) {
  	outBuffer.writeByte((byte)2);
	outBuffer.writeByte((byte)((FileEntry)files.itemAt(currentIndex-1)).getType());
    outBuffer.writeString(((FileEntry)files.itemAt(currentIndex - 1)).getName());
    outBuffer.writeString(((FileEntry)files.itemAt(currentIndex - 1)).getSubPath());
    outBuffer.writeInt(currentSize =
    	(int)((FileEntry)files.itemAt(currentIndex - 1)).getSize());
	// handleFileInfo reads this value as the last-modified time.
	outBuffer.writeInt(0);
    outBuffer.writeInt(speed);
    sendPacket(0, true);
    }
  }
  
  
  /**
   * Receiver side of command 2: closes the previous file, stores the new entry's fields in
   * fileInfo and advances currentIndex.
   */
  private void handleFileInfo() {
	fileStream.closeFile();
    fileInfo.setType(rawBuffer.readByte());
    fileInfo.setName(rawBuffer.readStringSafe());
    fileInfo.setSubPath(rawBuffer.readStringSafe());
	// fileInfo still holds the previous file's size here because setSize comes later; the first
	// header (currentIndex 0) has no previous file. Example: after a 100-byte file, the next
	// header raises completedBytes by 100.
	if (currentIndex>0) {
		completedBytes += (int)fileInfo.getSize();
		owner.getDispatcher().notify(owner, 1055,
        			   110, new Integer(completedBytes));
	}
    fileInfo.setSize(rawBuffer.readIntSafe());
    fileInfo.setLastModified(rawBuffer.readIntSafe());
	int new_speed = rawBuffer.readIntSafe();
	owner.getDispatcher().notify(owner, 1055, 
    					   107, fileInfo);
    // After this increment the receiver's index matches the sender's 1-based currentIndex.
    currentIndex++;
    owner.getDispatcher().notify(owner, 1055, 
    					   102, new Integer(currentIndex));
    // A directory is answered at once with command 3: status 0 if it exists or was made, 1 if not.
    // It is counted in completedFiles, and the reply carries the old speed before the header's
    // speed is adopted.
    if (fileInfo.isDirectory()) {
	  completedFiles++;
	  synchronized (this) {
	  outBuffer.writeByte((byte)3);
	  outBuffer.writeInt(0);
	  outBuffer.writeInt(this.ensureDirectory() ? 0 : 1);
	  outBuffer.writeInt(speed);
	  speed = new_speed;
	  sendPacket(0, true);
	  }
      owner.getDispatcher().notify(owner, 1055, 
    					   104, new Integer(speed));
	  advanceToNextFile();
	} else {
	  // requestFile may reply at once, still with the old speed; the header's speed is adopted
	  // afterwards.
	  requestFile();
	  speed = new_speed;
      owner.getDispatcher().notify(owner, 1055, 
    					   104, new Integer(speed));
	}
  }

  /**
   * Applies an answer for file index. Abort closes any file open mid-transfer and calls reset. Any
   * other answer is dropped unless index equals currentIndex, so a late answer for an earlier file
   * does nothing. The three ALL answers are stored in rememberedResponse for later files and
   * turned into their single-file form; SKIP_ALL replies skip at once. If openFile fails the reply
   * becomes skip, and a successful SAVE_AS is sent as REPLACE.
   */
  void handleResponse(int value, int index, String path) {
    if (value==RESPONSE_ABORT) {
	  if (currentIndex <= fileCount) {
		fileStream.closeFile();
   	    owner.getDispatcher().notify(owner, 1055, 
   	  					   120, null);
	  }
      reset();
      return;
    }
    if (index != currentIndex) return;
   	owner.getDispatcher().notify(owner, 1055, 
   	  					   119, null);
    switch (value) {
      case RESPONSE_SKIP_ALL:
        rememberedResponse = RESPONSE_SKIP_ALL;
        sendFileReply(RESPONSE_SKIP);
	  	return;
      case RESPONSE_RESUME_ALL:
        rememberedResponse = RESPONSE_RESUME_ALL;
        value = RESPONSE_RESUME;
		break;
      case RESPONSE_REPLACE_ALL:
        rememberedResponse = RESPONSE_REPLACE_ALL;
    	value = RESPONSE_REPLACE;
	  	break;
    }
	if (!openFile(value, path))
	    value = RESPONSE_SKIP;
	else if (value == RESPONSE_SAVE_AS) value = RESPONSE_REPLACE;
	sendFileReply(value);
  }

  /**
   * Mode 8 opens the given path and reloads fileInfo from it. Every other mode opens the
   * localFilePath result and fails if that is null. Mode 2 first deletes an existing file,
   * ignoring any error. Modes 2 and 8 open with flag 1L, the rest with 2L. An open failure or
   * exception closes the stream and returns false.
   */
  private boolean openFile(int accessMode, String path) {
	String targetPath = path;
	if (accessMode == 8) {
      fileInfo.loadFromPath(path, true);
	} else {
	    targetPath = localFilePath();
	    if (targetPath == null)
	        return false;
    	try {
        if (accessMode == 2) {
          File f = new File(targetPath);
          if (f.exists())
           f.delete();
  	    }
      } catch (Exception e) {}
	}
	fileStream.closeFile();
	try {
      boolean ret = fileStream.openFile(targetPath,
     								    (accessMode == 2||
     								     accessMode == 8)
     								      ? 1L
     								      : 2L);
	  if (!ret) {
        DebugLog.logString("FCFileTransferProtoSocket, RealWriteFile: Error, can't open file",
        				   4);
        fileStream.closeFile();
  		return false;
      }
    } catch (Exception  e) {
        DebugLog.logString("FCFileTransferProtoSocket, RealWriteFile: "+e,
        				   4);
        fileStream.closeFile();
  	    return false;
    }
    return true;
  }

  /**
   * Chooses the answer for an incoming regular file; a null local path goes straight to answer 2.
   * For an existing file, a remembered answer 7 is reused only if the sizes are equal, and 5 or 3
   * only if the incoming size is at least the local length. Otherwise the memory is cleared and
   * event 113 asks the owner, packed as index, path, size, timestamp, index. A nonzero return
   * leaves the answer to a later handleResponse call. Example: remembered 5, incoming 100 bytes,
   * local 120 bytes, so 5 is cleared and the owner is asked.
   */
  private void requestFile() {
    String targetPath = localFilePath();
    if (targetPath == null) {
      handleResponse(2, currentIndex, null);
      return;
    }
    File f = new File(targetPath);
	if (f.exists()) {
	  if (rememberedResponse == 7) {
	    if (fileInfo.getSize() == f.length())
	     {handleResponse(rememberedResponse, currentIndex, null); return;}
        else
	      rememberedResponse = 0;
	  }
   else if (rememberedResponse == 5) {
	    if (fileInfo.getSize() >= f.length())
	     {handleResponse(rememberedResponse, currentIndex, null); return;}
        else
	      rememberedResponse = 0;
      } else if (rememberedResponse == 3) {
	    if (fileInfo.getSize()>=f.length()) {
	     handleResponse(rememberedResponse, currentIndex, null);
	     return;
	    } else
          rememberedResponse = 0;
      }
      BinaryDataStream save = new EventPacket();
  	  save.writeInt(currentIndex);
  	  save.writeString(targetPath);
      save.writeInt((int)fileInfo.getSize());
	  save.writeInt((int)fileInfo.getLastModified());
  	  save.writeInt(currentIndex);
	  dialog.getDispatcher().notify(dialog, 1055, 
      	  					   106, new Integer(0));
      owner.getDispatcher().notify(owner, 1055, 
      	  					   120, null);
      if (
          (owner.getDispatcher().notify(owner, 1055, 
    		113, save))
       != 0) return;
	}
    // Reached when the file is absent or the owner's 113 handler returns 0.
    handleResponse(2, currentIndex, null);
  }
  /**
   * Builds command 3 for an answer. Skip sends offset 0 and status 1, then moves on. Any other
   * answer except abort sends status 0 with offset 0, or on resume the local file's current
   * length, so the sender seeks past the saved bytes: 4096 bytes on disk sends offset 4096. Abort
   * sends nothing.
   */
  private void sendFileReply(int response) {
    if (response == RESPONSE_SKIP) {
         synchronized (this) {
         outBuffer.writeByte((byte)3);
         outBuffer.writeInt(0);
         outBuffer.writeInt(1);
		 outBuffer.writeInt(speed);
         sendPacket(0, true);
         }
         advanceToNextFile();
    } else if (response != RESPONSE_ABORT) {
	    int current_size = 0;
		if (response == RESPONSE_RESUME) {
          String targetPath = localFilePath();
          if (targetPath != null) {
            File file = new File(targetPath);
      	    current_size = (int)file.length();
          }
		  dialog.getDispatcher().notify(dialog, 1055, 
      	  					   111, new Integer(current_size));
        }
	  	synchronized (this) {
	  	outBuffer.writeByte((byte)3);
	  	outBuffer.writeInt(current_size);
	  	outBuffer.writeInt(0);
	  	outBuffer.writeInt(speed);
		dialog.getDispatcher().notify(dialog, 1055, 
      	  					   107, fileInfo);
		dialog.getDispatcher().notify(dialog, 1055, 
      	  					   108, null);
	  	sendPacket(0, true);
	  	}
  	 }
  }
  private void handleFileReply() {
    // The first int is used as the byte offset to start from. The receiver writes its local length
    // there in sendFileReply.
    int offset = rawBuffer.readIntSafe();
    // Status 0 starts sending, or for a directory just counts it and moves on. Status 1 skips. Any
    // other status is ignored.
    int status = rawBuffer.readIntSafe();
    // Discards the receiver's speed field.
    rawBuffer.readIntSafe();
    if (status == 0) { // everything is ok
      if (((FileEntry)files.itemAt(currentIndex - 1)).isDirectory()) {
	    completedFiles++;
	    advanceToNextFile();
      } else {
	    dialog.getDispatcher().notify(dialog, 1055, 
     	  					   109, null);
	    startTransfer(offset);
	  }
    } else if (status == 1) { // skip file
      advanceToNextFile();
    }
  }

  /**
   * Receiver side of command 6; blocks that arrive with no open file are dropped. Data is written
   * only while the field currentSize is 0; the local currentSize below shadows it and holds the
   * stream position. A write failure closes the file, reports 112 and aborts this file. Progress
   * goes out as 110 (completedBytes plus position) and 111 (position).
   */
  private void handleFileBlock() {
    if (!fileStream.isOpen()) return;
	int receivedByCurrentBlock = 0;
	if (currentSize == 0) {
	  try {
	    byte []currentSection = rawBuffer.getBytes(true);
        receivedByCurrentBlock = currentSection.length;
        fileStream.writeByteRange(currentSection, receivedByCurrentBlock);
      } catch (Exception e) {
        DebugLog.logString("FCFileTransferProtoSocket, HandleReceiverFileBlock: "+
                                  e, 4);
        fileStream.closeFile();
        dialog.getDispatcher().notify(dialog, 1055, 112, new Integer(0));
        sendAbort();
        return;
	  }
	}

	transferredBytes += receivedByCurrentBlock;
	int currentSize = (int)fileStream.getPosition();
	dialog.getDispatcher().notify(dialog, 1055, 
      	  					   110, new Integer(completedBytes+currentSize));
	dialog.getDispatcher().notify(dialog, 1055, 
      	  					   111, new Integer(currentSize));
	// Reaching the announced size closes the file, counts it and checks for the end of the list.
	if (currentSize >= fileInfo.getSize()) {
	  // an end
      fileStream.closeFile();
	  finishedFiles++;
	  advanceToNextFile();
    }
  }

  /**
   * Sends the next sender block. It does nothing unless isBusy(), moves to the next header if the
   * current file is already closed, and otherwise sends min(remaining, 2048) bytes as command 6.
   * Example: a 5000-byte file at position 4096 sends 904 bytes, reaches the end, and is closed and
   * counted; the next call finds it closed and advances.
   */
  void sendData() {
    try {
    if (!isBusy())
          return;
      if (!fileStream.isOpen()) {
        advanceToNextFile();
        return;
      }
      outBuffer.writeByte((byte)6);
	  int realBlockSize = Math.min(
	  (int)(((FileEntry)files.itemAt(currentIndex - 1)).getSize() - fileStream.getPosition()),
	  BLOCK_SIZE);
      outBuffer.writeBytes(fileStream.readBytes(realBlockSize));
      transferredBytes += realBlockSize;

      int currentPos = (int)fileStream.getPosition();
      if (currentPos >= ((FileEntry)files.itemAt(currentIndex - 1)).getSize()) {
        fileStream.closeFile();
	    finishedFiles++;
      }
      dialog.getDispatcher().notify(dialog, 1055, 
      	  					   110, new Integer(completedBytes+currentPos));
      dialog.getDispatcher().notify(dialog, 1055, 
      	  					   111, new Integer(currentPos));
      sendPacket(1, true);
    } catch (IOException e) {
        DebugLog.logString("FCFileTransferProtoSocket, SendData: "+e,
        				   4);
    }
  }
  /**
   * Opens the current file with flag 0, seeks to the receiver's offset and sends the first command
   * 6 block. An open or seek failure sends an abort instead, which also advances. Example: size
   * 3000 with offset 2048 gives a 952-byte block that ends the file at once.
   */
  private void startTransfer(int offset) {
    try {
      boolean err = !fileStream.openFile(((FileEntry)files.itemAt(currentIndex - 1)).buildFullPath(25*10+5),
                                       0L);
      if (err)  {
        DebugLog.logString("FCFileTransferProtoSocket, StartTransfer: Error, can't open file",
          					 4);
        sendAbort();
        return;
      }
    } catch (Exception  e) {
      DebugLog.logString("FCFileTransferProtoSocket, StartTransfer: "+e,
        				 4);
      sendAbort();
      return;
    }
    // An offset of 0 skips the seek; a failed seek aborts the file.
    if (offset!=0 && !fileStream.seek(offset)) {
      sendAbort();
      return;
    }

    try {
	  synchronized (this) {
	  outBuffer.writeByte((byte)6);
	  int realBlockSize = Math.min(
	  (int)((FileEntry)files.itemAt(currentIndex - 1)).getSize() - offset,
	  BLOCK_SIZE);
      outBuffer.writeBytes(fileStream.readBytes(realBlockSize));
      transferredBytes += realBlockSize;

	  int currentSize = (int)fileStream.getPosition();
      if (currentSize >= ((FileEntry)files.itemAt(currentIndex - 1)).getSize()) {
        fileStream.closeFile();
	    finishedFiles++;
      }
      dialog.getDispatcher().notify(dialog, 1055, 
      	  					   110, new Integer(completedBytes+currentSize));
      dialog.getDispatcher().notify(dialog, 1055, 
      	  					   111, new Integer(currentSize));
	  // The first block goes out before the window starts sending the next ones, so the two
	  // never write into outBuffer at once.
	  sendPacket(1,true);
	  }
      owner.getDispatcher().notify(owner, 1055,
      	  					   119, null);
	} catch (IOException e) {
        DebugLog.logString("FCFileTransferProtoSocket, StartTransfer: "+e,
        				   4);
    }
  }
  /**
   * The peer aborted a file: only an index equal to currentIndex reports 112 and, when a file list
   * is held, moves on; any other index is read and ignored.
   */
  private void handleAbort() {
	boolean isCurrent = false;
    if (currentIndex == rawBuffer.readIntSafe()) {
      dialog.getDispatcher().notify(dialog, 1055, 112, new Integer(0));
      isCurrent = true;
	}
    if (files != null) {
      if (isCurrent == true)
        advanceToNextFile();
    }
  }

  /**
   * Adopts the peer's speed and reports it; no reply is sent.
   */
  private void handleSpeedChange() {
	speed = rawBuffer.readIntSafe();
    owner.getDispatcher().notify(owner, 1055,
        				 104, new Integer(speed));
  }
  /**
   * Stores the speed and, when connected, sends it as command 5; holding the lock keeps this
   * packet from interleaving with others built under it. When not connected, the speed only goes
   * out with the next header or reply.
   */
  synchronized void setSpeed(int new_speed) {
	speed = new_speed;
	if (isConnected()) {
  	  outBuffer.writeByte((byte)5);
	  outBuffer.writeInt(speed);
      sendPacket(0, true);
	}
  }
  /**
   * Sends command 4 with currentIndex, which the peer's handleAbort matches, then moves on
   * locally.
   */
  void sendAbort() {
    synchronized (this) {
    outBuffer.writeByte((byte)4);
    outBuffer.writeInt(currentIndex);
    sendPacket(0, true);
    }
    advanceToNextFile();
  }

  /**
   * Joins localPath, the sub-path when it is non-empty, and the name with "//". It returns the
   * result only if its canonical form is the canonical localPath or lies beneath it; otherwise, or
   * on an IOException, it returns null. Example: localPath /in with name ../x resolves to /x,
   * which is outside /in/, so null.
   */
  private String localFilePath() {
    String path = localPath + "//";
    if (fileInfo.getSubPath() != null && fileInfo.getSubPath().length() != 0)
        path += fileInfo.getSubPath() + "//";
    path += fileInfo.getName();
    try {
        String base = new File(localPath + "//").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops a sibling such as /in2 from matching base /in; a root base
        // already ends in one.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (target.equals(base) || target.startsWith(prefix))
            return path;
    } catch (IOException e) {
        DebugLog.logString("FCFileTransferProtoSocket, LocalFilePath: " + e, 4);
    }
    return null;
  }

  /**
   * Returns true if the target already is a directory or mkdirs creates it. Returns false for a
   * null path or when mkdirs fails, as it does when a plain file already holds that name.
   */
  private boolean ensureDirectory() {
    String targetPath = localFilePath();
    if (targetPath == null)
        return false;
	File f = new File(targetPath);
	if (!f.exists())
		return f.mkdirs();
	else if (!f.isDirectory()) {
		return (f.mkdirs());
	}
	return true;
  }
  /**
   * When a file list is held, closes the file and adds the current file's size to completedBytes.
   * With more files left it steps to the next, sends its header and returns true. In every other
   * case it returns false. Reaching currentIndex == fileCount ends the transfer: the index becomes
   * fileCount+1, which onClose and handleResponse read as finished, and counts of directories
   * (114) and finished files (115) go out. Example: with 2 files, index 2 moves to 3 and reports;
   * later calls only close the stream.
   */
  private boolean advanceToNextFile(){
    if (files != null) {
	  fileStream.closeFile();
      if (currentIndex < fileCount) {
        completedBytes += 
        	(int)(((FileEntry)files.itemAt(currentIndex-1)).getSize());
   
		dialog.getDispatcher().notify(dialog, 1055, 
      	  					   110, new Integer(completedBytes));
        currentIndex++;
        sendFileHeader();
        return true;
      } else if (currentIndex == fileCount) {
		completedBytes += 
        	(int)(((FileEntry)files.itemAt(currentIndex-1)).getSize());
      }
    }
    if (currentIndex == fileCount) {
      fileStream.closeFile();
      currentIndex +=1;
      dialog.getDispatcher().notify(dialog, 1055, 
    					   114, new Integer(completedFiles));
      owner.getDispatcher().notify(owner, 1055, 
    					   115, new Integer(finishedFiles));
    }
    return false;
  }

  /**
   * Sends the current speed as command 5 once the connection starts, if it is connected.
   */
  protected void onStart() {
    setSpeed(speed);
  }
  /**
   * The accepting constructor leaves dialog null, and requestFile and the reply path notify it, so
   * this must run before the first file header arrives.
   */
  void setOwner(EventHandler dialog) {
    this.dialog = dialog;
  }
  void setLocalPath(String path) {
	localPath = path;
  }
  int getTransferredBytes() {
    return transferredBytes;
  }
}
