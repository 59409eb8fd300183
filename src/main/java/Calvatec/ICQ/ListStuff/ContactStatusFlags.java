/*
 * Holds per-contact boolean flags and stores them as a fixed run of one-byte booleans. serialize
 * in mode 1 writes all nine flags; any other mode reads, and versions up to 107 read only the
 * first five, leaving the other four unchanged. enabled and lastEventTime are not stored.
 */
package Calvatec.ICQ.ListStuff;

import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.StatusConstants;

public class ContactStatusFlags implements StatusConstants {
    private static long DELAY_MILLIS = 40;
    public boolean active;
    public boolean ignored;
    public boolean hidden;
    public boolean muted;
    public boolean blocked;
    public boolean visible;
    public boolean notified;
    public boolean typing;
    public boolean archived;
    private long lastEventTime = 0;
    public boolean enabled;

    public ContactStatusFlags() {
        reset();
    }

    public void reset() {
        archived = false;
        typing = false;
        notified = false;
        visible = false;
        blocked = false;
        hidden = false;
        ignored = false;
        active = false;
        muted = false;
        lastEventTime = 0;
        enabled = true;
    }

    /**
     * With toggleIndicator set, returns active and leaves the timer alone. Otherwise, while
     * active, it returns true only when more than 40 ms have passed since the previous poll, and
     * each poll moves the timer even when it returns false. For polls at 100, 130 and 160 ms, only
     * the first returns true.
     */
    public boolean poll(boolean toggleIndicator) {
        long time;
        if (toggleIndicator) {
            return active;
        }
        if (active) {
            time = System.currentTimeMillis();
            if ((time - lastEventTime) > DELAY_MILLIS) {
                lastEventTime = time;
                return true;
            } else {
                lastEventTime = time;
            }
        }
        return false;
    }

    public void serialize(BinaryDataStream mf, int mode, short version) {
        if (mode == 1) {
            mf.writeBoolean(active);
            mf.writeBoolean(muted);
            mf.writeBoolean(hidden);
            mf.writeBoolean(blocked);
            mf.writeBoolean(visible);
            mf.writeBoolean(ignored);
            mf.writeBoolean(notified);
            mf.writeBoolean(typing);
            mf.writeBoolean(archived);
        } else {
            active = mf.readBoolean();
            muted = mf.readBoolean();
            hidden = mf.readBoolean();
            blocked = mf.readBoolean();
            visible = mf.readBoolean();
            // Older records stop after visible, so reading on would take bytes that belong to the
            // next field.
            if (version > 107) {
                ignored = mf.readBoolean();
                notified = mf.readBoolean();
                typing = mf.readBoolean();
                archived = mf.readBoolean();
            }
        }
    }
}
