/*
 * Keeps chat lines, each with its own font and colour, and paints them into an offscreen image
 * from the newest visible line upward, wrapping long text by character count. addLine appends a
 * line and moves the view to the end, handleEvent copies the scrollbar value into bottomLine, and
 * paint, also reached from update without a clear, redraws everything. setStyle can switch every
 * line to one shared font, colour and row height through fixedLeading.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Utils.VectorList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Toolkit;

/**
 * Scrolling chat text area. Lines are painted bottom-up, starting from bottomLine, with a vertical
 * scrollbar on the east edge.
 */
final class ChatLinePanel extends Panel
{

    /**
     * Counts lines added so far and sets the scrollbar's maximum.
     */
    int lineCount;
    /**
     * Count of lines, from the start, that end at the bottom of the view; paintLines draws index
     * bottomLine - 1 first.
     */
    int bottomLine;
    boolean sticky;
    Scrollbar scrollBar;
    Font textFont;
    Color foreground;
    private VectorList lines;
    FontMetrics textMetrics;
    /**
     * Row height for the shared font: ascent plus descent plus the leading counted twice.
     */
    int fixedLineHeight;
    Color background;
    private int preferredHeight;
    private int preferredWidth;
    /**
     * When true, every line is drawn in textFont and foreground at fixedLineHeight, ignoring its
     * own font and colour.
     */
    boolean fixedLeading;

    public ChatLinePanel(Font font, Color color)
    {
        background = Color.black;
        preferredHeight = 150;
        preferredWidth = 200;
        fixedLeading = false;

        setEnabled(true);
        lineCount = 0;
        bottomLine = 0;
        sticky = false;
        lines = new VectorList();
        setTextColor(color);
        setTextFont(font);

        // Orientation 1 is Scrollbar.VERTICAL; the bar starts with an empty range and stays
        // disabled until paintLines finds more lines than fit.
        scrollBar = new Scrollbar(1, 0, 0, 0, 1);
        scrollBar.setEnabled(false);

        setLayout(new BorderLayout());
        add("East", scrollBar);
    }

    public synchronized void addLine(String text, Font font, Color color)
    {
        lines.addElement(new LineItem(text, font, color));
        lineCount++;
        // Each new line moves the view to the end. With three lines, setValues gets value 3,
        // visible 1, minimum 1 and maximum 4, so the thumb sits at the last position.
        bottomLine = lineCount;
        scrollBar.setValues(bottomLine, 1, 1, lineCount + 1);
        repaint();
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(preferredWidth, preferredHeight);
    }

    public void setPreferredHeight(int height)
    {
        preferredHeight = height;
    }

    public int getPreferredHeight()
    {
        return preferredHeight;
    }

    public void setPreferredWidth(int width)
    {
        preferredWidth = width;
    }

    public int getPreferredWidth()
    {
        return preferredWidth;
    }

    public void paintLines(Graphics graphics)
    {
        int height = getBounds().height;
        int width = getBounds().width - scrollBar.getBounds().width;
        // Drawing into a fresh offscreen image and copying it in one drawImage call avoids showing
        // partial frames; the width leaves out the scrollbar.
        Image image = createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        int linesDrawn = 0;
        int y = height;
        int bottom = bottomLine;
        // Clamps bottomLine to the stored line count so elementAt stays in range.
        int last = bottom <= lines.count() ? bottom : lines.count();
        // draw from the bottom line upward until the panel is filled
        for(int index = last - 1; index >= 0; index--)
        {
            // drawLine returns the full height of the line's wrapped rows, which moves y up for
            // the next, older line.
            int lineHeight = ((LineItem)lines.elementAt(index)).drawLine(g, y, width);
            linesDrawn++;
            y -= lineHeight;
            // A negative y means the line just drawn was cut off at the top, so no older line can
            // show.
            if(y < 0)
            {
                linesDrawn--;
                break;
            }
        }

        // Once the lines overflow the height the bar is enabled, and no method here turns it off
        // again.
        if(y < 0)
            scrollBar.setEnabled(true);
        graphics.drawImage(image, 0, 0, this);
    }

    public boolean handleEvent(Event event)
    {
        // Any scrollbar event sets the bottom line to the thumb value, so the view can show older
        // lines.
        if(event.target == scrollBar)
        {
            bottomLine = scrollBar.getValue();
            repaint();
        }
        return super.handleEvent(event);
    }

    public void setStyle(boolean flag, Font font, Color color)
    {
        setTextFont(font);
        setTextColor(color);
        setFixedLeading(flag);
        repaint();
    }

    public void setChatBackground(Color color)
    {
        // paintLines fills with this colour, and drawLine compares each line's own colour against
        // it.
        background = color;
        setBackground(color);
    }

    void setTextColor(Color color)
    {
        foreground = color;
    }

    void setTextFont(Font font)
    {
        textFont = font;
        textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
        fixedLineHeight = textMetrics.getAscent() + textMetrics.getDescent() + 2 * textMetrics.getLeading();
    }

    void setFixedLeading(boolean flag)
    {
        fixedLeading = flag;
    }

    public void update(Graphics g)
    {
        // Skips the default clear, because paintLines covers the whole text area with its own
        // fill.
        paint(g);
    }

    public void paint(Graphics graphics)
    {
        paintLines(graphics);
        // Runs after the lines are drawn, so the container's own painting comes last.
        super.paint(graphics);
    }

    private final class LineItem
    {

        String text;
        Font font;
        Color color;
        int height;
        FontMetrics metrics;
        final ChatLinePanel owner;

        LineItem(String lineText, Font lineFont, Color lineColor)
        {
            // The outer panel, read by drawLine for the shared font, colour, row height and
            // background.
            owner = ChatLinePanel.this;


            text = lineText;
            setLineColor(lineColor);
            setLineFont(lineFont);
        }

        void setLineColor(Color color)
        {
            this.color = color;
        }

        void setLineFont(Font font)
        {
            this.font = font;
            metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            // Same formula as fixedLineHeight, but for this line's own font.
            height = metrics.getAscent() + metrics.getDescent() + 2 * metrics.getLeading();
        }

        String getText()
        {
            return text;
        }

        Font getFont()
        {
            return font;
        }

        Color getColor()
        {
            return color;
        }

        FontMetrics getMetrics()
        {
            return metrics;
        }

        int getLineHeight()
        {
            return height;
        }

        int getTextWidth()
        {
            return metrics.stringWidth(text);
        }

        /**
         * Chooses between the shared and the per-line height by the same fixedLeading flag
         * drawLine uses.
         */
        int getDrawHeight()
        {
            if(owner.fixedLeading)
                return owner.fixedLineHeight;
            else
                return height;
        }

        /**
         * y is the bottom y to draw up from and width the usable width. Returns the total pixel
         * height used by all wrapped rows.
         */
        int drawLine(Graphics g, int y, int width)
        {
            int rows = 0;

            int length = text.length();
            FontMetrics rowMetrics;
            int rowHeight;
            if(owner.fixedLeading)
            {
                g.setFont(owner.textFont);
                g.setColor(owner.foreground);
                rowMetrics = owner.textMetrics;
                rowHeight = owner.fixedLineHeight;
            } else
            if(color.equals(owner.background))
            {
                g.setFont(font);
                g.setColor(owner.foreground);
                rowMetrics = metrics;
                rowHeight = height;
            } else
            {
                g.setFont(font);
                g.setColor(color);
                rowMetrics = metrics;
                rowHeight = height;
            }
            // Wrapping is by character count, estimated from the width of 'a' in the chosen font,
            // not by measuring each row.
            int charWidth = rowMetrics.charWidth('a');
            // At least one character per row, so a panel narrower than one character still paints.
            int charsPerRow = Math.max(1, width / charWidth);
            int leading = rowMetrics.getLeading();
            int ascent = rowMetrics.getAscent();
            // wrap the text into fixed-width chunks, drawing from the last chunk upward
            int end = length;
            int start;
            // Starts at the last chunk. With length 60 and 25 per row, start = 60 - 10 = 50.
            // Rows drawn are 50..60, then 25..50, then 0..25 after the loop. A length of 50 starts
            // at 25, with no empty row.
            for(start = end - ((length - 1) % charsPerRow + 1); start > 0; start -= charsPerRow)
            {
                if(start < 0)
                    start = 0;
                // drawString's y is the baseline, placed leading plus ascent above the current
                // bottom y.
                g.drawString(text.substring(start, end), 3, y - leading - ascent);
                // Each wrapped row moves y up by one row height before the next, earlier chunk is
                // drawn.
                y -= rowHeight;
                rows++;
                end = start;
            }

            // The first chunk is drawn last, at the top. For an empty string, (-1 % charsPerRow) +
            // 1 is 0, so start is 0, the loop is skipped and one empty row is still counted.
            g.drawString(text.substring(start < 0 ? 0 : start, end), 3, y - leading - ascent);
            rows++;
            // Three rows at a row height of 16 return 48, which paintLines subtracts from its y.
            return rows * rowHeight;
        }
    }

}
