/*
 * Recycles event nodes through a static free list linked by next, so the dispatchers need not
 * allocate a node for every event. obtain pops a node, or makes one when the list is empty, and
 * resets every field. release clears the node's references and pushes it back; both lock the
 * class.
 */
package Calvatec.ICQ.Events;

/**
 * A queued event and the pool of free ones the dispatchers reuse.
 */
public class EventPool {
    private static EventPool free = null;

    EventHandler target;
    int id;
    int code;
    Object data;
    /**
     * True when a sender blocks on this node: finish then sets done and result instead of
     * releasing it.
     */
    boolean waiting;
    boolean done;
    int result;
    EventPool next;

    /**
     * Fills the pool before the first dispatcher starts.
     */
    public static synchronized void initPool() {
        for (int i = 0; i < 64; i++)
            release(new EventPool());
    }

    static synchronized EventPool obtain(EventHandler target, int id, int code, Object data, boolean waiting) {
        EventPool e = free;
        if (e == null)
            e = new EventPool();
        else
            free = e.next;
        e.target = target;
        e.id = id;
        e.code = code;
        e.data = data;
        e.waiting = waiting;
        e.done = false;
        e.result = 0;
        e.next = null;
        return e;
    }

    static synchronized void release(EventPool e) {
        e.target = null;
        e.data = null;
        e.next = free;
        free = e;
    }
}
