package edu.ralnono.swat.hawk.owl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.core.Ontology;
import edu.ralnono.swat.hawk.storage.simplememory.SimpleMemoryStorage;

public class OwlRdfWriterTest {

  static ByteArrayInputStream write(Document doc) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new OwlRdfWriter().write(out, doc);
    return new ByteArrayInputStream(out.toByteArray());
  }

  @Test
  public void writtenDocumentsReadBackTheSame() throws Exception {
    OwlRdfReaderTest.read();
    OwlRdfReader reader = new OwlRdfReader(new SimpleMemoryStorage());
    Ontology univ = (Ontology) reader.read(write(OwlRdfReaderTest.univ));
    Document data = reader.read(write(OwlRdfReaderTest.data));
    OwlRdfReaderTest.checkUniv(univ);
    OwlRdfReaderTest.checkRestriction(univ);
    OwlRdfReaderTest.checkData(data);
  }
}
