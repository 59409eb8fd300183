/*
 * Builds a multi-column list in a visible frame with three headers and three '|'-separated rows,
 * then checks column splitting, mouse and keyboard selection, header sorting, clearing, row
 * painting and one scrollbar case. setUp gives each test a fresh frame and waits until the list
 * has painted so row bounds are usable; tearDown disposes the frame. Component calls and synthetic
 * events run on the AWT event thread through invokeAndWait, and item events pile up in itemEvents
 * for the assertions.
 */
package jclass.bwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The directory search's results: a multi-column list fed '|'-separated rows, set up as the dialog does. */
public class JCMultiColumnListTest {

    Frame frame;
    JCMultiColumnList list;
    Vector<JCItemEvent> itemEvents = new Vector<>();
    /**
     * Shared timestamp source for synthetic events; each use advances it by a full second, so
     * successive events never share a time.
     */
    static long clock = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        // The list is built, filled and shown on the event thread, as AWT components expect.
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
            // The rows are added out of order (300, 100, 20), which the sorting tests depend on.
            for (String row : new String[] {"300|carol|c@x", "100|alice|a@x", "20|bob|b@x"})
                list.setTextItems(row, '|');
        });
        // rows map to points once the list has painted
        for (int i = 0; i < 100 && list.getListComponent().verticalOffset == -999; i++)
            Thread.sleep(50);
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    /** A press and release, as AWT delivers them to a component that enabled its events. */
    static void click(Component c, int x, int y) throws Exception {
        // The release is stamped 10 ms after the press, so the pair reads as one click.
        long t = clock += 1000;
        EventQueue.invokeAndWait(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                                           MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t + 10, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    void clickRow(int row) throws Exception {
        // The press lands 5 pixels inside the row's left edge at its vertical middle, clear of the
        // row borders.
        Rectangle r = list.getListComponent().getRowBounds(row, true);
        click(list.getListComponent(), r.x + 5, r.y + r.height / 2);
    }

    String column(int row, int col) {
        // Each item is a Vector holding one string per field, so a cell is read by casting and
        // indexing.
        return (String)((Vector)list.getItem(row)).elementAt(col);
    }

    @Test
    public void rowsAreSplitIntoColumns() {
        assertEquals(3, list.getCount());
        assertEquals(3, ((Vector)list.getItem(1)).size());
        assertEquals("alice", column(1, 1));
        assertEquals("a@x", column(1, 2));
        // The test expects three columns, matching the three fields of each row and the three
        // headers.
        assertEquals(3, list.getColumnCount());
    }

    @Test
    public void pressReachesTheListsHandlerAndSelectsTheRow() throws Exception {
        clickRow(1);
        assertEquals(1, list.getSelectedIndex());
        // The last collected item event must be a selection, so the press reached the list's own
        // handler.
        assertEquals(ItemEvent.SELECTED, itemEvents.lastElement().getStateChange());
    }

    @Test
    public void keysReachTheFocusedList() throws Exception {
        clickRow(0);
        Component c = list.getListComponent();
        EventQueue.invokeAndWait(() -> {
            c.dispatchEvent(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
            // Focus comes first, so the keys go to a focused list; Down moves from row 0 to row 1
            // and Space selects it.
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, clock += 1000, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, clock += 1000, 0, KeyEvent.VK_SPACE, ' '));
        });
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void headerClickSortsByColumnAndAgainReverses() throws Exception {
        Component nickHeader = list.getHeader().getComponent(1);
        click(nickHeader, 10, 5);
        // The first header click sorts nick names ascending: alice, bob, carol.
        assertEquals("alice", column(0, 1));
        assertEquals("carol", column(2, 1));
        // A second click on the same header reverses the order, putting carol first.
        click(nickHeader, 10, 5);
        assertEquals("carol", column(0, 1));
        assertEquals("alice", column(2, 1));
    }

    @Test
    public void headerClickSortsAscendingWithTheListsComparator() throws Exception {
        // Compared as text, "100" < "20" < "300"; this comparator orders them numerically as 20,
        // 100, 300.
        list.setSortInterface((a, b) -> Integer.parseInt((String)a) < Integer.parseInt((String)b));
        click(list.getHeader().getComponent(0), 10, 5);
        assertEquals("20", column(0, 0));
        assertEquals("100", column(1, 0));
        assertEquals("300", column(2, 0));
    }

    @Test
    public void clearEmptiesTheListAndItsSelection() throws Exception {
        clickRow(0);
        EventQueue.invokeAndWait(() -> list.clear());
        assertEquals(0, list.getCount());
        // After clear the selected index is expected to read -999, and the header stays visible.
        assertEquals(-999, list.getSelectedIndex());
        assertTrue(list.getHeader().isVisible());
    }

    @Test
    public void aSelectedRowIsFilledWithTheSelectionBackground() throws Exception {
        clickRow(1);
        JCListComponent rows = list.getListComponent();
        Rectangle r = rows.getRowBounds(1, true);
        BufferedImage image = new BufferedImage(rows.getWidth(), rows.getHeight(), BufferedImage.TYPE_INT_RGB);
        int[] fill = new int[2];
        EventQueue.invokeAndWait(() -> {
            rows.paintItem(1, image.getGraphics());
            // The pixel is sampled 5 pixels inside the row's right edge, mid-height, to read the
            // fill rather than text.
            fill[0] = image.getRGB(r.x + r.width - 5, r.y + r.height / 2);
            list.setSelectionBackground(Color.blue);
            list.setSelectionForeground(Color.white);
            rows.paintItem(1, image.getGraphics());
            fill[1] = image.getRGB(r.x + r.width - 5, r.y + r.height / 2);
        });
        // Before selection colours are set, the selected row is expected to be filled with the
        // list's foreground colour.
        assertEquals(rows.getForeground().getRGB(), fill[0]);
        assertEquals(Color.blue.getRGB(), fill[1]);
    }

    @Test
    public void aScrollbarTurnedVerticalKeepsOnlyItsNewArrows() throws Exception {
        EventQueue.invokeAndWait(() -> {
            JCScrollbar bar = new JCScrollbar(JCScrollbar.HORIZONTAL);
            bar.setOrientation(JCScrollbar.VERTICAL);
            // After switching to vertical, the bar must hold exactly three children, so the
            // horizontal arrows are not kept alongside the new ones.
            assertEquals(3, bar.getComponentCount());
        });
    }
}
