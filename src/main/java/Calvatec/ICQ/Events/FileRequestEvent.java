package Calvatec.ICQ.Events;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socket.HostEndpoint;
import Calvatec.ICQ.Utils.File.FileList;

/**
 * A file transfer request event.
 */
public class FileRequestEvent extends ExtendedMessage implements StatusConstants {
    /**
     * Read from received packets only; stays 0 for requests built locally.
     */
    int mode;
    public long fileSize;
    public String fileName;
    String fileDescription = null;
    int priority;
    public FileList fileInfo = null;

    /**
     * Creates a new FileRequestEvent object.
     */
    public FileRequestEvent() {
    }

    /**
     * Creates a new FileRequestEvent object from a received packet.
     *
     * @param F3          EventPacket received.
     * @param isIncoming  Whether the message is an incoming message.
     * @param isAutoReply Whether the message is an auto-reply.
     */
    public FileRequestEvent(EventPacket F3, boolean isIncoming, boolean isAutoReply) {
        super(F3, isIncoming, isAutoReply);
        // Fields are read in wire order: mode, name, size, priority, flags. Moving any read shifts
        // every later field.
        mode = F3.readIntSafe();
        fileName = F3.readStringSafe();

        fileSize = F3.readIntSafe();
        priority = F3.readIntSafe();
        flags = F3.readIntSafe();
    }

    /**
     * Creates a new FileRequestEvent object for an outgoing file request.
     *
     * @param MsgId Message id.
     * @param msg   Message text.
     * @param fname Name of the file(s) to send.
     * @param fi    List of the files to send; a copy of it is kept.
     */
    public FileRequestEvent(int MsgId, String msg, String fname, FileList fi) {
        super((short) 3, MsgId, msg);
        // Throws NullPointerException when fi is null. The size sent is the list's total, not
        // anything derived from fname.
        fileInfo = fi.copy();
        fileSize = fi.getTotalSize();
        fileName = new String(fname);
    }

    /**
     * Finalizes this object to clean up internal data.
     */
    protected void finalize() throws Throwable {
        // Drops references held by this event. The file list is cleared only when one was
        // attached, which for received packets happens only on load.
        fileName = null;
        fileDescription = null;

        if (fileInfo != null)
            fileInfo.clearAll();

        super.finalize();
    }

    /**
     * Gets a long (detailed) description of this event.
     *
     * @param ret Not used; the description is built from this event's data only.
     * @return Detailed description of this event.
     */
    String describeLong(String ret) {
        // Pairs the direction and status with a sentence, then appends name, size and text.
        String tmp = null;
        String sFsize = null;

        // The size is formatted through HostEndpoint.formatSize, not shown as raw bytes.
        sFsize = HostEndpoint.formatSize(fileSize);
        // The description line shows the message text, not fileDescription.
        ret = (((((("\r\nFile(s) Name: " + fileName) + "\r\nFile(s) Size: ")
                + sFsize) + "\r\nFile(s) description:\r\n ") + text) + "\r\n");

        // The outgoing and incoming branches accept different status sets. 8 and 12 apply only to
        // outgoing requests, and 7 and 11 only to incoming ones. Any other status reads as a
        // denial. An event that is neither outgoing nor incoming has not been sent yet.
        if (isOutgoing())
            if (status == 0)
                tmp = "You have sent a file request and it was accepted.";
            else if (status == 4)
                tmp = "You have sent a file request but the user was away.";
            else if (status == 6)
                tmp = "User left before he answered your file request";
            else if (status == 5)
                tmp = "You were disconnected before the user answered the file request";
            else if (status == 8)
                tmp = "you have canceled the file request before the user answered it";
            else if (status == 12)
                tmp = "The user was busy and the request went to his/her InBox.";
            else
                tmp = "The user has denied your file request.";
        else if (isIncoming())
            if (status == 0)
                tmp = "You have accepted a file request.";
            else if (status == 4)
                tmp = "A file request was received while you were away.";
            else if (status == 6)
                tmp = "User left before you answered their file request";
            else if (status == 5)
                tmp = "You were disconnected before you answered the file request";
            else if (status == 7)
                tmp = "User has canceled the file request before you answered it";
            else if (status == 11)
                tmp = "A file request was received while you were N/A.";
            else
                tmp = "You have denied a file request.";
        else// dummy message not sent
            tmp = "Your file request will be sent";

        // The status sentence goes first, e.g. "You have accepted a file request.\r\nFile(s) Name:
        // a.txt...".
        ret = (tmp + ret);

        return ret;
    }

    /**
     * Gets a short description of this event.
     *
     * @param ret Not used; the description is built from this event's data only.
     * @return Short description of this event.
     */
    String describeShort(String ret) {
        String tmp = null;
        // For example, "You have sent a file request. File(s) Name:a.txt".
        ret = (". File(s) Name:" + fileName);

        // Unlike describeLong, outgoing requests ignore status here and always get the same
        // sentence.
        if (isOutgoing())
            tmp = "You have sent a file request";
        else if (isIncoming())
            if (status == 0)
                tmp = "You have accepted a file request";
            else if (status == 4)
                tmp = "A file request was received while you were away";
            else if (status == 6)
                tmp = "User left before you answered their file request";
            else if (status == 5)
                tmp = "You were disconnected before you answered the file request";
            else if (status == 7)
                tmp = "User has canceled the file request before you answered it";
            else if (status == 11)
                tmp = "A file request was received while you were N/A.";
            else
                tmp = "You have denied a file request";
        else
            tmp = "Your file request will be sent";

        ret = (tmp + ret);

        return ret;
    }

    /**
     * Sets the description of this file transfer request.
     *
     * @param description Description of the file(s) to be sent.
     */
    public void setDescription(String description) {
        fileDescription = description;
    }

    /**
     * Serialize or unserialize this object.
     *
     * @param so    BinaryDataStream to serialize with.
     * @param mode  If 1 the object is saved into so, otherwise it is loaded from so.
     */
    public void serialize(BinaryDataStream so, int mode) {
        // Base class state comes first, so the save and load branches must keep the same field
        // order after it.
        super.serialize(so, mode);

        // Saving always writes the description, which loading expects only for version 0x6a or
        // later.
        if (mode == 1)    // save
        {
            so.writeString(fileName);
            so.writeInt((int) fileSize);
            so.writeString(fileDescription);

            if (hasFileInfo())
                fileInfo.serialize(so, mode);
        } else {
            fileName = so.readStringSafe();
            fileSize = so.readIntSafe();

            // Older streams end after the size, leaving the description and the file list unset.
            if (version >= 0x6a) {
                fileDescription = so.readStringSafe();

                // The file list is loaded only when hasFileInfo() is true, the same check used on
                // save. A fresh list is created to load into.
                if (hasFileInfo()) {
                    fileInfo = new FileList();
                    fileInfo.serialize(so, mode);
                }
            }
        }

        return;
    }

    /**
     * Gets the mode of this file transfer request.
     *
     * @return the mode of this file transfer request.
     */
    public int getMode() {
        // Only set by the packet constructor; 0 otherwise.
        return mode;
    }

    /**
     * Gets the priority of this file transfer request.
     *
     * @return the priority of this file transfer request.
     */
    public int getPriority() {
        // Only set by the packet constructor; 0 otherwise.
        return priority;
    }
}
