/*
 * Draws an etched rectangle around its children with the caption set into the top edge, and
 * reserves room for that frame through its insets.
 */
package borland.jbcl.control;

public class GroupBox
   extends java.awt.Panel
{

   private String caption;

   public GroupBox()
   {
      caption = "";
   }

   public GroupBox(String caption)
   {
      this.caption = caption;
   }

   public String getCaption()
   {
      return caption;
   }

   public void setCaption(String caption)
   {
      this.caption = caption;
      repaint();
   }

   public java.awt.Insets insets()
   {
      java.awt.Font font = getFont();
      int border = 0;

      if (font != null)
      {
         java.awt.FontMetrics fm = getFontMetrics(font);
         // Each side gets one line height, for example 15 px, so the children clear the frame and
         // the caption; with no font the inset is 0.
         border = fm.getHeight();
      }
      return new java.awt.Insets(border, border, border, border);
   }

   public void paint(java.awt.Graphics g)
   {
      super.paint(g);

      java.awt.FontMetrics fm = g.getFontMetrics(g.getFont());
      int ascent = fm.getAscent();
      // With an ascent of 12, border is 7: the frame starts at 7,7 and the caption at x 14, with
      // its baseline at y 12.
      int border = ascent / 2 + 1;
      int x1, y1, x2, y2;

      java.awt.Rectangle bounds = getBounds();
      x1 = y1 = border;
      x2 = bounds.width - border - 1;
      y2 = bounds.height - border - 1;

      g.setColor(getForeground());
      g.drawString(caption, x1 + x1, ascent);

      int width = fm.stringWidth(caption);
      // Two passes: i = 1 draws a highlight one pixel down and right, then i = 0 draws the shadow
      // on top. Together they give the etched line, and the top edge leaves a gap from just left
      // of the caption to its end.
      for (int i = 1; i >= 0; --i)
      {

         g.setColor(i == 0 ? java.awt.SystemColor.controlShadow : java.awt.SystemColor.controlLtHighlight);
         g.drawLine(x1 + x1 - 1, y1 + i, x1 + i, y1 + i);
         g.drawLine(x1 + i, y1 + i, x1 + i, y2 + i);
         g.drawLine(x1 + i, y2 + i, x2 + i, y2 + i);
         g.drawLine(x2 + i, y2 + i, x2 + i, y1 + i);
         g.drawLine(x2 + i, y1 + i, x1 + x1 + width, y1 + i);
      }
   }
}
