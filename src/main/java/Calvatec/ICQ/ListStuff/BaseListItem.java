package Calvatec.ICQ.ListStuff;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.StatusConstants;

//Base class for list items.
public class BaseListItem implements StatusConstants {

    protected short version;

    public BaseListItem() {
        // New items carry the current format version, 115.
        version = 115;
    }

    public BaseListItem(BaseListItem o) {
        version = o.version;
    }

    //Mode 0 reads the version from the stream, any other mode writes it
    public void serialize(BinaryDataStream mf, int mode) {
        // Reading replaces version, which later subclass reads use to pick which fields are
        // present.
        if (mode == 0)
            version = mf.readShortSafe();
        else
            mf.writeShort((short) 115);//Always write out the latest version #
    }
}
