package edu.ralnono.swat.hawk.core;

import java.io.InputStream;

/**
 * Reads a document from a uri or an input stream.
 */
public abstract class OntReader {
    public abstract Document read(String uri);

    public abstract Document read(InputStream in);
}
