/*
 * Builds a Swing window that loads ontology documents by URL into one VPI instance and runs RDQL
 * query text against everything loaded. The Load button passes the text field to loadDocument and
 * refills the list with every loaded URL. The two query buttons parse the editor pane into a Query
 * and show the ResultSet text in the read-only area, one through issueQuery's URI rewriting and
 * one straight through issueQueryWithoutVP. Closing the window or choosing Exit ends the JVM.
 */
package edu.ralnono.swat.vpi;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AppFrame extends JFrame {
	
  JPanel contentPane;
  GridBagLayout gridBagLayout1;
  JButton jButton1;
  JButton jButton2;
  JButton jButton3;
  JEditorPane jEditorPane1;
  JLabel jLabel1;
  JLabel jLabel2;
  JList jList1;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JScrollPane jScrollPane1;
  JScrollPane jScrollPane2;
  JTextArea jTextArea1;
  JTextField jTextField1 = new JTextField();
  
  /**
   * The single VPI behind every handler, created once in the constructor, so documents loaded by
   * successive Load clicks accumulate for the life of the frame.
   */
  VPI vpi;

  //Construct the frame
  public AppFrame() {
    gridBagLayout1 = new GridBagLayout();
    jButton1 = new JButton();
    jLabel1 = new JLabel();
    jEditorPane1 = new JEditorPane();
    jButton2 = new JButton();
    jLabel2 = new JLabel();
    jScrollPane1 = new JScrollPane();
    jList1 = new JList();
    
    vpi = new VPI();
    jButton3 = new JButton();
    jScrollPane2 = new JScrollPane();
    jTextArea1 = new JTextArea();
    // Lets processWindowEvent below receive window events, since no WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // Must run after every component above is created, because jbInit dereferences them all; an
      // exception here is only printed, leaving a partly built frame.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * A URL that cannot be read leaves the list unchanged, because loadDocument records a document
   * only after reading it and swallows its own errors; documents pulled in through
   * backward-compatible links are listed too.
   */
  void jButton1_actionPerformed(ActionEvent e) {
	String url = jTextField1.getText();
    vpi.loadDocument(url);
    Object[] names = vpi.getLoadedDocuments();
    jList1.setListData(names);
  }
  
  void jButton2_actionPerformed(ActionEvent e) {
    String qs = jEditorPane1.getText();
    Query query = new Query(qs);
	ResultSet rs = vpi.issueQuery(query);
	jTextArea1.setText(rs.toString());
  }
  
  void jButton3_actionPerformed(ActionEvent e) {
	String qs = jEditorPane1.getText();
	Query query = new Query(qs);
    ResultSet rs = vpi.issueQueryWithoutVP(query);
	jTextArea1.setText(rs.toString());  	
  }
  
  //Component initialization
  private void jbInit() throws Exception  {
    contentPane = (JPanel) getContentPane();
    contentPane.setLayout(gridBagLayout1);
    setSize(new Dimension(600, 600));
    setTitle("VPI Application");
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new AppFrame_jMenuFileExit_ActionAdapter(this));
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText("About");
    jMenuHelpAbout.addActionListener(new AppFrame_jMenuHelpAbout_ActionAdapter(this));
    jTextField1.setText("type in url here");
    // The visible width comes from the 400 pixel ipadx in this field's constraints below, not from
    // this column count.
    jTextField1.setColumns(1);
    jButton1.setText("Load");
    jButton1.addActionListener(new AppFrame_jButton1_actionAdapter(this));
    jLabel1.setText("Loaded Documents");
    jEditorPane1.setText("input your RDQL query here");
    jButton2.setText("Query using VP");
    jButton2.addActionListener(new AppFrame_jButton2_actionAdapter(this));
    jLabel2.setText("Results");
    jButton3.setText("Query without VP");
    jButton3.addActionListener(new AppFrame_jButton3_actionAdapter(this));
    jTextArea1.setEditable(false);
    jTextArea1.setText("");
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuHelp);
    // Column 0 holds the URL field, document list, query editor (rows 2 and 3) and results, top to
    // bottom; column 1 holds the buttons and labels. Only the URL field has weightx 1.0, so column
    // 0 takes any extra width.
    contentPane.add(jLabel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 51, 10), 0, 8));
    contentPane.add(jButton2, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    contentPane.add(jEditorPane1, new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 6), 25, 75));
    contentPane.add(jLabel2, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    contentPane.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 450, 36));
    contentPane.add(jTextField1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 400, 3));
    contentPane.add(jButton1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 57, 0, 10), 0, 0));
    contentPane.add(jButton3, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    contentPane.add(jScrollPane2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 400, 200));
    jScrollPane2.getViewport().add(jTextArea1, null);
    jScrollPane1.getViewport().add(jList1, null);
    this.setJMenuBar(jMenuBar1);
  }
  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    // Ends the whole JVM, not just this window; the event argument is unused, which is why
    // processWindowEvent can pass null.
    System.exit(0);
  }
  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    AppFrame_AboutBox dlg = new AppFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // Centres the dialog on the frame: a 600 pixel wide frame at x 100 and a 300 pixel dialog give
    // x = 150 + 100 = 250.
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.pack();
    dlg.show();
  }
  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // Default handling runs first; only WINDOW_CLOSING then leads to the exit.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }
}
