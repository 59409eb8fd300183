package Calvatec.ICQ.Events;

import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.DebugLog;

/**
 * Low-priority timer thread that periodically dispatches a request to the session's dispatcher.
 */
public class PollTimer implements Runnable, StatusConstants {
    private Thread thread = null;                 // used to call Runnable interface
    private EventHandler session = null;            // session to which this timer belongs
    public boolean finished = false;                 // if the timer ended
    private int intervalMs;                                     // time to sleep in miliseconds
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int channel = 0;

    /**
     * Creates a new PollTimer object, whith low priority
     *
     * @param s  Session object to which this timer corresponds.
     * @param ms Time interval to sleep in miliseconds.
     * @param c  Channel for this PollTimer object, passed with each dispatch.
     */
    public PollTimer(EventHandler s, int ms, int c) {
        session = s;
        intervalMs = ms;
        channel = c;
        thread = new Thread(this);
        // Minimum priority, so polling yields to other threads.
        thread.setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * Creates a new PollTimer object, whith low priority
     *
     * @param s  Session object to which this timer corresponds.
     * @param ms Time interval to sleep in miliseconds.
     */
    public PollTimer(EventHandler s, int ms) {
        session = s;
        intervalMs = ms;
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * starts timer thread
     */
    public void start() {
        thread.start();
        finished = false;
    }

    /**
     * stops timer thread
     */
    public void stop() {
        thread.interrupt();
        // A null thread ends the run loop on its next check. After this, start() throws
        // NullPointerException, so a stopped timer cannot be restarted.
        thread = null;
    }

    /**
     * Sets the time interval to sleep, in miliseconds.
     *
     * @param ms Time interval to sleep, in miliseconds.
     */
    public void setInterval(int ms) {
        intervalMs = ms;
    }

    /**
     * Runnable method
     */
    public void run() {
        while (thread != null) {
            // Dispatches code 160 with no payload before the first sleep, so the first poll is
            // immediate.
            session.getDispatcher().dispatch(session, 160, channel,
                    null);

            try {
                // intervalMs is read on each pass, so setInterval takes effect after the current
                // sleep.
                Thread.sleep(intervalMs);
            } catch (Exception e) {
                // An interrupted sleep is logged and polling continues.
                DebugLog.logString(("BCTimer, run: " + e), 0);
            }
        }

        // Reached only when the loop sees thread == null.
        finished = true;// mark timer end
        return;
    }
}
