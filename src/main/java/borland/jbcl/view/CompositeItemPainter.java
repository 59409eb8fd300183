package borland.jbcl.view;

import COM.objectspace.jgl.Pair;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Composite painter, which renders two painters:
 * <UL>
 *  <LI>horizontally, left to right</LI>
 *  <LI>or vertically, top to bottom</LI>
 * </UL>
 * A Pair value hands its first element to the first painter and its second
 * element to the second painter; any other value goes to both.
 */
public class CompositeItemPainter implements ItemPainter {

    private ItemPainter firstPainter;
    private ItemPainter secondPainter;
    private int orientation;
    /**
     * Gap in pixels between the two painters along the orientation axis.
     */
    private int gap;

    /**
     * Creates a horizontal composite
     */
    public CompositeItemPainter(ItemPainter first, ItemPainter second) {
        this(first, second, 0);
    }

    /**
     * Orientation 0 lays the painters out horizontally, any other value
     * vertically.
     * 
     * @param first first of the two painters
     * @param second second of the two painters
     * @param orientation 0 for horizontal, otherwise vertical
     */
    public CompositeItemPainter(ItemPainter first, ItemPainter second, int orientation) {
        // The default gap is 4 pixels.
        this(first, second, orientation, 4);
    }

    /**
     * Accomplishes the same as {@link #CompositeItemPainter(ItemPainter, ItemPainter,int)} but with an additional
     * <code>gap</code> parameter, which controls the space between the two painters.
     * @param first first of the two painters
     * @param second second of the two painters
     * @param orientation 0 for horizontal, otherwise vertical
     * @param gap space between the painters
     */
    public CompositeItemPainter(ItemPainter first, ItemPainter second, int orientation, int gap) {
        firstPainter = first;
        secondPainter = second;
        this.orientation = orientation;
        this.gap = gap;
    }

    /**
     * Sets orientation state of painter
     * @param orientation 0 for horizontal, otherwise vertical
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Gets orientation state of painter
     * @return 0 for horizontal, otherwise vertical
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Measures painter
     * @param value value to be rendered
     * @param graphics the graphics context used in rendering
     * @param state state of the item, see the {@link ItemPainter} interface for further information
     * @param site renderer site see {@link ItemPaintSite}
     * @return returns a java.awt.Dimension object (width&height)
     */
    public Dimension measure(Object value, Graphics graphics, int state, ItemPaintSite site) {
        Dimension firstSize;
        Dimension secondSize;
        // A Pair is split between the painters. Any other value is given whole to both.
        if (value instanceof Pair) {
            firstSize = firstPainter.measure(((Pair) value).first, graphics, state, site);
            secondSize = secondPainter.measure(((Pair) value).second, graphics, state, site);
        } else {
            firstSize = firstPainter.measure(value, graphics, state, site);
            secondSize = secondPainter.measure(value, graphics, state, site);
        }

        // Horizontal: the widths add plus the gap, and the height is the taller one. 20x10 and
        // 30x16 with gap 4 give 54x16. Vertical gives 30x30.
        if (orientation == 0) {
            return new Dimension(firstSize.width + gap + secondSize.width, Math.max(firstSize.height, secondSize.height));
        } else {
            return new Dimension(Math.max(firstSize.width, secondSize.width), firstSize.height + gap + secondSize.height);
        }
    }

    /**
     * Rendering
     * @param value value to be rendered
     * @param graphics the graphics context used in rendering
     * @param rectangle - the area in which the item should be painted
     * @param state state of the item, see the {@link ItemPainter} interface for further information
     * @param site renderer site see {@link ItemPaintSite}
     */
    public void paint(Object value, Graphics graphics, Rectangle rectangle, int state, ItemPaintSite site) {
        Rectangle leftRect = new Rectangle();
        Rectangle rightRect = new Rectangle();
        // Layout measures both painters again, so the rectangles always match the current values
        // and state.
        layoutRectangles(value, graphics, rectangle, state, site, leftRect, rightRect);

        if (value instanceof Pair) {
            firstPainter.paint(((Pair) value).first, graphics, leftRect, state, site);
            secondPainter.paint(((Pair) value).second, graphics, rightRect, state, site);
        } else {
            firstPainter.paint(value, graphics, leftRect, state, site);
            secondPainter.paint(value, graphics, rightRect, state, site);
        }
    }

    /**
     * @param value value to be rendered
     * @param graphics the graphics context used in rendering
     * @param rectangle - the area in which the item should be painted
     * @param state state of the item, see the {@link ItemPainter} interface for further information
     * @param site renderer site see {@link ItemPaintSite}
     * @param leftRect receives the first painter's rectangle
     * @param rightRect receives the second painter's rectangle
     * @throws IllegalArgumentException if leftRect or rightRect are <code>null</code>
     */
    public void layoutRectangles(Object value, Graphics graphics, Rectangle rectangle,
                                 int state, ItemPaintSite site,
                                 Rectangle leftRect, Rectangle rightRect) {
        // Both output rectangles are filled in place, so neither may be null.
        if (leftRect == null || rightRect == null)
            throw new IllegalArgumentException(Res.getString(Res.MESSAGE_INDEX_7)); //leftRect or rightRect can not be null

        Dimension firstSize;
        Dimension secondSize;
        if (value instanceof Pair) {
            firstSize = firstPainter.measure(((Pair) value).first, graphics, state, site);
            secondSize = secondPainter.measure(((Pair) value).second, graphics, state, site);
        } else {
            firstSize = firstPainter.measure(value, graphics, state, site);
            secondSize = secondPainter.measure(value, graphics, state, site);
        }

        if (orientation == 0) {
            leftRect.x = rectangle.x;
            // Each part keeps its measured size and is centered vertically. A 10-high part in a
            // 20-high rectangle starts 5 down. A part taller than the rectangle gets a negative
            // offset.
            leftRect.y = rectangle.y + (rectangle.height - firstSize.height) / 2;
            leftRect.width = firstSize.width;
            leftRect.height = firstSize.height;

            // The second part starts after the first part's width plus the gap, whatever the
            // rectangle's width.
            rightRect.x = rectangle.x + firstSize.width + gap;
            rightRect.y = rectangle.y + (rectangle.height - secondSize.height) / 2;
            rightRect.width = secondSize.width;
            rightRect.height = secondSize.height;
        } else {                               // vertical
            // In the vertical layout each part is centered horizontally and stacked below the
            // previous part plus the gap.
            leftRect.x = rectangle.x + (rectangle.width - firstSize.width) / 2;
            leftRect.y = rectangle.y;
            leftRect.width = firstSize.width;
            leftRect.height = firstSize.height;

            rightRect.x = rectangle.x + (rectangle.width - secondSize.width) / 2;
            rightRect.y = rectangle.y + firstSize.height + gap;
            rightRect.width = secondSize.width;
            rightRect.height = secondSize.height;
        }
    }

}
