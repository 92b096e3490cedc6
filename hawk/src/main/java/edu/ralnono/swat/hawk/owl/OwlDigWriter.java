/*
 * Converts an ontology model into a DIG tells document, writes it as XML to the given writer and
 * returns it. writeOntology declares every class as a concept and every property as an attribute
 * or a role, then asserts each individual's types and property values, then translates the axioms.
 * Axiom expression trees are walked by the writeAxiomNode overloads, one per kind of DIG parent
 * element, which call each other as the nesting changes. The four overloads for concept parents
 * share the same branching. The class keeps no state between calls.
 */
package edu.ralnono.swat.hawk.owl;

import edu.ralnono.swat.hawk.core.Axiom;
import edu.ralnono.swat.hawk.core.AxiomNode;
import edu.ralnono.swat.hawk.core.DatatypeValue;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.core.Ontology;

import java.io.IOException;
import java.io.Writer;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

import org.kr.dl.dig.v1_1.Concept;
import org.kr.dl.dig.v1_1.ConceptPair;
import org.kr.dl.dig.v1_1.Concepts;
import org.kr.dl.dig.v1_1.InstanceofDocument;
import org.kr.dl.dig.v1_1.NumRoleConceptPair;
import org.kr.dl.dig.v1_1.RelatedDocument;
import org.kr.dl.dig.v1_1.RoleConceptPair;
import org.kr.dl.dig.v1_1.RolePair;
import org.kr.dl.dig.v1_1.TellsDocument;
import org.kr.dl.dig.v1_1.ValueDocument;

public class OwlDigWriter {

	/**
	 * Both arguments are ignored, so calling this has no effect on the output.
	 */
	public void setOption(String option, int value) {
	}

	public OwlDigWriter() {
	}

	/**
	 * Definitions are emitted first, so every class and property name appears in a def element
	 * before the assertions and axioms that use it; kburi becomes the uri of the tells root.
	 */
	public TellsDocument writeOntology(Ontology ont, Writer writer, String kburi) throws Exception {
		TellsDocument tellDoc = TellsDocument.Factory.newInstance();
		// addNewTells creates the single root element, and getTells on the next line returns that
		// same element.
		tellDoc.addNewTells().setUri(kburi);
		TellsDocument.Tells tells = tellDoc.getTells();

		// Get all classes, including those from imported ontologies
		OntClass[] classes = ont.getAllPlusImportedClasses();
		int clen = classes.length;
		for (int i = 0; i < clen; i++) {
			OntClass cl = classes[i];
			// The ID string is used unchanged as the DIG name, so it must match the names that
			// later instanceof, catom and ratom elements refer to.
			String className = cl.getID().getId();
			tells.addNewDefconcept().setName(className);
		}

		// Get all properties, including those from imported ontologies
		OntProperty[] properties = ont.getAllPlusImportedProperties();
		int plen = properties.length;
		for (int i = 0; i < plen; i++) {
			OntProperty property = properties[i];
			String propertyName = property.getID().getId();
			// isDatatype yields a Boolean that may be null; null and false both produce a defrole,
			// and only an explicit true produces a defattribute.
			if (property.isDatatype() != null && property.isDatatype().booleanValue())
				tells.addNewDefattribute().setName(propertyName);
			else
				tells.addNewDefrole().setName(propertyName);
		}

		// Write individuals
		Iterator it = ont.getIndividualIterator();
		while (it.hasNext()) {
			// The iterator is raw, so an element that is not an Individual fails here with a
			// ClassCastException.
			Individual ind = (Individual) it.next();
			writeIndividual(ont, ind, tells);
		}

		// Write axioms
		writeAxioms(ont, tells);

		// Only an IOException from save is wrapped in a plain Exception; any other failure
		// propagates unchanged.
		try {
			tellDoc.save(writer);
		} catch (IOException e) {
			throw new Exception(e);
		}
		// The document is returned even though it has already been written, so a caller can
		// inspect or reuse it.
		return tellDoc;
	}

	private void writeIndividual(Ontology ont, Individual ind, TellsDocument.Tells tells) {
		String iname = ind.getID().getId();
		{
			// Write direct types as assertions
			ObjectId[] sc = ind.getSourceClasses();
			int sclen = sc.length;
			// One instanceof tell is added per source class; an individual with an empty array
			// gets no type assertions.
			for (int i = 0; i < sclen; i++) {
				ObjectId scid = sc[i];
				InstanceofDocument.Instanceof ins = tells.addNewInstanceof();
				ins.addNewIndividual().setName(iname);
				ins.addNewCatom().setName(scid.getId());
			}
		}
		{
			// Write properties also
			ObjectId[] pps = ind.getProperties();
			int pplen = pps.length;
			for (int i = 0; i < pplen; i++) {
				ObjectId pp = pps[i];
				// Each value becomes its own tell, so a property with three values yields three
				// value or related elements.
				ObjectId[] pvs = ind.getValuesForProperty(pp);
				int pvlen = pvs.length;
				for (int j = 0; j < pvlen; j++) {
					ObjectId pv = pvs[j];
					// Datatype values are written as value tells against an attribute, and all
					// other values as related tells against a role whose target is the individual
					// named by the value's ID.
					if (pv instanceof DatatypeValue) {
						ValueDocument.Value value = tells.addNewValue();
						value.addNewIndividual().setName(iname);
						value.addNewAttribute().setName(pp.getId());
						DatatypeValue dv = (DatatypeValue) pv;
						// Only the XML Schema integer type is written as ival: "42" becomes the
						// BigInteger 42, while text that does not parse throws
						// NumberFormatException out of writeOntology. Every other type, decimals
						// included, is written as a string in sval.
						if ("http://www.w3.org/2001/XMLSchema#integer".equals(dv.getType()))
							value.setIval(new BigInteger(dv.getValue()));
						else
							value.setSval(dv.getValue());

					} else {
						RelatedDocument.Related related = tells.addNewRelated();
						related.addNewIndividual().setName(iname);
						related.addNewRatom().setName(pp.getId());
						// This second individual child follows the ratom, so the order is subject,
						// role, object.
						related.addNewIndividual().setName(pv.getId());
					}
				}
			}
		}
	}

	/**
	 * Writes the axioms of the ontology as DIG tells. Concept axioms become
	 * impliesc or equalc, role axioms become impliesr, and disjointness becomes
	 * impliesc with the right side negated. Other axiom types are skipped.
	 */
	private void writeAxioms(Ontology ont, TellsDocument.Tells tells) {
		List axioms = ont.getAllAxioms();
		// The list is raw and is iterated as Axiom without a check.
		Iterator<Axiom> it = axioms.iterator();
		while (it.hasNext()) {
			Axiom axiom = it.next();
			AxiomNode left = axiom.getLeftAxiomNode();
			AxiomNode right = axiom.getRightAxiomNode();
			int type = axiom.getType();

			// Codes 2 and 4 both produce impliesr. The left node is always written before the
			// right one because the first child of a DIG implies pair is its antecedent.
			switch (type) {
			case 1: {
				ConceptPair pair = tells.addNewImpliesc();
				writeAxiomNode(left, pair);
				writeAxiomNode(right, pair);
			}
				break;
			case 2: {
				RolePair pair = tells.addNewImpliesr();
				writeAxiomNode(left, pair);
				writeAxiomNode(right, pair);
			}
				break;
			case 6: {
				ConceptPair pair = tells.addNewImpliesc();
				writeAxiomNode(left, pair);
				// The right node is nested under not, so "A disjoint with B" becomes A implies not
				// B.
				Concept con = pair.addNewNot();
				writeAxiomNode(right, con);
			}
				break;
			case 3: {
				ConceptPair pair = tells.addNewEqualc();
				writeAxiomNode(left, pair);
				writeAxiomNode(right, pair);
			}
				break;
			case 4: {
				RolePair pair = tells.addNewImpliesr();
				writeAxiomNode(left, pair);
				writeAxiomNode(right, pair);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Join type 0 writes an atomic concept, negative types write a restriction only when
	 * onProperty is set, and 7, 8 and 9 write not, and, or. Any other type writes nothing, and so
	 * does a negative type with a null onProperty.
	 */
	private void writeAxiomNode(AxiomNode node, Concept parent) {
		int type = node.getJoinType();
		if (type == 0) {
			// add an atomic concept to parent
			parent.addNewCatom().setName(node.getAtomicNode().getId());
		} else if (node.getOnProperty() != null &&
				type < 0) {
			// if onProperty is not null and the restriction is a "hidden"
			// restriction,
			// use the appropriate value constraints to create the right DIG
			// document
			if (node.getAllValuesFrom() != null &&
					type == -4) {
				// Restriction codes: -4 writes all, -3 writes some, and -2 writes a hasValue as
				// some with a one-member iset. Each branch also requires the matching filler to be
				// non-null.
				RoleConceptPair pair = parent.addNewAll();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getAllValuesFrom(), pair);
			} else if (node.getSomeValuesFrom() != null &&
					type == -3) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getSomeValuesFrom(), pair);
			} else if (node.getHasValue() != null &&
					type == -2) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.addNewIset().addNewIndividual().setName(node.getHasValue().getAtomicNode().getId());
			} else if (node.getMaxCardinality() != -1) {
				// A max cardinality of -1 means none. This branch is reached for any negative type
				// whose filler test failed, and it writes atmost with top as filler, so a max of 2
				// gives atmost 2 over top.
				NumRoleConceptPair pair = parent.addNewAtmost();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMaxCardinality()));
				pair.addNewTop();
			}
			// This check sits outside the else-if chain, so a node with min 1 and max 3 yields two
			// sibling elements: atmost 3 and atleast 1. A some restriction with a positive min
			// also gains an atleast.
			if (node.getMinCardinality() > 0) {
				NumRoleConceptPair pair = parent.addNewAtleast();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMinCardinality()));
				pair.addNewTop();
			}
		} else {
			switch (type) {
			case 7:
				// negation: only the first child is written
				Concept con = parent.addNewNot();
				List children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, con);
					break;
				}
				break;
			case 8:
				// Children are written in list order; an empty list gives an empty and element.
				Concepts cons = parent.addNewAnd();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			case 9:
				cons = parent.addNewOr();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the filler of an all or some element and behaves like the Concept overload, so all
	 * and some restrictions can nest to any depth.
	 */
	private void writeAxiomNode(AxiomNode node, RoleConceptPair parent) {
		int type = node.getJoinType();
		if (type == 0) {
			// add an atomic concept to parent
			parent.addNewCatom().setName(node.getAtomicNode().getId());
		} else if (node.getOnProperty() != null &&
				type < 0) {
			// if onProperty is not null and the restriction is a "hidden"
			// restriction,
			// use the appropriate value constraints to create the right DIG
			// document
			if (node.getAllValuesFrom() != null &&
					type == -4) {
				// The recursion continues with the new pair as parent, so the filler becomes its
				// second child after the ratom.
				RoleConceptPair pair = parent.addNewAll();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getAllValuesFrom(), pair);
			} else if (node.getSomeValuesFrom() != null &&
					type == -3) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getSomeValuesFrom(), pair);
			} else if (node.getHasValue() != null &&
					type == -2) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.addNewIset().addNewIndividual().setName(node.getHasValue().getAtomicNode().getId());
			} else if (node.getMaxCardinality() != -1) {
				NumRoleConceptPair pair = parent.addNewAtmost();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMaxCardinality()));
				pair.addNewTop();
			}
			if (node.getMinCardinality() > 0) {
				NumRoleConceptPair pair = parent.addNewAtleast();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMinCardinality()));
				pair.addNewTop();
			}
		} else {
			switch (type) {
			case 7:
				// negation: only the first child is written
				Concept con = parent.addNewNot();
				List children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, con);
					break;
				}
				break;
			case 8:
				Concepts cons = parent.addNewAnd();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			case 9:
				cons = parent.addNewOr();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles each member of an and or or element. Each call appends one child, so the members
	 * keep their list order.
	 */
	private void writeAxiomNode(AxiomNode node, Concepts parent) {
		int type = node.getJoinType();
		if (type == 0) {
			// add an atomic concept to parent
			parent.addNewCatom().setName(node.getAtomicNode().getId());
		} else if (node.getOnProperty() != null &&
				type < 0) {
			// if onProperty is not null and the restriction is a "hidden"
			// restriction,
			// use the appropriate value constraints to create the right DIG
			// document
			if (node.getAllValuesFrom() != null &&
					type == -4) {
				// A restriction inside a conjunction or disjunction is nested the same way as at
				// top level.
				RoleConceptPair pair = parent.addNewAll();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getAllValuesFrom(), pair);
			} else if (node.getSomeValuesFrom() != null &&
					type == -3) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getSomeValuesFrom(), pair);
			} else if (node.getHasValue() != null &&
					type == -2) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.addNewIset().addNewIndividual().setName(node.getHasValue().getAtomicNode().getId());
			} else if (node.getMaxCardinality() != -1) {
				NumRoleConceptPair pair = parent.addNewAtmost();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMaxCardinality()));
				pair.addNewTop();
			}
			if (node.getMinCardinality() > 0) {
				NumRoleConceptPair pair = parent.addNewAtleast();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMinCardinality()));
				pair.addNewTop();
			}
		} else {
			switch (type) {
			case 7:
				// negation: only the first child is written
				Concept con = parent.addNewNot();
				List children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, con);
					break;
				}
				break;
			case 8:
				Concepts cons = parent.addNewAnd();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			case 9:
				cons = parent.addNewOr();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the two sides of impliesc and equalc. Each call appends exactly one child when the
	 * type is recognised; an unrecognised type adds nothing and leaves the pair with fewer than
	 * two members.
	 */
	private void writeAxiomNode(AxiomNode node, ConceptPair parent) {
		int type = node.getJoinType();
		if (type == 0) {
			// add an atomic concept to parent
			parent.addNewCatom().setName(node.getAtomicNode().getId());
		} else if (node.getOnProperty() != null &&
				type < 0) {
			// if onProperty is not null and the restriction is a "hidden"
			// restriction,
			// use the appropriate value constraints to create the right DIG
			// document
			if (node.getAllValuesFrom() != null &&
					type == -4) {
				// The all element goes directly into the pair, so it becomes that side of the
				// implication or equality.
				RoleConceptPair pair = parent.addNewAll();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getAllValuesFrom(), pair);
			} else if (node.getSomeValuesFrom() != null &&
					type == -3) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				writeAxiomNode(node.getSomeValuesFrom(), pair);
			} else if (node.getHasValue() != null &&
					type == -2) {
				RoleConceptPair pair = parent.addNewSome();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.addNewIset().addNewIndividual().setName(node.getHasValue().getAtomicNode().getId());
			} else if (node.getMaxCardinality() != -1) {
				NumRoleConceptPair pair = parent.addNewAtmost();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMaxCardinality()));
				pair.addNewTop();
			}
			if (node.getMinCardinality() > 0) {
				NumRoleConceptPair pair = parent.addNewAtleast();
				pair.addNewRatom().setName(node.getOnProperty().getAtomicNode().getId());
				pair.setNum(BigInteger.valueOf(node.getMinCardinality()));
				pair.addNewTop();
			}
		} else {
			switch (type) {
			case 7:
				// negation: only the first child is written
				Concept con = parent.addNewNot();
				List children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, con);
					break;
				}
				break;
			case 8:
				Concepts cons = parent.addNewAnd();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			case 9:
				cons = parent.addNewOr();
				children = node.getChildren();
				for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
					AxiomNode child = it.next();
					writeAxiomNode(child, cons);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only atomic roles (0) and inverses (5) are written. Any other join type adds nothing, which
	 * leaves the role pair short a member.
	 */
	private void writeAxiomNode(AxiomNode node, RolePair parent) {
		int type = node.getJoinType();
		if (type == 0) {
			// add an atomic role to parent
			parent.addNewRatom().setName(node.getAtomicNode().getId());
		} else if (type == 5) {
			// inverse role: only the first child is written
			List children = node.getChildren();
			for (Iterator<AxiomNode> it = children.iterator(); it.hasNext();) {
				AxiomNode child = it.next();
				// The child is read as atomic, so only a single level of inverse is written, as
				// inverse over a ratom.
				String pname = child.getAtomicNode().getId();
				parent.addNewInverse().addNewRatom().setName(pname);
				break;
			}
		}

	}

}
