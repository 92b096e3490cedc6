package edu.ralnono.swat.hawk.core;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * One side of an axiom. Join type 0 is an atomic node whose id is getAtomicNode(); 8 is an
 * intersection, 9 a union and 10 a oneOf of the children; a negative join type is a restriction.
 * Only atomic nodes are built (nothing sets a join type or a restriction), so the restriction
 * parts are always unset: no id, no nodes, cardinalities 0 (minimum) and -1 (maximum).
 */
public class AxiomNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectId atomicNode;
    private Vector<AxiomNode> children = new Vector<AxiomNode>();

    public AxiomNode() {
    }

    public ObjectId getAtomicNode() {
        return atomicNode;
    }

    public void setAtomicNode(ObjectId id) {
        atomicNode = id;
    }

    public int getJoinType() {
        return 0;
    }

    public Vector<AxiomNode> getChildren() {
        return children;
    }

    public void addChild(AxiomNode child) {
        children.add(child);
    }

    public String getRestrictionId() {
        return null;
    }

    public AxiomNode getOnProperty() {
        return null;
    }

    public AxiomNode getAllValuesFrom() {
        return null;
    }

    public AxiomNode getSomeValuesFrom() {
        return null;
    }

    public AxiomNode getHasValue() {
        return null;
    }

    public int getMinCardinality() {
        return 0;
    }

    public int getMaxCardinality() {
        return -1;
    }

    /**
     * Two nodes are equal when they have the same structure, so the writer finds all axioms of
     * one subject through any of its nodes.
     */
    public boolean equals(Object o) {
        return o instanceof AxiomNode && Objects.equals(atomicNode, ((AxiomNode) o).atomicNode)
                && children.equals(((AxiomNode) o).children);
    }

    public int hashCode() {
        return Objects.hash(atomicNode, children);
    }
}
