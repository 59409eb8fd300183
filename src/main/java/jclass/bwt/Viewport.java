/*
 * Panel with no layout manager holding at most one child view, scrolled by moving that view to
 * negative offsets. add swaps out any earlier view, reshape and addNotify size it, and the scroll
 * methods move it.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

// Very limited viewport.

class Viewport extends Panel
{
    Component view;
    int originX, originY; 

    Viewport() {
        setLayout(null);
    }

    public Component add(Component c) {
        if (view != null) remove(view);
        view = c;

        super.add(view);
        return c;        
    }

    public Dimension preferredSize() {
        return (view != null)?(view.preferredSize()):
                                                     (super.preferredSize());
    }

    /**
     * Returning on unchanged bounds keeps the view's size and position untouched.
     */
    public synchronized void reshape(int x, int y, int w, int h) {
        /* Do not call super.reshape() if the new bounds are the same */
        if ((x == location().x)
                && (y == location().y)
                && (w == size().width)
                && (h == size().height)) {
            return;
        }

        super.reshape(x, y, w, h);   
                             
        if (view != null) { 
            // The view never shrinks below the viewport, e.g. viewport 200x100 with view 300x80
            // gives view 300x100.
            w = Math.max(w, view.size().width);
            h = Math.max(h, view.size().height);
            view.resize(w, h);
        }
    } 

    public void addNotify() {
        super.addNotify();

        if (view != null) {
            view.resize(view.preferredSize().width, view.preferredSize().height);
        }
    }

    public void scrollHorizontally(int displacement) {
        if (view != null) {
            // A displacement of 50 puts the view's left edge at -50, showing its content from
            // x=50.
            view.move(-displacement+0, view.location().y);
        }
    }

    public void scrollVertically(int displacement) {
        if (view != null) {
            view.move(view.location().x, -displacement+0);
        }
    }

}
