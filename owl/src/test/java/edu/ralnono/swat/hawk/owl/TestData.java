package edu.ralnono.swat.hawk.owl;

import java.nio.file.Files;
import java.nio.file.Path;

/** The URLs of the test ontology and of a copy of the data document that imports it. */
public class TestData {
  public static final String UNIV = TestData.class.getResource("/univ.owl").toString();

  public static String data() throws Exception {
    String text = new String(TestData.class.getResourceAsStream("/data.owl").readAllBytes(), "UTF-8");
    Path p = Files.createTempFile("data", ".owl");
    Files.writeString(p, text.replace("@UNIV@", UNIV));
    return p.toUri().toURL().toString();
  }
}
