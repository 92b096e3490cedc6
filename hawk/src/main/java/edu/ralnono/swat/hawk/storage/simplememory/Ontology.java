/*
 * Stores one ontology document in memory. Its own classes, properties and restrictions sit in
 * Hashtables keyed by ObjectId, and the classes and properties copied in from imports sit in
 * separate tables; lookups check the ontology's own entries before the imported ones. Axioms are
 * kept in a flat list and in three index tables, by subject, object and type, and each is filled
 * only by its own add method, so callers must fill each one they need. Insertion-order id lists
 * number classes from 1 upward and properties from -1 downward. The create methods bind a new
 * object to this ontology but do not store it.
 */
package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.Axiom;
import edu.ralnono.swat.hawk.core.AxiomNode;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Ontology extends Document implements edu.ralnono.swat.hawk.core.Ontology{
	private static final long serialVersionUID = 1L;
	/**
	 * Keys are the ObjectId returned by the class's getID(), and values are OntClass objects; the
	 * properties and restrictions tables below use the same scheme.
	 */
	private Hashtable classes;
	private Hashtable properties;
	private Hashtable restrictions;
	// imported classes and properties
	private Hashtable importedClasses;
	private Hashtable importedProperties;
	
	//asserted classes and (object and datatype )properties
	private Vector assertedClasses;
	private Vector assertedProperties;
	
	private Vector priorOnts;
	private Vector compatiblePriorOnts;
	private String version;
	/**
	 * These lists record ids in insertion order for getClassIndex and getPropertyIndex. Adding an
	 * id again appends a second copy, and the delete methods leave the lists unchanged, so the
	 * index of each earlier entry stays fixed.
	 */
	private Vector classIds;
	private Vector propertyIds;
	
	private Vector<Axiom> axioms=new Vector<Axiom>();
	
	/**
	 * Each list is created when the first axiom for its key is added, so an entry never holds an
	 * empty list.
	 */
	private Hashtable<ObjectId  , Vector<Axiom> >  axiomsBySubject = new Hashtable<ObjectId  , Vector<Axiom> >();
	private Hashtable<ObjectId  , Vector<Axiom> >  axiomsByObject = new Hashtable<ObjectId  , Vector<Axiom> >();
	private Hashtable<Integer  , Vector<Axiom> >  axiomsByType = new Hashtable<Integer  , Vector<Axiom> >();
	private Vector<AxiomNode> axiomNodeRestrictions=new Vector<AxiomNode>();	
	
	public Ontology(){
		classes = new Hashtable();
        properties = new Hashtable();
        restrictions = new Hashtable();
        compatiblePriorOnts = new Vector();
        priorOnts = new Vector();
        version = null;
        importedClasses = new Hashtable();
		importedProperties = new Hashtable();
		classIds = new Vector();
        propertyIds = new Vector();
        assertedClasses=new Vector();
		assertedProperties=new Vector();			
	}
	
	/**
	 * This call fills only the flat list. Subject, object and type lookups see the axiom only
	 * after the matching addAxiomBy method is called.
	 */
	public void addAxiom( Axiom a ) {
		axioms.add( a );
	}
	
	/**
	 * The live internal Vector is returned, so any change the caller makes alters this ontology;
	 * the three index getters below behave the same way.
	 */
	public List<Axiom> getAllAxioms() {
		return axioms;
	}
	
	public Hashtable<ObjectId  , Vector<Axiom> >  getAllAxiomsBySubject() {
		return axiomsBySubject;
	}
	
	public Hashtable<Integer  , Vector<Axiom> > getAllAxiomsByType() {
		return axiomsByType;
	}

	public Hashtable<ObjectId  , Vector<Axiom> >  getAllAxiomsByObject() {
		return axiomsByObject;
	}

	/**
	 * The first axiom for a subject creates its list, and later ones are appended to it. The same
	 * axiom can be added twice, and it then appears twice.
	 */
	public void addAxiomBySubject( ObjectId sub , Axiom a ) {
		if( axiomsBySubject.containsKey( sub ) ) {
			axiomsBySubject.get( sub ).add( a );
		}
		else {
			Vector<Axiom> axm = new Vector<Axiom>();
			axm.add( a );
			axiomsBySubject.put(sub, axm);
		}
	}
	
	public void addAxiomByObject( ObjectId obj , Axiom a ) {
		if( axiomsByObject.containsKey( obj ) ) {
			axiomsByObject.get( obj ).add( a );
		}
		else {
			Vector<Axiom> axm = new Vector<Axiom>();
			axm.add( a );
			axiomsByObject.put(obj, axm);
		}
	}
	
	public void addAxiomByType( Integer type , Axiom a ) {
		if( axiomsByType.containsKey( type ) ) {
			axiomsByType.get( type ).add( a );
		}
		else {
			Vector<Axiom> axm = new Vector<Axiom>();
			axm.add( a );
			axiomsByType.put(type, axm);
		}
	}
	
	public List<Axiom> getAxiomBySubject(ObjectId subject){
		// Hashtable.containsKey throws on a null key, so a null subject is answered here. Both a
		// null subject and an unknown one return null, never an empty list.
		if(subject==null)return null;
		if (axiomsBySubject.containsKey(subject)){
			return axiomsBySubject.get(subject);
		}else {
			return null;
		}
	}
	
	public List<Axiom> getAxiomByObject(ObjectId object){
		if(object==null)return null;
		if (axiomsByObject.containsKey(object)){
			return axiomsByObject.get(object);
		}else {
			return null;
		}
	}
	
	/**
	 * This method has no null guard, so the type must not be null, because Hashtable rejects null
	 * keys. An unknown type returns null.
	 */
	public List<Axiom> getAxiomByType(Integer type){
		if(axiomsByType.containsKey(type)){
			return axiomsByType.get(type);
		}else {
			return null;
		}
	}
	
	public Vector<AxiomNode> getAxiomNodeRestrictions() {
		return axiomNodeRestrictions;
	}
	
	public void addAxiomNodeRestriction( AxiomNode res ) {
		axiomNodeRestrictions.add( res );
	}
	
	public void addAllAxiomNodeRestrictions( Vector<AxiomNode> res ) {
		axiomNodeRestrictions.addAll( res );
	}
	
	/**
	 * An existing class with the same id is replaced in the table, but its id is appended to
	 * classIds again.
	 */
	public void addOntClass(edu.ralnono.swat.hawk.core.OntClass c){
		classes.put(c.getID(), c);
		classIds.add(c.getID());
	}
	
	public int getClassIndex(ObjectId cid){ //class index starts at 1
		// indexOf returns -1 for an unknown id, so the result is 0. The first class added gets 1,
		// and a duplicated id counts from its first position.
		return classIds.indexOf(cid)+1;
	}
	
	public edu.ralnono.swat.hawk.core.OntObject getOntObject(ObjectId id) {
		// The search runs through own classes, imported classes, own properties and imported
		// properties, in that order. If an id exists as both a class and a property, the class is
		// returned. Restrictions are not searched.
		if (classes.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntClass) classes.get(id);
		else if (importedClasses.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntClass) importedClasses.get(id);
		else if (properties.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntProperty) properties.get(id);
		else if (importedProperties.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntProperty) importedProperties.get(id);
		else
			return null;
	}
	
	public edu.ralnono.swat.hawk.core.OntClass getOntClass(ObjectId id){
		if (classes.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntClass) classes.get(id);
		else if (importedClasses.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntClass) importedClasses.get(id);
		else
			return null;
	}
	
	public void deleteOntClass(ObjectId id){
		// The class leaves only the table. classIds keeps its id, so getClassIndex still returns
		// the old number, and the classes added after it keep theirs.
		if (classes.containsKey(id))
			classes.remove(id);	
	}
	
	public edu.ralnono.swat.hawk.core.OntClass[] getAllClasses(){
		// The order of the returned array follows Hashtable iteration, not insertion. An empty
		// table gives an array of length zero.
		Collection values = classes.values();
		
		Object[] objects = values.toArray();
		int len = objects.length;
		edu.ralnono.swat.hawk.core.OntClass[] result = new edu.ralnono.swat.hawk.core.OntClass[len];
		System.arraycopy(objects, 0, result, 0, len);
		
		return result;
	}
	
	public Iterator getClassIterator(){
		return classes.values().iterator();
	}
	
	public void addProperty(edu.ralnono.swat.hawk.core.OntProperty p){
		properties.put(p.getID(), p);
		propertyIds.add(p.getID());
	}


	public int getPropertyIndex(ObjectId pid){ //!property id index is negative.
		// This yields the negative of the position, so the third property added gives i=3, the
		// string "-3", and the result -3. An unknown id gives 0 and the string "-0", which parses
		// to 0, so 0 means not found for both classes and properties.
		int i = propertyIds.indexOf(pid)+1;
		String s= "-"+Integer.valueOf(i).toString();
		return Integer.parseInt(s);
	}
	
	public edu.ralnono.swat.hawk.core.OntProperty getProperty(ObjectId id){
		if (properties.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntProperty) properties.get(id);
		else if (importedProperties.containsKey(id))
			return (edu.ralnono.swat.hawk.core.OntProperty) importedProperties.get(id);
		else
			return null;
	}

	public void deleteProperty(ObjectId id){
		// Only the table loses the property; propertyIds keeps its id.
		properties.remove(id);
	}
	
	public edu.ralnono.swat.hawk.core.OntProperty[] getAllProperties(){
		Collection values = properties.values();
		
		Object[] objects = values.toArray();
		int len = objects.length;
		edu.ralnono.swat.hawk.core.OntProperty[] result = new edu.ralnono.swat.hawk.core.OntProperty[len];
		System.arraycopy(objects, 0, result, 0, len);
		
		return result;
	}
	
	public Iterator getPropertyIterator(){
		return properties.values().iterator();
	}
	
	public void addRestriction(edu.ralnono.swat.hawk.core.PropertyRestriction p){
		// Restrictions go only into their own table, so they get no index and are not returned by
		// getOntClass or getOntObject.
		restrictions.put(p.getID(),p);
	}
	
	public edu.ralnono.swat.hawk.core.PropertyRestriction getRestriction(ObjectId id){
		if (restrictions.containsKey(id))
			return (edu.ralnono.swat.hawk.core.PropertyRestriction) restrictions.get(id);
		else
			return null;
	}
	
	public void deleteRestriction(ObjectId id){
		restrictions.remove(id);
	}
	
	public edu.ralnono.swat.hawk.core.PropertyRestriction[] getAllRestrictions(){
		Collection values = restrictions.values();
		
		Object[] objects = values.toArray();
		int len = objects.length;
		edu.ralnono.swat.hawk.core.PropertyRestriction[] result = new edu.ralnono.swat.hawk.core.PropertyRestriction[len];
		System.arraycopy(objects, 0, result, 0, len);
		
		return result;
	}
	
	public DocId[] getCompatiblePriorOnts(){
		// When the list is empty, null is returned rather than an empty array, so callers must
		// check for null.
		if (compatiblePriorOnts.size()<=0)
			return null;
		
		Object[] objects = compatiblePriorOnts.toArray();
		int len = objects.length;
		DocId[] result = new DocId[len];
		System.arraycopy(objects, 0, result, 0, len);
		
		return result;
	}
	
	public void addCompatiblePriorOnts(DocId id){
		// No duplicate check is made, so the same DocId can appear more than once.
		compatiblePriorOnts.add(id);
	}
	
	public void deleteCompatiblePriorOnts(DocId id){
		// Vector.remove(Object) removes only the first equal element, so the other copies of a
		// duplicate stay.
		compatiblePriorOnts.remove(id);
	}
	

	public DocId[] getPriorOnts(){
		if (priorOnts.size()<=0)
			return null;
		
		Object[] objects = priorOnts.toArray();
		int len = objects.length;
		DocId[] result = new DocId[len];
		System.arraycopy(objects, 0, result, 0, len);
		
		return result;
	}
	
	public void addPriorOnts(DocId id){
		priorOnts.add(id);
	}
	
	public void deletePriorOnts(DocId id){
		priorOnts.remove(id);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String ver) {
		version = ver;
	}

	public edu.ralnono.swat.hawk.core.OntClass createClass() {
		// The new class is bound to this ontology but is not stored in it. Call addOntClass to
		// make it findable.
		OntClass cls = new OntClass();
		cls.setOntology(this);
		return cls;
	}

	public edu.ralnono.swat.hawk.core.OntProperty createProperty() {
		OntProperty property = new OntProperty();
		property.setOntology(this);
		return property;
	}

	public edu.ralnono.swat.hawk.core.PropertyRestriction createRestriction() {
		PropertyRestriction pr = new PropertyRestriction();
		pr.setOntology(this);
		return pr;
	}
	
	/* (non-Javadoc)
	 * @see edu.ralnono.swat.hawk.core.Ontology#hasClass(java.lang.String)
	 */
	public boolean hasClass(String name) {
		// This is a linear scan of the own class keys that compares local names and ignores case;
		// imported classes are not checked. A null name never matches, because
		// equalsIgnoreCase(null) returns false.
		Enumeration e = classes.keys();
		while (e.hasMoreElements()) {
			ObjectId oid = (ObjectId)e.nextElement();
			if (oid.getLocalName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see edu.ralnono.swat.hawk.core.Ontology#hasProperty(java.lang.String)
	 */
	public boolean hasProperty(String name) {
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			ObjectId oid = (ObjectId)e.nextElement();
			if (oid.getLocalName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public void addImportedClass(ObjectId cid, edu.ralnono.swat.hawk.core.OntClass c) {	
		// The key is passed separately from c, and lookups use that key, not the id held inside c.
		importedClasses.put(cid,c);
	}

	public void addImportedProperty(ObjectId pid, edu.ralnono.swat.hawk.core.OntProperty p) {
		importedProperties.put(pid,p);
	}

	public edu.ralnono.swat.hawk.core.OntClass[] getAllPlusImportedClasses() {
		edu.ralnono.swat.hawk.core.OntClass[] ownClasses = getAllClasses();
		int num = ownClasses.length;
				  
		Collection values = importedClasses.values();
		
		Object[] objects = values.toArray();
		int len = objects.length;
		// Own classes come first, followed by imported ones. An id present in both tables appears
		// twice in the result.
		edu.ralnono.swat.hawk.core.OntClass[] result = new edu.ralnono.swat.hawk.core.OntClass[len+num];
		System.arraycopy(ownClasses, 0, result, 0, num);
		System.arraycopy(objects, 0, result, num, len);
		
		return result;
	}

	public edu.ralnono.swat.hawk.core.OntProperty[] getAllPlusImportedProperties() {	
		edu.ralnono.swat.hawk.core.OntProperty[] ownProperties = getAllProperties();
		int num = ownProperties.length;
						  
		Collection values = importedProperties.values();
		
		Object[] objects = values.toArray();
		int len = objects.length;
		edu.ralnono.swat.hawk.core.OntProperty[] result = new edu.ralnono.swat.hawk.core.OntProperty[len+num];
		System.arraycopy(ownProperties, 0, result, 0, num);
		System.arraycopy(objects, 0, result, num, len);
		
		return result;
	}

	public boolean importedClass(ObjectId cid) {
		// This linear scan gives the same answer as importedClasses.containsKey(cid).
		Enumeration e = importedClasses.keys();
		while (e.hasMoreElements()) {
			ObjectId oid = (ObjectId)e.nextElement();
			if (cid.equals(oid))
				return true;
		}
		return false;
	}

	public boolean importedProperty(ObjectId pid) {
		Enumeration e = importedProperties.keys();
		while (e.hasMoreElements()) {
			ObjectId oid = (ObjectId)e.nextElement();
			if (pid.equals(oid))
				return true;
		}
		return false;
	}
	
	public boolean assertedClass(ObjectId cid) {
		// Asserted ids are a separate record from the classes table, so an id can be asserted
		// without a stored class, and the reverse holds too.
		return this.assertedClasses.contains(cid);
	}
	
	public boolean assertedProperty(ObjectId pid) {
		return this.assertedProperties.contains(pid);
	}
	
	public void addAssertedClass(ObjectId cid)  {
		// The contains check keeps each id at most once, at the cost of a linear scan on each add.
		if(!assertedClasses.contains(cid))
			assertedClasses.add(cid);
	}
	
	
	public void addAssertedProperty(ObjectId pid)  {
		if(!assertedProperties.contains(pid))
			assertedProperties.add(pid);
	}
}
