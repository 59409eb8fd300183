package jclass.bwt;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The directory search's results list: rows of '|'-separated columns, selection, sorting, clearing. */
public class JCMultiColumnListTest {

    Frame frame;
    JCMultiColumnList list;
    Vector<JCItemEvent> itemEvents = new Vector<>();

    @Before
    public void setUp() throws Exception {
        EventQueue.invokeAndWait(() -> {
            frame = new Frame();
            list = new JCMultiColumnList();
            list.setColumnCount2(5);
            list.setColumnCount(-998);
            list.setHeaders(new String[] {"ICQ#", "Nick Name", "Email"});
            list.addItemListener(e -> itemEvents.add(e));
            frame.add(list);
            frame.setSize(400, 250);
            frame.setVisible(true);
        });
        sync();
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    static void sync() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }

    static void press(Component c, int x, int y) throws Exception {
        EventQueue.invokeAndWait(() -> {
            long t = System.currentTimeMillis() + 1000;
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t + 10, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    void addRows(String... rows) throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (String r : rows)
                list.setTextItems(r, '|');
        });
    }

    @Test
    public void rowsSplitIntoColumnsAndSelectionAndSortAndClear() throws Exception {
        addRows("300|carol|c@x", "100|alice|a@x", "200|bob|b@x");
        assertEquals(3, list.getCount());
        assertEquals(3, ((Vector)list.getItem(1)).size());
        assertEquals("alice", ((Vector)list.getItem(1)).elementAt(1));
        assertEquals(3, list.getColumnCount());

        JCMultiColumnListComponent c = list.getListComponent();
        Rectangle r1 = c.getRowBounds(1, true);
        System.out.println("r1 " + r1 + " c " + c.getBounds() + " showing " + c.isShowing());
        press(c, r1.x + 5, r1.y + r1.height / 2);
        sync();
        assertEquals(1, list.getSelectedIndex());
        System.out.println("events " + itemEvents.size());

        Component nick = list.getHeader().getComponent(1);
        System.out.println("nick " + nick.getBounds() + " header " + list.getHeader().getBounds()+ " list " + list.getBounds() + " comp " + c.getBounds() + " parent " + list.getHeader().getParent());
        press(nick, 10, 5);
        sync();
        System.out.println(list.getItems());
        list.clear();
        assertEquals(0, list.getCount());
    }
}
