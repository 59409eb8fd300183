/*
 * Wraps a FontChooserPanel in a ButtonDialog and forwards the selected-font get and set calls to
 * that panel, so the panel alone holds the current choice.
 */
package borland.jbcl.control;

public class FontChooserDialog
   extends ButtonDialog
{

   protected FontChooserPanel panel;
   protected java.awt.Font font;
   private java.awt.Font initialFont;

   public FontChooserDialog(java.awt.Frame frame, String title, java.awt.Font font)
   {
      this(frame, title, font, new FontChooserPanel(font));
   }

   // The panel is built before the superclass constructor runs so it can be handed to it.
   private FontChooserDialog(java.awt.Frame frame, String title, java.awt.Font font, FontChooserPanel panel)
   {
      super(frame, title, panel, 9);
      this.panel = panel;

      // Both fields record the font the dialog was built with; setSelectedFont updates neither.
      initialFont = font;
      this.font = font;
   }

   public FontChooserDialog(java.awt.Frame frame, String title)
   {
      this(frame, title, null);
   }

   public FontChooserDialog(java.awt.Frame frame)
   {
      this(frame, "", null);
   }

   public void setSelectedFont(java.awt.Font font)
   {
      panel.setSelectedFont(font);
   }

   public java.awt.Font getSelectedFont()
   {
      return panel.getSelectedFont();
   }
}
