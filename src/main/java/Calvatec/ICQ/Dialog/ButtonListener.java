package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards button actions to the contact info panel.
class ButtonListener implements ActionListener { 
  ContactInfoPanel infoPanel;
  
  ButtonListener(ContactInfoPanel sysListener) {
    infoPanel = sysListener;
  }
  
  /**
   * Every action from the registered button goes to the panel, which ignores the event's details.
   */
  public void actionPerformed(ActionEvent e) { 
    infoPanel.onButtonPressed(e); } 
}
