/*
 * Tests the application window by setting its public Swing fields and calling its action handlers
 * directly. The tests cover loading ontology documents into a database file and querying them. One
 * window, loaded once before all tests, is shared by the listing and query tests. They therefore
 * see the same database and any perspective another test has set. Tests that need a fresh database
 * build their own window in a new temporary directory and call exit on its vpi when done.
 */
package edu.ralnono.swat.vpi2;

import static org.junit.Assert.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppFrameTest {
  /**
   * Location of the univ.owl resource as a URL string. It is substituted into data.owl, expected
   * as a list entry, and used as the prefix of full names in the untranslated queries.
   */
  static final String UNIV = AppFrameTest.class.getResource("/univ.owl").toString();
  static Path dir;
  static String data;
  static AppFrame frame;

  /** A new database with the data document (which imports univ.owl) loaded through the window. */
  static AppFrame loaded(Path dir) throws Exception {
    // Reads the template from the classpath and replaces each @UNIV@ with the resource URL, so the
    // written copy imports univ.owl from wherever the tests run.
    String text = new String(AppFrameTest.class.getResourceAsStream("/data.owl").readAllBytes(), "UTF-8");
    Path p = dir.resolve("data.owl");
    Files.writeString(p, text.replace("@UNIV@", UNIV));
    // Stored in the shared field, so each call overwrites it. Tests use this URL as the namespace
    // of ann, bob and cal.
    data = p.toUri().toURL().toString();
    AppFrame frame = new AppFrame(dir.resolve("test.mdb").toString());
    frame.jTextField1.setText(data);
    // The load handler is called directly on the calling thread, with a null event.
    frame.jButton1_actionPerformed(null);
    return frame;
  }

  @BeforeClass
  public static void load() throws Exception {
    dir = Files.createTempDirectory("vpi2");
    frame = loaded(dir);
  }

  static List<Object> listed(AppFrame f) {
    List<Object> l = new ArrayList<Object>();
    for (int i = 0; i < f.jList1.getModel().getSize(); i++) l.add(f.jList1.getModel().getElementAt(i));
    return l;
  }

  String query(boolean withVP, String q) {
    // Seeding the area with a marker shows whether the handler wrote anything: an unchanged
    // "before" means no output.
    frame.jTextArea1.setText("before");
    frame.jEditorPane1.setText(q);
    if (withVP) frame.jButton2_actionPerformed(null);
    else frame.jButton3_actionPerformed(null);
    return frame.jTextArea1.getText();
  }

  @Test
  public void loadStoresTheDocumentItsImportAndTheGeneratedOntologies() {
    assertTrue(listed(frame).containsAll(Arrays.asList(UNIV, data)));
    assertTrue(Files.exists(dir.resolve("typ-univ.owl")));
    assertTrue(Files.exists(dir.resolve("vpi-univ.owl")));
  }

  @Test
  public void queryUsingVPReadsThePerspective() {
    frame.vpi.setDefaultPerspective(null);
    // With no default perspective set, the VP query leaves the marker in place.
    assertEquals("before", query(true, "(@every Person ?x)"));
    frame.jList1.setSelectedValue(UNIV, false);
    frame.jButton4_actionPerformed(null);
    String out = query(true, "(@every Person ?x)");
    assertTrue(out, out.contains(data + "#ann") && out.contains(data + "#bob") && out.contains(data + "#cal"));
    out = query(true, "(@every Student ?x)");
    assertTrue(out, !out.contains(data + "#ann") && out.contains(data + "#bob") && out.contains(data + "#cal"));
    out = query(true, "(@every Student ?x) (name ?x ?n)");
    // Each result row joins the bound values with five spaces, so bob is paired with the name Bob.
    assertTrue(out, out.contains(data + "#bob     Bob") && out.contains(data + "#cal     Cal"));
  }

  @Test
  public void queryWithoutVPRunsTheAtomsAsTyped() {
    String out = query(false, "(@every " + UNIV + "#Student ?x) (" + UNIV + "#name ?x ?n)");
    // Trimming drops the trailing newline, so exactly two rows are expected, for bob and cal.
    assertEquals(2, out.trim().split("\n").length);
    assertTrue(out, out.contains(data + "#bob     Bob") && out.contains(data + "#cal     Cal"));
    out = query(false, "(" + UNIV + "#advises ?a ?s)");
    assertTrue(out, out.contains(data + "#ann     " + data + "#bob") && out.contains(data + "#ann     " + data + "#cal"));
  }

  /**
   * A newer version's property is a subproperty of the compatible version's, and both
   * restrictions of one class, copied one right after the other, reach the generated ontology.
   */
  @Test
  public void generatedOntologiesKeepCompatiblePropertiesAndEveryRestriction() throws Exception {
    Path other = Files.createTempDirectory("vpi2");
    // Both documents live in a separate temporary directory so the shared database is not touched.
    String v1 = other.resolve("v1.owl").toUri().toURL().toString(), v2 = other.resolve("v2.owl").toUri().toURL().toString();
    String head = "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
        + " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:owl=\"http://www.w3.org/2002/07/owl#\">";
    String body = "<owl:Class rdf:ID=\"Person\"/><owl:ObjectProperty rdf:ID=\"knows\"/>";
    Files.writeString(other.resolve("v1.owl"), head + "<owl:Ontology rdf:about=\"\"/>" + body
        + "<owl:Class rdf:ID=\"A\"><rdfs:subClassOf><owl:Restriction><owl:onProperty rdf:resource=\"#knows\"/>"
        + "<owl:allValuesFrom rdf:resource=\"#Person\"/></owl:Restriction></rdfs:subClassOf>"
        + "<rdfs:subClassOf><owl:Restriction><owl:onProperty rdf:resource=\"#knows\"/>"
        + "<owl:someValuesFrom rdf:resource=\"#Person\"/></owl:Restriction></rdfs:subClassOf></owl:Class></rdf:RDF>");
    // v2 repeats the class and property but declares backward compatibility with v1 and has no
    // class A of its own.
    Files.writeString(other.resolve("v2.owl"), head + "<owl:Ontology rdf:about=\"\"><owl:backwardCompatibleWith rdf:resource=\""
        + v1 + "\"/></owl:Ontology>" + body + "</rdf:RDF>");
    AppFrame f = new AppFrame(other.resolve("test.mdb").toString());
    f.jTextField1.setText(v2);
    f.jButton1_actionPerformed(null);
    f.vpi.exit();
    StringBuilder typ = new StringBuilder(), vpi = new StringBuilder();
    // The glob matches only names containing a hyphen, so the typ- and vpi- outputs are read but
    // v1.owl, v2.owl and test.mdb are not. Any match not starting with typ- goes to the vpi
    // buffer.
    for (Path p : Files.newDirectoryStream(other, "*-*.owl"))
      (p.getFileName().toString().startsWith("typ-") ? typ : vpi).append(Files.readString(p));
    assertTrue(typ.toString(), typ.toString().contains("\"typ." + v1 + "#knows\""));
    assertTrue(vpi.toString(), vpi.toString().contains("owl:allValuesFrom") && vpi.toString().contains("owl:someValuesFrom"));
  }

  @Test
  public void reopeningTheDatabaseListsWhatWasLoaded() throws Exception {
    Path other = Files.createTempDirectory("vpi2");
    loaded(other).vpi.exit();
    AppFrame again = new AppFrame(other.resolve("test.mdb").toString());
    // Two entries are expected: the data document and the univ.owl it imports.
    assertEquals(2, listed(again).size());
    again.vpi.exit();
  }

  @Test
  public void aboutOpensAndOkCloses() throws Exception {
    // Opening the box on the event thread with invokeLater keeps the test thread free to poll,
    // even if the call does not return until the box closes.
    SwingUtilities.invokeLater(() -> frame.jMenuHelpAbout_actionPerformed(null));
    AppFrame_AboutBox box = null;
    // Polls up to 100 times at 50 ms, about five seconds, for a visible about box.
    for (int i = 0; i < 100 && box == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof AppFrame_AboutBox && w.isVisible()) box = (AppFrame_AboutBox) w;
    }
    assertNotNull(box);
    // invokeAndWait makes the click's handler finish before visibility is checked.
    SwingUtilities.invokeAndWait(box.button1::doClick);
    assertFalse(box.isVisible());
  }
}
