/*
 * Draws bevelled border shading in two colours onto an AWT Graphics. drawBevelBorder passes
 * BWTUtil.brighter and BWTUtil.darker of topC to drawBevelBorderStyle, which picks by style number
 * between stacked rectangles (drawShadowRect) and per-edge lines (drawShadowEdges, which paints
 * the upper-left edges and then the lower-right edges), then restores the caller's colour.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Graphics;

public class Shadow
{
    static void drawUpperLeftShadow(Graphics g, int borderSize, int x, int y,
				    int w, int h, Color upperLeftColor)
    {
        g.setColor(upperLeftColor);
        for (int i=0; i<borderSize; i++) {
	    // Ring i insets by i on every side; the left edge starts one row lower because the top
	    // line already drew the corner pixel, e.g. borderSize 2, x 0, w 10 gives top lines
	    // spanning 0..9 and 1..8.
	    g.drawLine(x+i, y+i, x+w-(i+1), y+i);
	    g.drawLine(x+i, y+i+1, x+i, y+h-(i+1));
        }  
    }
    
    static void drawLowerRightShadow(Graphics g, int borderSize, int x, int y, 
				     int w, int h, Color lowerRightColor)
    {
        g.setColor(lowerRightColor);
	// i runs from 1 to borderSize, so the outermost ring lands on the last pixel row and column,
	// y+h-1 and x+w-1.
	for (int i=1; i<(borderSize+1); i++) {
	    g.drawLine(x+(i-1), y+h-i, x+w-i, y+h-i);
	    g.drawLine(x+w-i, y+(i-1), x+w-i, y+h-i);
	}
    }

    static void drawShadowEdges(Graphics g, int borderSize, int x, int y, int w, int h, 
			     Color brighter, Color darker)
    {
        drawUpperLeftShadow(g, borderSize, x, y, w, h, brighter);
	drawLowerRightShadow(g, borderSize, x, y, w, h, darker);
    }

    static void drawShadowRect(Graphics g, int borderSize, int x, int y, int w, int h,
			    Color brighter, Color darker)
    {
        // Each group has borderSize/2 rectangles, the dark group offset by that amount; an odd
        // borderSize loses one ring, e.g. 3 gives one light and one dark rectangle.
        int w1 = w - borderSize;
	int h1 = h - borderSize;
	g.setColor(brighter);
	for (int i=0; i<(borderSize / 2); i++) g.drawRect(x+i, y+i, w1, h1);
	
	g.setColor(darker);
	for (int i=0; i<(borderSize / 2); i++) g.drawRect(x+(borderSize / 2)+i,
							  y+(borderSize / 2)+i,
							  w1, h1);
    }
    
    public static void drawBevelBorder (Graphics g, int style, int thickness, int x, int y, 
					int w, int h, Color topC, Color bottomC)
    {
        BWTUtil.brighter(topC);
	BWTUtil.darker(topC);
	drawBevelBorderStyle(g, style, thickness, x, y, w, h,
			     BWTUtil.brighter(topC),
			     BWTUtil.darker(topC),
			     bottomC);
    }
    
    public static void drawBevelBorderStyle (Graphics g, int style, int thickness, int x, 
					     int y, int w, int h, 
					     Color brighter, Color darker, 
					     Color bottomC)
    {
        // Saved here and set back at the end, so every style leaves the Graphics colour as it
        // found it.
        Color origin = g.getColor();
	
	switch (style) {
	case 1:
	    drawShadowRect(g, thickness, x, y, w, h, darker, brighter);
	    break;
	case 2:
	    drawShadowRect(g, thickness, x, y, w, h, brighter, darker);
	    break;
	case 3:
	    drawShadowEdges(g, thickness, x, y, w, h, darker, brighter);
	    break;
	case 4:
	    drawShadowEdges(g, thickness, x, y, w, h, brighter, darker);
	    break;
	    
	case 5:
	    // Both edges take bottomC, so the border is flat with no light or dark side.
	    drawShadowEdges(g, thickness, x, y, w, h, bottomC, bottomC);
	    break;
	    
	case 6:
	    drawShadowEdges(g, thickness, x, y, w, h, darker, brighter);
	    // Styles 6 and 7 then paint all but the innermost ring over in bottomC.
	    drawShadowEdges(g, thickness - 1, x, y, w, h, bottomC, bottomC);
	    break;
	case 7:
	    drawShadowEdges(g, thickness, x, y, w, h, brighter, darker);
	    drawShadowEdges(g, thickness - 1, x, y, w, h, bottomC, bottomC);
	    break;
	// Unknown styles draw nothing, but the colour is still restored.
	default:
	    break;
	}

       
	g.setColor(origin);
    }
    
    
}

/* Class to draw shadowed shapes */
