/*
 * Extends a class with a restriction on one property: all- or some-values-from classes, a
 * has-value, and min and max cardinalities.
 */
package edu.ralnono.swat.hawk.core;

/**
 * An anonymous class given by a restriction on a property.
 */
public interface PropertyRestriction extends OntClass {
    ObjectId getOnProperty();
    void setOnProperty(ObjectId p);
    ObjectId getAllValuesFrom();
    void setAllValuesFrom(ObjectId c);
    ObjectId getSomeValuesFrom();
    void setSomeValuesFrom(ObjectId c);
    ObjectId getHasValue();
    void setHasValue(ObjectId v);
    int getMinCardinality();
    void setMinCardinality(int n);
    /**
     * AxiomNode reports -1 here when it has no restriction, and the DIG writer writes atmost only
     * for other values.
     */
    int getMaxCardinality();
    void setMaxCardinality(int n);
}
