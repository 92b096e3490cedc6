/*
 * Represents a property whose flags, domain and range live in fields, while its sub-property,
 * super-property, inverse and equivalence links are stored as axioms in the owning ontology. Each
 * add method scans the existing axioms to skip a duplicate, then builds a two-node axiom. It
 * registers that axiom in four ontology indexes: the full list, by subject (left node), by object
 * (right node) and by type. Each delete method removes the first matching axiom from those same
 * four indexes, and each getter reads them back. The ontology must be set before any link method
 * is called, because each one casts and dereferences getOntology().
 */
package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.Axiom;
import edu.ralnono.swat.hawk.core.AxiomNode;
import edu.ralnono.swat.hawk.core.ObjectId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class OntProperty extends OntObject implements edu.ralnono.swat.hawk.core.OntProperty {

    private boolean transitive = false;
    private boolean symetric = false;
    private boolean functional = false;
    private boolean inverseFunctional = false;
    private boolean deprecated = false;
    private boolean annotation;
    /**
     * Null until setDatatype runs, giving three states (unset, true and false); isDatatype passes
     * the null straight through to callers.
     */
    private Boolean datatype = null;

    private Vector inverseOf;
    private Vector subProperties;
    private Vector superProperties;
    private Vector equivalent;

    private ObjectId domain;
    private ObjectId range;

    public OntProperty() {
        annotation = false;

        inverseOf = new Vector();
        subProperties = new Vector();
        superProperties = new Vector();
        equivalent = new Vector();
    }

    public ObjectId getDomain() {
        return domain;
    }

    public void setDomain(ObjectId c) {
        domain = c;
    }

    public ObjectId getRange() {
        return range;
    }

    public void setRange(ObjectId c) {
        range = c;
    }

    public boolean isTransitive() {
        return transitive;
    }

    public void setTransitive(boolean b) {
        transitive = b;
    }

    public boolean isSymmetric() {
        return symetric;
    }

    public void setSymmetric(boolean b) {
        symetric = b;
    }

    /**
     * Stores the link as a type 2 axiom with p on the left and this property on the right, the
     * orientation both getDirectSubProperties and getDirectSuperProperties read. p must be
     * non-null because p.equals runs first, and a link to itself is silently dropped.
     */
    public void addSubProperty(ObjectId p) {
        if (p.equals(getID())) //r.subProprty r
        {
            return;
        }
        // Throws NullPointerException if setOntology was never called, and ClassCastException if
        // the ontology is not this package's Ontology.
        Ontology ont = (Ontology) getOntology();
        // May be null when no type 2 axiom exists yet, hence the null guard before scanning.
        Vector axioms = (Vector) ont.getAxiomByType(new Integer(2));

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom temp = (Axiom) it.next();
                // Only a same-direction match counts as a duplicate: if this property already lies
                // below p, a reverse axiom is still added.
                if (temp.getLeftAxiomNode().getJoinType() == 0 && // (1) check there's no duplicate subproperty
                        temp.getLeftAxiomNode().getAtomicNode().equals(p) &&
                        temp.getRightAxiomNode().getJoinType() == 0 &&
                        temp.getRightAxiomNode().getAtomicNode().equals(getID())) {
                    return;
                }
            }
        }

        Axiom axiom = new Axiom(2);
        AxiomNode left = new AxiomNode();
        left.setAtomicNode(p);
        AxiomNode right = new AxiomNode();
        right.setAtomicNode(getID());
        axiom.setLeftAxiomNode(left);
        axiom.setRightAxiomNode(right);
        ont.addAxiom(axiom);
        // All four indexes must receive the axiom, since the delete methods remove it from the
        // same four and the getters read different ones; skipping any would leave them out of
        // step.
        ont.addAxiomBySubject(p, axiom);
        ont.addAxiomByObject(getID(), axiom);
        ont.addAxiomByType(new Integer(2), axiom);
    }

    /**
     * Scans every type 2 axiom in the ontology, not just this property's, for those whose right
     * node is this id, and collects the left ids. addSubProperty and addSuperProperty both skip an
     * identical existing link, so each sub-property appears once.
     */
    public ObjectId[] getDirectSubProperties() {
        ArrayList<ObjectId> od = new ArrayList<ObjectId>();

        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomByType(new Integer(2));

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getRightAxiomNode().getJoinType() == 0 &&
                        a.getRightAxiomNode().getAtomicNode().equals(getID()) &&
                        a.getLeftAxiomNode().getJoinType() == 0) {
                    od.add(a.getLeftAxiomNode().getAtomicNode());
                }
            }
        }

        // Copies through Object[] into a typed array, which works because every collected element
        // is an ObjectId. An empty list yields a zero-length array rather than null.
        ObjectId[] temp = new ObjectId[od.size()];
        System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
        return temp;
    }

    /**
     * Removes only the first match, which is enough because the add methods skip identical links.
     */
    public void deleteSubProperty(ObjectId p) {
        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomByType(new Integer(2));

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getRightAxiomNode().getJoinType() == 0 &&
                        a.getRightAxiomNode().getAtomicNode().equals(getID()) &&
                        a.getLeftAxiomNode().getJoinType() == 0 &&
                        a.getLeftAxiomNode().getAtomicNode().equals(p)) {
                    // Returning right after the removals matters: the loop iterates the very type
                    // vector removed from below, so taking another element would risk
                    // ConcurrentModificationException.
                    ont.getAllAxioms().remove(a);
                    // Relies on the subject and object index entries existing for p and this id,
                    // which the add methods create when they register the axiom.
                    ont.getAxiomBySubject(p).remove(a);
                    ont.getAxiomByObject(getID()).remove(a);
                    ont.getAxiomByType(new Integer(2)).remove(a);
                    return;
                }
            }
        }
    }

    /**
     * Mirror of addSubProperty with this property on the left and p on the right. So
     * A.addSuperProperty(B) and B.addSubProperty(A) describe the same axiom, and whichever runs
     * second returns early.
     */
    public void addSuperProperty(ObjectId p) {
        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomByType(new Integer(2));

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom temp = (Axiom) it.next();
                if (temp.getLeftAxiomNode().getJoinType() == 0 &&
                        temp.getLeftAxiomNode().getAtomicNode().equals(getID()) &&
                        temp.getRightAxiomNode().getJoinType() == 0 &&
                        temp.getRightAxiomNode().getAtomicNode().equals(p)) {
                    return;
                }
            }
        }

        Axiom axiom = new Axiom(2);
        AxiomNode left = new AxiomNode();
        left.setAtomicNode(getID());
        AxiomNode right = new AxiomNode();
        right.setAtomicNode(p);
        axiom.setLeftAxiomNode(left);
        axiom.setRightAxiomNode(right);
        ont.addAxiom(axiom);
        ont.addAxiomBySubject(getID(), axiom);
        ont.addAxiomByObject(p, axiom);
        ont.addAxiomByType(new Integer(2), axiom);
    }

    /**
     * Uses the subject index for this id instead of a full type scan; every type 2 axiom with this
     * property on the left contributes its right id.
     */
    public ObjectId[] getDirectSuperProperties() {
        ArrayList<ObjectId> od = new ArrayList<ObjectId>();

        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomBySubject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 2 &&
                        a.getRightAxiomNode().getJoinType() == 0) {
                    od.add(a.getRightAxiomNode().getAtomicNode());
                }
            }
        }

        ObjectId[] temp = new ObjectId[od.size()];
        System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
        return temp;
    }

    /**
     * Iterates the subject vector that it then removes from, so the immediate return keeps the
     * iterator from being advanced after modification.
     */
    public void deleteSuperProperty(ObjectId p) {
        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomBySubject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 2 &&
                        a.getRightAxiomNode().getJoinType() == 0 &&
                        a.getRightAxiomNode().getAtomicNode().equals(p)) {
                    ont.getAllAxioms().remove(a);
                    ont.getAxiomBySubject(getID()).remove(a);
                    ont.getAxiomByObject(p).remove(a);
                    ont.getAxiomByType(new Integer(2)).remove(a);
                    return;
                }
            }
        }
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public void setDeprecated(boolean dep) {
        deprecated = dep;
    }

    public boolean isFunctional() {
        return functional;
    }

    public void setFunctional(boolean f) {
        functional = f;
    }

    public boolean isInverseFunctional() {
        return inverseFunctional;
    }

    public void setInverseFuncional(boolean f) {
        inverseFunctional = f;
    }

    /**
     * Stored as a type 5 axiom with this property on the left. The duplicate check is one-way:
     * after A.addInverseOf(B), calling B.addInverseOf(A) adds a second axiom with B on the left.
     */
    public void addInverseOf(ObjectId p) {
        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomByType(new Integer(5));

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom temp = (Axiom) it.next();
                if (temp.getLeftAxiomNode().getJoinType() == 0 &&
                        temp.getLeftAxiomNode().getAtomicNode().equals(getID()) &&
                        temp.getRightAxiomNode().getJoinType() == 0 &&
                        temp.getRightAxiomNode().getAtomicNode().equals(p)) {
                    return;
                }
            }
        }

        Axiom axiom = new Axiom(5);
        AxiomNode left = new AxiomNode();
        left.setAtomicNode(getID());
        AxiomNode right = new AxiomNode();
        right.setAtomicNode(p);
        axiom.setLeftAxiomNode(left);
        axiom.setRightAxiomNode(right);
        ont.addAxiom(axiom);
        ont.addAxiomBySubject(getID(), axiom);
        ont.addAxiomByObject(p, axiom);
        ont.addAxiomByType(new Integer(5), axiom);
    }

    /**
     * Matches only axioms where this property is the left node. After A.addInverseOf(B),
     * B.deleteInverseOf(A) finds nothing and removes nothing.
     */
    public void deleteInverseOf(ObjectId p) {
        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomBySubject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 5 &&
                        a.getRightAxiomNode().getJoinType() == 0 &&
                        a.getRightAxiomNode().getAtomicNode().equals(p)) {
                    ont.getAllAxioms().remove(a);
                    ont.getAxiomBySubject(getID()).remove(a);
                    ont.getAxiomByObject(p).remove(a);
                    ont.getAxiomByType(new Integer(5)).remove(a);
                    return;
                }
            }
        }
    }

    /**
     * Reads the subject index only, so after A.addInverseOf(B) this returns {B} for A but an empty
     * array for B.
     */
    public ObjectId[] getInverseOf() {
        ArrayList<ObjectId> od = new ArrayList<ObjectId>();

        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomBySubject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 5 &&
                        a.getRightAxiomNode().getJoinType() == 0) {
                    od.add(a.getRightAxiomNode().getAtomicNode());
                }
            }
        }

        ObjectId[] temp = new ObjectId[od.size()];
        System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
        return temp;
    }

    /**
     * Stored once as a type 4 axiom with this property on the left. The duplicate check tests both
     * orientations, so after A.addEquivalentProperty(B), B.addEquivalentProperty(A) returns
     * without adding anything.
     */
    public void addEquivalentProperty(ObjectId ec) {
        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomByType(new Integer(4));

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom temp = (Axiom) it.next();
                if (temp.getLeftAxiomNode().getJoinType() == 0 &&
                        temp.getRightAxiomNode().getJoinType() == 0 &&
                        ((temp.getLeftAxiomNode().getAtomicNode().equals(getID()) &&
                                temp.getRightAxiomNode().getAtomicNode().equals(ec)) ||
                                (temp.getLeftAxiomNode().getAtomicNode().equals(ec) &&
                                        temp.getRightAxiomNode().getAtomicNode().equals(getID())))) {
                    return;
                }
            }
        }

        Axiom axiom = new Axiom(4);
        AxiomNode left = new AxiomNode();
        left.setAtomicNode(getID());
        AxiomNode right = new AxiomNode();
        right.setAtomicNode(ec);
        axiom.setLeftAxiomNode(left);
        axiom.setRightAxiomNode(right);
        ont.addAxiom(axiom);
        ont.addAxiomBySubject(getID(), axiom);
        ont.addAxiomByObject(ec, axiom);
        ont.addAxiomByType(new Integer(4), axiom);
    }

    /**
     * Tries the orientation with this property as the left node first, then the reverse. It
     * therefore removes the link whichever side created it, and removes at most one axiom per
     * call.
     */
    public void deleteEquivalentProperty(ObjectId r) {
        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomBySubject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 4 &&
                        a.getRightAxiomNode().getJoinType() == 0 &&
                        a.getRightAxiomNode().getAtomicNode().equals(r)) {
                    ont.getAllAxioms().remove(a);
                    ont.getAxiomBySubject(getID()).remove(a);
                    ont.getAxiomByObject(r).remove(a);
                    ont.getAxiomByType(new Integer(4)).remove(a);
                    return;
                }
            }
        }

        // Reached only when no left-side match was found; here r must be the left node and this
        // property the right.
        axioms = (Vector) ont.getAxiomByObject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 4 &&
                        a.getLeftAxiomNode().getJoinType() == 0 &&
                        a.getLeftAxiomNode().getAtomicNode().equals(r)) {
                    ont.getAllAxioms().remove(a);
                    ont.getAxiomBySubject(r).remove(a);
                    ont.getAxiomByObject(getID()).remove(a);
                    ont.getAxiomByType(new Integer(4)).remove(a);
                    return;
                }
            }
        }
    }

    /**
     * Merges both orientations. After A.addEquivalentProperty(B), A gets {B} through its subject
     * index and B gets {A} through its object index.
     */
    public ObjectId[] getEquivalentProperties() {
        ArrayList<ObjectId> od = new ArrayList<ObjectId>();

        Ontology ont = (Ontology) getOntology();
        Vector axioms = (Vector) ont.getAxiomBySubject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 4 &&
                        a.getRightAxiomNode().getJoinType() == 0) {
                    od.add(a.getRightAxiomNode().getAtomicNode());
                }
            }
        }

        axioms = (Vector) ont.getAxiomByObject(getID());

        if (axioms != null) {
            Iterator it = axioms.iterator();
            while (it.hasNext()) {
                Axiom a = (Axiom) it.next();
                if (a.getType() == 4 &&
                        a.getLeftAxiomNode().getJoinType() == 0) {
                    od.add(a.getLeftAxiomNode().getAtomicNode());
                }
            }
        }

        ObjectId[] temp = new ObjectId[od.size()];
        System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
        return temp;
    }

    public Boolean isDatatype() {
        return datatype;
    }

    /**
     * Wraps the flag, so isDatatype returns a non-null Boolean from then on.
     */
    public void setDatatype(boolean b) {
        datatype = new Boolean(b);
    }

    public boolean isAnnotation() {
        return annotation;
    }

    public void setAnnotation(boolean b) {
        annotation = b;
    }
}
