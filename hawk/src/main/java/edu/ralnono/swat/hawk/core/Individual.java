/*
 * Declares an individual's data: the classes it belongs to, its values for each property id, and
 * its sameAs and differentFrom links.
 */
package edu.ralnono.swat.hawk.core;

import java.util.Collection;

/**
 * An individual with its classes, property values and sameAs/differentFrom links.
 */
public interface Individual extends OntObject {
    void addSourceClass(ObjectId c);
    ObjectId[] getSourceClasses();
    void addProperty(ObjectId prop, ObjectId value);
    ObjectId[] getProperties();
    /**
     * The DIG writer reads the length of this array, so a property with no values needs an empty
     * array.
     */
    ObjectId[] getValuesForProperty(ObjectId prop);
    void addSameAs(ObjectId i);
    ObjectId[] getAllSameAs();
    void addDifferentFrom(ObjectId i);
    ObjectId[] getAllDifferentFrom();
    Collection getSameSet();
    void setSameSet(Collection c);
}
