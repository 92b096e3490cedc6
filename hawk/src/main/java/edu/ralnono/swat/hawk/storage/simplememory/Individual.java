/*
 * In-memory individual that keeps its source classes, multi-valued properties, same-as and
 * different-from ids, and a set of individuals counted as the same as it. Properties keep the
 * order they were first added in, which Document.getAssertionIterator follows when it turns
 * getProperties and getValuesForProperty into assertions.
 */
package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.ObjectId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * In-memory individual. A property may have several values. Until setSameSet is called, the set of
 * individuals that are the same as this one holds only its own id.
 */
public class Individual extends OntObject implements edu.ralnono.swat.hawk.core.Individual {
    private static final long serialVersionUID = 1L;

    /**
     * Duplicates are kept, and getSourceClasses returns the ids in the order they were added.
     */
    private Vector sourceClasses = new Vector();
    /**
     * Maps each property id to a Vector of its values; the LinkedHashMap keeps properties in the
     * order each first received a value.
     */
    private Map properties = new LinkedHashMap();
    private Vector sameAs = new Vector();
    private Vector differentFrom = new Vector();
    private Collection sameSet;

    public void addSourceClass(ObjectId c) {
        sourceClasses.add(c);
    }

    public ObjectId[] getSourceClasses() {
        return toArray(sourceClasses);
    }

    public void addProperty(ObjectId prop, ObjectId value) {
        Vector values = (Vector) properties.get(prop);
        // The first value for a property creates its list; later values, repeats included, are
        // appended.
        if (values == null) {
            values = new Vector();
            properties.put(prop, values);
        }
        values.add(value);
    }

    public ObjectId[] getProperties() {
        return (ObjectId[]) properties.keySet().toArray(new ObjectId[properties.size()]);
    }

    /**
     * Returns null for a property this individual has no value for.
     */
    public ObjectId[] getValuesForProperty(ObjectId prop) {
        Vector values = (Vector) properties.get(prop);
        return values == null ? null : toArray(values);
    }

    public void addSameAs(ObjectId i) {
        sameAs.add(i);
    }

    public ObjectId[] getAllSameAs() {
        return toArray(sameAs);
    }

    public void addDifferentFrom(ObjectId i) {
        differentFrom.add(i);
    }

    public ObjectId[] getAllDifferentFrom() {
        return toArray(differentFrom);
    }

    public Collection getSameSet() {
        // Built on the first call from the id held at that moment, so an id set afterwards does
        // not appear until setSameSet replaces the list.
        if (sameSet == null) {
            sameSet = new ArrayList();
            sameSet.add(getID());
        }
        return sameSet;
    }

    /**
     * Stores the given collection itself, so individuals given the same collection share it.
     */
    public void setSameSet(Collection c) {
        sameSet = c;
    }

    /**
     * The typed array means any element that is not an ObjectId throws ArrayStoreException.
     */
    private static ObjectId[] toArray(Vector v) {
        return (ObjectId[]) v.toArray(new ObjectId[v.size()]);
    }
}
