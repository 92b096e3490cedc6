/*
 * Forwards events from the Help menu's About item to the frame's handler, which shows a centred
 * modal about dialog.
 */
package edu.ralnono.swat.vpi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jMenuHelpAbout_ActionAdapter
    implements ActionListener {
  AppFrame adaptee;

  AppFrame_jMenuHelpAbout_ActionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuHelpAbout_actionPerformed(e);
  }
}
