/*
 * Forwards Help | About menu events to AppFrame.jMenuHelpAbout_actionPerformed, which shows the
 * modal about dialog.
 */
package edu.ralnono.swat.vpi2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jMenuHelpAbout_ActionAdapter implements ActionListener {
  AppFrame adaptee;

  AppFrame_jMenuHelpAbout_ActionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuHelpAbout_actionPerformed(e);
  }
}
