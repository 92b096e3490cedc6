/*
 * Tests for OwlRdfReader. A data document that imports a university ontology is read once into one
 * shared SimpleMemoryStorage, and the tests then check the stored ontology, its restriction, the
 * data's individuals and imports, and that a second read returns the stored object. The static
 * check methods are public to the package so that OwlRdfWriterTest can run the same checks on
 * documents read back after writing. An inline RDF/XML string, KINDS, tests collections, hasValue
 * and distinct members, and it is fed to the reader through a stream joined from two parts.
 */
package edu.ralnono.swat.hawk.owl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.ralnono.swat.hawk.core.AxiomNode;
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
  /**
   * One storage shared by every test. read() fills it, and the later tests on reading again and on
   * imports depend on what it already holds.
   */
  static SimpleMemoryStorage sms = new SimpleMemoryStorage();
  static Document data;
  static Ontology univ;

  /**
   * Builds an id in the ontology's namespace. For example, u("Person") gives UNIV + "#Person".
   */
  static ObjectId u(String local) {
    return new ObjectId(TestData.UNIV + "#" + local);
  }

  /**
   * Collects the ids as strings in a set, so comparisons ignore order and duplicates.
   */
  static Set<String> ids(ObjectId[] a) {
    Set<String> s = new HashSet<String>();
    for (ObjectId o : a) s.add(o.getId());
    return s;
  }

  static Set<String> ids(String... local) {
    Set<String> s = new HashSet<String>();
    // An argument that already has a '#' is kept whole, so full ids such as dataUrl + "#ann" can
    // be mixed with local names.
    for (String l : local) s.add(l.contains("#") ? l : TestData.UNIV + "#" + l);
    return s;
  }

  @BeforeClass
  public static void read() throws Exception {
    // TestData.data() writes a fresh temporary copy on every call, so each call of read() gives
    // dataUrl a new value.
    dataUrl = TestData.data();
    // Reading the data document also brings the ontology it imports into sms, so the ontology is
    // then fetched from the storage by its URL.
    data = new OwlRdfReader(sms).read(dataUrl);
    univ = (Ontology) sms.getDocument(TestData.UNIV);
  }

  /** Checks the ontology's classes, hierarchy, properties and the data document's individuals. */
  static void checkUniv(Ontology univ) {
    for (String c : new String[] {"Person", "Human", "Student", "GradStudent"})
      assertNotNull(c, univ.getOntClass(u(c)));
    // This is exact set equality: Person's only direct subclass is Student, so GradStudent must
    // show up only under Student.
    assertEquals(ids("Student"), ids(univ.getOntClass(u("Person")).getDirectSubClasses()));
    assertEquals(ids("GradStudent"), ids(univ.getOntClass(u("Student")).getDirectSubClasses()));
    // The check uses contains here because GradStudent's direct superclasses also hold the
    // restriction checked in checkRestriction.
    assertTrue(ids(univ.getOntClass(u("GradStudent")).getDirectSuperClasses()).contains(u("Student").getId()));
    assertTrue(ids(univ.getOntClass(u("Human")).getEquivalentClasses()).contains(u("Person").getId()));
    OntProperty advisor = univ.getProperty(u("advisor"));
    assertEquals(u("Student"), advisor.getDomain());
    assertEquals(u("Person"), advisor.getRange());
    assertEquals(ids("advises"), ids(advisor.getInverseOf()));
    // isDatatype returns a Boolean, so comparing it with Boolean.TRUE makes a null result fail as
    // well.
    assertEquals(Boolean.TRUE, univ.getProperty(u("name")).isDatatype());
  }

  static void checkData(Document data) {
    // The individuals live in the data document's own namespace, dataUrl, and not in UNIV.
    Individual bob = data.getIndividual(new ObjectId(dataUrl + "#bob"));
    assertEquals(ids("Student"), ids(bob.getSourceClasses()));
    ObjectId[] names = bob.getValuesForProperty(u("name"));
    assertEquals(1, names.length);
    // A datatype property's values come back as DatatypeValue objects, so the cast is needed to
    // read the literal.
    assertEquals("Bob", ((DatatypeValue) names[0]).getValue());
    assertEquals(ids(dataUrl + "#ann"), ids(bob.getValuesForProperty(u("advisor"))));
    // The data document holds four individuals in total, bob among them.
    assertEquals(4, data.getAllIndividuals().length);
  }

  @Test
  public void readsTheOntologyThroughTheImport() {
    assertNotNull(univ);
    // The ontology's XML base is the resource URL it was read from.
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
    // Keeps the last direct superclass that resolves to a restriction. If none does, r stays null
    // and the next assertion fails with the superclass list as its message.
    for (ObjectId id : sup)
      if (univ.getRestriction(id) != null) r = univ.getRestriction(id);
    assertNotNull(Arrays.toString(sup), r);
    assertEquals(u("advisor"), r.getOnProperty());
    assertEquals(u("Person"), r.getSomeValuesFrom());
  }

  @Test
  public void readsTheDataDocument() {
    // The data document is read as a plain Document, not as an Ontology.
    assertFalse(data instanceof Ontology);
    // The data document has exactly one import, the university ontology.
    assertEquals(Arrays.asList(new DocId(TestData.UNIV)), Arrays.asList(data.getImports()));
    checkData(data);
  }

  @Test
  public void readingAgainReturnsTheStoredDocument() {
    // A second read through the same storage returns the identical stored object rather than
    // parsing the document again.
    assertSame(data, new OwlRdfReader(sms).read(dataUrl));
  }

  /** An import that is no stored ontology does not stop the imports after it. */
  @Test
  public void pushImportsPassesOverAnImportThatIsNoOntology() {
    // The data document is added first and is not an ontology. If pushImports stopped at it,
    // Person would never count as imported.
    Ontology o = sms.createOntology();
    o.addImports(new DocId(dataUrl));
    o.addImports(new DocId(TestData.UNIV));
    sms.pushImports(o);
    assertTrue(o.importedClass(u("Person")));
  }

  static final String K = "http://example.org/kinds#";
  /**
   * The string declares Pet as the union of Cat and Dog, Size as one-of small and large, and two
   * hasValue restrictions, one with an individual and one with a plain literal. It also declares
   * an AllDifferent over three typed individuals, whose ids resolve against xml:base.
   */
  static final String KINDS = "<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
      + " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:owl=\"http://www.w3.org/2002/07/owl#\""
      + " xmlns=\"" + K + "\" xml:base=\"http://example.org/kinds\">\n<owl:Ontology rdf:about=\"\"/>\n"
      + "<owl:Class rdf:ID=\"Cat\"/><owl:Class rdf:ID=\"Dog\"/><owl:ObjectProperty rdf:ID=\"owner\"/>\n"
      + "<owl:Class rdf:ID=\"Pet\"><owl:unionOf rdf:parseType=\"Collection\"><owl:Class rdf:about=\"#Cat\"/>"
      + "<owl:Class rdf:about=\"#Dog\"/></owl:unionOf></owl:Class>\n"
      + "<owl:Class rdf:ID=\"Size\"><owl:oneOf rdf:parseType=\"Collection\"><owl:Thing rdf:about=\"#small\"/>"
      + "<owl:Thing rdf:about=\"#large\"/></owl:oneOf></owl:Class>\n"
      + "<owl:Class rdf:ID=\"AnnsPet\"><rdfs:subClassOf><owl:Restriction><owl:onProperty rdf:resource=\"#owner\"/>"
      + "<owl:hasValue rdf:resource=\"#ann\"/></owl:Restriction></rdfs:subClassOf></owl:Class>\n"
      + "<owl:Class rdf:ID=\"Rexes\"><rdfs:subClassOf><owl:Restriction><owl:onProperty rdf:resource=\"#nick\"/>"
      + "<owl:hasValue>Rex</owl:hasValue></owl:Restriction></rdfs:subClassOf></owl:Class>\n"
      + "<owl:Thing rdf:ID=\"ann\"/><owl:DatatypeProperty rdf:ID=\"nick\"/>\n"
      + "<owl:AllDifferent><owl:distinctMembers rdf:parseType=\"Collection\"><Cat rdf:about=\"#tom\"/>"
      + "<Dog rdf:about=\"#rex\"/><Cat rdf:about=\"#kit\"/></owl:distinctMembers></owl:AllDifferent>\n</rdf:RDF>\n";

  /** Checks the union, enumeration, hasValue restrictions and distinct members of KINDS. */
  static void checkKinds(Ontology kinds) {
    // The cast to the simplememory OntClass is needed because getUnionAxiomNodes is called on that
    // class, not on the core interface.
    AxiomNode[] union = ((edu.ralnono.swat.hawk.storage.simplememory.OntClass) kinds.getOntClass(new ObjectId(K + "Pet")))
        .getUnionAxiomNodes();
    assertEquals(1, union.length);
    Set<String> members = new HashSet<String>();
    // Each child of the single union node is an atomic class node, and its id is collected.
    for (AxiomNode n : union[0].getChildren()) members.add(n.getAtomicNode().getId());
    assertEquals(new HashSet<String>(Arrays.asList(K + "Cat", K + "Dog")), members);
    assertEquals(new HashSet<String>(Arrays.asList(K + "small", K + "large")),
        ids(kinds.getOntClass(new ObjectId(K + "Size")).getOneOfs()));
    // The variable r is reused: the first loop sets it from AnnsPet and the second loop from
    // Rexes.
    PropertyRestriction r = null;
    for (ObjectId id : kinds.getOntClass(new ObjectId(K + "AnnsPet")).getDirectSuperClasses())
      if (kinds.getRestriction(id) != null) r = kinds.getRestriction(id);
    assertEquals(new ObjectId(K + "ann"), r.getHasValue());
    for (ObjectId id : kinds.getOntClass(new ObjectId(K + "Rexes")).getDirectSuperClasses())
      if (kinds.getRestriction(id) != null) r = kinds.getRestriction(id);
    assertEquals("Rex", ((DatatypeValue) r.getHasValue()).getValue());
    // A plain literal without rdf:datatype is read with a null type.
    assertNull(((DatatypeValue) r.getHasValue()).getType());
    assertEquals(1, kinds.getDistinctIndividualsSets().length);
    // The check expects one set holding tom, rex and kit.
    assertEquals(3, kinds.getDistinctIndividualsSets()[0].size());
  }

  /** Collections in their ordinary syntax, an individual as a hasValue, a stream that comes in parts. */
  @Test
  public void readsCollectionsAndHasValueFromAStreamInParts() throws Exception {
    byte[] b = KINDS.getBytes("UTF-8");
    // The split at byte 100 means the reader must cope with a stream whose first read ends partway
    // through the document.
    SequenceInputStream in = new SequenceInputStream(new ByteArrayInputStream(b, 0, 100),
        new ByteArrayInputStream(b, 100, b.length - 100));
    // The base passed in is empty, so the ids come from the document's own xml:base.
    checkKinds((Ontology) new OwlRdfReader(new SimpleMemoryStorage()).read(in, ""));
  }
}
