/*
 * Drives one FileTransferWindow session from user actions. The local path, skip, speed and
 * per-file answers are each packed and sent to the session's dispatcher under category 1056 with
 * their own code, while connect calls the session directly. openSession must come first, since
 * every other method except closeSession dereferences the session it creates.
 */
package Calvatec.ICQ.FT;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.File.FileList;

public class FileTransferController implements FileTransferConstants, StatusConstants
{	
    private FileTransferWindow session;
    private EventHandler owner;

    public FileTransferController()
    {
	    owner = null;
	    session = null;
    }

    void setLocalPath(String path)
    {
        BinaryDataStream saveData;
	    saveData = new EventPacket();
        // finish() runs before the path is written.
        saveData.finish();
	    saveData.writeString(path);
        // The path is sent with notify, while skip, speed and answers use notifyOOB.
        session.getDispatcher().notify(session, 1056, 118, saveData);
    }

    int connect(ConnectionParams params, FileList files)
    {
        return session.connect(files, params);
    }

    void skipFile()
    {
	    session.getDispatcher().notifyOOB(session, 1056, 112, new Integer(0));
    }

    void setSpeed(int speed)
    {
	    session.getDispatcher().notifyOOB(session, 1056, 104, new Integer(speed));
    }

    /**
     * Packs the answer, the file index and the path in that order under code 113, the same code
     * closeSession uses for its abort answer.
     */
    void sendResponse(int response, int fileIndex, String path)
    {
        BinaryDataStream saveData;
        saveData = new EventPacket();
        saveData.writeInt(response);
        saveData.writeInt(fileIndex);
        saveData.writeString(path);
        session.getDispatcher().notifyOOB(session, 1056, 113, saveData);
    }

    /**
     * Replaces any earlier session without closing it, and returns openConnection's result.
     */
    public int openSession(EventHandler handler, ConnectionInfo info)
    {
	    owner = handler;
        session = new FileTransferWindow(1028, owner, info);
        return session.openConnection();
    }

    /**
     * Sends response 1 (abort) through 113 before the 1031 close. Nulling session afterwards makes
     * repeat calls do nothing.
     */
    void closeSession()
    {
	    if (session != null)
        {
    	    BinaryDataStream saveData = new EventPacket();
            saveData.writeInt(1);
            saveData.writeInt(0);
            saveData.writeString(null);
            session.getDispatcher().notify(session, 1056, 113, saveData);
            session.getDispatcher().notify(session, 1031, 16, null);
    	    session = null;
        }
    }
}
