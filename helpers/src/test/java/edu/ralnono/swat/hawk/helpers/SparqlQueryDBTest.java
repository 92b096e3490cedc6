/*
 * Loads a small test dataset into a database once, then runs the SPARQL query tool on query files
 * and checks how many results it reports for each query. fill builds the database in a temporary
 * directory before any test runs, and every test reuses it. run writes the queries to a file,
 * captures what main prints, and reads back the per-query totals in the order they were printed.
 */
package edu.ralnono.swat.hawk.helpers;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.ralnono.swat.hawk.owl.OwlRdfReader;
import edu.ralnono.swat.hawk.storage.ontper.dldb.DldbStorage;

public class SparqlQueryDBTest {
  static final String UNIV = SparqlQueryDBTest.class.getResource("/univ.owl").toString();
  static Path dir;
  static String data;

  /** A database filled with the data document and the ontology it imports. */
  @BeforeClass
  public static void fill() throws Exception {
    dir = Files.createTempDirectory("sqdb");
    String text = new String(SparqlQueryDBTest.class.getResourceAsStream("/data.owl").readAllBytes(), "UTF-8");
    Path p = dir.resolve("data.owl");
    // The data file contains a placeholder that becomes the real location of univ.owl, so the
    // reader can resolve the ontology that the data refers to.
    Files.writeString(p, text.replace("@UNIV@", UNIV));
    data = p.toUri().toURL().toString();
    DldbStorage db = new DldbStorage(dir.resolve("test.mdb").toString());
    db.open();
    new OwlRdfReader(db).read(data);
    // The database is closed here, and main gets only its file path.
    db.close();
  }

  /** Runs main on a query file and returns the number of results printed for each query. */
  static List<Integer> run(String queries) throws Exception {
    Path file = dir.resolve("queries.txt");
    Files.writeString(file, queries);
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Autoflush makes each println reach the byte buffer immediately.
    System.setOut(new PrintStream(bytes, true));
    try {
      SparqlQueryDB.main(new String[] {dir.resolve("test.mdb").toString(), file.toString()});
    } finally {
      // This restore runs in finally, so System.out is put back even when main throws.
      System.setOut(out);
    }
    // The captured output is echoed to the real stream, so it shows up in the test log.
    System.out.println(bytes);
    List<Integer> counts = new ArrayList<Integer>();
    Matcher m = Pattern.compile("Total number of results: (\\d+)").matcher(bytes.toString());
    while (m.find()) counts.add(Integer.valueOf(m.group(1)));
    return counts;
  }

  @Test
  public void countsTheResultsOfEachQuery() throws Exception {
    // The query file starts with the ontology URL in brackets and a PREFIX line, followed by one
    // query per line.
    String q = "[" + UNIV + "]\n"
        + "PREFIX ub: <" + UNIV + "#>\n"
        + "SELECT ?x WHERE { ?x rdf:type ub:Person . }\n"
        + "SELECT ?x ?y WHERE { ?x rdf:type ub:Student . ?x ub:advisor ?y . }\n"
        + "SELECT ?x WHERE { ?x ub:advisor <" + data + "#ann> . }\n";
    assertEquals(List.of(4, 2, 2), run(q));
  }

  @Test
  public void aQueryWhoseSqlFailsLetsTheNextOneRun() throws Exception {
    String q = "[" + UNIV + "]\n"
        + "PREFIX ub: <" + UNIV + "#>\n"
        + "SELECT ?x ?n WHERE { ?x ub:name ?n . FILTER regex(?n, \"Bo\") }\n"
        + "SELECT ?x WHERE { ?x rdf:type ub:GradStudent . }\n";
    // The first query still reports a total of 0, and the second then reports 1.
    assertEquals(List.of(0, 1), run(q));
  }

  /** A literal, one class for two variables, two joined comparisons, a quoted phrase, WHERE ending a line. */
  @Test
  public void translatesLiteralsRepeatedClassesFiltersAndSplitLines() throws Exception {
    String q = "[" + UNIV + "]\n"
        + "PREFIX ub: <" + UNIV + "#>\n"
        + "SELECT ?x WHERE { ?x ub:name \"Bob\" . }\n"
        + "SELECT ?x ?y WHERE { ?x rdf:type ub:Student . ?y rdf:type ub:Student . }\n"
        + "SELECT ?x WHERE { ?x rdf:type ub:Person . FILTER ((?x >= 0) && (?x <= 100000)) }\n"
        + "SELECT ?x ?n WHERE { ?x ub:name ?n . FILTER regex(?n, \"Bob Smith\") }\n"
        + "SELECT ?x WHERE\n{ ?x rdf:type ub:GradStudent . }\n";
    assertEquals(List.of(1, 9, 4, 0, 1), run(q));
  }
}
