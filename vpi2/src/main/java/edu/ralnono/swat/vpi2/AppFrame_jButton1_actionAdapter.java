/*
 * Forwards the Load button's action events to AppFrame.jButton1_actionPerformed on the frame it
 * was built with.
 */
package edu.ralnono.swat.vpi2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jButton1_actionAdapter implements ActionListener {
  AppFrame adaptee;

  AppFrame_jButton1_actionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
