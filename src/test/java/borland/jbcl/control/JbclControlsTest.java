/*
 * Exercises jbcl controls in the layouts the chat window, chat frame and preferences dialog use: a
 * tabset with pages, a split panel, an image button bar, and the color and font choosers. Each
 * test builds its control in the shared frame and shows it. It then sends synthetic mouse, key or
 * action events straight to components with dispatchEvent and checks visibility, bounds, selection
 * or the commands fired. The chooser tests show their dialog through invokeLater and poll from the
 * test thread until it appears. After every test all open windows are disposed, so neither dialogs
 * nor frames carry over to the next test.
 */
package borland.jbcl.control;

import static org.junit.Assert.*;

import borland.jbcl.layout.PaneConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/**
 * The jbcl controls as the chat window, the chat frame and the preferences dialog use them.
 */
public class JbclControlsTest {
    /**
     * JUnit creates a new test object for every method, so each test gets its own frame.
     */
    private final Frame frame = new Frame();

    @After
    public void closeWindows() {
        // Window.getWindows covers the chooser dialogs as well as the frame.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    private static void press(Component c, int id, int x, int y) {
        // Drags carry the button-1 down mask so they read as a held left button; presses and
        // releases carry no modifiers.
        c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** The preferences dialog's three tabs, each added with its page after the names were set. */
    private TabsetPanel prefsTabs(Panel general, Panel connection, Panel status) {
        TabsetPanel tabs = new TabsetPanel();
        tabs.setItems(new String[] {"General", "Connection", "Status"});
        tabs.setSelectedIndex(0);
        // Pages are added in reverse of the tab order, so the test shows that pages are matched to
        // tabs by name, not position.
        tabs.add(status, "Status");
        tabs.add(connection, "Connection");
        tabs.add(general, "General");
        frame.add(tabs);
        frame.setSize(400, 300);
        frame.setVisible(true);
        frame.validate();
        return tabs;
    }

    /**
     * Scans the tab strip at y = 5 from the left and returns the first x that hits the tab; fails
     * if none does.
     */
    private static int tabX(TabsetPanel tabs, int index) {
        for (int x = 0; x < tabs.getWidth(); x++)
            if (tabs.tabAt(x, 5) == index)
                return x;
        throw new AssertionError("no tab " + index);
    }

    @Test
    public void clickingATabShowsItsPage() {
        Panel general = new Panel(), connection = new Panel(), status = new Panel();
        TabsetPanel tabs = prefsTabs(general, connection, status);
        assertTrue(general.isVisible());
        assertFalse(connection.isVisible());

        // Tab 2 is Status. Selecting it shows the Status page and hides General.
        press(tabs, MouseEvent.MOUSE_PRESSED, tabX(tabs, 2), 5);
        assertEquals(2, tabs.getSelectedIndex());
        assertSame(status, tabs.getSelectedComponent());
        assertTrue(status.isVisible());
        assertFalse(general.isVisible());

        // The left arrow moves from Status back to Connection.
        tabs.dispatchEvent(new KeyEvent(tabs, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
        assertTrue(connection.isVisible());
        assertFalse(status.isVisible());
    }

    @Test
    public void insertedTabHasNoPageAndTheOthersKeepTheirs() {
        Panel general = new Panel(), connection = new Panel(), status = new Panel();
        TabsetPanel tabs = prefsTabs(general, connection, status);
        // Inserting at 1 shifts Connection and Status to indexes 2 and 3. Their pages follow them
        // because pages are tied to names.
        tabs.insertTab(1, "New");
        assertArrayEquals(new String[] {"General", "New", "Connection", "Status"}, tabs.getItems());
        tabs.setSelectedIndex(1);
        // The inserted tab has no page, so selecting it hides all three pages.
        assertNull(tabs.getSelectedComponent());
        assertFalse(general.isVisible() || connection.isVisible() || status.isVisible());
        tabs.setSelectedIndex(3);
        assertSame(status, tabs.getSelectedComponent());
        assertTrue(status.isVisible());

        // Removing by name also takes the page out of the panel, and Status moves to index 2.
        tabs.removeTab("Connection");
        assertArrayEquals(new String[] {"General", "New", "Status"}, tabs.getItems());
        assertNull(connection.getParent());
        tabs.setSelectedIndex(2);
        assertSame(status, tabs.getSelectedComponent());
        assertTrue(status.isVisible());
    }

    /** The chat window's line area with the member list split off on its right. */
    private SplitPanel chatSplit(Panel text, Panel users) {
        SplitPanel split = new SplitPanel();
        // The text area is the root pane. The member list is placed to its right with a 0.2 share.
        split.add(text, new PaneConstraints("taTextArea", "taTextArea", "Left", 1.0F));
        split.add(users, new PaneConstraints("panelUsers", "taTextArea", "Right", 0.2F));
        // A null layout lets the split's bounds be set directly.
        frame.setLayout(null);
        frame.add(split);
        split.setBounds(0, 0, 500, 300);
        frame.setVisible(true);
        split.validate();
        return split;
    }

    @Test
    public void splitPanelGivesTheMemberListItsShare() {
        Panel text = new Panel(), users = new Panel();
        chatSplit(text, users);
        // Of 500 pixels, the member list gets 0.2, which is 100, starting at 400. The text gets 0
        // to 396, and the 4 pixels between are the divider.
        assertEquals(new java.awt.Rectangle(0, 0, 396, 300), text.getBounds());
        assertEquals(new java.awt.Rectangle(400, 0, 100, 300), users.getBounds());
    }

    @Test
    public void draggingTheDividerResizesBothPanes() {
        Panel text = new Panel(), users = new Panel();
        SplitPanel split = chatSplit(text, users);
        // x = 397 lies in the divider, which spans 396 to 400. Dragging to 301 leaves the text
        // about 300 wide; the delta of 4 allows for where in the divider the grab happened.
        press(split, MouseEvent.MOUSE_PRESSED, 397, 50);
        press(split, MouseEvent.MOUSE_DRAGGED, 301, 50);
        press(split, MouseEvent.MOUSE_RELEASED, 301, 50);
        assertEquals(300, text.getWidth(), 4);
        // The member list keeps its right edge at 500 and starts right after the 4-pixel divider.
        assertEquals(500, users.getX() + users.getWidth());
        assertEquals(text.getWidth() + 4, users.getX());

        // A press away from the divider moves nothing.
        press(split, MouseEvent.MOUSE_PRESSED, 100, 50);
        press(split, MouseEvent.MOUSE_DRAGGED, 20, 50);
        press(split, MouseEvent.MOUSE_RELEASED, 20, 50);
        assertEquals(300, text.getWidth(), 4);
    }

    @Test
    public void toolbarButtonFiresItsLabelAsCommand() throws Exception {
        // createTempFile yields a unique name; deleting it and creating a directory there gives a
        // temporary folder.
        File dir = File.createTempFile("images", "");
        dir.delete();
        dir.mkdir();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "gif", new File(dir, "Sleep.gif"));
        ButtonBar bar = new ButtonBar();
        bar.setDisplayMode(ButtonBar.DISPLAY_IMAGE);
        // The empty names and labels at 0 and 2 still take positions, so Sleep and Font are
        // components 1 and 3. Only Sleep.gif is written to the folder.
        bar.setImageNames(new String[] {"", "Sleep.gif", "", "Font.gif"});
        bar.setImageBase(dir.getPath());
        bar.setLabels(new String[] {"", "Sleep", "", "Font"});
        List<String> commands = new ArrayList<String>();
        bar.addActionListener(e -> commands.add(e.getActionCommand()));
        frame.add(bar, "North");
        frame.setSize(300, 100);
        frame.setVisible(true);
        frame.validate();

        ButtonControl sleep = (ButtonControl) bar.getComponent(1);
        assertNotNull(sleep.getImage());
        press(sleep, MouseEvent.MOUSE_PRESSED, 2, 2);
        press(sleep, MouseEvent.MOUSE_RELEASED, 2, 2);
        ButtonControl font = (ButtonControl) bar.getComponent(3);
        press(font, MouseEvent.MOUSE_PRESSED, 2, 2);
        // Leaving the button before the release cancels the click, so only Sleep reaches the
        // listener.
        press(font, MouseEvent.MOUSE_EXITED, -5, 2);
        press(font, MouseEvent.MOUSE_RELEASED, -5, 2);
        assertEquals(List.of("Sleep"), commands);
    }

    /**
     * Checks every 10 ms, up to 500 times (about five seconds), for a showing window of the given
     * type.
     */
    private static <T extends Window> T waitForShowing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(10);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Finds the dialog button by its command and dispatches the action on the event thread.
     * invokeAndWait returns only after the action has been handled.
     */
    private static void press(ButtonDialog dialog, String command) throws Exception {
        java.awt.Button b = dialog.findByCommand(command).button;
        EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, command)));
    }

    @Test
    public void colorChooserHandsBackTheChosenColorOnOk() throws Exception {
        ColorChooser chooser = new ColorChooser();
        chooser.setButtonCode(ButtonDialog.BUTTON_OK);
        List<Color> chosen = new ArrayList<Color>();
        chooser.addActionListener(e -> { if (e.getActionCommand().equals("ok")) chosen.add(chooser.getColor()); });
        chooser.setOwner(frame);
        chooser.setTitle("Choose Color");
        chooser.setColor(Color.red);
        // Shown through invokeLater so the test thread is never held by setVisible and can look
        // for the dialog itself.
        EventQueue.invokeLater(() -> chooser.setVisible(true));
        ColorChooserDialog dialog = waitForShowing(ColorChooserDialog.class);
        assertEquals(Color.red, dialog.getColor());
        dialog.setColor(new Color(10, 20, 30));
        // Changing only picker 2 turns (10, 20, 30) into (10, 20, 40), the color OK must hand
        // back.
        dialog.panel.pickers[2].textField.setText("40");
        press(dialog, "ok");
        assertEquals(List.of(new Color(10, 20, 40)), chosen);
        assertFalse(chooser.isVisible());
    }

    @Test
    public void fontChooserHandsBackTheChosenFontAndCancelKeepsNone() throws Exception {
        FontChooser chooser = new FontChooser();
        chooser.setButtonCode(ButtonDialog.BUTTON_OK);
        chooser.setFrame(frame);
        chooser.setTitle("Choose Font");
        chooser.setFont(new Font("Dialog", Font.PLAIN, 12));
        List<Font> chosen = new ArrayList<Font>();
        chooser.addActionListener(e -> { if (e.getActionCommand().equals("ok")) chosen.add(chooser.getFont()); });

        EventQueue.invokeLater(() -> chooser.setVisible(true));
        FontChooserDialog dialog = waitForShowing(FontChooserDialog.class);
        dialog.setSelectedFont(new Font("Serif", Font.BOLD, 14));
        // Cancel fires no "ok" command, so the selected font is not recorded.
        press(dialog, "cancel");
        assertTrue(chosen.isEmpty());

        EventQueue.invokeLater(() -> chooser.setVisible(true));
        // The same chooser opens a dialog again, and waitForShowing finds it.
        dialog = waitForShowing(FontChooserDialog.class);
        dialog.setSelectedFont(new Font("Serif", Font.BOLD, 14));
        press(dialog, "ok");
        assertEquals(List.of(new Font("Serif", Font.BOLD, 14)), chosen);
    }
}
