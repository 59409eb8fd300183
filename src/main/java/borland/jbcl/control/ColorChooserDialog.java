package borland.jbcl.control;

import java.awt.Color;
import java.awt.Frame;

public class ColorChooserDialog extends ButtonDialog
{
  protected ColorChooserPanel panel;
  private Color color;

  public ColorChooserDialog( Frame owner, String title, Color color )
  {
    // The panel is created here so that the same instance reaches the superclass and the field.
    this( owner, title, color, new ColorChooserPanel( color ) );
  }

  // Takes the panel as an argument so it can be handed to the superclass and kept in the field
  private ColorChooserDialog( Frame owner, String title, Color color, ColorChooserPanel panel )
  {
    super( owner, title, panel, BUTTONS_OK_CANCEL );
    this.panel = panel;
    this.color = color;
    // A null color shows white in the panel, while the color field keeps null.
    panel.setColor( color != null ? color : Color.white );
  }
  public ColorChooserDialog( Frame owner, String title )  { this( owner, title, null ); }
  public ColorChooserDialog( Frame owner )  { this( owner, "", null ); }

  public void setColor( Color color )
  {
    panel.setColor( color );
  }
  public Color getColor()
  {
    return panel.getColor();
  }
}
