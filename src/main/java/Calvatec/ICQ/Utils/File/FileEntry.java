package Calvatec.ICQ.Utils.File;

import Calvatec.ICQ.Io.BinaryDataStream;

import java.io.File;

public class FileEntry
{
    public static int TYPE_FILE = 0x0;
    public static int TYPE_DIRECTORY = 0x1;
    public static int TYPE_UNKNOWN = 0x2;
    long lastModified;
    String name;
    String parentPath;
    String subPath;
    int type;
    long size;

    public FileEntry()
    {
    	subPath = null;
        parentPath = null;
        name = null;
        size = -1L;
        type = TYPE_UNKNOWN;
    }

    FileEntry copy()
    {
        FileEntry fileentry = new FileEntry();
        fileentry.name = new String(name);
        fileentry.parentPath = new String(parentPath);
        fileentry.subPath = new String(subPath);
        fileentry.size = size;
        fileentry.type = type;
        fileentry.lastModified = lastModified;
        return fileentry;
    }

    public long getSize()
    {
        return size;
    }

    public long getLastModified()
    {
        return lastModified;
    }

    public boolean isDirectory()
    {
        return type == TYPE_DIRECTORY;
    }

    public boolean isFile()
    {
        return type == TYPE_FILE;
    }

    public String getName()
    {
        return name;
    }

    public String getParentPath()
    {
        return parentPath;
    }

    public String getSubPath()
    {
        return subPath;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int i)
    {
        type = i;
    }

    public void setSize(long l)
    {
        size = l;
    }

    public void setLastModified(long l)
    {
        lastModified = l;
    }

    // When flag is set, the file is not examined and only the path parts are taken over.
    public boolean loadFromPath(String s, boolean flag)
    {
        File file = new File(s);
        if(!file.exists() && !flag)
            return false;
        if(!flag)
        {
            size = file.length();
            type = file.isDirectory() ? TYPE_DIRECTORY : TYPE_FILE;
            lastModified = file.lastModified();
        }
        setSubPath("");
        setParentPath(file.getParent() == null ? "" : String.valueOf(file.getParent()).concat(String.valueOf("//")));
        setName(file.getName());
        return true;
    }

    void init(String s, String s1, String s2, long l, long l1, int i)
    {
        size = l;
        type = i;
        name = new String(s2);
        parentPath = new String(s);
        subPath = new String(s1);
        lastModified = l1;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setSubPath(String s)
    {
        subPath = s;
    }

    public void setParentPath(String s)
    {
        parentPath = s;
    }

    public String buildPath(int i)
    {
        String s = null;
        if(i > parentPath.length() + subPath.length() + 4)
        {
            if(subPath != null && !subPath.equals(""))
                s = String.valueOf(String.valueOf(parentPath).concat(String.valueOf(subPath))).concat(String.valueOf("//"));
            else
                s = parentPath;
        }
        return s;
    }

    public String buildFullPath(int i)
    {
        String s = null;
        if(i > name.length() + parentPath.length() + subPath.length() + 4)
        {
            if(subPath != null && !subPath.equals(""))
                s = String.valueOf(String.valueOf(String.valueOf(parentPath).concat(String.valueOf(subPath))).concat(String.valueOf("//"))).concat(String.valueOf(name));
            else
                s = String.valueOf(parentPath).concat(String.valueOf(name));
        }
        return s;
    }

    // Mode 1 writes the entry, any other mode reads it.
    public void serialize(BinaryDataStream binarydatastream, long l)
    {
        try
        {
            if(l == 1L)
            {
                binarydatastream.writeInt((int)lastModified);
                binarydatastream.writeString(name);
                binarydatastream.writeString(parentPath);
                binarydatastream.writeString(subPath);
                binarydatastream.writeInt(type);
                binarydatastream.writeInt((int)size);
            } else
            {
                lastModified = binarydatastream.readIntSafe();
                name = binarydatastream.readStringSafe();
                parentPath = binarydatastream.readStringSafe();
                subPath = binarydatastream.readStringSafe();
                type = binarydatastream.readIntSafe();
                size = binarydatastream.readIntSafe();
            }
        }
        catch(Throwable throwable) { }
    }
}
