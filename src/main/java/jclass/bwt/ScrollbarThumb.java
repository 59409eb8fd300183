/*
 * Scrollbar thumb drawn through its owner: it paints a black outline, keeps its own visible flag,
 * and passes repaint requests to the owner translated into owner coordinates. Both show and
 * reshape repaint the owner area the thumb covers, so the owner redraws what changed.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class ScrollbarThumb extends JCComponent
{
	Component owner;
	boolean visible = true;

	ScrollbarThumb (Component owner)
	{
		this.owner = owner;
		this.state = 0;
		this.priority = 4; 
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.black);
		// Width and height minus one keep the outline inside the thumb's bounds.
		g.drawRect(0,0,this.size().width-1,this.size().height-1);
    }

	/**
	 * Empty and does not call the superclass, so adding the thumb does nothing.
	 */
	public void addNotify()
	{
	}

	public synchronized void show (boolean visibility)
	{
		if (visible != visibility)
		{
			visible = visibility;
			Rectangle b = bounds ();
			owner.repaint (b.x, b.y, b.width, b.height);
		}
	}

	public boolean isVisible ()
	{
		return visible;
	}

    public synchronized void reshape(int x, int y, int w, int h)
	{
    	if (w<0 || h<0)
    	{
    		return;
    	}
    	// Unchanged bounds return early without any repaint.
    	boolean sized = (size().width != w || size().height != h);
    	boolean moved = (location().x != x || location().y != y);
    	if (!sized && !moved)
    	{
    		return;
    	}
        Rectangle old_bounds = bounds ();

		// Repainting is turned off during the superclass reshape; the owner is asked to repaint
		// afterwards.
		repaintEnabled = false;
        super.reshape(x, y, w, h);
		repaintEnabled = true;

      	// see if we intersect with the old bounds at all, if not, add repaint
    	Rectangle b = bounds ();
        // Disjoint bounds are repainted separately; overlapping bounds as one union, e.g. old
        // (0,0,10,10) and new (5,0,10,10) give (0,0,15,10).
        if (!b.intersects (old_bounds))
		{
            owner.repaint (old_bounds.x, old_bounds.y, old_bounds.width,
								old_bounds.height);
            repaint ();
		}
		else
        {
            // determine union between old and new bounds
            Rectangle u = b.union(old_bounds);
            owner.repaint(u.x, u.y, u.width, u.height);
        }
    }

	public synchronized void repaint(int x, int y, int width, int height)
	{
		if (!isVisible() || width <= 0 || height <= 0)
		{
			return;
		}
		synchronized(JCComponent.paintLock)
		{
            Point p = BWTUtil.convertPoint ((Container)owner, this, x, y);
			owner.repaint (p.x, p.y, width, height);
		}
	}

}
