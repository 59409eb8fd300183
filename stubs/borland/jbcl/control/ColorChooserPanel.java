// Stands in for the missing ColorChooserPanel of the jbcl library: picks a colour with a red, a green and a
// blue AspectPicker.
package borland.jbcl.control;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ColorChooserPanel extends Panel implements AdjustmentListener, ActionListener
{
  AspectPicker[] pickers = new AspectPicker[3];
  Color color;

  ColorChooserPanel( Color color )
  {
    setLayout( new GridLayout( 1, 3, 6, 0 ) );
    for( int i = 0; i < 3; i++ ) {
      pickers[i] = new AspectPicker();
      // texts 35-37: "Red:", "Green:", "Blue:"
      pickers[i].label.setText( Res.getString( 35 + i ) );
      pickers[i].scrollbar.setValues( 0, 1, 0, 256 );
      pickers[i].scrollbar.addAdjustmentListener( this );
      pickers[i].textField.addActionListener( this );
      add( pickers[i] );
    }
    setColor( color != null ? color : Color.white );
  }

  /**
   * Each picker shows its own value, and its swatch that part of the colour alone.
   */
  public void setColor( Color color )
  {
    this.color = color;
    int[] parts = { color.getRed(), color.getGreen(), color.getBlue() };
    for( int i = 0; i < 3; i++ ) {
      pickers[i].scrollbar.setValue( parts[i] );
      pickers[i].textField.setText( Integer.toString( parts[i] ) );
      pickers[i].shapeControl.setForeground( new Color( parts[i] << (16 - 8 * i) ) );
    }
  }

  /**
   * Takes in a value typed into a field without Enter too (OK, or Enter itself, comes first).
   */
  public Color getColor()  { actionPerformed( null ); return color; }

  public void adjustmentValueChanged( AdjustmentEvent e )
  {
    setColor( new Color( pickers[0].scrollbar.getValue(), pickers[1].scrollbar.getValue(),
                         pickers[2].scrollbar.getValue() ) );
  }

  /**
   * A value typed into a field and confirmed with Enter; out of range is clamped, text is ignored.
   */
  public void actionPerformed( ActionEvent e )
  {
    for( int i = 0; i < 3; i++ )
      try {
        pickers[i].scrollbar.setValue( Integer.parseInt( pickers[i].textField.getText().trim() ) );
      } catch( NumberFormatException ex ) { }
    adjustmentValueChanged( null );
  }
}
