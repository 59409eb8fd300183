package Calvatec.ICQ.Utils.File;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.Utils.VectorList;

public class FileList extends VectorList
{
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

    public FileList copy()
    {
        FileList filelist = new FileList();
        FileEntry fileentry = new FileEntry();
        for(int i = 0; i < count(); i++)
            filelist.append(((FileEntry)itemAt(i)).copy());

        filelist.totalSize = totalSize;
        filelist.directoryCount = directoryCount;
        return filelist;
    }

    public boolean addPath(String s)
    {
        FileEntry fileentry = new FileEntry();
        if(!fileentry.loadFromPath(s, false))
            return false;
        append(fileentry);
        totalSize += fileentry.getSize();
        if(fileentry.isDirectory())
            directoryCount++;
        return true;
    }

    // Mode 0 reads the list, any other mode writes it.
    public void serialize(BinaryDataStream binarydatastream, long l)
    {
    	if(l == 0L)
        {
            int i = binarydatastream.readIntSafe();
            for(int j = 0; j < i; j++)
            {
                FileEntry fileentry = new FileEntry();
                fileentry.serialize(binarydatastream, l);
                append(fileentry);
            }

            totalSize = binarydatastream.readIntSafe();
            directoryCount = binarydatastream.readIntSafe();
        } else
        {
            binarydatastream.writeInt(count());
            for(int k = 0; k < count(); k++)
                ((FileEntry)itemAt(k)).serialize(binarydatastream, l);

            binarydatastream.writeInt((int)totalSize);
            binarydatastream.writeInt((int)directoryCount);
        }
    }
}
