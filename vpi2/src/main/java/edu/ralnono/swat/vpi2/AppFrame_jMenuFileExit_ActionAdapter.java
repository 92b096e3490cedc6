/*
 * Forwards File | Exit menu events to AppFrame.jMenuFileExit_actionPerformed, which closes storage
 * and ends the process.
 */
package edu.ralnono.swat.vpi2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jMenuFileExit_ActionAdapter implements ActionListener {
  AppFrame adaptee;

  AppFrame_jMenuFileExit_ActionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuFileExit_actionPerformed(e);
  }
}
