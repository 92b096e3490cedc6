/*
 * Forwards action events from the "select perspective" button to AppFrame.jButton4_actionPerformed
 * on its frame.
 */
package edu.ralnono.swat.vpi2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jButton4_actionAdapter implements ActionListener {
  AppFrame adaptee;

  AppFrame_jButton4_actionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton4_actionPerformed(e);
  }
}
