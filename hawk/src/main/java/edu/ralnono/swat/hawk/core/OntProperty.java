/*
 * Declares a property's links to other properties as ObjectIds, a single domain and range, and
 * boolean characteristics such as functional, symmetric and transitive.
 */
package edu.ralnono.swat.hawk.core;

/**
 * A property of an ontology with its links and characteristics. isDatatype() is null when unknown.
 */
public interface OntProperty extends OntObject {
    void addSubProperty(ObjectId p);
    ObjectId[] getDirectSubProperties();
    void addSuperProperty(ObjectId p);
    ObjectId[] getDirectSuperProperties();
    void addEquivalentProperty(ObjectId p);
    ObjectId[] getEquivalentProperties();
    void addInverseOf(ObjectId p);
    ObjectId[] getInverseOf();
    ObjectId getDomain();
    void setDomain(ObjectId d);
    ObjectId getRange();
    void setRange(ObjectId r);
    /**
     * The result is boxed so that null can mean unknown. The DIG writer treats null as false and
     * declares such a property as a role.
     */
    Boolean isDatatype();
    /**
     * The setter takes a primitive, so no call here can set isDatatype back to null.
     */
    void setDatatype(boolean b);
    boolean isAnnotation();
    void setAnnotation(boolean b);
    boolean isDeprecated();
    void setDeprecated(boolean b);
    boolean isFunctional();
    void setFunctional(boolean b);
    boolean isInverseFunctional();
    void setInverseFuncional(boolean b);
    boolean isSymmetric();
    void setSymmetric(boolean b);
    boolean isTransitive();
    void setTransitive(boolean b);
}
