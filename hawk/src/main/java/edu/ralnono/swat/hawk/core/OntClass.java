/*
 * Declares a class's links to other classes as ObjectIds: sub- and superclasses, equivalents,
 * union, intersection, complement and oneOf members, disjoint classes, plus a deprecated flag.
 */
package edu.ralnono.swat.hawk.core;

/**
 * A class of an ontology with its links to other classes.
 */
public interface OntClass extends OntObject {
    /**
     * The getters return ids, not class objects, so callers resolve them through the ontology's
     * getOntClass.
     */
    void addSubClass(ObjectId c);
    ObjectId[] getDirectSubClasses();
    void addSuperClass(ObjectId c);
    ObjectId[] getDirectSuperClasses();
    void addEquivalentClass(ObjectId c);
    ObjectId[] getEquivalentClasses();
    void addUnionOf(ObjectId c);
    ObjectId[] getUnionOfs();
    void addIntersectionOf(ObjectId c);
    ObjectId[] getIntersectionOfs();
    void addComplementOf(ObjectId c);
    ObjectId[] getComplementOfs();
    void addOneOf(ObjectId c);
    ObjectId[] getOneOfs();
    void addDisjointWith(ObjectId c);
    ObjectId[] getDisjointWith();
    boolean isDeprecated();
    void setDeprecated(boolean b);
}
