/*
 * Keeps pending events as a singly linked list of pooled EventPool nodes from head to tail. The
 * list is guarded by the dispatcher's own monitor, which also serves every wait and notifyAll. The
 * loop thread unlinks the head, runs deliver outside the lock and then calls finish. finish either
 * returns the node to the pool or hands its result to the sender blocked on it. The thread-local
 * LOOP records which dispatcher's loop the current thread runs, so a loop that blocks in send can
 * still serve the waiting events of its own queue.
 */
package Calvatec.ICQ.Events;

import Calvatec.ICQ.Utils.DebugLog;

/**
 * FIFO event queue run by processLoop on one thread. The posting calls (enqueue, postEvent,
 * postEventLater, postMessage, postContactEvent) queue and return at once. The sending calls
 * (dispatch, sendEvent, handleDialog4, notifyOOB) run the handler inline when called on the loop's
 * own thread or when no loop runs, and queue otherwise; dispatchQuery, sendMessage and notify also
 * wait for the handler's result.
 */
public class EventDispatcher {
    /**
     * tail is null exactly when head is null; append links new nodes after tail, while processLoop
     * and answerWaiting unlink them.
     */
    private EventPool head = null;
    private EventPool tail = null;
    /**
     * The thread that owns the loop, or null when none runs; processLoop returns as soon as this
     * no longer names its own thread.
     */
    private Thread loopThread = null;
    private static final ThreadLocal<EventDispatcher> LOOP = new ThreadLocal<>();

    /**
     * Hands each queued event to its target until stop is called on this loop, or another thread
     * takes the loop over.
     */
    public void processLoop() {
        Thread me = Thread.currentThread();
        synchronized (this) {
            // Claimed under the lock, so a second processLoop started on another thread takes the
            // loop over and the first one returns at its next check.
            loopThread = me;
        }
        LOOP.set(this);
        for (;;) {
            EventPool e;
            synchronized (this) {
                // Interrupts are swallowed and the wait resumes; only a new event or a change of
                // owner, both signalled by notifyAll, ends it.
                while (loopThread == me && head == null) {
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                    }
                }
                if (loopThread != me)
                    return;
                e = head;
                head = e.next;
                if (head == null)
                    tail = null;
            }
            // Run outside the lock, so other threads can queue events or read results while a
            // handler runs; a handler that sends on this dispatcher runs inline, because this is
            // the loop thread.
            int result = deliver(e.target, e.id, e.code, e.data);
            synchronized (this) {
                finish(e, result);
            }
        }
    }

    /**
     * Starts thread t, which runs processLoop. It counts as the loop's thread from now on, so what
     * other threads send before it gets going is queued for it, not run on their thread.
     */
    public synchronized void start(Thread t) {
        loopThread = t;
        t.start();
    }

    /**
     * Ends processLoop after the current event; events still queued are dropped.
     */
    public synchronized void stop() {
        loopThread = null;
        while (head != null) {
            EventPool e = head;
            head = e.next;
            // Each dropped event is finished with 0: a blocked sender wakes with result 0, and any
            // other node goes back to the pool.
            finish(e, 0);
        }
        tail = null;
        // Wakes the loop, which then sees that it lost ownership and returns.
        notifyAll();
    }

    public void enqueue(EventHandler h, int id, int code, Object data) {
        post(h, id, code, data);
    }

    public void postEvent(EventHandler h, int id, int code, Object data) {
        post(h, id, code, data);
    }

    public void postEventLater(EventHandler h, int id, int code, Object data) {
        post(h, id, code, data);
    }

    public void postMessage(EventHandler h, int id, int code, Object data) {
        post(h, id, code, data);
    }

    public void postContactEvent(EventHandler h, int id, int code, Object data) {
        post(h, id, code, data);
    }

    /**
     * Returns the handler's result when the handler runs inline, but 0 at once when the event was
     * queued for the loop.
     */
    public int dispatch(EventHandler h, int id, int code, Object data) {
        return send(h, id, code, data, false);
    }

    public int sendEvent(EventHandler h, int id, int code, Object data) {
        return send(h, id, code, data, false);
    }

    public int handleDialog4(EventHandler h, int id, int code, Object data) {
        return send(h, id, code, data, false);
    }

    public int notifyOOB(EventHandler h, int id, int code, Object data) {
        return send(h, id, code, data, false);
    }

    /**
     * The waiting variants return the handler's result in both cases, or 0 when the handler threw
     * or stop dropped the event.
     */
    public int dispatchQuery(EventHandler h, int id, int code, Object data) {
        return send(h, id, code, data, true);
    }

    public int sendMessage(EventHandler h, int id, int code, Object data) {
        return send(h, id, code, data, true);
    }

    public int notify(EventHandler h, int id, int code, Object data) {
        return send(h, id, code, data, true);
    }

    /**
     * Always queues, even on the loop thread, so the event runs only after the current handler and
     * everything queued before it.
     */
    private synchronized void post(EventHandler h, int id, int code, Object data) {
        append(EventPool.obtain(h, id, code, data, false));
    }

    private int send(EventHandler h, int id, int code, Object data, boolean wait) {
        EventPool e = null;
        synchronized (this) {
            // Queued only for a loop on another thread; with no loop, or when called from the loop
            // itself, the handler runs right here on the caller.
            if (loopThread != null && loopThread != Thread.currentThread()) {
                e = EventPool.obtain(h, id, code, data, wait);
                append(e);
                if (!wait)
                    return 0;
            }
        }
        if (e == null)
            return deliver(h, id, code, data);
        // A loop that waits for another one still answers what is sent to it meanwhile, so two
        // loops that send to each other don't wait forever.
        EventDispatcher mine = LOOP.get();
        for (;;) {
            synchronized (this) {
                if (!e.done) {
                    try {
                        // A caller that runs a loop of its own wakes every 10 ms to answer its own
                        // queue; any other caller waits until a notifyAll.
                        wait(mine == null ? 0 : 10);
                    } catch (InterruptedException ie) {
                    }
                }
                if (e.done) {
                    int result = e.result;
                    // finish keeps waiting nodes alive, so the sender returns this one to the pool
                    // after reading its result.
                    EventPool.release(e);
                    return result;
                }
            }
            if (mine != null)
                mine.answerWaiting();
        }
    }

    /** Delivers the queued events that other threads wait for; the rest keep their turn. */
    private void answerWaiting() {
        for (;;) {
            EventPool e, prev = null;
            synchronized (this) {
                // Finds the first waiting node; prev trails it so it can be unlinked from the
                // singly linked list while the other nodes keep their order.
                for (e = head; e != null && !e.waiting; e = e.next)
                    prev = e;
                if (e == null)
                    return;
                if (prev == null)
                    head = e.next;
                else
                    prev.next = e.next;
                // Removing the last node moves tail back to prev, which is null when the list is
                // now empty.
                if (tail == e)
                    tail = prev;
            }
            int result = deliver(e.target, e.id, e.code, e.data);
            synchronized (this) {
                finish(e, result);
            }
        }
    }

    private void append(EventPool e) {
        if (tail == null)
            head = e;
        else
            tail.next = e;
        tail = e;
        notifyAll();
    }

    // a waiting sender releases its own event once it has read the result
    private void finish(EventPool e, int result) {
        // result and done are written under the monitor, so a sender that sees done also sees the
        // result.
        if (e.waiting) {
            e.result = result;
            e.done = true;
            notifyAll();
        } else {
            EventPool.release(e);
        }
    }

    private static int deliver(EventHandler h, int id, int code, Object data) {
        try {
            // An exception from the handler is logged and becomes result 0, so one failing handler
            // never ends the loop; an Error still propagates.
            return h.handleEvent2(id, code, data);
        } catch (Exception e) {
            DebugLog.logString("EventDispatcher, Deliver: " + id + " " + code + " " + e, 0);
            return 0;
        }
    }
}
