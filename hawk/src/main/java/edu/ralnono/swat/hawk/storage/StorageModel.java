/*
 * Abstract contract that storage backends fill in: they add, look up, update and iterate over
 * documents, create empty ontology and document objects, and take settings for imports.
 */
package edu.ralnono.swat.hawk.storage;

import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.core.Ontology;

import java.util.Iterator;

/**
 * Where read documents are kept. getDocument returns null for an unknown url.
 */
public abstract class StorageModel {
    public abstract void addDocument(Document d);

    public abstract Document getDocument(String url);

    public abstract void updateDocument(Document d);

    public abstract Iterator getDocumentIterator();

    /**
     * The DLDB subclasses give each new ontology the next document and ontology sequence numbers,
     * and view names carry that ontology number.
     */
    public abstract Ontology createOntology();

    public abstract Document createDocument();

    public abstract void pushImports(Ontology o);

    public abstract void setImplictImports(boolean b);
}
