/*
 * Forwards action events from the "Query without VP" button to AppFrame.jButton3_actionPerformed
 * on its frame.
 */
package edu.ralnono.swat.vpi2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppFrame_jButton3_actionAdapter implements ActionListener {
  AppFrame adaptee;

  AppFrame_jButton3_actionAdapter(AppFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton3_actionPerformed(e);
  }
}
