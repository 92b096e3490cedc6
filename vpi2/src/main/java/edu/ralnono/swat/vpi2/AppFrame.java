/*
 * A Swing window that drives a VPI_DLDB backend. The Load button adds the document at the typed
 * URL and refreshes the list of loaded names. The "select perspective" button makes the selected
 * name the default perspective. The two query buttons parse the editor text into a Query and run
 * it either with perspective rewriting or directly, then show the result's string form in the
 * read-only area. Each button and menu item reaches its handler here through its own adapter
 * class. Only the String constructor assigns vpi, and every handler except About uses it, so the
 * frame must be built that way.
 */
package edu.ralnono.swat.vpi2;

import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.simpledb.Query;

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
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JTextField jTextField1 = new JTextField();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton jButton1 = new JButton();
  JLabel jLabel1 = new JLabel();
  JEditorPane jEditorPane1 = new JEditorPane();
  JButton jButton2 = new JButton();
  JLabel jLabel2 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JList jList1 = new JList<>();
  /**
   * Backend shared by all handlers; it stays null if the no-argument constructor is used alone.
   */
  VPI_DLDB vpi;
  JButton jButton3 = new JButton();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextArea jTextArea1 = new JTextArea();
  JButton jButton4 = new JButton();

  //Construct the frame
  public AppFrame() {
    // Enabling window events makes processWindowEvent below receive the closing event even with no
    // listener registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try  {
      jbInit();
    }
    catch(Exception e) {
      // A failure in jbInit is only printed, so the frame can come up partly built.
      e.printStackTrace();
    }
  }

  public AppFrame(String dbpath)  {
    // Components are built first, so jList1 exists before it is filled.
    this();
    vpi = new VPI_DLDB(dbpath);

    // For VPI_DLDB these are the stored ontology names, without the generated vpi./typ. ones.
    Object[] names = vpi.getLoadedDocuments();
    jList1.setListData(names);
  }


  //Component initialization
  private void jbInit() throws Exception  {
    // Grid rows top to bottom: Load button, URL field, list label, document list, perspective
    // button, query editor, the two query buttons (columns 0 and 2 of row 6), results label,
    // results area.
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(gridBagLayout1);
    this.setSize(new Dimension(600, 600));
    this.setTitle("VPI Application");
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new AppFrame_jMenuFileExit_ActionAdapter(this));
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText("About");
    jMenuHelpAbout.addActionListener(new AppFrame_jMenuHelpAbout_ActionAdapter(this));
    jTextField1.setText("type in url here");
    // One column is a tiny preferred width; the visible width comes from the 530-pixel ipadx given
    // in its constraints.
    jTextField1.setColumns(1);
    jButton1.setText("Load");
    jButton1.addActionListener(new AppFrame_jButton1_actionAdapter(this));
    jLabel1.setText("Loaded Documents");
    jEditorPane1.setText("input your query here");
    jButton2.setText("Query using VP");
    jButton2.addActionListener(new AppFrame_jButton2_actionAdapter(this));
    jLabel2.setText("Results");
    jButton3.setText("Query without VP");
    jButton3.addActionListener(new AppFrame_jButton3_actionAdapter(this));
    jTextArea1.setEditable(false);
    jTextArea1.setText("");
    jButton4.setActionCommand("select perspective");
    jButton4.setText("select perspective");
    jButton4.addActionListener(new AppFrame_jButton4_actionAdapter(this));
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuHelp);
    // Every component uses fill NONE, so its size is its preferred size plus ipadx/ipady (here 526
    // and 36 pixels extra), not a share of the 600x600 frame.
    contentPane.add(jScrollPane1,
                    new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
                                           , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 526, 36));
    contentPane.add(jTextField1,
                    new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
                                           , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 530, 3));
    contentPane.add(jScrollPane2,
                    new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0
                                           , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 553, 200));
    // The results area sits inside the second scroll pane, so long result text scrolls.
    jScrollPane2.getViewport().add(jTextArea1, null);
    contentPane.add(jButton1,
                    new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                                           , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 19, 3, 48), 0, 0));
    contentPane.add(jLabel1,
                    new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
                                           , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(8, 0, 0, 10), 0, 8));
    contentPane.add(jButton4,
                    new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    contentPane.add(jEditorPane1,
                    new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
                                           , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                           new Insets(10, 2, 0, 43), 10, 54));
    contentPane.add(jButton3,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    contentPane.add(jLabel2,
                    new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    contentPane.add(jButton2,
                    new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(jList1, null);
    this.setJMenuBar(jMenuBar1);
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    // Storage is closed first because System.exit does not return.
    vpi.exit();
    System.exit(0);
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    AppFrame_AboutBox dlg = new AppFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    // This centres the dialog on the frame: a 600x600 frame at (100,50) and a 300x200 dialog give
    // (150+100, 200+50) = (250,250).
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2 +
                    loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    // Being modal, show() blocks until the dialog is closed.
    dlg.setModal(true);
    dlg.pack();
    dlg.show();
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Closing the window takes the same path as File | Exit; that handler ignores its event, so
    // null is passed.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

  void jButton1_actionPerformed(ActionEvent e) {
    String url = jTextField1.getText();
    // The list is read again after loading, so it shows the backend's current document names.
    vpi.loadDocument(url);

    Object[] names = vpi.getLoadedDocuments();
    jList1.setListData(names);
  }

  void jButton2_actionPerformed(ActionEvent e) {
    String qs = jEditorPane1.getText();
    Query query = Query.StringToQuery(qs);
    // If this returns null, the results area keeps the previous output.
    ResultSet rs = vpi.issueQuery(query);
    // no result when no default perspective has been selected
    if (rs != null)
      jTextArea1.setText(rs.toString());
  }

  void jButton3_actionPerformed(ActionEvent e) {
    String qs = jEditorPane1.getText();
    Query query = Query.StringToQuery(qs);
    // The query goes to storage without perspective rewriting; there is no null check here.
    ResultSet rs = vpi.issueQueryWithoutVP(query);
    jTextArea1.setText(rs.toString());
  }

  void jButton4_actionPerformed(ActionEvent e) {
    // With nothing selected, getSelectedValue returns null, and that null is passed on as the
    // perspective.
    String persp = (String) jList1.getSelectedValue();
    vpi.setDefaultPerspective(persp);
  }
}
