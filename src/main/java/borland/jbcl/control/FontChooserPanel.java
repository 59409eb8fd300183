/*
 * Builds an AWT font picker from a list of toolkit font names, bold and italic checkboxes, a size
 * field and a sample label, and keeps the chosen font in currentFont. Every list or checkbox
 * change and every key release in the size field leads to itemStateChanged, which builds a Font
 * from the controls and passes it to applyFont. applyFont syncs the controls and the sample to
 * that font and sets dirty. setSelectedFont uses the same path for programmatic changes but clears
 * dirty afterwards.
 */
package borland.jbcl.control;

public class FontChooserPanel
   extends java.awt.Panel
   implements java.awt.event.ItemListener, java.awt.event.KeyListener
{
   java.awt.Font currentFont;
   /**
    * True once applyFont has accepted a new font since the last setSelectedFont call.
    */
   boolean dirty;

   borland.jbcl.layout.XYLayout mainLayout = new borland.jbcl.layout.XYLayout();
   borland.jbcl.layout.XYLayout secondaryLayout = new borland.jbcl.layout.XYLayout();
   GroupBox styleGroup = new GroupBox();
   java.awt.List fontList = new java.awt.List();
   java.awt.TextField sizeField = new java.awt.TextField();
   java.awt.Label sampleLabel = new java.awt.Label();
   java.awt.Checkbox boldBox = new java.awt.Checkbox();
   java.awt.Checkbox italicBox = new java.awt.Checkbox();

   public FontChooserPanel()
   {
      try
      {
         initComponents();
      }
      catch (Exception e)
      {

      }
   }

   public FontChooserPanel(java.awt.Font font)
   {
      this();
      setSelectedFont(font);
   }

   void initComponents()
   {
      setLayout(mainLayout);
      boldBox.setLabel(Res.getString(10));
      italicBox.setLabel(Res.getString(11));
      styleGroup.setCaption(Res.getString(13));

      sampleLabel.setText(Res.getString(12));
      // XYConstraints give x, y, width and height in pixels, so every control sits at a fixed
      // position.
      add(fontList, new borland.jbcl.layout.XYConstraints(13, 13, 158, 98));
      add(boldBox, new borland.jbcl.layout.XYConstraints(190, 14, 115, 20));
      add(italicBox, new borland.jbcl.layout.XYConstraints(190, 37, 115, 20));
      add(styleGroup, new borland.jbcl.layout.XYConstraints(182, 61, 110, 55));
      styleGroup.setLayout(new java.awt.BorderLayout());
      // The size field fills the group box inside its insets, which GroupBox derives from its font
      // height.
      styleGroup.add(sizeField);
      add(sampleLabel, new borland.jbcl.layout.XYConstraints(11, 125, 278, 45));

      String [] fonts = java.awt.Toolkit.getDefaultToolkit().getFontList();
      for (int i = 0; i < fonts.length; i++)
         fontList.addItem(fonts[i]);

      fontList.addItemListener(this);
      boldBox.addItemListener(this);
      italicBox.addItemListener(this);
      sizeField.addKeyListener(this);
   }

   public java.awt.Font getSelectedFont()
   {
      return currentFont;
   }

   public void setSelectedFont(java.awt.Font font)
   {
      if (font != null)
      {
         this.sizeField.setText(Integer.toString(font.getSize()));
         this.selectFont(font);
      }
      else
      {
         this.sizeField.setText("12");
         this.fontList.select(-1);
      }

      // With no font, the size and style controls stay disabled until the user changes something,
      // because itemStateChanged re-enables them.
      this.sizeField.setEnabled(font != null);
      this.boldBox.setEnabled(font != null);
      this.italicBox.setEnabled(font != null);

      // Cleared after applyFont so that a programmatic selection is not reported as a user change.
      dirty = false;
   }

   public boolean isDirty()
   {
      return dirty;
   }

   protected void markChanged(java.awt.Font font)
   {
      dirty = true;
   }

   protected void selectFont(java.awt.Font font)
   {
      applyFont(font, false, false);
   }

   protected void applyFont(java.awt.Font font, boolean fromList, boolean sampleOnly)
   {
      // An equal font is ignored, so repeated events with unchanged controls touch neither dirty
      // nor the sample.
      if ((font != null && font.equals(currentFont)))
         return;

      currentFont = font;
      if (font == null)
         return;

      String [] fonts = java.awt.Toolkit.getDefaultToolkit().getFontList();

      // A change from the list is already shown there; otherwise the first index whose toolkit
      // font name equals the font's name is selected.
      if (!fromList)
      {
         if (fonts != null && fontList != null)
         {
            for (int i = 0; i < fonts.length; i++)
            {
               if (fonts[i].equals(font.getName()))
               {
                  fontList.select(i);
                  break;
               }
            }
         }
      }

      if (this.boldBox != null)
         this.boldBox.setState(font.isBold());
      if (this.italicBox != null)
         this.italicBox.setState(font.isItalic());

      this.sampleLabel.setFont(font);
      markChanged(font);
   }

   int parseSize()
   {
      try
      {
         return Integer.parseInt(this.sizeField.getText());
      }
      catch (NumberFormatException e)
      {
         // Empty or non-numeric text, such as "12a" or "", gives size 1 instead of an exception.
         return 1;
      }
   }

   public void itemStateChanged(java.awt.event.ItemEvent e)
   {
      String name = this.fontList.getSelectedItem();

      this.sizeField.setEnabled(true);
      this.boldBox.setEnabled(true);
      this.italicBox.setEnabled(true);

      // Both boxes checked gives BOLD + ITALIC = 1 + 2 = 3, the same as BOLD | ITALIC. With no
      // list selection the Dialog family is used, and fromList is true only for events raised by
      // the List.
      applyFont(new java.awt.Font(name != null ? name : "Dialog",
                                  (this.boldBox.getState() ? java.awt.Font.BOLD : 0) +
                                   (this.italicBox.getState() ? java.awt.Font.ITALIC : 0),
                                  parseSize()),
                (e != null && (e.getSource() instanceof java.awt.List)), false);
   }

   public void keyPressed(java.awt.event.KeyEvent e)
   {
   }

   public void keyTyped(java.awt.event.KeyEvent e)
   {
   }

   public void keyReleased(java.awt.event.KeyEvent e)
   {
      // A null event counts as not coming from the list, so applyFont re-selects the list entry by
      // name.
      itemStateChanged(null);
   }

   public java.awt.Dimension getPreferredSize()
   {
      java.awt.Dimension dim = super.getPreferredSize();
      // Pads each dimension by 8 pixels, so for example 300x180 becomes 308x188.
      dim.width += 8;
      dim.height += 8;
      return dim;
   }
}
