/*
 * Composes a panel with a label at the top. Beneath the label is a text field, and below that a
 * raised BevelPanel holding a horizontal scrollbar above a ShapeControl.
 */
package borland.jbcl.control;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;

class AspectPicker extends Panel {

  /**
   * The instance field initializers below run before this body, so every child already exists when
   * it is configured and added here.
   */
  public AspectPicker() {
    shapeControl.setBorderVisible(false);
    bevelPanel.setOuterBevel(BevelPanel.BEVEL_RAISED);
    bevelPanel.setInnerBevel(BevelPanel.BEVEL_RAISED);
    bevelPanel.setLayout(new BorderLayout());
    panel.setLayout(new BorderLayout());
    panel.add(textField, BorderLayout.NORTH);
    panel.add(bevelPanel, BorderLayout.CENTER);
    bevelPanel.add(shapeControl, BorderLayout.CENTER);
    bevelPanel.add(scrollbar, BorderLayout.NORTH);
    setLayout(new BorderLayout());
    add(label, BorderLayout.NORTH);
    add(panel, BorderLayout.CENTER);
  }

  ShapeControl shapeControl = new ShapeControl();
  Scrollbar scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
  TextField textField = new TextField("", 3);
  Label label = new Label();
  BevelPanel bevelPanel = new BevelPanel();
  Panel panel = new Panel();

  /**
   * Reports 80 pixels less than the layout's preferred width and height.
   */
  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();
    dimension.width -= 80;
    dimension.height -= 80;
    return dimension;
  }
}
