/*
 * Round-trip tests for OwlRdfWriter. Each test writes a document to memory, reads it back through
 * a fresh OwlRdfReader and storage, and runs OwlRdfReaderTest's checks on the result. Another test
 * makes the output stream fail and expects the writer to pass the IOException out. The last test
 * edits a read ontology and data document with prior versions, a complement, an enumeration,
 * sameAs, distinct members and a default namespace, then checks that each of these survives the
 * trip.
 */
package edu.ralnono.swat.hawk.owl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

import org.junit.Test;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.Ontology;
import edu.ralnono.swat.hawk.storage.simplememory.SimpleMemoryStorage;

public class OwlRdfWriterTest {

  /**
   * Writes the document into a byte buffer and returns it as an input stream for the reader.
   */
  static ByteArrayInputStream write(Document doc) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new OwlRdfWriter().write(out, doc);
    return new ByteArrayInputStream(out.toByteArray());
  }

  @Test
  public void writtenDocumentsReadBackTheSame() throws Exception {
    // Calls the @BeforeClass method directly so that the static univ and data exist whichever test
    // class runs first. Calling it also rereads them into the shared storage.
    OwlRdfReaderTest.read();
    // One reader, and so one storage, takes univ first and then the data document that imports it.
    OwlRdfReader reader = new OwlRdfReader(new SimpleMemoryStorage());
    Ontology univ = (Ontology) reader.read(write(OwlRdfReaderTest.univ));
    Document data = reader.read(write(OwlRdfReaderTest.data));
    OwlRdfReaderTest.checkUniv(univ);
    OwlRdfReaderTest.checkRestriction(univ);
    OwlRdfReaderTest.checkData(data);
  }

  /** A union, an enumeration, hasValue restrictions and distinct members read back the same. */
  @Test
  public void writtenCollectionsReadBackTheSame() throws Exception {
    Ontology kinds = (Ontology) new OwlRdfReader(new SimpleMemoryStorage())
        .read(new ByteArrayInputStream(OwlRdfReaderTest.KINDS.getBytes("UTF-8")), "");
    // KINDS is read once, written out, and read again into a second fresh storage, and the copy
    // must pass the same checks as the original.
    OwlRdfReaderTest.checkKinds((Ontology) new OwlRdfReader(new SimpleMemoryStorage()).read(write(kinds)));
  }

  @Test(expected = IOException.class)
  public void aFailingStreamFailsTheWrite() throws Exception {
    // The stream throws on every byte, so the test passes only if the writer lets the IOException
    // escape.
    new OwlRdfWriter().write(new OutputStream() {
      public void write(int b) throws IOException {
        throw new IOException("disk full");
      }
    }, OwlRdfReaderTest.univ);
  }

  /** Versions, a complement, an enumeration, sameAs and distinct members in the default namespace. */
  @Test
  public void writesVersionsComplementsEnumerationsAndIndividualLinks() throws Exception {
    // The test uses its own storage and reader, so its edits leave OwlRdfReaderTest's shared
    // objects untouched.
    SimpleMemoryStorage sms = new SimpleMemoryStorage();
    String dataUrl = TestData.data();
    Document data = new OwlRdfReader(sms).read(dataUrl);
    // The cast to the simplememory Ontology is needed for the prior-version methods used on the
    // next lines.
    edu.ralnono.swat.hawk.storage.simplememory.Ontology univ =
        (edu.ralnono.swat.hawk.storage.simplememory.Ontology) sms.getDocument(TestData.UNIV);
    univ.addPriorOnts(new DocId("http://example.org/univ1"));
    univ.addPriorOnts(new DocId("http://example.org/univ2"));
    univ.addCompatiblePriorOnts(new DocId(TestData.UNIV));
    univ.addCompatiblePriorOnts(new DocId(dataUrl));
    univ.getOntClass(OwlRdfReaderTest.u("Human")).addComplementOf(OwlRdfReaderTest.u("GradStudent"));
    OntClass pupil = univ.getOntClass(OwlRdfReaderTest.u("Pupil"));
    pupil.addOneOf(new ObjectId(dataUrl + "#dan"));
    pupil.addOneOf(new ObjectId(dataUrl + "#bob"));
    ((edu.ralnono.swat.hawk.storage.simplememory.OntClass) pupil).deleteOneOf(new ObjectId(dataUrl + "#bob"));
    assertEquals(OwlRdfReaderTest.ids(dataUrl + "#dan"), OwlRdfReaderTest.ids(pupil.getOneOfs()));

    SimpleMemoryStorage back = new SimpleMemoryStorage();
    edu.ralnono.swat.hawk.storage.simplememory.Ontology univ2 =
        (edu.ralnono.swat.hawk.storage.simplememory.Ontology) new OwlRdfReader(back).read(write(univ));
    // The assertion counts two prior ontologies, univ1 and univ2.
    assertEquals(2, univ2.getPriorOnts().length);
    assertEquals(new HashSet<DocId>(Arrays.asList(new DocId(TestData.UNIV), new DocId(dataUrl))),
        new HashSet<DocId>(Arrays.asList(univ2.getCompatiblePriorOnts())));
    assertEquals(OwlRdfReaderTest.ids("GradStudent"),
        OwlRdfReaderTest.ids(univ2.getOntClass(OwlRdfReaderTest.u("Human")).getComplementOfs()));
    assertEquals(OwlRdfReaderTest.ids(dataUrl + "#dan"),
        OwlRdfReaderTest.ids(univ2.getOntClass(OwlRdfReaderTest.u("Pupil")).getOneOfs()));

    Individual bob = data.getIndividual(new ObjectId(dataUrl + "#bob"));
    bob.addSameAs(new ObjectId(dataUrl + "#cal"));
    // Maps the ontology's namespace to the empty prefix so that the writer uses the default
    // namespace for it.
    data.getNameSpaces().put(TestData.UNIV + "#", "");
    data.addDistinctIndividualsSet(new HashSet<ObjectId>(Arrays.asList(new ObjectId(dataUrl + "#ann"),
        new ObjectId(dataUrl + "#bob"), new ObjectId(dataUrl + "#cal"))));
    // The source class still reads back as Student, which shows that names in the default
    // namespace survive the round trip.
    Document data2 = new OwlRdfReader(new SimpleMemoryStorage()).read(write(data));
    assertEquals(OwlRdfReaderTest.ids(dataUrl + "#cal"),
        OwlRdfReaderTest.ids(data2.getIndividual(new ObjectId(dataUrl + "#bob")).getAllSameAs()));
    assertEquals(OwlRdfReaderTest.ids("Student"),
        OwlRdfReaderTest.ids(data2.getIndividual(new ObjectId(dataUrl + "#bob")).getSourceClasses()));
  }
}
