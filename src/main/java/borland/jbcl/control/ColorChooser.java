/*
 * Lets the user pick a color through a ColorChooserDialog that is built lazily and thrown away
 * after each close. While a dialog exists, the title, color and pressed-button code are read from
 * and written to it. When none exists, they live in this object's fields, and action listeners
 * wait in a queue. Closing the window copies the color and code back, drops the dialog and returns
 * focus to the owner.
 */
package borland.jbcl.control;

import COM.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Shows a dialog to query the user to pick a color.
 *
 */
public class ColorChooser implements WindowListener
{
  public final static int MODE_SIMPLE = 1;
  public final static int MODE_FULL = 8;

  protected ColorChooserDialog dialog;

  protected Frame owner;
  protected String title;
  protected Color color;
  protected Array listeners = new Array();

  protected Component focusOwner;
  protected int buttonCode;

  /**
   * The dialog is built here only when an owner is given; otherwise setVisible(true) builds it
   * once setOwner has supplied one.
   */
  public ColorChooser( Frame owner, String title, Color color )
  {
    this.owner = owner;
    this.title = title;
    this.color = color;
    if( owner != null ) {
      this.dialog = new ColorChooserDialog( owner, title, color );
      this.dialog.addWindowListener( this );
    }
  }
  public ColorChooser( Frame o, String t ) { this( o, t, null ); }
  public ColorChooser( Frame owner )  { this( owner, "", null ); }
  public ColorChooser()  { this( null, "", null ); }

  public void setOwner( Frame f )  { this.owner = f; }
  public Frame getOwner()  { return this.owner; }

  public void setTitle( String s )
  {
    this.title = s;
    if( dialog != null )
      dialog.setTitle( s );
  }
  /**
   * Copying the dialog's title into the field keeps it readable after windowClosed drops the
   * dialog.
   */
  public String getTitle()
  {
    if( dialog != null )
      title = dialog.getTitle();
    return title;
  }

  public void setColor( Color color )
  {
    this.color = color;
    if( dialog != null )
      dialog.setColor( color );
  }
  public Color getColor()
  {
    if( dialog != null )
      color = dialog.getColor();
    return color;
  }

  public void setButtonCode( int code )
  {
    this.buttonCode = code;
    if( dialog != null )
      dialog.selectByCode( code );
  }
  /**
   * Gives the dialog's pressed code while one exists, which is 0 when no known button was pressed;
   * otherwise it gives the code saved at close or set by setButtonCode.
   */
  public int getButtonCode()
  {
    if( dialog != null )
      buttonCode = dialog.getPressedCode();
    return buttonCode;
  }

  public void show()
  {
    setVisible( true );
  }

  public void setVisible( boolean show )
  {
    if( show ) {
      // A new dialog is seeded from the saved title, color and button code, so the values of the
      // last session carry over.
      if( dialog == null ) {
        if( owner == null ) throw new IllegalStateException( Res.getString( 63 ) );
        dialog = new ColorChooserDialog( owner, title, color );
        dialog.selectByCode( buttonCode );
        dialog.addWindowListener( this );
        for( int i = 0; i < listeners.size(); i++ )
          dialog.addActionListener( (ActionListener) listeners.at( i ) );
      }
      // Saves the component that had focus in the owner, so windowClosed can give focus back to
      // it.
      if( owner.isShowing() )
        focusOwner = owner.getFocusOwner();
      dialog.show();
    } else
      if( dialog != null )
        dialog.setVisible( false );
  }
  public boolean isVisible()
  {
    return dialog != null ? dialog.isVisible() : false;
  }

  public void addActionListener( ActionListener l )
  {
    if( dialog != null ) dialog.addActionListener( l );
    else listeners.add( l );
  }
  public void removeActionListener( ActionListener l )
  {
    if( dialog != null ) dialog.removeActionListener( l );
    // Removed from the queue too, so a dialog built later does not get this listener back.
    listeners.remove( l );
  }

  public void windowOpened( WindowEvent e )
  {
  }
  public void windowClosing( WindowEvent e )
  {
    color = dialog.getColor();
    buttonCode = dialog.getPressedCode();
  }
  public void windowClosed( WindowEvent e )
  {
    if( dialog != null ) {
      color = dialog.getColor();
      buttonCode = dialog.getPressedCode();
    }
    // With the dialog gone, the getters use the values just saved, and the next show builds a new
    // dialog.
    dialog = null;

    if( owner.isShowing() )
      if( focusOwner != null ) focusOwner.requestFocus();
      else owner.requestFocus();
  }
  public void windowIconified( WindowEvent e ) { }
  public void windowDeiconified( WindowEvent e ) { }
  public void windowActivated( WindowEvent e ) { }
  public void windowDeactivated( WindowEvent e ) { }
}
