package edu.ralnono.swat.hawk.owl;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.ralnono.swat.hawk.core.DatatypeValue;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.core.Ontology;
import edu.ralnono.swat.hawk.core.PropertyRestriction;
import edu.ralnono.swat.hawk.storage.simplememory.SimpleMemoryStorage;

public class OwlRdfReaderTest {
  static String dataUrl;
  static SimpleMemoryStorage sms = new SimpleMemoryStorage();
  static Document data;
  static Ontology univ;

  static ObjectId u(String local) {
    return new ObjectId(TestData.UNIV + "#" + local);
  }

  static Set<String> ids(ObjectId[] a) {
    Set<String> s = new HashSet<String>();
    for (ObjectId o : a) s.add(o.getId());
    return s;
  }

  static Set<String> ids(String... local) {
    Set<String> s = new HashSet<String>();
    for (String l : local) s.add(l.contains("#") ? l : TestData.UNIV + "#" + l);
    return s;
  }

  @BeforeClass
  public static void read() throws Exception {
    dataUrl = TestData.data();
    data = new OwlRdfReader(sms).read(dataUrl);
    univ = (Ontology) sms.getDocument(TestData.UNIV);
  }

  /** Checks the ontology's classes, hierarchy, properties and the data document's individuals. */
  static void checkUniv(Ontology univ) {
    for (String c : new String[] {"Person", "Human", "Student", "GradStudent"})
      assertNotNull(c, univ.getOntClass(u(c)));
    assertEquals(ids("Student"), ids(univ.getOntClass(u("Person")).getDirectSubClasses()));
    assertEquals(ids("GradStudent"), ids(univ.getOntClass(u("Student")).getDirectSubClasses()));
    assertTrue(ids(univ.getOntClass(u("GradStudent")).getDirectSuperClasses()).contains(u("Student").getId()));
    assertTrue(ids(univ.getOntClass(u("Human")).getEquivalentClasses()).contains(u("Person").getId()));
    OntProperty advisor = univ.getProperty(u("advisor"));
    assertEquals(u("Student"), advisor.getDomain());
    assertEquals(u("Person"), advisor.getRange());
    assertEquals(ids("advises"), ids(advisor.getInverseOf()));
    assertEquals(Boolean.TRUE, univ.getProperty(u("name")).isDatatype());
  }

  static void checkData(Document data) {
    Individual bob = data.getIndividual(new ObjectId(dataUrl + "#bob"));
    assertEquals(ids("Student"), ids(bob.getSourceClasses()));
    ObjectId[] names = bob.getValuesForProperty(u("name"));
    assertEquals(1, names.length);
    assertEquals("Bob", ((DatatypeValue) names[0]).getValue());
    assertEquals(ids(dataUrl + "#ann"), ids(bob.getValuesForProperty(u("advisor"))));
    assertEquals(4, data.getAllIndividuals().length);
  }

  @Test
  public void readsTheOntologyThroughTheImport() {
    assertNotNull(univ);
    assertEquals(TestData.UNIV, univ.getXMLBase());
    checkUniv(univ);
  }

  @Test
  public void readsTheRestriction() {
    checkRestriction(univ);
  }

  /** GradStudent's superclasses hold the restriction on advisor, someValuesFrom Person. */
  static void checkRestriction(Ontology univ) {
    ObjectId[] sup = univ.getOntClass(u("GradStudent")).getDirectSuperClasses();
    PropertyRestriction r = null;
    for (ObjectId id : sup)
      if (univ.getRestriction(id) != null) r = univ.getRestriction(id);
    assertNotNull(Arrays.toString(sup), r);
    assertEquals(u("advisor"), r.getOnProperty());
    assertEquals(u("Person"), r.getSomeValuesFrom());
  }

  @Test
  public void readsTheDataDocument() {
    assertFalse(data instanceof Ontology);
    assertEquals(Arrays.asList(new DocId(TestData.UNIV)), Arrays.asList(data.getImports()));
    checkData(data);
  }

  @Test
  public void readingAgainReturnsTheStoredDocument() {
    assertSame(data, new OwlRdfReader(sms).read(dataUrl));
  }

  /** An import that is no stored ontology does not stop the imports after it. */
  @Test
  public void pushImportsPassesOverAnImportThatIsNoOntology() {
    Ontology o = sms.createOntology();
    o.addImports(new DocId(dataUrl));
    o.addImports(new DocId(TestData.UNIV));
    sms.pushImports(o);
    assertTrue(o.importedClass(u("Person")));
  }
}
