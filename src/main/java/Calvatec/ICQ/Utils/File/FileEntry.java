/*
 * Describes one file-system item by name, parent path, sub path, size, type and modification time.
 * It is filled either from the real file through loadFromPath or field by field through the
 * setters and init. buildPath and buildFullPath join the path parts with "//" separators, but only
 * when the result fits under a length limit. serialize moves the same six fields to or from a
 * BinaryDataStream in one fixed order, which reading and writing must share.
 */
package Calvatec.ICQ.Utils.File;

import Calvatec.ICQ.Io.BinaryDataStream;

import java.io.File;

public class FileEntry
{
    /**
     * Type codes stored in type. A new entry stays TYPE_UNKNOWN until loadFromPath examines the
     * file or setType is called.
     */
    public static int TYPE_FILE = 0x0;
    public static int TYPE_DIRECTORY = 0x1;
    public static int TYPE_UNKNOWN = 0x2;
    long lastModified;
    String name;
    /**
     * When loadFromPath sets parentPath, it either ends in "//" or is empty, so the build methods
     * append to it directly.
     */
    String parentPath;
    String subPath;
    int type;
    long size;

    public FileEntry()
    {
    	subPath = null;
        parentPath = null;
        name = null;
        // A size of -1 marks an entry whose file has not been examined; lastModified stays 0 until
        // it is set.
        size = -1L;
        type = TYPE_UNKNOWN;
    }

    FileEntry copy()
    {
        FileEntry copy = new FileEntry();
        copy.name = new String(name);
        copy.parentPath = new String(parentPath);
        copy.subPath = new String(subPath);
        copy.size = size;
        copy.type = type;
        copy.lastModified = lastModified;
        return copy;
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

    public void setType(int type)
    {
        this.type = type;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setLastModified(long lastModified)
    {
        this.lastModified = lastModified;
    }

    // When pathOnly is set, the file is not examined and only the path parts are taken over.
    public boolean loadFromPath(String path, boolean pathOnly)
    {
        File file = new File(path);
        // A missing file is a failure only when it must be examined. With pathOnly, a path that
        // does not exist still yields an entry, and a fresh entry keeps size -1 and TYPE_UNKNOWN.
        if(!file.exists() && !pathOnly)
            return false;
        if(!pathOnly)
        {
            size = file.length();
            type = file.isDirectory() ? TYPE_DIRECTORY : TYPE_FILE;
            lastModified = file.lastModified();
        }
        // Example: "docs/a.txt" gives parentPath "docs//", subPath "" and name "a.txt". A bare
        // "a.txt" has no parent and gives parentPath "".
        setSubPath("");
        setParentPath(file.getParent() == null ? "" : file.getParent() + "//");
        setName(file.getName());
        return true;
    }

    void init(String parentPath, String subPath, String name, long size, long lastModified, int type)
    {
        this.size = size;
        this.type = type;
        this.name = new String(name);
        this.parentPath = new String(parentPath);
        this.subPath = new String(subPath);
        this.lastModified = lastModified;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSubPath(String subPath)
    {
        this.subPath = subPath;
    }

    public void setParentPath(String parentPath)
    {
        this.parentPath = parentPath;
    }

    public String buildPath(int maxLength)
    {
        String path = null;
        // Returns null unless maxLength exceeds the joined lengths plus 4. Example: parentPath
        // "docs//" (6) and subPath "x" (1) need maxLength of at least 12, and the result is
        // "docs//x//".
        if(maxLength > parentPath.length() + subPath.length() + 4)
        {
            if(subPath != null && !subPath.equals(""))
                path = parentPath + subPath + "//";
            else
                path = parentPath;
        }
        return path;
    }

    public String buildFullPath(int maxLength)
    {
        String path = null;
        // Same limit, with the name counted too. Example: parentPath "docs//", an empty subPath
        // and name "a.txt" need maxLength above 15, and the result is "docs//a.txt".
        if(maxLength > name.length() + parentPath.length() + subPath.length() + 4)
        {
            if(subPath != null && !subPath.equals(""))
                path = parentPath + subPath + "//" + name;
            else
                path = parentPath + name;
        }
        return path;
    }

    // Mode 1 writes the entry, any other mode reads it.
    public void serialize(BinaryDataStream stream, long mode)
    {
        // Any failure is swallowed. On a short stream, the fields read before the failure keep
        // their new values and the rest keep their old ones.
        try
        {
            if(mode == 1L)
            {
                // The read branch below takes the fields back in exactly this order, so the two
                // branches must change together.
                stream.writeInt((int)lastModified);
                stream.writeString(name);
                stream.writeString(parentPath);
                stream.writeString(subPath);
                stream.writeInt(type);
                stream.writeInt((int)size);
            } else
            {
                lastModified = stream.readIntSafe();
                name = stream.readStringSafe();
                parentPath = stream.readStringSafe();
                subPath = stream.readStringSafe();
                type = stream.readIntSafe();
                size = stream.readIntSafe();
            }
        }
        catch(Throwable e) { }
    }
}
