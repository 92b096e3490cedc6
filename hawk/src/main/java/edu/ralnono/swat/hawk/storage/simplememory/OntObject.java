/*
 * Holds the in-memory state shared by ontology entities: an id, the owning ontology, a source
 * document, a label and an ordered list of descriptions. Setting the ontology also resets the
 * source to that ontology, so a different source must be set afterwards.
 */
package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.ObjectId;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class OntObject implements edu.ralnono.swat.hawk.core.OntObject, Serializable {

    private ObjectId id = null;

    private edu.ralnono.swat.hawk.core.Ontology ontology = null;
    private edu.ralnono.swat.hawk.core.Document source;

    private String label;
    private Vector description = new Vector();

    public OntObject() {
        label = null;
    }

    public ObjectId getID() {
        return id;
    }

    public void setID(ObjectId oid) {
        id = oid;
    }

    public void setOntology(edu.ralnono.swat.hawk.core.Ontology o) {
        // Overwrites any earlier setSource value, so call setSource after this when the source
        // should differ from the ontology.
        ontology = o;
        source = o;
    }

    public edu.ralnono.swat.hawk.core.Ontology getOntology() {
        return ontology;
    }

    public void setSource(edu.ralnono.swat.hawk.core.Document d) {
        source = d;
    }

    public edu.ralnono.swat.hawk.core.Document getSource() {
        return source;
    }

    /**
     * Returns the first description added, or null when there are none. deleteDescription drops
     * only the first equal entry, so a duplicate added twice still shows up once.
     */
    public String getDescription() {
        if (description.size() == 0) {
            return null;
        }
        return (String) description.elementAt(0);
    }

    public Iterator getAllDescriptions() {
        return description.iterator();
    }

    public void addDescription(String des) {
        description.add(des);
    }

    public void deleteDescription(String des) {
        description.remove(des);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String l) {
        label = l;
    }
}
