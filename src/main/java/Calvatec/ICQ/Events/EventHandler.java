/*
 * Implemented by every event target: getDispatcher names the queue whose loop calls handleEvent2.
 */
package Calvatec.ICQ.Events;

/**
 * A target of events: each event (id, code, data) is handed to handleEvent2 on the thread of the
 * handler's dispatcher.
 */
public interface EventHandler {
    EventDispatcher getDispatcher();

    int handleEvent2(int id, int code, Object data);
}
