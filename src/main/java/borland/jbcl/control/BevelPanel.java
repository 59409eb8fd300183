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

    public BevelPanel(int i, int j)
    {
        outerBevel = BEVEL_LOWERED;
        innerBevel = BEVEL_NONE;
        softEdges = false;
        doubleBuffered = false;
        extraInsets = new Insets(0, 0, 0, 0);
        super.setLayout(new XYLayout());
        super.setBackground(SystemColor.control);
        if(i >= BEVEL_NONE && i <= BEVEL_RAISED)
            outerBevel = i;
        if(j >= BEVEL_NONE && j <= BEVEL_RAISED)
            innerBevel = j;
        updateBorder();
    }

    public void setOuterBevel(int i)
    {
        if(i >= BEVEL_NONE && i <= BEVEL_RAISED && i != outerBevel)
        {
            outerBevel = i;
            updateBorder();
        }
    }

    public int getOuterBevel()
    {
        return outerBevel;
    }

    public void setInnerBevel(int i)
    {
        if((i == BEVEL_NONE || i == BEVEL_LOWERED || i == BEVEL_RAISED) && i != innerBevel)
        {
            innerBevel = i;
            updateBorder();
        }
    }

    public int getInnerBevel()
    {
        return innerBevel;
    }

    public void setSoftEdges(boolean flag)
    {
        if(flag != softEdges)
        {
            softEdges = flag;
            updateBorder();
        }
    }

    public boolean isSoftEdges()
    {
        return softEdges;
    }

    public void setDoubleBuffered(boolean flag)
    {
        doubleBuffered = flag;
    }

    public boolean getDoubleBuffered()
    {
        return doubleBuffered;
    }

    public void setExtraInsets(Insets insets)
    {
        if(!extraInsets.equals(insets))
        {
            if(insets == null)
                extraInsets = new Insets(0, 0, 0, 0);
            else
                extraInsets = insets;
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
        Insets insets = super.getInsets();
        Insets insets1 = borderPainter == null ? new Insets(0, 0, 0, 0) : borderPainter.getInsets();
        return new Insets(insets.top + insets1.top + extraInsets.top, insets.left + insets1.left + extraInsets.left, insets.bottom + insets1.bottom + extraInsets.bottom, insets.right + insets1.right + extraInsets.right);
    }

    public Dimension getPreferredSize()
    {
        Dimension dimension = super.getPreferredSize();
        if(dimension.width <= 10)
            dimension.width = 200;
        if(dimension.height <= 10)
            dimension.height = 150;
        return dimension;
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public void paint(Graphics g)
    {
        Dimension dimension = getSize();
        Graphics g1;
        if(doubleBuffered)
        {
            if(bufferImage == null || bufferImage.getWidth(null) != dimension.width || bufferImage.getHeight(null) != dimension.height)
                bufferImage = createImage(dimension.width, dimension.height);
            g1 = bufferImage.getGraphics();
            Rectangle rectangle = g.getClipBounds();
            g1.setClip(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            g1.setColor(getBackground());
            g1.fillRect(0, 0, dimension.width, dimension.height);
        } else
        {
            g1 = g;
            bufferImage = null;
        }
        super.paint(g1);
        if(borderPainter != null)
        {
            Rectangle rectangle1 = new Rectangle(0, 0, dimension.width, dimension.height);
            borderPainter.paint(null, g1, rectangle1, 0, null);
        }
        if(doubleBuffered)
        {
            g.drawImage(bufferImage, 0, 0, null);
            g1.dispose();
        }
    }

    protected void updateBorder()
    {
        if(outerBevel != BEVEL_NONE || innerBevel != BEVEL_NONE)
        {
            int i = 0;
            switch(outerBevel)
            {
            case 1: // '\001'
                i |= 0x400;
                break;

            case 2: // '\002'
                i |= 0x800;
                break;
            }
            switch(innerBevel)
            {
            case 1: // '\001'
                i |= 0x100;
                break;

            case 2: // '\002'
                i |= 0x200;
                break;
            }
            borderPainter = new BorderItemPainter(i, 15, softEdges ? 0x1000 : 0);
        } else
        {
            borderPainter = null;
        }
        invalidate();
        repaint(100L);
    }
}
