/*
 * Forwards events from the File menu's Exit item to the frame's jMenuFileExit_actionPerformed,
 * which terminates the JVM.
 */
package edu.ralnono.swat.vpi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jMenuFileExit_ActionAdapter
    implements ActionListener {
  AppFrame adaptee;

  AppFrame_jMenuFileExit_ActionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuFileExit_actionPerformed(e);
  }
}
