/*
 * Tests EventDispatcher with a Handler that records each event as "id/code" and adds "!" when the
 * event runs on a thread not named "loop". The first test queues three events before the loop
 * starts and checks their order. It also checks that a dispatch made inside a handler runs before
 * the next queued event, that dispatchQuery returns the handler's value, and that dispatch after
 * stop runs on the caller's thread. The other tests check that stop drops queued events and that
 * two loops waiting on each other both get answers.
 */
package Calvatec.ICQ.Events;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class EventDispatcherTest {
    /** Records each event; id 2 sends id 3 to itself, id 4 answers its code. */
    static class Handler implements EventHandler {
        final EventDispatcher dispatcher = new EventDispatcher();
        final Vector<String> seen = new Vector<>();

        public EventDispatcher getDispatcher() {
            return dispatcher;
        }

        public int handleEvent2(int id, int code, Object data) {
            // The "!" lets the first test's last assertion tell a call made on the test thread
            // from one handled on the loop.
            seen.add(id + "/" + code + (Thread.currentThread().getName().equals("loop") ? "" : "!"));
            if (id == 2)
                dispatcher.dispatch(this, 3, code, null);
            return id == 4 ? code * 2 : 0;
        }
    }

    @Test
    public void postsRunInOrderOnTheLoopAndQueriesWaitForTheAnswer() throws Exception {
        Handler h = new Handler();
        h.dispatcher.postEvent(h, 1, 1, null);
        h.dispatcher.enqueue(h, 2, 2, null);
        h.dispatcher.postMessage(h, 1, 3, null);
        Thread loop = new Thread(h.dispatcher::processLoop, "loop");
        loop.start();
        // Polls until 1/1, 2/2, 3/2 and 1/3 are recorded, so the query's 4/21 comes after them in
        // the list.
        while (h.seen.size() < 4)
            Thread.sleep(10);
        assertEquals(42, h.dispatcher.dispatchQuery(h, 4, 21, null));
        assertEquals("[1/1, 2/2, 3/2, 1/3, 4/21]", h.seen.toString());
        h.dispatcher.postEvent(h, 5, 0, null);
        h.dispatcher.sendMessage(h, 4, 0, null);
        h.dispatcher.stop();
        loop.join(2000);
        assertFalse(loop.isAlive());
        h.dispatcher.dispatch(h, 6, 0, null);
        assertEquals("6/0!", h.seen.lastElement());
    }

    @Test
    public void stopDropsWhatIsStillQueued() throws Exception {
        Handler h = new Handler() {
            public int handleEvent2(int id, int code, Object data) {
                super.handleEvent2(id, code, data);
                // Stop is called while id 7 is being handled, so id 8, already queued, never
                // reaches the handler.
                if (id == 7)
                    dispatcher.stop();
                return 0;
            }
        };
        h.dispatcher.postEvent(h, 7, 0, null);
        h.dispatcher.postEvent(h, 8, 0, null);
        Thread loop = new Thread(h.dispatcher::processLoop, "loop");
        loop.start();
        loop.join(2000);
        assertEquals("[7/0]", h.seen.toString());
    }

    /** Two loops that send to each other and wait: each answers the other while it waits. */
    @Test(timeout = 5000)
    public void loopsThatWaitForEachOtherBothGetAnAnswer() throws Exception {
        Handler[] two = new Handler[2];
        for (int i = 0; i < 2; i++) {
            // two[1] does not exist yet when two[0] is built, so two[0]'s handler looks up two[1]
            // only when an event arrives.
            Handler other = i == 0 ? null : two[0];
            two[i] = new Handler() {
                public int handleEvent2(int id, int code, Object data) {
                    Handler to = other != null ? other : two[1];
                    // Trace: id 1 on two[0] sends id 2 to two[1], which sends id 3 back to two[0]
                    // while two[0]'s loop is still inside id 1. Id 3 answers 40, two[1] adds 1 and
                    // two[0] adds 1, which gives 42.
                    return id == 3 ? 40 : to.dispatcher.sendMessage(to, id + 1, 0, null) + 1;
                }
            };
            new Thread(two[i].dispatcher::processLoop).start();
        }
        Thread.sleep(200);
        assertEquals(42, two[0].dispatcher.sendMessage(two[0], 1, 0, null));
        two[0].dispatcher.stop();
        two[1].dispatcher.stop();
    }
}
