package Calvatec.ICQ.NetAware;

import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.Utils.VectorList;

/**
 * The client's session: the local accounts and the one logged in.
 */
public class SessionManager implements StatusConstants {
    /**
     * The local account in use; null when there is none.
     */
    public static ContactListSettings currentOwner = null;
    /**
     * Every local account (ContactListSettings).
     */
    public static VectorList owners = new VectorList();

    /**
     * Swaps the two low bytes: a port in host order becomes the short that goes out in network
     * order through the little-endian writers.
     */
    public static int swapBytes(int value) {
        return (value & 255) << 8 | value >> 8 & 255;
    }
}
