package edu.ralnono.swat.hawk.core;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * One side of an axiom. Join type 0 is an atomic node whose id is getAtomicNode(); 8 is an
 * intersection, 9 a union and 10 a oneOf of the children; a negative join type is a restriction.
 * Atomic, intersection and union nodes are built, and restriction nodes, which read their parts
 * from the PropertyRestriction they are given. Unset parts are no id, no nodes, cardinalities 0
 * (minimum) and -1 (maximum).
 */
public class AxiomNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectId atomicNode;
    private Vector<AxiomNode> children = new Vector<AxiomNode>();
    private PropertyRestriction restriction;
    private int joinType;

    public AxiomNode() {
    }

    public ObjectId getAtomicNode() {
        return atomicNode;
    }

    public void setAtomicNode(ObjectId id) {
        atomicNode = id;
    }

    public void setRestriction(PropertyRestriction r) {
        restriction = r;
    }

    public int getJoinType() {
        return restriction == null ? joinType : -1;
    }

    public void setJoinType(int type) {
        joinType = type;
    }

    public Vector<AxiomNode> getChildren() {
        return children;
    }

    public void addChild(AxiomNode child) {
        children.add(child);
    }

    public String getRestrictionId() {
        return restriction == null ? null : restriction.getID().getId();
    }

    public AxiomNode getOnProperty() {
        return restriction == null ? null : atomic(restriction.getOnProperty());
    }

    public AxiomNode getAllValuesFrom() {
        return restriction == null ? null : atomic(restriction.getAllValuesFrom());
    }

    public AxiomNode getSomeValuesFrom() {
        return restriction == null ? null : atomic(restriction.getSomeValuesFrom());
    }

    public AxiomNode getHasValue() {
        return restriction == null ? null : atomic(restriction.getHasValue());
    }

    public int getMinCardinality() {
        return restriction == null ? 0 : restriction.getMinCardinality();
    }

    public int getMaxCardinality() {
        return restriction == null ? -1 : restriction.getMaxCardinality();
    }

    /**
     * The atomic node of the id, null for no id.
     */
    private static AxiomNode atomic(ObjectId id) {
        if (id == null)
            return null;
        AxiomNode node = new AxiomNode();
        node.setAtomicNode(id);
        return node;
    }

    /**
     * Two nodes are equal when they have the same structure, so the writer finds all axioms of
     * one subject through any of its nodes.
     */
    public boolean equals(Object o) {
        return o instanceof AxiomNode && Objects.equals(atomicNode, ((AxiomNode) o).atomicNode)
                && joinType == ((AxiomNode) o).joinType && children.equals(((AxiomNode) o).children);
    }

    public int hashCode() {
        return Objects.hash(atomicNode, joinType, children);
    }
}
