/*
 * Drives the AppFrame window as a user would, over a document loaded from the test classpath. load
 * runs once, and every test reuses the static frame it fills. Each query test writes its own query
 * text into the editor pane, presses one of two query buttons and checks the text area for
 * individual URIs. Those URIs are built from ns, the document URL plus "#".
 */
package edu.ralnono.swat.vpi;

import static org.junit.Assert.*;

import java.awt.Window;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppFrameTest {
  static AppFrame frame;
  static String url;
  static String ns;

  @BeforeClass
  public static void load() {
    url = AppFrameTest.class.getResource("/univ.owl").toString();
    ns = url + "#";
    frame = new AppFrame();
    frame.jTextField1.setText(url);
    // A null event is enough here, because the handler is called directly.
    frame.jButton1_actionPerformed(null);
  }

  @Test
  public void loadListsTheDocument() {
    assertEquals(1, frame.jList1.getModel().getSize());
    assertEquals(url, frame.jList1.getModel().getElementAt(0));
    // the twins are merged, also when an individual's type is a class expression
    frame.jEditorPane1.setText("SELECT ?x WHERE (?x, <http://www.w3.org/1999/02/22-rdf-syntax-ns#type>, <VPI://" + ns + "Person>)");
    frame.jButton3_actionPerformed(null);
    assertTrue(frame.jTextArea1.getText(), frame.jTextArea1.getText().contains(ns + "bob"));
  }

  /**
   * withVP picks jButton2 and otherwise jButton3. The returned text is whatever that button wrote
   * into jTextArea1.
   */
  String query(boolean withVP, String cls) {
    frame.jEditorPane1.setText("SELECT ?x WHERE (?x, <http://www.w3.org/1999/02/22-rdf-syntax-ns#type>, <" + ns + cls + ">)");
    if (withVP) frame.jButton2_actionPerformed(null);
    else frame.jButton3_actionPerformed(null);
    return frame.jTextArea1.getText();
  }

  @Test
  public void queryUsingVPReturnsSubclassInstances() {
    String out = query(true, "Person");
    assertTrue(out, out.contains(ns + "ann") && out.contains(ns + "bob") && out.contains(ns + "cal"));
    out = query(true, "Student");
    // Under Person all three individuals appear, but under Student ann is left out.
    assertFalse(out, out.contains(ns + "ann"));
    assertTrue(out, out.contains(ns + "bob") && out.contains(ns + "cal"));
  }

  /** An individual named in the query keeps its URI, so its types are found from the view. */
  @Test
  public void queryUsingVPKeepsAnIndividualsURI() {
    frame.jEditorPane1.setText("SELECT ?c WHERE (<" + ns + "bob>, <http://www.w3.org/1999/02/22-rdf-syntax-ns#type>, ?c)");
    frame.jButton2_actionPerformed(null);
    String out = frame.jTextArea1.getText();
    assertTrue(out, out.contains(ns + "Student"));
  }

  @Test
  public void queryWithoutVPReturnsTheTypedIndividuals() {
    String out = query(false, "Student");
    assertFalse(out, out.contains(ns + "ann"));
    assertTrue(out, out.contains(ns + "bob") && out.contains(ns + "cal"));
  }

  @Test
  public void aboutOpensAndOkCloses() throws Exception {
    // The dialog is opened on the event thread, then polled up to 100 times at 50 ms, so at most
    // about 5 seconds.
    SwingUtilities.invokeLater(() -> frame.jMenuHelpAbout_actionPerformed(null));
    AppFrame_AboutBox box = null;
    for (int i = 0; i < 100 && box == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof AppFrame_AboutBox && w.isVisible()) box = (AppFrame_AboutBox) w;
    }
    assertNotNull(box);
    // invokeAndWait lets the click and the dispose finish before visibility is checked.
    SwingUtilities.invokeAndWait(box.button1::doClick);
    assertFalse(box.isVisible());
  }
}
