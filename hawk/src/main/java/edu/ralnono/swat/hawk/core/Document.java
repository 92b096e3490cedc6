/*
 * Declares what a read document offers: its id and xml:base, namespaces, imports, label and
 * descriptions, individuals with their same and distinct sets, and raw assertion triples. Several
 * members use raw Map, Iterator and Collection types, so callers cast the elements, as the DIG
 * writer does with Individual.
 */
package edu.ralnono.swat.hawk.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A read document: its id, namespaces, imports, individuals and assertions. getImports() is null
 * when there are none.
 */
public interface Document {
    DocId getID();
    void setID(DocId id);
    String getXMLBase();
    void setXMLBase(String b);
    Map getNameSpaces();
    void setNameSpaces(HashMap m);
    DocId[] getImports();
    void addImports(DocId d);
    String getLabel();
    void setLabel(String l);
    Iterator getAllDescriptions();
    void addDescription(String d);
    Individual createIndividual();
    void addIndividual(Individual i);
    Individual getIndividual(ObjectId id);
    Individual[] getAllIndividuals();
    Iterator getIndividualIterator();
    void addSameIndividualsSet(Collection c);
    void deleteSameIndividualsSet(Collection c);
    void addDistinctIndividualsSet(Collection c);
    Collection[] getDistinctIndividualsSets();
    /**
     * The triple is passed as three separate ids, not as an Assertion.
     */
    void addAssertion(ObjectId s, ObjectId p, ObjectId o);
    Iterator getAssertionIterator();
}
