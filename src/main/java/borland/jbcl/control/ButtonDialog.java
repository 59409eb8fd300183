package borland.jbcl.control;

import COM.objectspace.jgl.Array;

import borland.jbcl.util.ActionMulticaster;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

/**
 * A versatile dialog that provides standard buttons.
 *
 * CAVEAT: The ButtonDialog is not a bean
 *
 * ButtonDialog is a dialog which allows the programmer to
 * easily display a dialog with one or more of the following buttons:
 *  a) OK (and Default button)
 *  b) Yes
 *  c) No
 *  d) Cancel
 *
 *  The class is implemented via a set of static constants which can
 *  be ORed to display multiple buttons.  Certain common combinations
 *  of buttons are shown as static conststants.  All button events from
 *  this dialog are fired to ActionListeners which are registered with
 *  this class.  The actual command is available through the ActionEvent.
 */
public class ButtonDialog extends Dialog implements ActionListener, KeyListener
{
  public static final String ACTION_NONE = "none";
  public static final String ACTION_OK = "ok";
  public static final String ACTION_YES = "yes";
  public static final String ACTION_NO = "no";
  public static final String ACTION_CANCEL = "cancel";
  public static final String ACTION_DONE = "done";
  public static final String ACTION_HELP = "help";
  public static final String ACTION_APPLY = "apply";
  public static final String ACTION_NEXT = "next";
  public static final String ACTION_PREVIOUS = "previous";
  public static final String ACTION_DETAILS = "details";

  /**
   * Each code is a distinct power of two, so codes can be ORed into a mask and also serve as
   * result codes.
   */
  public static final int BUTTON_NONE = 0;
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_YES = 2;
  public static final int BUTTON_NO = 4;
  public static final int BUTTON_CANCEL = 8;
  public static final int BUTTON_DONE = 16;
  public static final int BUTTON_HELP = 32;
  public static final int BUTTON_APPLY = 64;
  public static final int BUTTON_NEXT = 128;
  public static final int BUTTON_PREVIOUS = 256;
  public static final int BUTTON_DETAILS = 512;

  public static final int BUTTONS_OK_CANCEL = BUTTON_OK | BUTTON_CANCEL;
  public static final int BUTTONS_YES_NO = BUTTON_YES | BUTTON_NO;
  public static final int BUTTONS_YES_NO_CANCEL =
    BUTTON_YES | BUTTON_NO | BUTTON_CANCEL;
  public static final int BUTTONS_OK_CANCEL_APPLY =
    BUTTON_OK | BUTTON_CANCEL | BUTTON_APPLY;
  public static final int BUTTONS_DONE_APPLY = BUTTON_DONE | BUTTON_APPLY;
  /**
   * Does not include NEXT, PREVIOUS or DETAILS, so setButtonMask() rejects them even though
   * buildDescriptors() handles them.
   */
  public static final int BUTTONS_ALL = BUTTON_YES | BUTTON_NO | BUTTON_OK
                                        | BUTTON_DONE | BUTTON_CANCEL
                                        | BUTTON_HELP | BUTTON_APPLY;

  protected Panel buttonPanel;
  protected ActionMulticaster listeners;
  protected int buttonMask;
  protected boolean centered = true;
  protected boolean enterAccepts = true;
  protected ButtonDescriptor[] descriptors;

  /**
   * List of current labels.
   *
   */
  protected String[] labels;
  protected Panel outerPanel;
  protected int alignment = FlowLayout.CENTER;
  protected ButtonDescriptor pressed;

  /**
   * Create the button descriptors for the given button mask.
   */
  protected
    static final ButtonDescriptor[] buildDescriptors( int buttonmask )
  {
    // The order of these tests fixes the left-to-right button order. For example,
    // BUTTONS_OK_CANCEL (1 | 8 = 9) gives OK and then Cancel.
    Array descs = new Array();

    if( (buttonmask & BUTTON_PREVIOUS) != 0 )
      descs.add( new ButtonDescriptor(
        ACTION_PREVIOUS, Res.getString( 8 ), BUTTON_PREVIOUS, false ) );
    if( (buttonmask & BUTTON_NEXT) != 0 )
      descs.add( new ButtonDescriptor(
        ACTION_NEXT, Res.getString( 7 ), BUTTON_NEXT, false ) );
    if( (buttonmask & BUTTON_DETAILS) != 0 )
      descs.add( new ButtonDescriptor(
        ACTION_DETAILS, Res.getString( 9 ), BUTTON_DETAILS, false ) );
    if( (buttonmask & BUTTON_OK) != 0)
      descs.add( new ButtonDescriptor(
        ACTION_OK, Res.getString( 0 ), BUTTON_OK, true ) );
    if( (buttonmask & BUTTON_YES) != 0 )
      descs.add( new ButtonDescriptor(
        ACTION_YES, Res.getString( 1 ), BUTTON_YES, true ) );
    if( (buttonmask & BUTTON_NO) != 0 )
      descs.add( new ButtonDescriptor(
        ACTION_NO, Res.getString( 2 ), BUTTON_NO, true ) );
    if( (buttonmask & BUTTON_CANCEL) != 0 )
      descs.add( new ButtonDescriptor(
        ACTION_CANCEL, Res.getString( 3 ), BUTTON_CANCEL, true ) );
    if( (buttonmask & BUTTON_DONE) != 0 )
      descs.add( new ButtonDescriptor(
        ACTION_DONE, Res.getString( 6 ), BUTTON_DONE, true ) );
    if( (buttonmask & BUTTON_HELP) != 0)
      descs.add( new ButtonDescriptor(
        ACTION_HELP, Res.getString( 4 ), BUTTON_HELP, false ) );
    if( (buttonmask & BUTTON_APPLY) != 0)
      descs.add( new ButtonDescriptor(
        ACTION_APPLY, Res.getString( 5 ), BUTTON_APPLY, false ) );

    // A mask with no known bits gives an empty array, and the dialog then shows no buttons.
    ButtonDescriptor[] array = new ButtonDescriptor[descs.size()];
    descs.copyTo( array );
    return array;
  }
  protected ButtonDialog(Frame owner, String title, boolean modal,
                         Component panel, Panel buttons,
                         ButtonDescriptor[] descriptors)
  {
    super(owner, title, modal);

    buttonPanel = buttons;
    // A caller-supplied button panel is used as given. Only the panel built here gets the flow
    // wrapper that setAlignment() relies on.
    if (buttonPanel == null) {
      outerPanel = new Panel();
      outerPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
      buttonPanel = new Panel();
      // One row with any number of columns and 6-pixel gaps, so all buttons get the same width.
      buttonPanel.setLayout(new GridLayout(1, 0, 6, 0));
      outerPanel.add(buttonPanel);
    }

    // The panels are added to the dialog only when a content panel is given.
    if (panel != null) {
      setLayout(new BorderLayout());
      setBackground(SystemColor.control);
      add(panel, "Center");
      if (outerPanel != null)
        add(outerPanel, "South");
      else
        add(buttonPanel, "South");
    }
    // -1 can never pass setButtonMask()'s check, so the first valid mask set there always rebuilds
    // the buttons.
    buttonMask = -1;
    installButtons(descriptors);

    // Only components present now get the key listener. Components added later do not react to
    // Escape, Enter or F1.
    addKeyListenerRecursive(this);

    // Enable Events
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
  }
  /**
   * A convenience constucotr which allows the programmer to set some common
   * attributes easily.
   *
   */
  protected ButtonDialog(Frame owner, String title,
                         Component panel, int buttons)
  {
    this( owner, title, true, panel, null, buildDescriptors( buttons ) );
  }

  /**
   * Creates a modal ButtonDialog.  One ok button is provided.  Note that
   * this class does not have a size when created and the pack() method
   * has NOT yet been called.
   *
   * @param owner the owner of this dialog.
   * @param title the title of the dialog.
   * @param panel the main panel in the dialog.
   *
   */

  public ButtonDialog(Frame owner, String title, Component panel)
  {
    this(owner, title, panel, BUTTON_OK );
  }

  /**
   * Create a modal button dialog with a title but no panel.
   */
  protected ButtonDialog( Frame frame, String s )
  {
    this( frame, s, null, BUTTON_OK );
  }

  /**
   * Create a modal button dialog with no panel, title, or anything.
   */
  protected ButtonDialog( Frame frame )
  {
    this( frame, "", null, BUTTON_OK );
  }

  /**
   * @param mask A bit mask specifying which buttons to show at the bottom
   * of the dialog.
   */
  public void setButtonMask( int mask )
  {
    // Bits outside BUTTONS_ALL are rejected. For example, mask 128 (NEXT) throws and reports 128.
    if( (mask & ~BUTTONS_ALL) != 0 )
      throw new IllegalArgumentException( Res.formatArray( 30,
        new String[] { Integer.toString( mask & ~BUTTONS_ALL ) } ) );
    if( mask != buttonMask ) {
      buttonMask = mask;
      installButtons( buildDescriptors( buttonMask ) );
    }
  }

  private void installButtons( ButtonDescriptor[] descriptors )
  {
    Button button;
    this.descriptors = descriptors;
    // The old buttons are dropped from the panel, and each new descriptor gets a fresh button.
    buttonPanel.removeAll();

    // Add new buttons to the dialog
    for( int i = 0; i < descriptors.length; i++ ) {
      button = new Button();
      descriptors[i].button = button;
      button.setActionCommand( descriptors[i].command );
      button.addActionListener( this );
      buttonPanel.add( button );
    }

    // Labels must be rebuilt from the new descriptors before applyLabels() so that both arrays
    // have the same length.
    resetLabels();
    applyLabels();
  }

  public int getButtonMask()  { return buttonMask; }

  /**
   * If set to true, the dialog is centered on the screen when shown.  If set
   * to false, the dialog is only moved back onto the screen when it extends
   * past the right or bottom edge.  By default it is set to true.
   */
  public void setCentered( boolean state )  { centered = state; }
  public boolean isCentered()  { return centered; }

  /**
   * Set to true, causes the dialog to accept the enter key as a default button
   * selection.  Otherwise, and always within a TextArea, Ctrl+Enter is needed
   * instead.  By deafult, it is set to true.
   */
  public void setEnterAccepts( boolean state )  { enterAccepts = state; }
  public boolean isEnterAccepts()  { return enterAccepts; }

  /**
   * This sets where the programmer wants the buttons to show up.  Valid
   * values are:
   *    FlowLayout.CENTER
   *    FlowLayout.LEFT
   *    FlowLayout.RIGHT
   * The defualt is FlowLayout.CENTER
   */
  public void setAlignment( int align )
  {
    // Nothing happens when the alignment is unchanged or the caller supplied the button panel. In
    // those cases an invalid value is also ignored rather than rejected.
    if( align == alignment || outerPanel == null ) return;
    FlowLayout lm = (FlowLayout) outerPanel.getLayout();
    switch( align ) {
      case FlowLayout.LEFT:
      case FlowLayout.CENTER:
      case FlowLayout.RIGHT:
        lm.setAlignment( align );
        alignment = align;
        invalidate();
        repaint( 100 );
      break;
      default:
        throw new IllegalArgumentException();
    }
  }
  public int getAlignment()  { return alignment; }

  /**
   * Listeners receive the action events of the dialog's buttons, as passed
   * on by handleAction().
   */
  public synchronized void addActionListener( ActionListener al )
  {
    if( listeners == null )
      listeners = new ActionMulticaster();
    listeners.add( al );
  }
  public synchronized void removeActionListener( ActionListener al )
  {
    if( listeners != null )
      listeners.remove( al );
  }

  /**
   * Must handle situations where the button pressed code is not recognizable.
   * This contains a default implemtnation which parses the event and passes it
   * on, closing the dialog if necessary.
   *
   */
  protected void handleAction( ActionEvent ae )
  {
    // Recorded before the listeners run so that they can read getPressedCode(). An unknown command
    // leaves null.
    pressed = findByCommand( ae.getActionCommand() );

    // If a listener throws while a closing button is pressed, the dialog stays open. Other
    // exceptions are swallowed, and processing continues.
    if( listeners != null )
      try {
        listeners.dispatch( ae );
      } catch( Exception ex ) {
        if( pressed != null )
          if( pressed.closing ) return;
      }

    // && binds tighter than ||. The "cancel" command closes the dialog even without a Cancel
    // button, which is how Escape and the window's close box close it.
    if( pressed != null && pressed.closing || ae.getActionCommand().equals("cancel") ) {
      setVisible( false );
      dispose();
    }
  }

  /**
   * Set the names for each button in order left to right.  Extra names are
   * ignored; null restores the default labels.
   */
  public void setLabels( String[] names )
  {
    // Extra labels beyond names.length keep their current text. For example, {"Go"} on OK/Cancel
    // changes only the first button.
    if( names != null ) {
      // Replace selected labels
      for( int i = 0; i < labels.length; i++ )
        if( i < names.length )
          labels[i] = names[i];
    }
    else
      resetLabels();
    applyLabels();
  }

  /**
   * Help function for reseting label binding.
   */
  private void resetLabels()
  {
    labels = new String[descriptors.length];
    for( int i = 0; i < labels.length; i++ )
      labels[i] = descriptors[i].label;
  }

  /**
   * resetLabels() always sizes labels from descriptors, so the first branch is the usual one.
   */
  protected void applyLabels()
  {
    // Fast case
    if( labels.length == descriptors.length )
      for( int i = 0; i < labels.length; i++ )
        descriptors[i].button.setLabel( labels[i] );

    // Slowcase
    else
      for( int i = 0; i < buttonPanel.getComponentCount(); i++ )
        ((Button) buttonPanel.getComponent(i)).setLabel( labels[i] );
  }

  /**
   * Return an array of the current labels.
   * */
  public String[] getLabels()  { return labels; }

  /**
   * Set the button that is reported as pressed.  The codes for these
   * buttons are the same as those passed into the buttonmask.  If the
   * code is not recognized, getPressedCode() returns 0.
   */
  public void selectByCode( int code )
    { this.pressed = findByCode( code ); }

  /**
   * Returns 0 when nothing is pressed, including right after show() clears the state.
   */
  public int getPressedCode()
    { return( pressed != null ? pressed.getResultCode() : 0 ); }

  /**
   * Returns the first descriptor with this code, or null when none matches.
   */
  public ButtonDescriptor findByCode( int code )
  {
    for( int i = 0; i < descriptors.length; i++ )
      if( descriptors[i].resultCode == code ) return descriptors[i];
    return null;
  }

  public ButtonDescriptor findByCommand( String command )
  {
    for( int i = 0; i < descriptors.length; i++ )
      if( descriptors[i].command.equals( command ) ) return descriptors[i];
    return null;
  }

  public void setButtonEnabled( String command, boolean state )
  {
    ButtonDescriptor desc = findByCommand( command );
    if( desc != null )
      desc.button.setEnabled( state );
  }

  /**
   * Clear the internal button pressed state, pack and position the dialog,
   * then show it.
   */
  public void show()
  {
    // Cleared so that a choice from an earlier showing is not reported again.
    pressed = null;
    // Must pack first, because positioning uses the packed size.
    pack();
    if( centered ) centerOnScreen();
    else keepOnScreen();
    super.show();
  }

  /**
   * Passes button events on to handleAction().
   */
  public void actionPerformed( ActionEvent ae ) {
    handleAction( ae );
  }

  public java.awt.Dimension getPreferredSize()
  {
    return super.getPreferredSize();
  }

  protected void processWindowEvent( WindowEvent e )
  {
    super.processWindowEvent( e );

    // Closing the window is treated like Cancel, so listeners see the same command.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      handleAction( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, ACTION_CANCEL ) );
    else if (e.getID() == WindowEvent.WINDOW_OPENED && getComponentCount() > 0)
      getComponent( getComponentCount()-1 ).transferFocus();
  }

  protected void centerOnScreen()
  {
    java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    java.awt.Dimension dialog = getSize();
    // For example, a 300x200 dialog on a 1024x768 screen is placed at (362, 284).
    setLocation( (screen.width - dialog.width)/2,
                 (screen.height - dialog.height)/2 );
  }

  /**
   * Moves the dialog back onto the screen if it extends past the right or
   * bottom edge, so that the user can still reach it with the mouse.
   */
  protected void keepOnScreen()
  {
    java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    java.awt.Rectangle dialog = getBounds();
    // Only the right and bottom edges are checked. For example, x = 900 with width 300 on a
    // 1024-wide screen moves x to 724.
    if( dialog.x + dialog.width > screen.width ||
        dialog.y + dialog.height > screen.height ) {
        if( dialog.x + dialog.width > screen.width )
          dialog.x -= (dialog.x + dialog.width - screen.width);
        if( dialog.y + dialog.height > screen.height )
          dialog.y -= (dialog.y + dialog.height - screen.height);
        setLocation( dialog.x, dialog.y );
    }
  }

  protected void addKeyListenerRecursive( Component c )
  {
    // Every nested component gets the listener, so the keys work wherever focus is.
    c.addKeyListener( this );
    if( c instanceof Container ) {
      Container container = (Container) c;
      int cnt = container.getComponentCount();
      for( int i = 0; i < cnt; i++ )
        addKeyListenerRecursive( container.getComponent(i) );
    }
  }

  public void keyTyped( KeyEvent ke ) {  }

  public void keyReleased( KeyEvent ke ) {  }

  /**
   * Listen for some simple of key events like cancel and default button
   * events to see if we can't flag off some events.
   */
  public void keyPressed( KeyEvent ke )
  {
    // Escape with no Ctrl, Alt or Shift held acts as Cancel.
    if( ke.getKeyCode() == KeyEvent.VK_ESCAPE &&
      (ke.getModifiers() & (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK) ) == 0 )
      handleAction( new ActionEvent( ke.getSource(), ActionEvent.ACTION_PERFORMED,
        ACTION_CANCEL ) );

    else if( ke.getKeyCode() == KeyEvent.VK_ENTER &&
             (ke.getModifiers() & (KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK) ) == 0 ) {
      // Plain Enter accepts when enterAccepts is on outside a TextArea; otherwise Ctrl+Enter does
      if( ( (ke.getModifiers() & KeyEvent.CTRL_MASK) != 0 ) == !( enterAccepts && !(ke.getSource() instanceof TextArea)) )
        handleAction( new ActionEvent( ke.getSource(), ActionEvent.ACTION_PERFORMED,
          ACTION_OK ) );
    }
    // Handle help control as if help button had been pressed
    else if( ke.getKeyCode() == KeyEvent.VK_F1 &&
             (ke.getModifiers() & (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK) ) == 0 )
      handleAction( new ActionEvent( ke.getSource(), ActionEvent.ACTION_PERFORMED,
        ACTION_HELP ) );
  }
}
