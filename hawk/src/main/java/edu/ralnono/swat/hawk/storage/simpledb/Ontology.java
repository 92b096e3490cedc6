/*
 * Database-backed ontology that hands every class, property, restriction, import, version and
 * axiom call to the in-memory ontology given to its constructor, so that object holds all the
 * statements. What it adds is a sequence number, which getCommitSeq returns, and a flush step that
 * runs flushSubs and then flushEquivals. Both hooks are empty here, and subclasses override them
 * to build views. viewDefToTabNames resolves a view definition down to the tables it reads.
 */
package edu.ralnono.swat.hawk.storage.simpledb;

import edu.ralnono.swat.hawk.core.Axiom;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.core.PropertyRestriction;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An ontology of a database storage. Its statements are kept by a simplememory ontology; the
 * subclasses build database views from them in flush.
 */
public class Ontology extends Document implements edu.ralnono.swat.hawk.core.Ontology {
	private static final long serialVersionUID = 1L;

	/**
	 * Every delegating method below reads or writes this object, so it must be non-null before any
	 * of them is called; the constructor stores whatever it is given.
	 */
	protected edu.ralnono.swat.hawk.storage.simplememory.Ontology memoryOnto;
	/**
	 * Stays 0 until setOntSeq is called, and getCommitSeq returns it.
	 */
	protected int ontSeq;

	public Ontology(edu.ralnono.swat.hawk.storage.simplememory.Ontology mOnto) {
		memoryOnto = mOnto;
	}

	public void setOntSeq(int seq) {
		ontSeq = seq;
	}

	public int getOntSeq() {
		return ontSeq;
	}

	/**
	 * The rows of an ontology's own individuals commit to the ontology itself.
	 */
	@Override
	protected int getCommitSeq() {
		return ontSeq;
	}

	/**
	 * Builds the views of the class and property hierarchy.
	 */
	public void flush() {
		// Runs the two hooks in this fixed order; in this class neither does anything.
		flushSubs();
		flushEquivals();
	}

	protected void flushSubs() {
	}

	protected void flushEquivals() {
	}

	/**
	 * The tables a view definition reads, in order, with each view among them replaced by the
	 * tables it reads in turn. Each table is named once.
	 */
	protected Vector viewDefToTabNames(String viewDef) {
		// Returned unchanged when the definition is null, so a view whose definition is null adds
		// no tables.
		Vector names = new Vector();
		if (viewDef == null)
			return names;
		// The split is case-sensitive and needs a space after FROM, so only "FROM " clauses
		// written that way are found; the loop starts at 1 because parts[0] is the text before the
		// first FROM.
		String[] parts = viewDef.split("FROM ");
		for (int i = 1; i < parts.length; i++) {
			// Only the first whitespace-separated word after each FROM is taken as a name.
			String name = parts[i].trim().split("\\s")[0];
			Vector tables = new Vector();
			tables.add(name);
			// A name ending in _view is replaced by the tables of its own definition, looked up
			// through model. Example: "SELECT a FROM t1 UNION SELECT b FROM c_view", with c_view
			// defined as "SELECT d FROM t1", first adds t1; c_view then resolves to [t1], which is
			// already present, so the result is [t1].
			if (name.endsWith("_view"))
				tables = viewDefToTabNames(model.getViewDefinition(name));
			// The contains check keeps each name at its first position and drops later repeats.
			for (Object t : tables)
				if (!names.contains(t))
					names.add(t);
		}
		return names;
	}

	public OntClass[] getAllPlusImportedClasses() {
		return memoryOnto.getAllPlusImportedClasses();
	}

	public OntProperty[] getAllPlusImportedProperties() {
		return memoryOnto.getAllPlusImportedProperties();
	}

	public OntClass createClass() {
		return memoryOnto.createClass();
	}

	public void addOntClass(OntClass c) {
		memoryOnto.addOntClass(c);
	}

	public OntClass getOntClass(ObjectId id) {
		return memoryOnto.getOntClass(id);
	}

	public Iterator getClassIterator() {
		return memoryOnto.getClassIterator();
	}

	public OntProperty createProperty() {
		return memoryOnto.createProperty();
	}

	public void addProperty(OntProperty p) {
		memoryOnto.addProperty(p);
	}

	public OntProperty getProperty(ObjectId id) {
		return memoryOnto.getProperty(id);
	}

	public Iterator getPropertyIterator() {
		return memoryOnto.getPropertyIterator();
	}

	public PropertyRestriction createRestriction() {
		return memoryOnto.createRestriction();
	}

	public void addRestriction(PropertyRestriction r) {
		memoryOnto.addRestriction(r);
	}

	public PropertyRestriction getRestriction(ObjectId id) {
		return memoryOnto.getRestriction(id);
	}

	public void addImportedClass(ObjectId id, OntClass c) {
		memoryOnto.addImportedClass(id, c);
	}

	public void addImportedProperty(ObjectId id, OntProperty p) {
		memoryOnto.addImportedProperty(id, p);
	}

	public boolean importedClass(ObjectId id) {
		return memoryOnto.importedClass(id);
	}

	public boolean importedProperty(ObjectId id) {
		return memoryOnto.importedProperty(id);
	}

	public boolean assertedClass(ObjectId id) {
		return memoryOnto.assertedClass(id);
	}

	public boolean assertedProperty(ObjectId id) {
		return memoryOnto.assertedProperty(id);
	}

	public boolean hasClass(String localName) {
		return memoryOnto.hasClass(localName);
	}

	public boolean hasProperty(String localName) {
		return memoryOnto.hasProperty(localName);
	}

	public void setVersion(String v) {
		memoryOnto.setVersion(v);
	}

	public void addPriorOnts(DocId d) {
		memoryOnto.addPriorOnts(d);
	}

	public DocId[] getCompatiblePriorOnts() {
		return memoryOnto.getCompatiblePriorOnts();
	}

	public void addCompatiblePriorOnts(DocId d) {
		memoryOnto.addCompatiblePriorOnts(d);
	}

	public List<Axiom> getAllAxioms() {
		return memoryOnto.getAllAxioms();
	}
}
