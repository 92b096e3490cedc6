package edu.ralnono.swat.hawk.core;

import java.io.OutputStream;

/**
 * Writes a document to an output stream.
 */
public abstract class OntWriter {
    public abstract void write(OutputStream out, Document doc) throws Exception;
}
