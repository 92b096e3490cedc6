/*
 * Checks that documents read by OwlRdfReader into a DatabaseStorage, either PerDbStorage or
 * DldbStorage, answer conjunctive queries from the point of view of one ontology. Each test
 * creates a fresh database file and reads TestData's data document or small documents it writes
 * itself. It then compares each result with the expected rows as a set of space-joined strings, so
 * row order, padding and duplicates do not matter. Each storage is opened before reading and
 * querying, and closed at the end.
 */
package edu.ralnono.swat.hawk.owl;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.storage.simpledb.Atom;
import edu.ralnono.swat.hawk.storage.simpledb.DatabaseStorage;
import edu.ralnono.swat.hawk.storage.simpledb.Query;
import edu.ralnono.swat.hawk.storage.ontper.dldb.DldbStorage;
import edu.ralnono.swat.hawk.storage.ontper.simpledb.PerDbStorage;

/** Documents read into a database storage and queried from the ontology's perspective. */
public class DatabaseStorageTest {
  /**
   * The ontology's URI with "#". Prefixed to a class name, it gives the full URI, which the
   * queries below use in place of the short name in some atoms.
   */
  static final String U = TestData.UNIV + "#";

  /**
   * Each call creates a new temporary directory, so no two databases share a file.
   */
  static String newDb() throws Exception {
    return Files.createTempDirectory("db").resolve("test.mdb").toString();
  }

  /** The rows, each as its values joined by spaces. */
  static Set<String> rows(Object results) {
    // The result is read through its toString. "a   b " becomes "a b", blank lines are dropped,
    // and the set drops order and repeats.
    Set<String> rows = new HashSet<String>();
    for (String line : results.toString().split("\n"))
      if (!line.trim().equals("")) rows.add(line.trim().replaceAll(" +", " "));
    return rows;
  }

  static Set<String> set(String... rows) {
    return new HashSet<String>(Arrays.asList(rows));
  }

  /**
   * Sets the perspective to the university ontology, then adds the atoms in order. It returns the
   * same query, so the call can be nested inside issueQuery.
   */
  static Query query(Query q, Atom... atoms) {
    q.setPerspective(new DocId(TestData.UNIV));
    for (Atom a : atoms) q.addConjunct(a);
    return q;
  }

  /** Loads the data document (and so the ontology it imports), then runs the perspective queries. */
  void check(DatabaseStorage db, Class<? extends Query> queryType) throws Exception {
    db.open();
    String data = TestData.data();
    new OwlRdfReader(db).read(data);
    // The prefix of the individuals' URIs, which are named in the data document.
    String d = data + "#";
    // dan is a Pupil, equivalent to Student, whose view the view of its superclass Person reads
    assertEquals(set(d + "ann", d + "bob", d + "cal", d + "dan"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Person", "?x")))));
    // The full URI of Student gives the same three members that Person's view includes, without
    // ann.
    assertEquals(set(d + "bob", d + "cal", d + "dan"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", U + "Student", "?x")))));
    // With two atoms, each row holds the ?x value and then the ?y value: both students are advised
    // by ann.
    assertEquals(set(d + "bob " + d + "ann", d + "cal " + d + "ann"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Student", "?x"), new Atom("advisor", "?x", "?y")))));
    // dan is a Person but has no row here, because the join keeps only individuals that have a
    // name.
    assertEquals(set(d + "ann Ann", d + "bob Bob", d + "cal Cal"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Person", "?x"), new Atom("name", "?x", "?n")))));
    // A constant subject leaves only the ?n column.
    assertEquals(set("Cal"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("name", d + "cal", "?n")))));
    // A class with no members gives an empty set and no error.
    assertEquals(set(),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Robot", "?x")))));
    db.close();
  }

  @Test
  public void perDbStorageAnswersFromThePerspective() throws Exception {
    // Both storages run the same checks with the same query type.
    check(new PerDbStorage(newDb()), edu.ralnono.swat.hawk.storage.ontper.simpledb.Query.class);
  }

  @Test
  public void dldbStorageAnswersFromThePerspective() throws Exception {
    check(new DldbStorage(newDb()), edu.ralnono.swat.hawk.storage.ontper.simpledb.Query.class);
  }

  /** advises is the inverse of advisor: its rows are advisor's, subject and object swapped. */
  @Test
  public void anInversePropertyReadsItsInverseSwapped() throws Exception {
    DldbStorage db = new DldbStorage(newDb());
    db.open();
    String data = TestData.data(), d = data + "#";
    new OwlRdfReader(db).read(data);
    // the object's column comes first
    assertEquals(set(d + "bob " + d + "ann", d + "cal " + d + "ann"),
        rows(db.issueQuery(query(new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query(), new Atom("advises", "?a", "?s")))));
    // a string match on its value is matched against the URI, as an object property's is
    assertEquals(set(d + "bob " + d + "ann"),
        rows(db.issueQuery(query(new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query(), new Atom("advises", "?a", "?s"), new Atom("@string", "?s", "%bob")))));
    db.close();
  }

  /** Atoms that share variables are joined, also over a repeated class or property view. */
  @Test
  public void sharedVariablesAreJoined() throws Exception {
    String data = TestData.data(), d = data + "#";
    PerDbStorage per = new PerDbStorage(newDb());
    per.open();
    new OwlRdfReader(per).read(data);
    // The shared variable ?x joins each advisor row to the name of the advisee.
    Query q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    assertEquals(set(d + "ann Bob", d + "ann Cal"),
        rows(per.issueQuery(query(q, new Atom("advisor", "?x", "?y"), new Atom("name", "?x", "?n")))));
    q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    // Two Student views joined on the advisor ?y give 2 × 2 = 4 rows, including each student
    // paired with itself.
    assertEquals(set(d + "bob " + d + "ann " + d + "bob", d + "bob " + d + "ann " + d + "cal",
        d + "cal " + d + "ann " + d + "bob", d + "cal " + d + "ann " + d + "cal"),
        rows(per.issueQuery(query(q, new Atom("@every", "Student", "?x"), new Atom("advisor", "?x", "?y"),
            new Atom("@every", "Student", "?z"), new Atom("advisor", "?z", "?y")))));
    // The same variable in two class atoms keeps only the individuals in both classes, here cal
    // alone.
    q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    assertEquals(set(d + "cal"),
        rows(per.issueQuery(query(q, new Atom("@every", "Student", "?x"), new Atom("@every", "GradStudent", "?x")))));
    per.close();
    DldbStorage db = new DldbStorage(newDb());
    db.open();
    new OwlRdfReader(db).read(data);
    q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    assertEquals(set(d + "cal"),
        rows(db.issueQuery(query(q, new Atom("@every", "Student", "?x"), new Atom("@every", "GradStudent", "?x")))));
    q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    // The "%cal" match fixes ?z to cal, and ann advises both students, so each advisee of ann is
    // paired with cal.
    assertEquals(set(d + "ann " + d + "bob " + d + "cal", d + "ann " + d + "cal " + d + "cal"),
        rows(db.issueQuery(query(q, new Atom("advisor", "?x", "?y"), new Atom("advisor", "?z", "?y"),
            new Atom("@string", "?z", "%cal")))));
    // a property the database does not know gives no rows
    q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    assertEquals(set(), rows(db.issueQuery(query(q, new Atom("tutor", "?x", "?y")))));
    db.close();
  }

  /**
   * A newer version compatible with the one the data imports reads its rows, for a class and a
   * property; a class equivalent to one of an unknown ontology keeps its view.
   */
  @Test
  public void compatibleVersionsAndUnknownEquivalentsKeepTheirRows() throws Exception {
    java.nio.file.Path dir = Files.createTempDirectory("versions");
    // File URLs of the two ontology versions.
    String v1 = dir.resolve("v1.owl").toUri().toURL().toString(), v2 = dir.resolve("v2.owl").toUri().toURL().toString();
    // The v prefix is bound to v1's namespace, so Pet and name in the data are v1's terms.
    String head = "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
        + " xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xmlns:v=\"" + v1 + "#\">";
    // Pet is declared equivalent to a class of an ontology that is never read.
    String classes = "<owl:Class rdf:ID=\"Pet\"><owl:equivalentClass rdf:resource=\"http://example.org/zoo#Animal\"/>"
        + "</owl:Class><owl:DatatypeProperty rdf:ID=\"name\"/>";
    Files.writeString(dir.resolve("v1.owl"), head + "<owl:Ontology rdf:about=\"\"/>" + classes + "</rdf:RDF>");
    // v2 has the same terms as v1 and declares itself backward compatible with v1.
    Files.writeString(dir.resolve("v2.owl"), head + "<owl:Ontology rdf:about=\"\"><owl:backwardCompatibleWith rdf:resource=\""
        + v1 + "\"/></owl:Ontology>" + classes + "</rdf:RDF>");
    Files.writeString(dir.resolve("d1.owl"), head + "<owl:Ontology rdf:about=\"\"><owl:imports rdf:resource=\"" + v1
        + "\"/></owl:Ontology><v:Pet rdf:ID=\"rex\"><v:name>Rex</v:name></v:Pet></rdf:RDF>");
    String d1 = dir.resolve("d1.owl").toUri().toURL().toString();
    DldbStorage db = new DldbStorage(newDb());
    db.open();
    // The data is read before v2. v2 is read after, yet its perspective still finds rex.
    new OwlRdfReader(db).read(d1);
    new OwlRdfReader(db).read(v2);
    Query q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    // From v1, the ontology the data imports, rex is a Pet despite the unknown equivalent class.
    q.setPerspective(new DocId(v1));
    q.addConjunct(new Atom("@every", "Pet", "?x"));
    assertEquals(set(d1 + "#rex"), rows(db.issueQuery(q)));
    q = new edu.ralnono.swat.hawk.storage.ontper.simpledb.Query();
    // From v2, the class and the name property both read v1's rows.
    q.setPerspective(new DocId(v2));
    q.addConjunct(new Atom("@every", "Pet", "?x"));
    q.addConjunct(new Atom("name", "?x", "?n"));
    assertEquals(set(d1 + "#rex Rex"), rows(db.issueQuery(q)));
    db.close();
  }

  @Test
  public void reopenedDatabaseKnowsItsDocuments() throws Exception {
    String path = newDb();
    DldbStorage db = new DldbStorage(path);
    db.open();
    String data = TestData.data();
    new OwlRdfReader(db).read(data);
    db.close();
    // A new storage object on the same path must recover its documents from the file alone.
    db = new DldbStorage(path);
    db.open();
    // Exactly the ontology and the data document are known, keyed by URI.
    assertEquals(new HashSet<String>(Arrays.asList(TestData.UNIV, data)), db.getKnownOntologies().keySet());
    assertNotNull(db.getDocument(TestData.UNIV));
    assertTrue(db.getOntSeq(TestData.UNIV) > 0);
    db.close();
  }
}
