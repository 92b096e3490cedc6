package edu.ralnono.swat.vpi;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help | About: the program's name and an OK button that closes the dialog.
 */
public class AppFrame_AboutBox extends JDialog implements ActionListener {
  JPanel panel1 = new JPanel();
  JLabel label1 = new JLabel();
  JButton button1 = new JButton();

  public AppFrame_AboutBox(Frame parent) {
    super(parent);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    setTitle("About");
    label1.setText("VPI Application");
    button1.setText("OK");
    button1.addActionListener(this);
    panel1.add(label1, null);
    panel1.add(button1, null);
    getContentPane().add(panel1, null);
    setResizable(false);
  }
  //Close the dialog on a button event
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == button1) {
      dispose();
    }
  }
}
