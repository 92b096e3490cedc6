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
  static final String U = TestData.UNIV + "#";

  static String newDb() throws Exception {
    return Files.createTempDirectory("db").resolve("test.mdb").toString();
  }

  /** The rows, each as its values joined by spaces. */
  static Set<String> rows(Object results) {
    Set<String> rows = new HashSet<String>();
    for (String line : results.toString().split("\n"))
      if (!line.trim().equals("")) rows.add(line.trim().replaceAll(" +", " "));
    return rows;
  }

  static Set<String> set(String... rows) {
    return new HashSet<String>(Arrays.asList(rows));
  }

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
    String d = data + "#";
    // dan is a Pupil, equivalent to Student, whose view the view of its superclass Person reads
    assertEquals(set(d + "ann", d + "bob", d + "cal", d + "dan"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Person", "?x")))));
    assertEquals(set(d + "bob", d + "cal", d + "dan"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", U + "Student", "?x")))));
    assertEquals(set(d + "bob " + d + "ann", d + "cal " + d + "ann"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Student", "?x"), new Atom("advisor", "?x", "?y")))));
    assertEquals(set(d + "ann Ann", d + "bob Bob", d + "cal Cal"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Person", "?x"), new Atom("name", "?x", "?n")))));
    assertEquals(set("Cal"),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("name", d + "cal", "?n")))));
    assertEquals(set(),
        rows(db.issueQuery(query(queryType.newInstance(), new Atom("@every", "Robot", "?x")))));
    db.close();
  }

  @Test
  public void perDbStorageAnswersFromThePerspective() throws Exception {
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

  @Test
  public void reopenedDatabaseKnowsItsDocuments() throws Exception {
    String path = newDb();
    DldbStorage db = new DldbStorage(path);
    db.open();
    String data = TestData.data();
    new OwlRdfReader(db).read(data);
    db.close();
    db = new DldbStorage(path);
    db.open();
    assertEquals(new HashSet<String>(Arrays.asList(TestData.UNIV, data)), db.getKnownOntologies().keySet());
    assertNotNull(db.getDocument(TestData.UNIV));
    assertTrue(db.getOntSeq(TestData.UNIV) > 0);
    db.close();
  }
}
