/*
 * Base Frame for the client's dialogs: it keeps the contact, the dispatcher, a parent to center
 * on, and an animated icon drawn on animCanvas. handleEvent2 takes numbered messages, drawing the
 * next icon frame for 1000 and closing for 1002. show centers the window on its parent, or on the
 * screen when the parent is hidden, only while it is not yet visible, and closeDialog tears it
 * down in a fixed order. Static helpers whiten text fields and draw a row of tabs.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Utils.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.TextComponent;

public class TaskDialog extends Frame implements EventHandler, StatusConstants {
    protected ContactEntry contact;
    /**
     * Top-left corner of the animated icon; drawing is skipped while either coordinate is 0.
     */
    protected int animX;
    protected int animY;
    /**
     * Index into DialogPaint.images.
     */
    protected int animFrame;
    protected Component animCanvas;
    protected Component parentComponent;
    protected EventDispatcher session;
    protected boolean active;

    public TaskDialog(Component component, EventDispatcher dispatcher, ContactEntry contact) {
        // The delegated constructor sets mainWindow as parent; this one then replaces it with the
        // given component.
        this(dispatcher, contact);
        parentComponent = component;
    }

    public TaskDialog(EventDispatcher dispatcher, ContactEntry contact) {
        animFrame = 0;
        parentComponent = null;
        active = false;
        session = dispatcher;
        // The null assignment above is overwritten here, so the parent defaults to the main
        // window.
        parentComponent = SessionManager.mainWindow;
        this.contact = contact;
        setBackground(DialogPaint.fillColor);
        setFont(DialogPaint.serifFont);
        setLayout(new BorderLayout());
    }

    public TaskDialog(EventDispatcher dispatcher, String title) {
        // The contact is SessionManager.currentOwner.
        this(dispatcher, SessionManager.currentOwner);
        setTitle(title);
    }

    public EventDispatcher getDispatcher() {
        return session;
    }

    public int handleEvent2(int msgId, int dir, Object arg) {
        Object result = null;

        try {
            switch (msgId) {
            case 1000:
                Graphics g = animCanvas.getGraphics();

                if (g != null) {
                    if (animX != 0 && animY != 0) {
                        // Direction 0 first erases a 34x34 area starting 2 pixels above and left
                        // of the icon position.
                        if (dir == 0) {
                            DialogPaint.drawBox(g, null, animX - 2, animY - 2, 34, 34);
                        }

                        // Advances by dir modulo the image count: with 4 images, frame 3 and dir 1
                        // give frame 0, while dir 0 redraws the same frame.
                        animFrame = (animFrame + dir) % DialogPaint.images.length;
                        g.drawImage(DialogPaint.images[animFrame], animX, animY, null);
                    }

                    // The Graphics comes from getGraphics, so it is disposed here after use.
                    g.dispose();
                }

                // 1 means handled; unknown ids fall through to 0, and any exception is logged and
                // also yields 0.
                return 1;

            case 1002:
                closeDialog();
                return 1;
            }
        } catch (Exception exception) {
            DebugLog.logString(String.valueOf(String.valueOf((new StringBuffer("BCTaskDialog, ProcessMessage: ")).append(String.valueOf(msgId)).append(" ").append(String.valueOf(dir)).append(" ").append(String.valueOf(exception)))), 0);
        }

        return 0;
    }

    public static void whitenTextFields(Component widget) {
        // Text components are whitened and not searched further; containers are searched
        // recursively, so a whole dialog can be passed in.
        if (widget instanceof TextComponent) {
            widget.setBackground(Color.white);
        } else if (widget instanceof Container) {
            Component[] children = ((Container) widget).getComponents();

            for (int i = 0; i < children.length; ++i) {
                whitenTextFields(children[i]);
            }
        }
    }

    public static void drawTabs(Graphics g, String[] names, int count, int spacing, int activeIndex) {
        // Inactive tabs are drawn first and the active one last, so its slightly larger outline
        // lies over its neighbours; an activeIndex outside 0..count-1 draws every tab inactive.
        for (int i = 0; i < count; ++i) {
            if (i != activeIndex) {
                drawTab(g, names, i, spacing, false);
            }
        }

        for (int i = 0; i < count; ++i) {
            if (i == activeIndex) {
                drawTab(g, names, i, spacing, true);
            }
        }
    }

    public static void drawTab(Graphics g, String[] names, int activeIndex, int spacing, boolean isActive) {
        // Here activeIndex is the index of the tab being drawn. Index 2 with spacing 60 gives left
        // 126, right 185, top 15, bottom 35; as the active tab it widens to left 125, right 186
        // and rises to top 13.
        int left = 6 + activeIndex * spacing;
        int right = left + spacing - 1;
        int top = 15;
        int bottom = top + 20;

        if (isActive) {
            --left;
            top -= 2;
            ++right;
        }

        g.setColor(Color.black);
        g.drawString(names[activeIndex], left + 5, top + DialogPaint.ascent + 3);
        g.setColor(Color.white);
        g.drawLine(left, top, left, bottom - 1);
        g.drawLine(left, top, right, top);

        // The active tab's bottom edge uses the fill colour, starting one pixel right of the left
        // edge, so it opens into the panel below; inactive tabs get a white bottom line.
        if (isActive) {
            g.setColor(DialogPaint.fillColor);
            g.drawLine(left + 1, bottom, right, bottom);
        } else {
            g.drawLine(left, bottom, right, bottom);
        }

        g.setColor(Color.darkGray);
        g.drawLine(right, top, right, bottom - 1);
    }

    public void applyTheme() {
        DialogPaint.unregister(this);
    }

    public void closeDialog() {
        // Order: hide, unregister from DialogPaint, remove all children, re-attach the contact
        // through SessionManager, then dispose.
        setVisible(false);
        applyTheme();
        removeAll();

        // Dialogs without a contact skip the attach step.
        if (contact != null) {
            SessionManager.attachListener(contact, this);
        }

        dispose();
    }

    public void centerOnScreen() {
        Dimension screen = getToolkit().getScreenSize();
        Dimension size = getSize();
        // A 300x200 window on a 1024x768 screen goes to (362, 284).
        int x = screen.width / 2 - size.width / 2;
        int y = screen.height / 2 - size.height / 2;
        setLocation(new Point(x, y));
    }

    public void centerOnParent() {
        int extraX = 0;
        int extraY = 0;
        Dimension parentSize = parentComponent.getSize();
        Point parentPos = parentComponent.getLocation();
        Dimension dialogSize = getSize();

        // Only a larger parent adds an offset; a dialog wider or taller than the parent lines up
        // with its left or top edge. Parent at (100, 50), 400x300, with a 200x100 dialog gives
        // (200, 150).
        if (parentSize.width > dialogSize.width) {
            extraX = (parentSize.width - dialogSize.width) / 2;
        }

        if (parentSize.height > dialogSize.height) {
            extraY = (parentSize.height - dialogSize.height) / 2;
        }

        setLocation(new Point(parentPos.x + extraX, parentPos.y + extraY));
    }

    public void show() {
        // Centering happens only on first display; an already visible dialog is just raised and
        // focused.
        if (!isVisible()) {
            if (parentComponent != null && parentComponent.isVisible()) {
                centerOnParent();
            } else {
                centerOnScreen();
            }

            super.show();
        } else {
            toFront();
            requestFocus();
        }
    }

    /**
     * nonEmpty goes unchanged to the MessageDialog constructor, and the message is configured with
     * kind 32.
     */
    protected void showMessage(String text, boolean nonEmpty) {
        MessageDialog messageDialog = new MessageDialog(this, contact, nonEmpty);
        messageDialog.configureMessage(32, text);
        messageDialog.display();
    }

    protected void showTitledMessage(String text, String title, boolean nonEmpty) {
        MessageDialog messageDialog = new MessageDialog(this, title, contact, nonEmpty);
        messageDialog.configureMessage(32, text);
        messageDialog.display();
    }
}
