package Calvatec.ICQ.Socket;

/**
 * A simple binary signal/wait primitive.
 * <p>
 * This class provides a synchronization mechanism where one thread can
 * signal an event and another thread can wait for that signal. Unlike
 * a semaphore, this is a simple boolean signal - either it's signaled
 * or it's not.
 * <p>
 * Usage pattern:
 * <pre>
 *   SignalLock lock = new SignalLock();
 *   
 *   // In signaling thread:
 *   lock.signal();
 *   
 *   // In waiting thread:
 *   lock.await();  // Blocks until signaled
 * </pre>
 * <p>
 * <b>Note:</b> This class does not automatically reset after await().
 * Call reset() explicitly if you want to reuse the lock.
 */
public class SignalLock {

    /** Whether the signal has been set */
    private boolean signaled = false;

    /**
     * Create a new signal lock in the unsignaled state.
     */
    public SignalLock() {
        super();
    }

    /**
     * Signal the lock and wake a waiting thread.
     * <p>
     * If threads are waiting in await(), one of them is woken up.
     * If no threads are waiting, the signal is stored and the
     * next await() call will return immediately.
     */
    public synchronized void signal() {
        // The flag stays set after a waiter wakes. Later await() calls return at once until
        // reset().
        signaled = true;
        // Only one waiter is woken. Any others stay blocked until the next signal().
        notify();
    }

    /**
     * Reset the signal state to unsignaled.
     * <p>
     * After reset(), calls to await() will block until the next
     * signal() call.
     */
    public synchronized void reset() {
        // Clearing the flag does not wake any thread that is already waiting.
        signaled = false;
    }

    /**
     * Wait for the lock to be signaled.
     * <p>
     * If the lock is already signaled (from a previous signal() call
     * without reset), this returns immediately.
     * Otherwise, the calling thread blocks until it is notified
     * or interrupted.
     */
    public synchronized void await() {
        // The flag is checked only once. A return after an interrupt or any other wakeup does not
        // show that signal() ran.
        if (!signaled) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Interruption is ignored
            }
        }
    }
}
