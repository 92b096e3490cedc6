package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.Assertion;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * In-memory document: id, namespaces, imports, descriptions, individuals keyed by id in the order
 * they were added, sets of same and of distinct individuals. Its assertions are the
 * property values of its individuals.
 */
public class Document implements edu.ralnono.swat.hawk.core.Document, Serializable {
    private static final long serialVersionUID = 1L;

    private DocId id;
    private String xmlBase;
    private Map nameSpaces = new HashMap();
    private Vector imports = new Vector();
    private String label;
    private Vector description = new Vector();
    private Map individuals = new LinkedHashMap();
    private Vector sameSets = new Vector();
    private Vector distinctSets = new Vector();

    public Document() {
    }

    public DocId getID() {
        return id;
    }

    public void setID(DocId did) {
        id = did;
    }

    public String getXMLBase() {
        return xmlBase;
    }

    public void setXMLBase(String b) {
        xmlBase = b;
    }

    /**
     * The map can be changed by the caller (the writer adds the prefixes it makes up).
     */
    public Map getNameSpaces() {
        return nameSpaces;
    }

    /**
     * Keeps a copy, so prefixes added to one document do not show up in another that was given the
     * same map.
     */
    public void setNameSpaces(HashMap m) {
        nameSpaces = new HashMap(m);
    }

    /**
     * Returns null rather than an empty array when there are no imports.
     */
    public DocId[] getImports() {
        if (imports.size() == 0)
            return null;
        return (DocId[]) imports.toArray(new DocId[imports.size()]);
    }

    public void addImports(DocId d) {
        imports.add(d);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String l) {
        label = l;
    }

    public Iterator getAllDescriptions() {
        return description.iterator();
    }

    public void addDescription(String d) {
        description.add(d);
    }

    /**
     * The new individual is not part of this document until addIndividual is called.
     */
    public edu.ralnono.swat.hawk.core.Individual createIndividual() {
        return new Individual();
    }

    public void addIndividual(edu.ralnono.swat.hawk.core.Individual i) {
        individuals.put(i.getID(), i);
    }

    public edu.ralnono.swat.hawk.core.Individual getIndividual(ObjectId iid) {
        return (edu.ralnono.swat.hawk.core.Individual) individuals.get(iid);
    }

    public edu.ralnono.swat.hawk.core.Individual[] getAllIndividuals() {
        return (edu.ralnono.swat.hawk.core.Individual[]) individuals.values().toArray(
                new edu.ralnono.swat.hawk.core.Individual[individuals.size()]);
    }

    public Iterator getIndividualIterator() {
        return individuals.values().iterator();
    }

    public void addSameIndividualsSet(Collection c) {
        sameSets.add(c);
    }

    public void deleteSameIndividualsSet(Collection c) {
        sameSets.remove(c);
    }

    public void addDistinctIndividualsSet(Collection c) {
        distinctSets.add(c);
    }

    public Collection[] getDistinctIndividualsSets() {
        return (Collection[]) distinctSets.toArray(new Collection[distinctSets.size()]);
    }

    /**
     * An assertion is a property value of its subject, which is added as an individual if new.
     */
    public void addAssertion(ObjectId s, ObjectId p, ObjectId o) {
        edu.ralnono.swat.hawk.core.Individual i = getIndividual(s);
        if (i == null) {
            i = createIndividual();
            i.setID(s);
            addIndividual(i);
        }
        i.addProperty(p, o);
    }

    /**
     * The property values of the individuals, in the order they were added.
     */
    public Iterator getAssertionIterator() {
        Vector assertions = new Vector();
        for (Iterator it = getIndividualIterator(); it.hasNext();) {
            edu.ralnono.swat.hawk.core.Individual i = (edu.ralnono.swat.hawk.core.Individual) it.next();
            ObjectId[] props = i.getProperties();
            for (int p = 0; p < props.length; p++) {
                ObjectId[] values = i.getValuesForProperty(props[p]);
                for (int v = 0; v < values.length; v++)
                    assertions.add(new Assertion(i.getID(), props[p], values[v]));
            }
        }
        return assertions.iterator();
    }
}
