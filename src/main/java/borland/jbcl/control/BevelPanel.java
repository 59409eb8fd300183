/*
 * Panel that draws a border of up to two bevels, an outer and an inner, each none, lowered or
 * raised, optionally with soft edges. It can also paint itself through an off-screen image. Every
 * bevel or softness change goes through updateBorder, which rebuilds the BorderItemPainter. Both
 * paint and getInsets use that painter, so children are laid out inside the border plus any extra
 * insets.
 */
package borland.jbcl.control;

import borland.jbcl.layout.XYLayout;
import borland.jbcl.view.BorderItemPainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class BevelPanel extends Panel
{
    public static final int BEVEL_NONE = 0;
    public static final int BEVEL_LOWERED = 1;
    public static final int BEVEL_RAISED = 2;
    private Image bufferImage;
    private int outerBevel;
    private int innerBevel;
    private boolean softEdges;
    private boolean doubleBuffered;
    private BorderItemPainter borderPainter;
    private Insets extraInsets;

    /**
     * Defaults: a lowered outer bevel, no inner bevel, an XYLayout and the system control colour.
     */
    public BevelPanel()
    {
        outerBevel = BEVEL_LOWERED;
        innerBevel = BEVEL_NONE;
        softEdges = false;
        doubleBuffered = false;
        extraInsets = new Insets(0, 0, 0, 0);
        super.setLayout(new XYLayout());
        super.setBackground(SystemColor.control);
        updateBorder();
    }

    /**
     * Values outside 0..2 are ignored, and the lowered/none defaults are kept for them.
     */
    public BevelPanel(int outer, int inner)
    {
        outerBevel = BEVEL_LOWERED;
        innerBevel = BEVEL_NONE;
        softEdges = false;
        doubleBuffered = false;
        extraInsets = new Insets(0, 0, 0, 0);
        super.setLayout(new XYLayout());
        super.setBackground(SystemColor.control);
        if(outer >= BEVEL_NONE && outer <= BEVEL_RAISED)
            outerBevel = outer;
        if(inner >= BEVEL_NONE && inner <= BEVEL_RAISED)
            innerBevel = inner;
        updateBorder();
    }

    public void setOuterBevel(int bevel)
    {
        // Out-of-range or unchanged values are ignored, so the border is rebuilt only on a real
        // change.
        if(bevel >= BEVEL_NONE && bevel <= BEVEL_RAISED && bevel != outerBevel)
        {
            outerBevel = bevel;
            updateBorder();
        }
    }

    public int getOuterBevel()
    {
        return outerBevel;
    }

    public void setInnerBevel(int bevel)
    {
        if((bevel == BEVEL_NONE || bevel == BEVEL_LOWERED || bevel == BEVEL_RAISED) && bevel != innerBevel)
        {
            innerBevel = bevel;
            updateBorder();
        }
    }

    public int getInnerBevel()
    {
        return innerBevel;
    }

    public void setSoftEdges(boolean soft)
    {
        if(soft != softEdges)
        {
            softEdges = soft;
            updateBorder();
        }
    }

    public boolean isSoftEdges()
    {
        return softEdges;
    }

    public void setDoubleBuffered(boolean buffered)
    {
        doubleBuffered = buffered;
    }

    public boolean getDoubleBuffered()
    {
        return doubleBuffered;
    }

    public void setExtraInsets(Insets insets)
    {
        // Insets.equals is false for null, so a null argument passes this test and is stored as
        // zero insets.
        if(!extraInsets.equals(insets))
        {
            if(insets == null)
                extraInsets = new Insets(0, 0, 0, 0);
            else
                extraInsets = insets;
            // Extra insets change the area left for children, so layout is invalidated before the
            // repaint.
            invalidate();
            repaint(100L);
        }
    }

    public Insets getExtraInsets()
    {
        return extraInsets;
    }

    public Insets getInsets()
    {
        // Adds three layers per side. Example: with no panel insets, a painter reporting 2 per
        // side and extraInsets of 2, every side gets 4.
        Insets insets = super.getInsets();
        Insets borderInsets = borderPainter == null ? new Insets(0, 0, 0, 0) : borderPainter.getInsets();
        return new Insets(insets.top + borderInsets.top + extraInsets.top, insets.left + borderInsets.left + extraInsets.left, insets.bottom + borderInsets.bottom + extraInsets.bottom, insets.right + borderInsets.right + extraInsets.right);
    }

    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        // A layout size of 10 or less is replaced by 200 x 150. ButtonBar recognises the 150
        // height as this fallback.
        if(size.width <= 10)
            size.width = 200;
        if(size.height <= 10)
            size.height = 150;
        return size;
    }

    public Dimension getMinimumSize()
    {
        // Minimum equals preferred, so a layout that honours minimum sizes keeps the preferred
        // size.
        return getPreferredSize();
    }

    public void paint(Graphics g)
    {
        Dimension size = getSize();
        Graphics target;
        if(doubleBuffered)
        {
            // The buffer is reused while the panel size is unchanged and is recreated on resize.
            if(bufferImage == null || bufferImage.getWidth(null) != size.width || bufferImage.getHeight(null) != size.height)
                bufferImage = createImage(size.width, size.height);
            target = bufferImage.getGraphics();
            Rectangle clip = g.getClipBounds();
            // Copies the caller's clip onto the buffer and clears it to the background, since the
            // buffer still holds the previous frame's pixels.
            target.setClip(clip.x, clip.y, clip.width, clip.height);
            target.setColor(getBackground());
            target.fillRect(0, 0, size.width, size.height);
        } else
        {
            target = g;
            // Drops any old buffer when buffering is off so its memory can be released.
            bufferImage = null;
        }
        // Children are painted first, then the border on top of them.
        super.paint(target);
        if(borderPainter != null)
        {
            Rectangle bounds = new Rectangle(0, 0, size.width, size.height);
            borderPainter.paint(null, target, bounds, 0, null);
        }
        if(doubleBuffered)
        {
            g.drawImage(bufferImage, 0, 0, null);
            // Only the buffer's own Graphics is disposed, because g belongs to the caller.
            target.dispose();
        }
    }

    protected void updateBorder()
    {
        // With both bevels set to none there is no painter, and getInsets adds nothing for the
        // border.
        if(outerBevel != BEVEL_NONE || innerBevel != BEVEL_NONE)
        {
            // Each outer and each inner bevel style sets its own bit in the mask handed to
            // BorderItemPainter, and softEdges passes one more flag.
            int lineMask = 0;
            switch(outerBevel)
            {
            case BEVEL_LOWERED:
                lineMask |= 0x400;
                break;

            case BEVEL_RAISED:
                lineMask |= 0x800;
                break;
            }
            switch(innerBevel)
            {
            case BEVEL_LOWERED:
                lineMask |= 0x100;
                break;

            case BEVEL_RAISED:
                lineMask |= 0x200;
                break;
            }
            borderPainter = new BorderItemPainter(lineMask, BorderItemPainter.SIDES_ALL, softEdges ? 0x1000 : 0);
        } else
        {
            borderPainter = null;
        }
        // The border changes the insets, so layout is invalidated and a repaint is requested
        // within 100 ms.
        invalidate();
        repaint(100L);
    }
}
