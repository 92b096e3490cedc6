package edu.ralnono.swat.hawk.core;

import java.io.Serializable;

/**
 * A statement between two axiom nodes. Types: 1 subClassOf, 2 subPropertyOf, 3 equivalentClass,
 * 4 equivalentProperty, 5 inverseOf, 6 disjointWith, 7 complementOf, 10 oneOf; the left node is
 * the subject and the right node the object.
 */
public class Axiom implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private AxiomNode left;
    private AxiomNode right;

    public Axiom(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public AxiomNode getLeftAxiomNode() {
        return left;
    }

    public void setLeftAxiomNode(AxiomNode n) {
        left = n;
    }

    public AxiomNode getRightAxiomNode() {
        return right;
    }

    public void setRightAxiomNode(AxiomNode n) {
        right = n;
    }
}
