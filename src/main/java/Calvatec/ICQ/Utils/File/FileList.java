/*
 * Holds FileEntry items in a VectorList and keeps a running size total and a directory count, both
 * updated as addPath appends entries. serialize writes or reads the entry count, the entries and
 * then the two totals, and passes its own mode down to each entry.
 */
package Calvatec.ICQ.Utils.File;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.Utils.VectorList;

public class FileList extends VectorList
{
    /**
     * Sum of getSize() over the entries added by addPath; directories contribute their
     * File.length() as well.
     */
    private long totalSize;
    private long directoryCount;

    public FileList()
    {
        directoryCount = 0L;
        totalSize = 0L;
    }

    public long getTotalSize()
    {
        return totalSize;
    }

    public long getDirectoryCount()
    {
        return directoryCount;
    }

    void reset()
    {
        clearAll();
        directoryCount = 0L;
        totalSize = 0L;
    }

    /**
     * Copies each entry through FileEntry.copy and carries the totals over as they are instead of
     * recounting them.
     */
    public FileList copy()
    {
        FileList copy = new FileList();
        FileEntry entry = new FileEntry();
        for(int i = 0; i < count(); i++)
            copy.append(((FileEntry)itemAt(i)).copy());

        copy.totalSize = totalSize;
        copy.directoryCount = directoryCount;
        return copy;
    }

    public boolean addPath(String path)
    {
        FileEntry entry = new FileEntry();
        // A path that does not exist is rejected and leaves the list and both totals unchanged.
        if(!entry.loadFromPath(path, false))
            return false;
        append(entry);
        totalSize += entry.getSize();
        if(entry.isDirectory())
            directoryCount++;
        return true;
    }

    // Mode 0 reads the list, any other mode writes it.
    public void serialize(BinaryDataStream stream, long mode)
    {
    	// Reading appends to the entries already held but overwrites both totals with the stored
    	// values.
    	if(mode == 0L)
        {
            int entryCount = stream.readIntSafe();
            for(int j = 0; j < entryCount; j++)
            {
                FileEntry entry = new FileEntry();
                entry.serialize(stream, mode);
                append(entry);
            }

            totalSize = stream.readIntSafe();
            directoryCount = stream.readIntSafe();
        } else
        {
            // Written layout: entry count, each entry, total size, directory count.
            stream.writeInt(count());
            for(int k = 0; k < count(); k++)
                ((FileEntry)itemAt(k)).serialize(stream, mode);

            stream.writeInt((int)totalSize);
            stream.writeInt((int)directoryCount);
        }
    }
}
