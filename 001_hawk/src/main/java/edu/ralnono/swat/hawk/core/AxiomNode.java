package edu.ralnono.swat.hawk.core;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * One side of an axiom. Join type 0 is an atomic node whose id is getAtomicNode(); 8 is an
 * intersection, 9 a union and 10 a oneOf of the children; a negative join type is a restriction.
 * Cardinalities are unset at 0 (minimum) and -1 (maximum).
 */
public class AxiomNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectId atomicNode;
    private int joinType = 0;
    private Vector<AxiomNode> children = new Vector<AxiomNode>();
    private String restrictionId;
    private AxiomNode onProperty;
    private AxiomNode allValuesFrom;
    private AxiomNode someValuesFrom;
    private AxiomNode hasValue;
    private int minCardinality = 0;
    private int maxCardinality = -1;

    public AxiomNode() {
    }

    public ObjectId getAtomicNode() {
        return atomicNode;
    }

    public void setAtomicNode(ObjectId id) {
        atomicNode = id;
    }

    public int getJoinType() {
        return joinType;
    }

    public Vector<AxiomNode> getChildren() {
        return children;
    }

    public void addChild(AxiomNode child) {
        children.add(child);
    }

    public String getRestrictionId() {
        return restrictionId;
    }

    public AxiomNode getOnProperty() {
        return onProperty;
    }

    public AxiomNode getAllValuesFrom() {
        return allValuesFrom;
    }

    public AxiomNode getSomeValuesFrom() {
        return someValuesFrom;
    }

    public AxiomNode getHasValue() {
        return hasValue;
    }

    public int getMinCardinality() {
        return minCardinality;
    }

    public int getMaxCardinality() {
        return maxCardinality;
    }

    /**
     * Two nodes are equal when they have the same structure, so the writer finds all axioms of
     * one subject through any of its nodes.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AxiomNode))
            return false;
        AxiomNode n = (AxiomNode) o;
        return joinType == n.joinType && Objects.equals(atomicNode, n.atomicNode)
                && children.equals(n.children) && Objects.equals(restrictionId, n.restrictionId)
                && Objects.equals(onProperty, n.onProperty)
                && Objects.equals(allValuesFrom, n.allValuesFrom)
                && Objects.equals(someValuesFrom, n.someValuesFrom)
                && Objects.equals(hasValue, n.hasValue)
                && minCardinality == n.minCardinality && maxCardinality == n.maxCardinality;
    }

    public int hashCode() {
        return Objects.hash(atomicNode, joinType, children, restrictionId);
    }
}
