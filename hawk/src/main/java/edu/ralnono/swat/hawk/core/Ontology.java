/*
 * Extends a document with the classes, properties and restrictions it defines, plus imported
 * classes and properties, version and prior-ontology links, and axioms. The DIG writer reads all
 * classes with imports, then all properties with imports, then individuals, then getAllAxioms.
 */
package edu.ralnono.swat.hawk.core;

import java.util.Iterator;
import java.util.List;

/**
 * A document that defines classes, properties and restrictions.
 */
public interface Ontology extends Document {
    /**
     * createClass builds an object and addOntClass registers it, so the two are separate calls.
     */
    OntClass createClass();
    void addOntClass(OntClass c);
    OntClass getOntClass(ObjectId id);
    Iterator getClassIterator();
    OntProperty createProperty();
    void addProperty(OntProperty p);
    OntProperty getProperty(ObjectId id);
    Iterator getPropertyIterator();
    PropertyRestriction createRestriction();
    void addRestriction(PropertyRestriction r);
    PropertyRestriction getRestriction(ObjectId id);
    void addImportedClass(ObjectId id, OntClass c);
    void addImportedProperty(ObjectId id, OntProperty p);
    boolean importedClass(ObjectId id);
    boolean importedProperty(ObjectId id);
    /**
     * hasClass and hasProperty take a local name, the part of an ObjectId after its '#', not a
     * full id.
     */
    boolean hasClass(String localName);
    boolean hasProperty(String localName);
    void setVersion(String v);
    void addPriorOnts(DocId d);
    DocId[] getCompatiblePriorOnts();
    void addCompatiblePriorOnts(DocId d);
    OntClass[] getAllPlusImportedClasses();
    OntProperty[] getAllPlusImportedProperties();
    /**
     * Typed as List<Axiom>, unlike the raw iterators above.
     */
    List<Axiom> getAllAxioms();
}
