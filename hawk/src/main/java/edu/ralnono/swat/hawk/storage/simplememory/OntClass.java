/*
 * Stores a class's relations in the in-memory ontology as Axiom objects instead of in its own
 * fields, so reads always reflect the ontology's current state. The subclass, superclass,
 * equivalence, one-of, complement and disjointness add methods each scan for a matching
 * atomic-to-atomic axiom and return early if one exists. Otherwise they build a left and a right
 * AxiomNode, put the axiom into the ontology's full list and into its subject, object and type
 * indexes. The matching delete methods find the first such axiom and remove it from those same
 * four collections, and the getters walk an index and collect the atomic node on the other side.
 * Type 1 axioms hold subclass links with the subclass on the left, and type 3 holds equivalences
 * plus union and intersection definitions; 6, 7 and 10 back disjointness, complements and one-of
 * members. Every axiom method casts getOntology() to this package's Ontology, so the class must
 * belong to one before they are called.
 */
package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.Axiom;
import edu.ralnono.swat.hawk.core.AxiomNode;
import edu.ralnono.swat.hawk.core.ObjectId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Because relations live in shared axioms, one class's call is visible from another:
 * A.addSubClass(B) stores the type 1 axiom B-left, A-right, indexed under subject B, so
 * B.getDirectSuperClasses() returns A without B being touched.
 */
public class OntClass extends OntObject implements
		edu.ralnono.swat.hawk.core.OntClass {
	/**
	 * Only addDescendant and subsumes use this set; it is kept apart from the type 1 axioms that
	 * addSubClass and getDirectSubClasses work on, so subsumes does not see those axioms.
	 */
	private Vector subClasses = new Vector();
	private Vector superClasses = new Vector();
	private Vector complementOf = new Vector();
	private Vector unionOf = new Vector();
	private Vector oneOf = new Vector();
	private Vector intersectionOf = new Vector();
	private Vector equivalentClasses = new Vector();
	private Vector disjointWith;
	private boolean deprecated;
	/**
	 * Holds ids in insertion order with no duplicate check, so adding the same id twice stores it
	 * twice and one delete removes only the first copy.
	 */
	private Vector propertyRestrictions = new Vector();
	/**
	 * A Boolean rather than a boolean so it can stay null until setSatisfiable is called, which is
	 * what isSatisfiabele returns before then.
	 */
	private Boolean satisfiable;

	public OntClass() {
		disjointWith = new Vector();
		deprecated = false;
		satisfiable = null;
	}

	/**
	 * Records c as a subclass of this class: a type 1 axiom with c on the left and this class on
	 * the right.
	 */
	public void addSubClass(ObjectId c) {
		Ontology ont = (Ontology) this.getOntology();
		// A null result means the ontology has no type 1 axioms yet; the scan is then skipped and
		// the axiom is added directly.
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomByType(new Integer(1));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom temp = it.next();
				// Join types are tested before getAtomicNode on each side, so compound nodes are
				// never asked for an atomic id and never count as duplicates.
				if (temp.getLeftAxiomNode().getJoinType() == 0
						&& temp.getLeftAxiomNode().getAtomicNode().equals(c)
						&& temp.getRightAxiomNode().getJoinType() == 0
						&& temp.getRightAxiomNode().getAtomicNode().equals(
								this.getID())) {
					return;
				}
			}
		}
		Axiom axiom = new Axiom(1);
		AxiomNode left = new AxiomNode();
		left.setAtomicNode(c);
		AxiomNode right = new AxiomNode();
		right.setAtomicNode(this.getID());
		axiom.setLeftAxiomNode(left);
		axiom.setRightAxiomNode(right);
		// The delete methods remove from the full list and all three indexes, so every add must
		// fill all four to keep them in step.
		ont.addAxiom(axiom);

		ont.addAxiomBySubject(c, axiom);
		ont.addAxiomByObject(this.getID(), axiom);
		ont.addAxiomByType(new Integer(1), axiom);
	}

	/**
	 * Scans every type 1 axiom in the ontology and keeps those whose right side is this class;
	 * with axioms B-left A-right and C-left A-right, A gets [B, C] in index order.
	 */
	public ObjectId[] getDirectSubClasses() {
		ArrayList<ObjectId> od = new ArrayList<ObjectId>();

		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomByType(new Integer(1));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getRightAxiomNode().getJoinType() == 0
						&& a.getRightAxiomNode().getAtomicNode().equals(
								this.getID())
						&& a.getLeftAxiomNode().getJoinType() == 0) {
					od.add(a.getLeftAxiomNode().getAtomicNode());
				}
			}
		}

		// Copies into a typed array; an empty list gives a zero-length array, never null.
		ObjectId[] temp = new ObjectId[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * Removes at most one axiom, the first type 1 axiom with c on the left and this class on the
	 * right; with no match nothing changes.
	 */
	public void deleteSubClass(ObjectId c) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont
				.getAxiomByType(new Integer(1));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getRightAxiomNode().getJoinType() == 0
						&& a.getRightAxiomNode().getAtomicNode().equals(
								this.getID())
						&& a.getLeftAxiomNode().getJoinType() == 0
						&& a.getLeftAxiomNode().getAtomicNode().equals(c)) {
					// Returning right after the removals stops the loop; if the type index hands
					// back the Vector being iterated, advancing further would raise a
					// ConcurrentModificationException.
					ont.getAllAxioms().remove(a);
					ont.getAxiomBySubject(c).remove(a);
					ont.getAxiomByObject(this.getID()).remove(a);
					ont.getAxiomByType(new Integer(1))
							.remove(a);
					return;
				}
			}
		}
	}

	/**
	 * Mirror of addSubClass with this class on the left, so A.addSuperClass(B) and
	 * B.addSubClass(A) build the same axiom shape, and each one's duplicate scan finds the other's
	 * axiom, leaving a single axiom.
	 */
	public void addSuperClass(ObjectId c) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont
				.getAxiomByType(new Integer(1));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom temp = it.next();
				if (temp.getLeftAxiomNode().getJoinType() == 0
						&& temp.getLeftAxiomNode().getAtomicNode().equals(
								this.getID())
						&& temp.getRightAxiomNode().getJoinType() == 0
						&& temp.getRightAxiomNode().getAtomicNode().equals(c)) {
					return;
				}
			}
		}
		Axiom axiom = new Axiom(1);
		AxiomNode left = new AxiomNode();
		left.setAtomicNode(this.getID());
		AxiomNode right = new AxiomNode();
		right.setAtomicNode(c);
		axiom.setLeftAxiomNode(left);
		axiom.setRightAxiomNode(right);
		ont.addAxiom(axiom);

		ont.addAxiomBySubject(this.getID(), axiom);
		ont.addAxiomByObject(c, axiom);
		ont.addAxiomByType(new Integer(1), axiom);
	}

	/**
	 * Unlike getDirectSubClasses, reads only this class's subject index and filters by type;
	 * superclasses given as compound nodes are skipped by the join type test.
	 */
	public ObjectId[] getDirectSuperClasses() {
		ArrayList<ObjectId> od = new ArrayList<ObjectId>();

		Ontology ont = (Ontology) this.getOntology();

		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 1
						&& a.getRightAxiomNode().getJoinType() == 0) {
					od.add(a.getRightAxiomNode().getAtomicNode());
				}
			}
		}

		ObjectId[] temp = new ObjectId[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * Matches only axioms with this class on the left, which also covers one created by
	 * c.addSubClass(this).
	 */
	public void deleteSuperClass(ObjectId c) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {

			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 1
						&& a.getRightAxiomNode().getJoinType() == 0
						&& a.getRightAxiomNode().getAtomicNode().equals(c)) {
					ont.getAllAxioms().remove(a);
					ont.getAxiomBySubject(this.getID()).remove(a);
					ont.getAxiomByObject(c).remove(a);
					ont.getAxiomByType(new Integer(1))
							.remove(a);
					return;
				}
			}
		}
	}

	public void addPropertyRestriction(ObjectId r) {
		propertyRestrictions.add(r);
	}

	public void deletePropertyRestriction(ObjectId r) {
		propertyRestrictions.remove(r);
	}

	/**
	 * Returns a new array, so changes made by the caller to it do not reach the stored Vector.
	 */
	public ObjectId[] getPropertyRestrictions() {
		int len = propertyRestrictions.size();
		ObjectId[] od = new ObjectId[len];
		Object[] oa = propertyRestrictions.toArray();
		System.arraycopy(oa, 0, od, 0, len);
		return od;
	}

	/**
	 * A class is never stored as equivalent to itself.
	 */
	public void addEquivalentClass(ObjectId ec) {
		if (ec.equals(this.getID()))
			return;
		
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomByType(new Integer(3));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom temp = it.next();
				// Type 3 also holds union and intersection definitions, whose right node has join
				// type 8 or 9; requiring join type 0 on both sides leaves them out.
				if (temp.getLeftAxiomNode().getJoinType() == 0
						&& temp.getRightAxiomNode().getJoinType() == 0) {
					// equivalence is symmetric, so either direction counts as existing
					if ((temp.getLeftAxiomNode().getAtomicNode().equals(
							this.getID()) && temp.getRightAxiomNode()
							.getAtomicNode().equals(ec))
							|| (temp.getLeftAxiomNode().getAtomicNode()
									.equals(ec) && temp.getRightAxiomNode()
									.getAtomicNode().equals(this.getID()))) {
						return;
					}
				}
			}
		}
		// Stored with this class on the left only; getEquivalentClasses reads both the subject and
		// object index, so after A.addEquivalentClass(B), B.getEquivalentClasses() also returns A.
		Axiom axiom = new Axiom(3);

		AxiomNode left = new AxiomNode();
		left.setAtomicNode(this.getID());
		AxiomNode right = new AxiomNode();
		right.setAtomicNode(ec);

		axiom.setLeftAxiomNode(left);
		axiom.setRightAxiomNode(right);
		ont.addAxiom(axiom);

		ont.addAxiomBySubject(this.getID(), axiom);
		ont.addAxiomByObject(ec, axiom);
		ont.addAxiomByType(new Integer(3), axiom);
	}

	/**
	 * Looks first for the axiom with this class on the left, then with it on the right, so the
	 * axiom is removed whichever class created it; at most one axiom goes per call.
	 */
	public void deleteEquivalentClass(ObjectId ec) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 0
						&& a.getRightAxiomNode().getAtomicNode().equals(ec)) {
					ont.getAllAxioms().remove(a);
					ont.getAxiomBySubject(this.getID()).remove(a);
					ont.getAxiomByObject(ec).remove(a);
					ont.getAxiomByType(new Integer(3))
							.remove(a);
					return;
				}
			}
		}

		axioms = (Vector<Axiom>) ont.getAxiomByObject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getLeftAxiomNode().getJoinType() == 0
						&& a.getLeftAxiomNode().getAtomicNode().equals(ec)) {
					ont.getAllAxioms().remove(a);
					ont.getAxiomBySubject(ec).remove(a);
					ont.getAxiomByObject(this.getID()).remove(a);
					ont.getAxiomByType(new Integer(3))
							.remove(a);
					return;
				}
			}
		}
	}

	/**
	 * Gathers the other side from both directions: axioms where this class is the subject give
	 * their right node, those where it is the object give their left node.
	 */
	public ObjectId[] getEquivalentClasses() {
		ArrayList<ObjectId> od = new ArrayList<ObjectId>();

		Ontology ont = (Ontology) this.getOntology();

		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 0) {
					od.add(a.getRightAxiomNode().getAtomicNode());
				}
			}
		}

		axioms = (Vector<Axiom>) ont.getAxiomByObject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getLeftAxiomNode().getJoinType() == 0) {
					od.add(a.getLeftAxiomNode().getAtomicNode());
				}
			}
		}

		ObjectId[] temp = new ObjectId[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * Appends to the first type 3 definition whose right side has join type 9. If none exists,
	 * the member starts one. The child changes the node in place, so none of the ontology indexes
	 * is updated.
	 */
	public void addUnionOf(ObjectId u) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				// appends to the first union definition of this class
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 9) {
					AxiomNode node = new AxiomNode();
					node.setAtomicNode(u);
					// The new child goes onto the right node of the stored axiom, which all
					// indexes share, so addUnionOf(B) then addUnionOf(C) leaves one definition
					// with children B and C rather than two axioms.
					a.getRightAxiomNode().addChild(node);
					return;
				}
			}
		}
		// Reached when this class has no subject-index entries or none with a union definition.
		addDefinition(9, u);
	}

	/**
	 * Only the member child is removed; the definition axiom stays even when its last child goes,
	 * and a later addUnionOf appends to that empty node.
	 */
	public void deleteUnionOf(ObjectId u) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 9) {
					Iterator<AxiomNode> itC = a.getRightAxiomNode()
							.getChildren().iterator();
					while (itC.hasNext()) {
						AxiomNode child = itC.next();
						// A child matches either as an atomic node equal to u or as a restriction
						// whose id equals u.getId(), so restriction members are removed by passing
						// the restriction's ObjectId.
						if ((child.getJoinType() == 0 && child
								.getAtomicNode().equals(u))
								|| (child.getRestrictionId() != null && child
										.getRestrictionId().equals(u.getId()))) {
							a.getRightAxiomNode().getChildren().remove(child);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Always prints to standard output and returns null; members are reached through
	 * getUnionAxiomNodes instead.
	 */
	public ObjectId[] getUnionOfs() {
		System.out
				.println("This method is no longer supported, try - AxiomNode[] getUnionAxiomNodes()");
		return null;
	}

	/**
	 * Returns the stored right-hand nodes themselves, so adding or removing children on a returned
	 * node changes the ontology's definition.
	 */
	public AxiomNode[] getUnionAxiomNodes() {
		ArrayList<AxiomNode> od = new ArrayList<AxiomNode>();

		Ontology ont = (Ontology) this.getOntology();

		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 9) {
					od.add(a.getRightAxiomNode());
				}
			}
		}

		AxiomNode[] temp = new AxiomNode[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * Stores a type 3 axiom that defines this class as the intersection (8) or union (9) of the
	 * member, to which later members are added.
	 */
	private void addDefinition(int joinType, ObjectId member) {
		// The member becomes the first child of a new compound right node whose join type marks it
		// as an intersection or union.
		Ontology ont = (Ontology) this.getOntology();
		AxiomNode node = new AxiomNode();
		node.setAtomicNode(member);
		AxiomNode right = new AxiomNode();
		right.setJoinType(joinType);
		right.addChild(node);
		AxiomNode left = new AxiomNode();
		left.setAtomicNode(this.getID());
		Axiom axiom = new Axiom(3);
		axiom.setLeftAxiomNode(left);
		axiom.setRightAxiomNode(right);
		ont.addAxiom(axiom);
		ont.addAxiomBySubject(this.getID(), axiom);
		// No object-index entry is made, as the right node names no single class; the definition
		// is found only through this class's subject index and the type 3 index.
		ont.addAxiomByType(new Integer(3), axiom);
	}

	/**
	 * Same as addUnionOf but for join type 8.
	 */
	public void addIntersectionOf(ObjectId i) {
		// Shares the subject-index lookup of addUnionOf; intersection and union definitions of one
		// class are kept in separate axioms because each looks only for its own join type.
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				// appends to the first intersection definition of this class
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 8) {
					AxiomNode node = new AxiomNode();
					node.setAtomicNode(i);
					a.getRightAxiomNode().addChild(node);
					return;
				}
			}
		}
		// Reached when no intersection definition exists yet for this class.
		addDefinition(8, i);
	}

	/**
	 * Matching is the same as in deleteUnionOf but limited to definitions with join type 8.
	 */
	public void deleteIntersectionOf(ObjectId i) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 8) {
					Iterator<AxiomNode> itC = a.getRightAxiomNode()
							.getChildren().iterator();
					while (itC.hasNext()) {
						AxiomNode child = itC.next();
						if ((child.getJoinType() == 0 && child
								.getAtomicNode().equals(i))
								|| (child.getRestrictionId() != null && child
										.getRestrictionId().equals(i.getId()))) {
							a.getRightAxiomNode().getChildren().remove(child);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Always returns null after printing; getIntersectionAxiomNodes gives the members.
	 */
	public ObjectId[] getIntersectionOfs() {
		System.out
				.println("This method is no longer supported, try - AxiomNode[] getIntersectionAxiomNodes()");
		return null;
	}

	/**
	 * Like getUnionAxiomNodes, the returned nodes are the live ones held by the axioms.
	 */
	public AxiomNode[] getIntersectionAxiomNodes() {
		ArrayList<AxiomNode> od = new ArrayList<AxiomNode>();

		Ontology ont = (Ontology) this.getOntology();

		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 3
						&& a.getRightAxiomNode().getJoinType() == 8) {
					od.add(a.getRightAxiomNode());
				}
			}
		}

		AxiomNode[] temp = new AxiomNode[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * The duplicate scan goes over every type 10 axiom in the ontology and matches only those with
	 * this class on the left.
	 */
	public void addOneOf(ObjectId one) {

		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomByType(new Integer(10));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom temp = it.next();
				if (temp.getLeftAxiomNode().getJoinType() == 0
						&& temp.getLeftAxiomNode().getAtomicNode().equals(
								this.getID())
						&& temp.getRightAxiomNode().getJoinType() == 0
						&& temp.getRightAxiomNode().getAtomicNode().equals(one)) {
					return;
				}
			}
		}
		Axiom axiom = new Axiom(10);

		AxiomNode left = new AxiomNode();
		left.setAtomicNode(this.getID());
		AxiomNode right = new AxiomNode();
		right.setAtomicNode(one);

		axiom.setLeftAxiomNode(left);
		axiom.setRightAxiomNode(right);
		ont.addAxiom(axiom);

		ont.addAxiomBySubject(this.getID(), axiom);
		ont.addAxiomByObject(one, axiom);
		ont.addAxiomByType(new Integer(10), axiom);
	}

	/**
	 * Removes the type 10 axiom that addOneOf stored for this member.
	 */
	public void deleteOneOf(ObjectId one) {
		// Searches only this class's subject index, so a member stored from another class's side
		// is not removed; no match leaves everything unchanged.
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 10
						&& a.getRightAxiomNode().getJoinType() == 0
						&& a.getRightAxiomNode().getAtomicNode().equals(one)) {
					ont.getAllAxioms().remove(a);
					ont.getAxiomBySubject(this.getID()).remove(a);
					ont.getAxiomByObject(one).remove(a);
					ont.getAxiomByType(new Integer(10)).remove(a);
					return;
				}
			}
		}
	}

	/**
	 * The members that addOneOf stored as type 10 axioms with this class on the left.
	 */
	public ObjectId[] getOneOfs() {
		// Members are returned in subject-index order; compound right nodes are skipped.
		ArrayList<ObjectId> od = new ArrayList<ObjectId>();

		Ontology ont = (Ontology) this.getOntology();

		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 10
						&& a.getRightAxiomNode().getJoinType() == 0) {
					od.add(a.getRightAxiomNode().getAtomicNode());
				}
			}
		}

		ObjectId[] temp = new ObjectId[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * Not symmetric: A.addComplementOf(B) stores one axiom with A on the left, and
	 * B.getComplementOfs() does not list A because that getter reads only B's subject index.
	 */
	public void addComplementOf(ObjectId i) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomByType(new Integer(7));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom temp = it.next();
				if (temp.getLeftAxiomNode().getJoinType() == 0
						&& temp.getLeftAxiomNode().getAtomicNode().equals(
								this.getID())
						&& temp.getRightAxiomNode().getJoinType() == 0
						&& temp.getRightAxiomNode().getAtomicNode().equals(i)) {
					return;
				}
			}
		}
		Axiom axiom = new Axiom(7);

		AxiomNode left = new AxiomNode();
		left.setAtomicNode(this.getID());
		AxiomNode right = new AxiomNode();
		right.setAtomicNode(i);

		axiom.setLeftAxiomNode(left);
		axiom.setRightAxiomNode(right);
		ont.addAxiom(axiom);

		ont.addAxiomBySubject(this.getID(), axiom);
		ont.addAxiomByObject(i, axiom);
		ont.addAxiomByType(new Integer(7), axiom);
	}

	/**
	 * Removes the first type 7 axiom with this class on the left and i on the right; other
	 * directions are not searched.
	 */
	public void deleteComplementOf(ObjectId i) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 7
						&& a.getRightAxiomNode().getJoinType() == 0
						&& a.getRightAxiomNode().getAtomicNode().equals(i)) {
					ont.getAllAxioms().remove(a);
					ont.getAxiomBySubject(this.getID()).remove(a);
					ont.getAxiomByObject(i).remove(a);
					ont.getAxiomByType(new Integer(7))
							.remove(a);
					return;
				}
			}
		}
	}

	/**
	 * Reads only the subject index, so it lists what this class declared itself, not classes that
	 * named it.
	 */
	public ObjectId[] getComplementOfs() {
		ArrayList<ObjectId> od = new ArrayList<ObjectId>();

		Ontology ont = (Ontology) this.getOntology();

		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 7
						&& a.getRightAxiomNode().getJoinType() == 0) {
					od.add(a.getRightAxiomNode().getAtomicNode());
				}
			}
		}

		ObjectId[] temp = new ObjectId[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * The duplicate check is one-directional: A.addDisjointWith(B) followed by
	 * B.addDisjointWith(A) stores two type 6 axioms, and B lists A only after its own call.
	 */
	public void addDisjointWith(ObjectId id) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomByType(new Integer(6));
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom temp = it.next();
				if (temp.getLeftAxiomNode().getJoinType() == 0
						&& temp.getLeftAxiomNode().getAtomicNode().equals(
								this.getID())
						&& temp.getRightAxiomNode().getJoinType() == 0
						&& temp.getRightAxiomNode().getAtomicNode().equals(id)) {
					return;
				}
			}
		}
		Axiom axiom = new Axiom(6);

		AxiomNode left = new AxiomNode();
		left.setAtomicNode(this.getID());
		AxiomNode right = new AxiomNode();
		right.setAtomicNode(id);

		axiom.setLeftAxiomNode(left);
		axiom.setRightAxiomNode(right);
		ont.addAxiom(axiom);

		ont.addAxiomBySubject(this.getID(), axiom);
		ont.addAxiomByObject(id, axiom);
		ont.addAxiomByType(new Integer(6), axiom);
	}

	/**
	 * Like deleteComplementOf, it finds only axioms declared from this class's side.
	 */
	public void deleteDisjointWith(ObjectId id) {
		Ontology ont = (Ontology) this.getOntology();
		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 6
						&& a.getRightAxiomNode().getJoinType() == 0
						&& a.getRightAxiomNode().getAtomicNode().equals(id)) {
					ont.getAllAxioms().remove(a);
					ont.getAxiomBySubject(this.getID()).remove(a);
					ont.getAxiomByObject(id).remove(a);
					ont.getAxiomByType(new Integer(6))
							.remove(a);
					return;
				}
			}
		}
	}

	/**
	 * Returns the right-hand ids of type 6 axioms with this class as subject, in index order.
	 */
	public ObjectId[] getDisjointWith() {
		ArrayList<ObjectId> od = new ArrayList<ObjectId>();

		Ontology ont = (Ontology) this.getOntology();

		Vector<Axiom> axioms = (Vector<Axiom>) ont.getAxiomBySubject(this.getID());
		if (axioms != null) {
			Iterator<Axiom> it = axioms.iterator();
			while (it.hasNext()) {
				Axiom a = it.next();
				if (a.getType() == 6
						&& a.getRightAxiomNode().getJoinType() == 0) {
					od.add(a.getRightAxiomNode().getAtomicNode());
				}
			}
		}

		ObjectId[] temp = new ObjectId[od.size()];
		System.arraycopy(od.toArray(), 0, temp, 0, temp.length);
		return temp;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public void setDeprecated(boolean dep) {
		this.deprecated = dep;
	}

	public void setSatisfiable(Boolean sat) {
		this.satisfiable = sat;
	}

	/**
	 * Returns null until setSatisfiable has been called, and setSatisfiable(null) returns it to
	 * that state.
	 */
	public Boolean isSatisfiabele() {
		return satisfiable;
	}

	/**
	 * The contains check, which uses equals, keeps each id at most once in the set.
	 */
	public void addDescendant(ObjectId sid) {
		if (!subClasses.contains(sid))
			subClasses.add(sid);
	}

	/**
	 * True only for ids passed to addDescendant earlier; no axioms are consulted and no transitive
	 * step is taken, so a subclass of a recorded descendant gives false unless it was added too.
	 */
	public boolean subsumes(ObjectId sid) {
		if (subClasses.contains(sid))
			return true;
		return false;

	}

}
