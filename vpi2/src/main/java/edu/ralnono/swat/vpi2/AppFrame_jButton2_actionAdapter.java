/*
 * Forwards action events from the "Query using VP" button to AppFrame.jButton2_actionPerformed on
 * its frame.
 */
package edu.ralnono.swat.vpi2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jButton2_actionAdapter implements ActionListener {
  AppFrame adaptee;

  AppFrame_jButton2_actionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
