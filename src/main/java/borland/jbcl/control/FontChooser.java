/*
 * Holds the chooser's settings (frame, title, font, button code, action listeners) and builds the
 * real dialog only once a frame is known, either in the constructor or on the first
 * setVisible(true). While a dialog exists, the font and button-code accessors read from it and
 * write through to it; otherwise they use the cached fields. As the dialog's window listener, it
 * copies the chosen font and pressed code back when the dialog closes. It then drops the dialog,
 * so the next setVisible(true) builds a new one from the cached values.
 */
package borland.jbcl.control;

import COM.objectspace.jgl.Array;

import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * A non-visual wrapper for a <CODE>FontChooserDialog</CODE>.
 */
public class FontChooser
   implements WindowListener
{

   static public final int FLAG_SHOW_PREVIEW       = 1;
   static public final int FLAG_MODAL              = 8;

   protected FontChooserDialog dialog;
   protected java.awt.Frame frame;
   protected String title;
   protected java.awt.Font font;
   protected int buttonCode;
   /**
    * Holds listeners registered while no dialog exists; setVisible hands them to the dialog it
    * builds.
    */
   protected Array listeners = new Array();

   public FontChooser(java.awt.Frame frame, String title, java.awt.Font font)
   {
      this.frame = frame;
      this.title = title;
      this.font = font;

      // Without a frame, creation waits for setVisible, which throws IllegalStateException if the
      // frame is still null then.
      if (this.frame != null)
      {
          dialog = new FontChooserDialog(frame, title, font);
          dialog.addWindowListener(this);
      }
   }

   public FontChooser(java.awt.Frame frame, String title)
   {
      this(frame, title, null);
   }

   public FontChooser(java.awt.Frame frame)
   {
      this(frame, "", null);
   }

   public FontChooser()
   {
      this(null, "", null);
   }

   public void setFrame(java.awt.Frame frame)
   {
      this.frame = frame;
   }

   public java.awt.Frame getFrame()
   {
      return frame;
   }

   public void setTitle(String title)
   {
      this.title = title;
   }

   public String getTitle()
   {
      return title;
   }

   public void setFont(java.awt.Font font)
   {
      this.font = font;
      // Writes through to a live dialog, unlike setTitle and setFrame, which only take effect when
      // a new dialog is built.
      if (dialog != null)
         dialog.setSelectedFont(this.font);
   }

   public java.awt.Font getFont()
   {
      // Copying the live choice into font keeps it available after the dialog is closed and
      // dropped; getButtonCode caches the pressed code the same way.
      if (dialog != null)
         font = dialog.getSelectedFont();
      return font;
   }

   public void setButtonCode(int buttonCode)
   {
      this.buttonCode = buttonCode;
      if (dialog != null)
         dialog.selectByCode(this.buttonCode);
   }

   public int getButtonCode()
   {
      if (dialog != null)
         buttonCode = dialog.getPressedCode();
      return buttonCode;
   }

   public void show()
   {
      setVisible(true);
   }

   // Note: The dialog will only be instantiated the first time this method is called.
   // If setTitle() or setFrame() are then called, subsequent calls to this method
   // will have no effect on the dialog's settings. To defend against this situation,
   // set all FontChooser options *before* calling show().
   //
   public void setVisible(boolean show)
   {
      if (show)
      {
         if (dialog == null)
         {
            if (frame == null)
               throw new IllegalStateException(Res.getString(63));

            dialog = new FontChooserDialog(frame, title, font);
            // A buttonCode set before the dialog existed is passed to the new dialog here.
            dialog.selectByCode(buttonCode);

            dialog.addWindowListener(this);
            // Add any listeners registered before the dialog is instantiated
            for (int i = 0; i < listeners.size(); i++)
               dialog.addActionListener((ActionListener) listeners.at(i));
         }
         dialog.setVisible(true);
      }
      else
      {
         if (dialog != null)
            dialog.setVisible(false);
      }
   }

   public boolean isVisible()
   {
       return (dialog != null ? dialog.isVisible() : false);
   }

   public void addActionListener(ActionListener listener)
   {
      // A live dialog gets the listener directly and it is not stored; only listeners added while
      // no dialog exists are kept for later hand-over.
      if (dialog != null)
         dialog.addActionListener(listener);
      else
         listeners.add(listener);
   }

   public void removeActionListener(ActionListener listener)
   {
      // Removing from both places covers a listener added before or after the dialog was built.
      if (dialog != null)
         dialog.removeActionListener(listener);
      listeners.remove(listener);
   }

   public void windowOpened(WindowEvent e) {}
   public void windowClosing(WindowEvent e)
   {
      // Captures the choice as closing starts, before windowClosed drops the dialog.
      font = dialog.getSelectedFont();
      buttonCode = dialog.getPressedCode();
   }
   public void windowClosed(WindowEvent e)
   {
      if (dialog != null)
      {
         font = dialog.getSelectedFont();
         buttonCode = dialog.getPressedCode();
      }
      // A fresh dialog is built on the next setVisible(true) from the cached frame, title, font
      // and button code.
      dialog = null;
      // Keyboard focus goes back to the owner frame's focused component, or to the frame itself,
      // while the frame is on screen.
      if (frame.isShowing())
      {
          if (frame.getFocusOwner() != null)
              frame.getFocusOwner().requestFocus();
          else
              frame.requestFocus();
      }
   }
   public void windowIconified(WindowEvent e) {}
   public void windowDeiconified(WindowEvent e) {}
   public void windowActivated(WindowEvent e) {}
   public void windowDeactivated(WindowEvent e) {}
}
