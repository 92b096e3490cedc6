/*
 * Holds one restriction: the property it applies to, optional allValuesFrom, someValuesFrom and
 * hasValue targets, and minimum and maximum cardinalities. It extends OntClass, so
 * Ontology.createRestriction can bind it to an ontology, and addRestriction stores it by id. Every
 * setter stores its value as given, with no checks.
 */
package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.ObjectId;

/**
 * In-memory implementation of a property restriction in the storage model.
 */
public class PropertyRestriction extends OntClass implements edu.ralnono.swat.hawk.core.PropertyRestriction {

	/**
	 * All four ObjectId fields start as null in the constructor, and a target left unset is read
	 * back as null.
	 */
	private ObjectId onProperty;
    private ObjectId allValuesFrom;
    private ObjectId someValuesFrom;
    private ObjectId hasValue;
    /**
     * The minimum starts at 0 and the maximum at -1. The setters accept any int and do not check
     * that the minimum is no greater than the maximum.
     */
    private int minCardinality = 0;
    private int maxCardinality = -1;
    
    public PropertyRestriction(){
    	onProperty = null;
    	allValuesFrom = null;
    	someValuesFrom = null;
    	hasValue=null;
    }

    public ObjectId getOnProperty() {
    	return onProperty;
    }

	public void setOnProperty(ObjectId p) {
		onProperty = p;
	}
    
	public ObjectId getAllValuesFrom() {
		return allValuesFrom;
	}

	public void setAllValuesFrom(ObjectId c) {
		allValuesFrom = c;
	}

	public ObjectId getSomeValuesFrom() {
		return someValuesFrom;
	}

	public void setSomeValuesFrom(ObjectId c) {
		someValuesFrom = c;
	}

	public int getMinCardinality() {
		return minCardinality;
	}

	public void setMinCardinality(int n) {
		minCardinality = n;
	}

	public int getMaxCardinality() {
		return maxCardinality;
	}

	public void setMaxCardinality(int n) {
		maxCardinality = n;
	}

	/* (non-Javadoc)
	 * @see edu.ralnono.swat.hawk.core.PropertyRestriction#getHasValue()
	 */
	public ObjectId getHasValue() {
		return hasValue;
	}

	/* (non-Javadoc)
	 * @see edu.ralnono.swat.hawk.core.PropertyRestriction#setHasValue(edu.ralnono.swat.hawk.core.ObjectId)
	 */
	public void setHasValue(ObjectId i) {
		this.hasValue=i;

	}
}
