package edu.ralnono.swat.vpi2;

import edu.ralnono.swat.hawk.core.Assertion;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.core.PropertyRestriction;
import edu.ralnono.swat.hawk.owl.OwlRdfReader;
import edu.ralnono.swat.hawk.owl.OwlRdfWriter;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.simpledb.Query;
import edu.ralnono.swat.hawk.storage.simplememory.Ontology;
import edu.ralnono.swat.hawk.storage.simplememory.SimpleMemoryStorage;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Loads documents and builds for each ontology a "typ." copy and a "vpi." copy. Subclasses decide
 * how the queued documents are flushed and queried.
 */
public abstract class VPI {
	

	// The memory storage and RDF write/read the VPI uses.
	protected SimpleMemoryStorage memStorage;
	protected OwlRdfReader memReader;
	protected OwlRdfReader dbReader;
	
	// a hash table of <String, Document> <uri, document>, which contains the URIs and documents 
	// that have been loaded to memeory
	protected Hashtable loadedDocuments;
	
	// the default perspective
	protected String defaultPerspective;
	
	// a vector contains all the documents that need to be load into VPI
	protected Vector needToLoadDocuments;
	
	// a Vector contains all the objects of DocId
	protected Vector importsV;
	
	// a RDF/OWL writer to write a document to a file
	protected OwlRdfWriter writer;
	
	/**
	 * Maps an ObjectId to the id of the import that brings it in, for the facts document being
	 * processed.
	 */
	protected Hashtable idMap;
	
	/**
	 * Namespace URI to prefix, given to every document this class creates.
	 */
	protected HashMap defaultNS;

	/** the number of restrictions copied so far, which keeps their new ids apart */
	private int restrictionCopies = 0;
	
	
	/**
	 * Constructor of VPI
	 *
	 */
	public VPI(){
		memStorage = new SimpleMemoryStorage();
		memReader = new OwlRdfReader(memStorage);
		loadedDocuments = new Hashtable();
		needToLoadDocuments = new Vector();
	
		writer = new OwlRdfWriter();
		defaultNS = new HashMap();
		defaultNS.put("http://www.w3.org/2002/07/owl#","owl");
		defaultNS.put("http://www.w3.org/1999/02/22-rdf-syntax-ns#","rdf");
		defaultNS.put("http://www.w3.org/2000/01/rdf-schema#","rdfs");
	}


	
	
	
	/**
	 * load a document into the VPI with the given uri, together with the documents it
	 * imports and, for an ontology, its compatible prior ontologies.
	 * 	
	 * @param uri the uri of the document need to be loaded
	 */
	
	public void loadDocument (final String uri){
		try{			
			// The document is put into loadedDocuments before its imports are loaded, so a cycle
			// of imports ends at this check instead of recursing forever.
			if ( loadedDocuments.containsKey(uri) ) {
				return ;
			}
			// read the document in
			Document doc = memReader.read(uri);
			// add it to the loaded document table
			loadedDocuments.put(uri, doc);
			
			// obtain the imports of the loaded document and load them to VPI
			DocId[] idoc = doc.getImports();
			if (idoc != null) {
				int len = idoc.length;
				for (int i=0; i< len; i++) {
					// Imports and compatible prior ontologies are loaded before this document is
					// processed, because processOntology and getWhoImportsMe look them up in
					// loadedDocuments and cast them.
					loadDocument(idoc[i].getId());
				}
			}
			
			// if the document is an Ontology, load the compatible prior ontologies of the 
			// loaded ontology
			if ( doc instanceof Ontology) {
				Ontology onto = (Ontology) doc;
				DocId[] bcwdoc = onto.getCompatiblePriorOnts();
				if (bcwdoc != null) {
					int blen = bcwdoc.length;
					for (int i=0; i<blen; i++) {
						loadDocument( bcwdoc[i].getId() );
					}
				}
				
				// push the external ontologies to memory
				memStorage.pushImports(onto);
				processOntology(onto);
			}
			// if the document is not an ontology, process it as a facts document
			else
				processDocument(doc);
			// flush the decided need-to-load ontologies/facts documents to the VPI
			flushOut(uri);
		}
		catch (Exception e){
			// Exceptions are printed and swallowed, so the caller gets no signal. A uri already
			// put into loadedDocuments stays there, so a later call for it returns at the first
			// check without retrying.
			e.printStackTrace();
		}
	}

	
	
	/**
	 * process the loaded ontology with given uri.
	 * 
	 * @param onto	the Ontology need to be processed
	 */
	private void processOntology (edu.ralnono.swat.hawk.core.Ontology onto){	
	
		// the typical ontology and the vpi ontology
		edu.ralnono.swat.hawk.core.Ontology ot = memStorage.createOntology();
		edu.ralnono.swat.hawk.core.Ontology ov = memStorage.createOntology();
		
		
		// get the base of the onto, for adding to new uris if that is neccessary
		String base = onto.getXMLBase();
		
		// set the doc uris of the typical and vpi ontology
		ot.setID( new DocId( "typ." + onto.getID().getId() ) );
		ov.setID( new DocId( "vpi." + onto.getID().getId() ) );

		// set the uri base of the typical onto and vpi onto
		
		
		ot.setXMLBase( "typ." + onto.getXMLBase());
		ov.setXMLBase( "vpi." + onto.getXMLBase());
		ot.setNameSpaces(defaultNS);
		ov.setNameSpaces(defaultNS);
		// the vpi ontology imports the typical ontology
		
		ov.addImports( ot.getID() );
			
		// compatible prior ontos of onto
		DocId [] bontos = onto.getCompatiblePriorOnts();
		
		int blen = 0;
		if (bontos != null) {
			blen = bontos.length;
		}
		for (int j=0; j<blen; j++) {
			DocId bonto = bontos[j];
			ot.addImports(new DocId ( "typ."+bonto.getId() ) );
		}
			
		
		Iterator cit = onto.getClassIterator();
		while ( cit.hasNext() ){
			OntClass cls = (OntClass) cit.next();
	
			String className = cls.getID().getLocalName();
	
			// create an empty OntClass for typical onto and vpi onto
			OntClass clst = ot.createClass();
			OntClass clsv = ov.createClass();
			
			// set the uri of the ClassId for the two new OntClasses
			// the typical class : "typ."+the class uri in onto
			ObjectId tid = new ObjectId (cls.getID().getId() );
			tid.setNameSpace( "typ."+tid.getNameSpace() );
			clst.setID(tid);
			
			// the vpi class : "vpi."+the class uri in onto
			ObjectId vid = new ObjectId (cls.getID().getId() );
			vid.setNameSpace( "vpi."+vid.getNameSpace() );
			// The vpi class gets its typ class as sub class, so everything typed with the typ
			// class is also seen under the vpi class.
			clsv.setID(vid);
			
			// set the properties of the new OntClasses
			
			
			// the direct sub class
			clsv.addSubClass( clst.getID() );
			ObjectId [] sid = cls.getDirectSubClasses();
			int slen = 0;
			if ( sid != null)
				slen = sid.length;
			for (int i=0; i< slen; i++ ) {
				ObjectId scid = sid[i];
				ObjectId vscid = getNewId(scid, base, "vpi.") ;
				clsv.addSubClass( vscid );
			}
			
			
			// the direct super class
			ObjectId [] spid = cls.getDirectSuperClasses();
			int splen = 0;
			if ( spid != null)
				splen = spid.length;
			for (int i=0; i< splen; i++ ) {
				ObjectId scid = spid[i];
				// A super class that names a restriction in onto is copied as a new restriction
				// added to ov. Any other id is just renamed into vpi space.
				if (onto.getRestriction(scid) != null) {
					PropertyRestriction res = onto.getRestriction(scid);
					PropertyRestriction nres = getNewRestriction(res, base);
					ObjectId nrid = nres.getID();
					clsv.addSuperClass( nrid );
					ov.addRestriction( nres);
				}
				else {
					ObjectId vscid = getNewId(scid, base, "vpi.") ;
					clsv.addSuperClass( vscid );
				}	
			}
			
			
			// for equivalent class
			ObjectId [] eqid = cls.getEquivalentClasses();
			int eqlen = 0;
			if ( eqid != null)
				eqlen = eqid.length;
		
			for (int i=0; i< eqlen; i++ ) {
				ObjectId scid = eqid[i];
				
				// the scid is a PropertyRestriction
				if (onto.getRestriction(scid) != null) {
					PropertyRestriction res = onto.getRestriction(scid);
					PropertyRestriction nres = getNewRestriction(res, base);
					ObjectId nrid = nres.getID();
					clsv.addEquivalentClass( nrid );
					ov.addRestriction( nres);
				}
				// the scid is an OntClass
				else {
					ObjectId vscid = getNewId(scid, base, "vpi.") ;
					clsv.addEquivalentClass( vscid );
				}
				
			}
		
			// for union of 
			ObjectId [] uid = cls.getUnionOfs();
			int ulen = 0;
			if ( uid != null)
				ulen = uid.length;
			for (int i=0; i< ulen; i++ ) {
				ObjectId scid = uid[i];
				
				// the scid is a PropertyRestriction
				if (onto.getRestriction(scid) != null) {
					PropertyRestriction res = onto.getRestriction(scid);
					PropertyRestriction nres = getNewRestriction(res, base);
					ObjectId nrid = nres.getID();
					clsv.addUnionOf( nrid );
					ov.addRestriction( nres);
				}
				// the scid is an OntClass
				else {
					ObjectId vscid = getNewId(scid, base, "vpi.") ;
					clsv.addUnionOf( vscid );
				}
				
			}
		
			// for complement of 
			ObjectId [] cid = cls.getComplementOfs();
			int clen = 0;
			if ( cid != null)
				clen = cid.length;
			for (int i=0; i< clen; i++ ) {
				ObjectId scid = cid[i];
				
				// the scid is a PropertyRestriction
				if (onto.getRestriction(scid) != null) {
					PropertyRestriction res = onto.getRestriction(scid);
					PropertyRestriction nres = getNewRestriction(res, base);
					ObjectId nrid = nres.getID();
					clsv.addComplementOf( nrid );
					ov.addRestriction( nres);
				}
				// the scid is an OntClass
				else {
					ObjectId vscid = getNewId(scid, base, "vpi.") ;
					clsv.addComplementOf( vscid );
				}
				
			}

			// for intersection of 
			ObjectId [] iid = cls.getIntersectionOfs();
			int ilen = 0;
			if ( iid != null)
				ilen = iid.length;
	
			for (int i=0; i< ilen; i++ ) {
				ObjectId scid = iid[i];
				
				// the scid is a PropertyRestriction
				if (onto.getRestriction(scid) != null) {
					PropertyRestriction res = onto.getRestriction(scid);
					PropertyRestriction nres = getNewRestriction(res, base);
					ObjectId nrid = nres.getID();
					clsv.addIntersectionOf( nrid );
					ov.addRestriction( nres);
				}
				// the scid is an OntClass
				else {
					ObjectId vscid = getNewId(scid, base, "vpi.") ;
					clsv.addIntersectionOf( vscid );
				}
				
			}
			
			// for one of 
			ObjectId [] oid = cls.getOneOfs();
			int olen = 0;
			if ( oid != null)
				olen = oid.length;
			for (int i=0; i< olen; i++ ) {
				ObjectId scid = oid[i];
				
				// oneOf members are always renamed and never checked for restrictions.
				ObjectId vscid = getNewId(scid, base, "vpi.") ;
				clsv.addOneOf( vscid );
			}
		
			// for Disjoint with
			ObjectId [] did = cls.getDisjointWith();
			int dlen = 0;
			if ( did != null)
				dlen = did.length;
			for (int i=0; i< dlen; i++ ) {
				ObjectId scid = did[i];
	
				// the scid is a PropertyRestriction
				if (onto.getRestriction(scid) != null) {
					PropertyRestriction res = onto.getRestriction(scid);
					PropertyRestriction nres = getNewRestriction(res, base);
					ObjectId nrid = nres.getID();
					clsv.addDisjointWith( nrid );
					ov.addRestriction( nres);
				}
				// the scid is an OntClass
				else {
					ObjectId vscid = getNewId(scid, base, "vpi.") ;
					clsv.addDisjointWith( vscid );
				}
				
			}
			
			
		
			for (int j=0; j<blen; j++) {
				DocId bonto = bontos[j];
				Document bdoc = (Document) loadedDocuments.get(bonto.getId());
				edu.ralnono.swat.hawk.core.Ontology bont = (edu.ralnono.swat.hawk.core.Ontology) bdoc;
				if (bont.hasClass(className) ) {
					String bbase = bdoc.getXMLBase();
					String btn = "typ."+bbase+"#"+className;
					ObjectId bcid = new ObjectId( btn );
					clst.addSubClass ( bcid );
				}
				
			}
			
			// add the two new OntClasses to the two new ontologies
			ot.addOntClass(clst);
			ov.addOntClass(clsv);
		
		}

		/// for all properties in Onto
		Iterator pit = onto.getPropertyIterator();
		while ( pit.hasNext() ){
			OntProperty prop = (OntProperty) pit.next();
			
			String pName = prop.getID().getLocalName();
	
			// the new ontproperty in the typical ontology
			OntProperty propt = ot.createProperty();
	
			// the new ontproperty in the vpi ontology
			OntProperty propv = ov.createProperty();
	
			// isDatatype is checked for null before unboxing. When it is null, both copies keep
			// their flag unset.
			if (prop.isDatatype() != null ) {
				if ( prop.isDatatype() ) {
					propt.setDatatype(true);
					propv.setDatatype(true);
				}
				else {
					propt.setDatatype(false);
					propv.setDatatype(false);
				}
			}
			
			// id of the typical property
			ObjectId tid = new ObjectId(prop.getID().getId());
			tid.setNameSpace( "typ."+tid.getNameSpace() );
			
			
			propt.setID( tid );
			
			// id of the vpi property
			ObjectId vid = new ObjectId (prop.getID().getId());
			vid.setNameSpace( "vpi."+vid.getNameSpace());
			propv.setID( vid);
			
			// The vpi property subsumes the typ property, like the class pairs above.
			propv.addSubProperty( propt.getID() );
			
			ObjectId [] sid = prop.getDirectSubProperties();
			int slen = 0;
			if ( sid != null )
				slen = sid.length;
			for (int i=0; i< slen; i++ ) {
				ObjectId spid = sid[i];
				ObjectId vspid = getNewId(spid, base, "vpi.") ;
				propv.addSubProperty( vspid );
			}
			
			// super properties
			ObjectId [] spid = prop.getDirectSuperProperties();
			int splen = 0;
			if ( spid != null )
				splen = spid.length;
			for (int i=0; i< splen; i++ ) {
				ObjectId scid = spid[i];
				ObjectId vspid = getNewId(scid, base, "vpi.") ;
				propv.addSuperProperty( vspid );
			}
			
			// inverse of
			
			ObjectId [] ipid = prop.getInverseOf();
			int iplen = 0;
			if ( ipid != null )
				iplen = ipid.length;
			for (int i=0; i< iplen; i++ ) {
				ObjectId scid = ipid[i];
				ObjectId vspid = getNewId(scid, base, "vpi.") ;
				propv.addInverseOf( vspid );
			}
			
			ObjectId domainId = prop.getDomain();
			if ( domainId != null) {
				ObjectId vdid = getNewId(domainId, base, "vpi.");
				propv.setDomain( vdid);
			}
			
			ObjectId rangeId = prop.getRange();
			if ( rangeId != null) {
				ObjectId vrid = getNewId(rangeId, base, "vpi.");
				propv.setRange( vrid);
			}
			
			
			for (int j=0; j<blen; j++) {
				DocId bonto = bontos[j];
				Document bdoc = (Document) loadedDocuments.get(bonto.getId());
				edu.ralnono.swat.hawk.core.Ontology bont = (edu.ralnono.swat.hawk.core.Ontology) bdoc;
				String bbase = bdoc.getXMLBase();
				if (bont.hasProperty(pName) ) {
					String btn = "typ."+bbase+"#"+pName;
					ObjectId bpid = new ObjectId(btn);
					propt.addSubProperty ( bpid );
				}
				
			}
			
			
			
			ot.addProperty(propt);
			ov.addProperty(propv);
			
		}
		
		DocId [] eontos = onto.getImports();
		int elen = 0;
		if ( eontos != null)
			elen = eontos.length;
		for (int i=0; i<elen; i++) {
			edu.ralnono.swat.hawk.core.Ontology oxt = memStorage.createOntology();
			edu.ralnono.swat.hawk.core.Ontology oxv = memStorage.createOntology();
			DocId eoid = eontos[i];
			DocId oxtid = new DocId( "typ." + base + eoid.getId()) ;
			DocId oxvid = new DocId( "vpi." + base + eoid.getId()) ;
			oxt.setID( oxtid );
			oxv.setID( oxvid );
			oxv.addImports( oxtid );
			
			oxt.setNameSpaces(defaultNS);
			oxv.setNameSpaces(defaultNS);
			
			ot.addImports( oxtid );
			ov.addImports( oxvid );
			

			Vector subs = new Vector();
			// The import must already be in loadedDocuments as an ontology, which loadDocument
			// ensures by loading imports before processing.
			edu.ralnono.swat.hawk.core.Ontology eonto = (edu.ralnono.swat.hawk.core.Ontology) loadedDocuments.get(eoid.getId());
			oxt.setXMLBase( "typ." + base + eonto.getXMLBase());
			oxv.setXMLBase( "vpi." + base + eonto.getXMLBase());
			DocId [] beoid = eonto.getCompatiblePriorOnts();
			int belen = 0;
			if (beoid != null) {
				belen = beoid.length;
			}
			
			
			
			
			for (int bonIdx = 0; bonIdx < blen; bonIdx++) {
				DocId yid = bontos[bonIdx];
				edu.ralnono.swat.hawk.core.Ontology y = (edu.ralnono.swat.hawk.core.Ontology) loadedDocuments.get(yid.getId());
				
				DocId [] ey = y.getImports();
				int eylen = 0;
				if (ey != null){
					eylen = ey.length;
				}					
				for ( int eyIdx = 0; eyIdx < eylen; eyIdx++ ) {
					DocId zid = ey[eyIdx];
					
					for (int belIdx = 0; belIdx < belen; belIdx++){
						DocId beid = beoid[belIdx];
						if ( zid.equals( beid ) ) {
							subs.add( ("typ."+ yid.getId()+zid.getId() ) + "#" ) ;
							oxv.addImports(  new DocId ("typ."+yid.getId()+zid.getId()));
						}
					}
				}
			}
			
			
			
			Iterator ecit = eonto.getClassIterator();
			while ( ecit.hasNext() ) {
				OntClass cls = (OntClass) ecit.next();
		
				// create an empty OntClass for typical onto and vpi onto
				
				
				OntClass clst = oxt.createClass();
				OntClass clsv = oxv.createClass();
				// set the uri of the ClassId for the two new OntClasses
				// the typical class : "typ."+the class uri in onto
				ObjectId tid = new ObjectId( cls.getID().getId() );
				tid.setNameSpace( "typ."+base+tid.getNameSpace() );
				clst.setID(tid);
				
				// the vpi class : "vpi."+the class uri in onto
				ObjectId vid = new ObjectId ( cls.getID().getId() );
				vid.setNameSpace( "vpi."+base+vid.getNameSpace() );
				clsv.setID(vid);
				
				clsv.addSubClass(clst.getID());
				// "vpi." + the class id is the id the import's own processOntology run gave this
				// class, because the import was loaded and processed first. So this ontology's
				// view of the class subsumes the import's own vpi class.
				ObjectId vOrginalID = new ObjectId ( "vpi." + cls.getID().getId() ) ;
				clsv.addSubClass( vOrginalID );
				
				ObjectId [] sid = cls.getDirectSubClasses();
				int slen = 0;
				if ( sid != null) 
					slen = sid.length;
				for (int j=0; j<slen; j++) {
					ObjectId scid = sid[j];
					// Sub and super classes of an imported class always get "vpi." + base +
					// namespace, even when the namespace equals base, unlike getNewId.
					ObjectId vscid = new ObjectId ( scid.getId() ) ;
					vscid.setNameSpace( "vpi." + base + vscid.getNameSpace() );
					clsv.addSubClass( vscid );
				}
				
				// the direct super class
				ObjectId [] spid = cls.getDirectSuperClasses();
				int splen = 0;
				if ( spid != null)
					splen = spid.length;
				for (int j=0; j< splen; j++ ) {
					ObjectId scid = spid[j];
					if (eonto.getRestriction(scid) != null) {
						PropertyRestriction res = eonto.getRestriction(scid);
						PropertyRestriction nres = getNewRestriction(res, base);
						ObjectId nrid = nres.getID();
						clsv.addSuperClass( nrid );
						oxv.addRestriction( nres);
					}
					else {
						ObjectId vscid = new ObjectId ( scid.getId() ) ;
						vscid.setNameSpace("vpi."+base+vscid.getNameSpace());
						
						clsv.addSuperClass( vscid );
					}
				}

				
				// for equivalent class
				ObjectId [] eqid = cls.getEquivalentClasses();
				int eqlen = 0;
				if ( eqid != null)
					eqlen = eqid.length;
			
				for (int k=0; k< eqlen; k++ ) {
					ObjectId scid = eqid[k];
					
					// the scid is a PropertyRestriction
					if (eonto.getRestriction(scid) != null) {
						PropertyRestriction res = eonto.getRestriction(scid);
						PropertyRestriction nres = getNewRestriction(res, base);
						ObjectId nrid = nres.getID();
						clsv.addEquivalentClass( nrid );
						oxv.addRestriction( nres);
					}
					// the scid is an OntClass
					else {
						ObjectId vscid = getNewId(scid, base, "vpi.") ;
						clsv.addEquivalentClass( vscid );
					}
					
				}
			
				// for union of 
				ObjectId [] uid = cls.getUnionOfs();
				int ulen = 0;
				if ( uid != null)
					ulen = uid.length;
				for (int j=0; j< ulen; j++ ) {
					ObjectId scid = uid[j];
					
					// the scid is a PropertyRestriction
					if (eonto.getRestriction(scid) != null) {
						PropertyRestriction res = eonto.getRestriction(scid);
						PropertyRestriction nres = getNewRestriction(res, base);
						ObjectId nrid = nres.getID();
						clsv.addUnionOf( nrid );
						oxv.addRestriction( nres);
					}
					// the scid is an OntClass
					else {
						ObjectId vscid = getNewId(scid, base, "vpi.") ;
						clsv.addUnionOf( vscid );
					}
					
				}
			
				// for complement of 
				ObjectId [] cid = cls.getComplementOfs();
				int clen = 0;
				if ( cid != null)
					clen = cid.length;
				for (int j=0; j< clen; j++ ) {
					ObjectId scid = cid[j];
					
					// the scid is a PropertyRestriction
					if (eonto.getRestriction(scid) != null) {
						PropertyRestriction res = eonto.getRestriction(scid);
						PropertyRestriction nres = getNewRestriction(res, base);
						ObjectId nrid = nres.getID();
						clsv.addComplementOf( nrid );
						oxv.addRestriction( nres);
					}
					// the scid is an OntClass
					else {
						ObjectId vscid = getNewId(scid, base, "vpi.") ;
						clsv.addComplementOf( vscid );
					}
					
				}
	
				// for intersection of 
				ObjectId [] iid = cls.getIntersectionOfs();
				int ilen = 0;
				if ( iid != null)
					ilen = iid.length;
		
				for (int j=0; j< ilen; j++ ) {
					ObjectId scid = iid[j];
					
					// the scid is a PropertyRestriction
					if (eonto.getRestriction(scid) != null) {
						PropertyRestriction res = eonto.getRestriction(scid);
						PropertyRestriction nres = getNewRestriction(res, base);
						ObjectId nrid = nres.getID();
						clsv.addIntersectionOf( nrid );
						oxv.addRestriction( nres);
					}
					// the scid is an OntClass
					else {
						ObjectId vscid = getNewId(scid, base, "vpi.") ;
						clsv.addIntersectionOf( vscid );
					}
					
				}
			
				// for one of 
				ObjectId [] oid = cls.getOneOfs();
				int olen = 0;
				if ( oid != null)
					olen = oid.length;
				for (int j=0; j< olen; j++ ) {
					ObjectId scid = oid[j];
					
					ObjectId vscid = getNewId(scid, base, "vpi.") ;
					clsv.addOneOf( vscid );
				}
		
				// for Disjoint with
				ObjectId [] did = cls.getDisjointWith();
				int dlen = 0;
				if ( did != null)
					dlen = did.length;
				for (int j=0; j< dlen; j++ ) {
					ObjectId scid = did[j];
	
					// the scid is a PropertyRestriction
					if (eonto.getRestriction(scid) != null) {
						PropertyRestriction res = eonto.getRestriction(scid);
						PropertyRestriction nres = getNewRestriction(res, base);
						ObjectId nrid = nres.getID();
						clsv.addDisjointWith( nrid );
						oxv.addRestriction( nres);
					}
					// the scid is an OntClass
					else {
						ObjectId vscid = getNewId(scid, base, "vpi.") ;
						clsv.addDisjointWith( vscid );
					}
					
				}
				
				
				
				int sslen = subs.size();
				for (int k=0; k< sslen; k++) {
					String sns = (String)subs.get(k);
					ObjectId ssid = new ObjectId(sns+vid.getLocalName() );
					clsv.addSubClass(ssid);
				}
				
				oxt.addOntClass(clst);
				oxv.addOntClass(clsv);
				
			}
			
			
			// for all properties in Onto
			Iterator epit = eonto.getPropertyIterator();
			while ( epit.hasNext() ){
				OntProperty prop = (OntProperty) epit.next();
		
				// the new ontproperty in the typical ontology
				
				OntProperty propt = oxt.createProperty();
		
				// the new ontproperty in the vpi ontology
				OntProperty propv = oxv.createProperty();
										
			
				// id of the typical ontconcept
				ObjectId tid = new ObjectId(prop.getID().getId());
				tid.setNameSpace( "typ." +base + tid.getNameSpace());
				propt.setID ( tid );
				// id of the vpi ontconcept
				ObjectId vid = new ObjectId ( prop.getID().getId() );
				vid.setNameSpace( "vpi." +base+ vid.getNameSpace());
				propv.setID ( vid );
				propv.addSubProperty(propt.getID());
				
				ObjectId vOrginalID = new ObjectId ( "vpi." + prop.getID().getId() ) ;
				propv.addSubProperty(vOrginalID);
				
				
				// set the pDatatype property of the typical onto concept and vpi onto concept if that
				// is not a null value
				if (prop.isDatatype() != null ) {
					if ( prop.isDatatype() ) {
						propt.setDatatype(true);
						propv.setDatatype(true);
					}
					else {
						propt.setDatatype(false);
						propv.setDatatype(false);
					}
				}
					
				
				ObjectId [] sid = prop.getDirectSubProperties();
				int slen = 0;
				if ( sid != null)
					slen = sid.length;
				for (int m=0; m< slen; m++ ) {
					ObjectId spid = sid[m];
					ObjectId vspid = new ObjectId(spid.getId()) ;
					vspid.setNameSpace( "vpi."+base+vspid.getNameSpace());
					propv.addSubProperty( vspid );
				}
				
				// super properties
				ObjectId [] spid = prop.getDirectSuperProperties();
				int splen = 0;
				if ( spid != null)
					splen = spid.length;
				for (int m=0; m< splen; m++ ) {
					ObjectId sppid = spid[m];
					
					ObjectId vspid = new ObjectId(sppid.getId()) ;
					vspid.setNameSpace( "vpi."+base+vspid.getNameSpace());

					propv.addSuperProperty( vspid );
				}
				
				// inverse of
				
				ObjectId [] ipid = prop.getInverseOf();
				int iplen = 0;
				if ( ipid != null)
					iplen = ipid.length;
				for (int m=0; m< iplen; m++ ) {
					ObjectId spoid = ipid[m];
					ObjectId vspid = getNewId(spoid, base, "vpi.") ;

					propv.addInverseOf( vspid );
				}
				
				ObjectId domainId = prop.getDomain();
				if ( domainId != null) {
					ObjectId vdid = getNewId(domainId, base, "vpi.");
					propv.setDomain( vdid);
				}
				
				ObjectId rangeId = prop.getRange();
				if ( rangeId != null) {
					ObjectId vrid = getNewId(rangeId, base, "vpi.");
					propv.setRange( vrid);
				}
				
				
				
				int sslen = subs.size();
				for (int k=0; k< sslen; k++) {
					String sns = (String)subs.get(k);
					ObjectId ssid = new ObjectId(sns+vid.getLocalName() );
					propv.addSubProperty(ssid);
				}
				
				oxt.addProperty(propt);
				oxv.addProperty(propv);
				
			}
			
			
			// The list receives each typ copy before its vpi copy, and the import copies before ot
			// and ov.
			needToLoadDocuments.add(oxt);
			needToLoadDocuments.add(oxv);
		}		

		
		// add these two ontologies to the need-to-add list
		needToLoadDocuments.add(ot);
		needToLoadDocuments.add(ov);

	}

	
	/**
	 * process the document with the given uri
	 * 
	 * @param doc	the facts document needs to be processed
	 */
	private void processDocument(Document doc) {
		// idMap and importsV are replaced for every facts document, so getWhoImportsMe answers
		// only for the document processed last.
		idMap = new Hashtable();
		// create a new document
		Document vdoc = memStorage.createDocument();
		
		// set the ID of the new document 
		String vdocId =  "typ." + doc.getID().getId();
		vdoc.setID(new DocId(vdocId));
	
		vdoc.setXMLBase("typ."+doc.getXMLBase() );
		
		vdoc.setNameSpaces(defaultNS);
				
		// get the imports of the original doc
		// add them to the new doc and to the importsV
		// we maintain the importsV to record the imports
		Vector importv = new Vector();
		DocId [] imports = doc.getImports();
		int ilen = 0;
		if (imports != null) {
			ilen = imports.length;
		}
		for (int i=0; i<ilen; i++){
			DocId did = imports[i];
			vdoc.addImports( new DocId("typ."+did.getId() ));
			importv.add(did);
		}
		
		importsV = importv;
		
		
		// for individuals
		Iterator iit = doc.getIndividualIterator();
		while ( iit.hasNext() ) { 
			Individual ind = (Individual) iit.next();
		 	Individual vind = vdoc.createIndividual();
		 	
		 	
		 	// set the ID of the individual
		 	vind.setID( ind.getID() );
		 	// add the source classes
		 	
		 	ObjectId [] scs = ind.getSourceClasses();
			int slen = 0;
		 	if ( scs != null) {
		 		slen = scs.length;
		 		for (int i=0; i< slen; i++) {
			 		ObjectId sc = scs[i];
			 		String ns = sc.getNameSpace() ;
				 	String dns = ns.replace('#', ' ').trim();
				 	if ( importv.contains(new DocId(dns)) ) {
				 		vind.addSourceClass (new ObjectId ( "typ." + sc.getId() ) );
				 	}
				 	else {
				 		String ins = getWhoImportsMe (sc);
				 		vind.addSourceClass ( new ObjectId ( "typ." + ins + sc.getId() )) ;
				 	} 			 	
		 		}
		 	}
		 	
		 	
		 	// add the individual to the new Document
		 	vdoc.addIndividual(vind);
		 	
		}
	
						
					
		// for assertions
		Iterator ait = doc.getAssertionIterator();
		while( ait.hasNext() ) {
			Assertion as = (Assertion) ait.next();
			ObjectId sub = as.getSubject();
			ObjectId pre = as.getPredicate();
			ObjectId obj = as.getObject();
			
			// Predicates get the same renaming as source classes. Subject and object are copied
			// unchanged.
			String ins = getWhoImportsMe(pre);
			ObjectId vpre = new ObjectId( "typ." + ins + pre.getId() );
			
			vdoc.addAssertion( sub, vpre, obj );
		}
		//needToAdd List.
	    needToLoadDocuments.add(vdoc);
	    // The original facts document is queued after its typ copy.
	    needToLoadDocuments.add(doc);

		
	}
	
	
	
	/**
	 * find the name of the ontology which defines the given name
	 * 
	 * @param oid 	the given id
	 * @return		the name of the ontology which defines the id
	 */
	protected String getWhoImportsMe (ObjectId oid) {
		// Results are cached per facts document in idMap. Only ids found through an import's
		// importedClass or importedProperty are cached. A direct match returns "" and is looked up
		// again next time.
		if (idMap.containsKey(oid))
			return (String) idMap.get(oid);
		int size = importsV.size();
		for (int i=0; i<size; i++) {
			DocId iid = (DocId) importsV.get(i);
			String iids = iid.getId();

			
			
			String oidns = oid.getNameSpace();
		 	oidns = oidns.replace('#', ' ').trim();
			// The id's namespace is one of the direct imports, so no extra prefix is needed and ""
			// is returned.
			if (iids.equalsIgnoreCase( oidns)) {
				return "";
			}
			
			// Every entry of importsV must already be loaded as an ontology. A missing entry makes
			// oi null.
			edu.ralnono.swat.hawk.core.Ontology oi = (edu.ralnono.swat.hawk.core.Ontology) loadedDocuments.get(iids);
			
			
			if ( oi.importedClass(oid) || oi.importedProperty(oid) ){
				idMap.put(oid, iids);
				return iid.getId();
			}
		}
		return "";
	}
	
	/**
	 * flush out the decided need-to-add ontologies/facts documents to the VPI
	 * @param uri 	the uri of the document whose imports are those documents
	 * 
	 */
	
	public abstract void flushOut(String uri);
	
	/**
	 * get the loaded documents. This is only for user's convenience.
	 * 
	 * @return	an array of the loaded documents.
	 */
	public abstract Object [] getLoadedDocuments();
	
	/**
	 * set the default prespective
	 * 
	 * @param uri   the URI of the prespective ontology
	 */
	public void setDefaultPerspective(String uri){
		defaultPerspective = uri;
	}
	
	/**
	 * get the URI of the default prespective
	 * 
	 * @return URI of the default prespective
	 */
	public String getDefaultperspective(){
		return defaultPerspective;
	}
	
	
	public abstract ResultSet issueQueryWithoutVP (Query query);
	
	public abstract ResultSet issueQuery (Query query);
	
	
	public abstract ResultSet issueQuery (Query query, String perspectve);
	
	
	/**
	 * closed the VPI
	 *
	 */
	public abstract void exit();
	
	
	protected ObjectId getNewId(ObjectId id, String base, String prefix) {
		ObjectId newId = new ObjectId(id.getId());
		String ns = id.getNameSpace() ;
	 	String dns = ns.replace('#', ' ').trim();
	 	if ( dns.equalsIgnoreCase(base) )
	 		newId.setNameSpace(prefix + id.getNameSpace() ); 
	 	else
	 		newId.setNameSpace(prefix+base + id.getNameSpace() ); 
		return newId;
	
	}
	
	/**
	 * Copies a restriction into vpi space: the on-property, allValuesFrom, someValuesFrom and
	 * hasValue ids are renamed through getNewId. Null value ids stay unset, and cardinalities are
	 * copied as they are.
	 */
	protected PropertyRestriction getNewRestriction(PropertyRestriction res, String base){
		PropertyRestriction nres = new edu.ralnono.swat.hawk.storage.simplememory.PropertyRestriction();
		// The new id is the current time in milliseconds and a count of the copies in brackets,
		// for example "[1700-3]", so copies made within one millisecond stay apart.
		ObjectId nrid = new ObjectId ("["+ String.valueOf(System.currentTimeMillis())+"-"+(restrictionCopies++)+"]" );
		
		nres.setID( nrid);
		ObjectId op = res.getOnProperty();
		ObjectId nop = getNewId(op, base, "vpi.");
		
		nres.setOnProperty(nop);
		if (res.getAllValuesFrom() != null){
			nres.setAllValuesFrom( getNewId(res.getAllValuesFrom(), base, "vpi.") );
		}
		if (res.getSomeValuesFrom() != null){
			nres.setSomeValuesFrom( getNewId(res.getSomeValuesFrom(), base, "vpi.") );
		}
		if (res.getHasValue() != null){
			nres.setHasValue( getNewId(res.getHasValue(), base, "vpi.") );
		}
		nres.setMaxCardinality( res.getMaxCardinality());
		nres.setMinCardinality( res.getMinCardinality());
		
		return nres;
	}

	
	/**
	 * 
	 * this method translates a name (Class or Property) from the user's perspective to a URI in the VPI.
	 * it uses the perspective parameter to translate the uri to the VPI one. 
	 * 
	 * @param uri 			the original name of a class or property
	 * @param perspective 	the perspective in which the querier is. Here the perspective must be a full url
	 * 						and it must ends with the "#" sign if that is a part of the uri.
	 * 
	 * @return				the name in the VPI space
	 * 
	 */
	
	public String translateUriToPerspective(String uri,	String perspective){
		if (uri.startsWith( perspective) ) {
			uri = "vpi."+uri ;
		}
		else {
			
			if (uri.indexOf('#') < 0 )
				uri = "vpi." + perspective + "#" + uri ;
			else
				uri = "vpi." + perspective + uri ;
		}
		
		return uri;
	}

}
