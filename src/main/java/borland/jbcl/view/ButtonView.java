package borland.jbcl.view;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;
import borland.jbcl.model.SingletonModel;
import borland.jbcl.model.SingletonModelEvent;
import borland.jbcl.model.SingletonModelListener;
import borland.jbcl.model.SingletonModelMulticaster;
import borland.jbcl.model.SingletonViewManager;
import borland.jbcl.model.WritableSingletonModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
* Base view component for button-like controls.  ButtonView paints its frame
* with a ButtonItemPainter and renders the model's value inside it with the
* painter supplied by the SingletonViewManager.
*/
public class ButtonView extends BeanPanel implements SingletonView,
                                                                       SingletonModelListener, ItemPaintSite {
    /**
     * The model fields are transient, so a deserialized view has no model until setModel is called
     * again.
     */
    private transient SingletonModel model;
      private transient WritableSingletonModel writableModel;
      private transient SingletonViewManager viewManager;
    private boolean readOnly;
      private transient SingletonModelMulticaster modelListeners = new SingletonModelMulticaster();
      protected String actionCommand;
      protected ButtonItemPainter painter = new ButtonItemPainter();
      // painter state bits: 1 = disabled, 4 = pressed
      protected int state;
      protected boolean armed;
      
      public ButtonView(){
          super();
          
          setBackground(SystemColor.control);
      }
      
      //IMPLEMENT: ItemPaintSite interface

      /**
       * Returns size of margin setting; always zero.
       * @return the margins
       */
      public Insets getMargins(){
          return new Insets(0, 0, 0, 0);
      }
      
      /**
       * Returns the paint state offered to painters through ItemPaintSite.
       * Currently this implementation always returns zero.
       */
      public int getPaintState(){
          return 0;
      }

    /**
    * Gets the button's label from the model's value.  
    * (If there is no model or the model has no value, the method returns
    * the empty string.)
    */
      public String getLabel() {
          Object value = model != null ? model.getValue() : null;
          
          return value != null ? value.toString() : "";
      }

      /**
       * Sets the label for the button by writing it to the writable model. 
       * @param label the new label
       */
      public void setLabel(String label) {
        // isReadOnly is true whenever writableModel is null, so the write below never sees a null
        // model. A label set on a read-only view is silently dropped.
        if (!isReadOnly()) {
              writableModel.setValue(label);
            repaint(100);
        }
    }

    public void setRaised(boolean raised) {
        super.setRaised(raised);

        repaint(100);
    }

      public boolean isRaised() {
          return super.isRaised();
      }

    /**
     * Indicates whether the button is "pressed or down"
     */
    public boolean isPressed() {
          return (state & 4) != 0;
    }

    /**
     * Puts the button into the "down" position or removes the down state
     * @param pressed whether the button is down
     */
      public void setPressed(boolean pressed) {
          if (pressed) {
              state |= 4;
          } else {
              state &= ~4;
          }
        
          repaint(100);
        }

    /**
    * Enables or disables this ButtonView and updates its paint state.
    */
        public void setEnabled(boolean enabled) {
              // Acts only on a real change. The disabled bit (1) is updated before the repaint, so
              // the painter sees the new state.
              if (this.isEnabled() != enabled) {
              if (enabled) {
                    state &= ~1;
              } else {
                    state |= 1;
              }
              
            super.setEnabled(enabled);
            repaint(100);
        }
    }

    /**
    * Associates a SingletonModel with this ButtonView.
    */
      public void setModel(SingletonModel model) {
          // Both listeners are detached from the old model first. Otherwise the old model would
          // keep repainting this view and feeding events to modelListeners.
          if (this.model != null) {
              this.model.removeListener(this);
              this.model.removeListener(modelListeners);
        }
          
        this.model = model;
          
        if (this.model != null) {
              this.model.addListener(this);
              // The multicaster is itself a model listener. Listeners added through
              // addModelListener therefore hear the current model's events and stay registered
              // across setModel calls.
              this.model.addListener(modelListeners);
          }
          
        // Recomputed on every model change. A null or non-writable model leaves this view
        // read-only.
        this.writableModel = (this.model instanceof WritableSingletonModel) ? (WritableSingletonModel) this.model : null;

        repaint(100);
      }

    /**
    * Retrieves a SingletonModel associated with this ButtonView.
    */
      public SingletonModel getModel() {
          return model;
      }

    /**
    * Gets a WritableSingletonModel associated with this ButtonView
    * or null if ButtonView is in readOnly state.
    */
    public WritableSingletonModel getWritableModel(){
      return readOnly ? null : writableModel;
    }

      public void addModelListener(SingletonModelListener listener) {
          modelListeners.addListener(listener);
      }

      public void removeModelListener(SingletonModelListener listener) {
          modelListeners.removeListener(listener);
      }

      /**
    * Sets whether this ButtonView associated model is read-only.
    */
      public void setReadOnly(boolean value) {
          readOnly = value;
      }

      /**
    * Retrieves if this ButtonView associated model is read-only.
    */
    public boolean isReadOnly() {
        // Read-only either by the flag or because the model is not writable. setReadOnly(false)
        // cannot make a non-writable model editable.
        return readOnly ? true : writableModel == null;
    }

      public SingletonViewManager getViewManager() {
          return viewManager;
      }

      public void setViewManager(SingletonViewManager manager) {
          viewManager = manager;
      }

    /**
     * Re-paints itself when the model value changes.
     * @param e the model event
     */
      public void modelChanged(SingletonModelEvent e) {
          repaint(100);
      }
      
    /**
    * Sets the ActionEvent command id for this button.
    */
      public void setActionCommand(String value) {
          actionCommand = value;
        }
        
    /**
    * Retrieves the ActionEvent command id for this button.
    */
      public String getActionCommand() {
          return actionCommand;
      }
      
      // IMPLEMENT: Component

    public Dimension getPreferredSize() {
        // getGraphics returns null while the component is not displayable, so the painters may be
        // measured with a null Graphics.
        Graphics g = this.getGraphics();
        Dimension size = painter.measure(null, g, state | paintFlags, this);
          
          if (model != null && viewManager != null) {
              Object value = model.getValue();
              
              if (value != null) {
                  Dimension size2 = 
                      viewManager.getSingletonPainter(value, state | paintFlags).measure(value, g, state | paintFlags, this);
                  // The preferred size is the frame size plus the content size. For example, a 4x4
                  // frame around 40x16 content gives 44x20.
                  return new Dimension(size2.width + size.width, size2.height + size.height);
              }
          }
          
            return size;
    }
    
    public void setBounds(int x, int y, int width, int height){
      super.setBounds(x, y, width, height);
      
      repaint(300);
    }

    public void update(Graphics g) {
        // Calls paint directly, skipping AWT's default background clear in update.
        paint(g);
    }

    public void paint(Graphics g) {
      super.paint(g);
      
        Dimension size = this.getSize();
        Dimension minSize = painter.measure(null, g, state | paintFlags, this);
        // The content area is what remains of the component after the frame's measured size is
        // subtracted.
        Dimension size2 = new Dimension(size.width - minSize.width, 
                  size.height - minSize.height);
        
      painter.paint(null, g, new Rectangle(0, 0, size.width, size.height), 
                          state | paintFlags, this);
          boolean depressed = (state & 4) != 0;
          // content shifts by one pixel while pressed
          int contentDeltaX = minSize.width / 2 + (depressed ? 1 : 0);
          int contentDeltaY = minSize.height / 2 + (depressed ? 1 : 0);
          Object value = model != null ? model.getValue() : null;
          ItemPainter contentPainter = viewManager != null ? 
              viewManager.getSingletonPainter(value, state | paintFlags) : null;
          
          if (contentPainter != null) {
              Rectangle panelSize =
                  new Rectangle(contentDeltaX, contentDeltaY,
                                size2.width, size2.height);
              // Limits the content painter to the content area.
              g.clipRect(panelSize.x, panelSize.y, panelSize.width, panelSize.height);
            
              g.setColor(this.getBackground());
              g.setFont(this.getFont());
              contentPainter.paint(value, g, panelSize, state | paintFlags, this);
          }
    }
    
    public void setVisible(boolean visible) {
          // Hiding clears the pressed and armed flags, so a mouse release after hiding fires no
          // action.
          if (!visible) {
              armed = false;
              setPressed(false);
        }
          
          super.setVisible(visible);
      }

    //EVENT HANDLING    

    // KEY EVENTS
    protected void processFocusEvent(FocusEvent e){
        if (showFocusRect) {
            repaint(100);
        }
            
        super.processFocusEvent(e);
    }
    
    protected void processKeyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_SPACE:
              // Space shows the button pressed. The action fires on release, not here.
              state |= 4;
              repaint();
                break;
        }
    }
    
    protected void processKeyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
          state &= ~4;
          repaint();
          fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
      }
    }


  //MOUSE EVENTS
    protected void processMousePressed(MouseEvent e) {
        // armed marks a press that began on this button, so leaving and re-entering during the
        // drag can toggle the pressed look.
        state |= 4;
        armed = true;
        repaint();
    }

    protected void processMouseReleased(MouseEvent e) {
        // Fires only if the pointer is still over the button. processMouseExited clears bit 4
        // while armed.
        boolean wasPressed = (state & 4) != 0;

        state &= ~4;
        armed = false;
        repaint();
        
        if (wasPressed) {
          fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
        }
    }
    
    protected void processMouseEntered(MouseEvent e) {
        if (armed) {
            state |= 4;
        repaint();
    }
    }

    protected void processMouseExited(MouseEvent e) {
        if (armed) {
            state &= ~4;
        repaint();
    }
    }

    protected String paramString() {
        return super.paramString() +
              ",label=" + getLabel() +
              ",state=" + state;
    }
}
