package edu.ralnono.swat.vpi;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.ontology.Ontology;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.SelectorImpl;
import com.hp.hpl.jena.rdql.QueryEngine;
import com.hp.hpl.jena.rdql.QueryExecution;
import com.hp.hpl.jena.rdql.QueryResults;
import com.hp.hpl.jena.rdql.ResultBinding;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class VPI {

	private String defaultPerspective;

	private OntDocumentManager documentManager;
	
	/**
	 * Document URLs, appended at the end of each loadDocument that reaches that point; alterNode
	 * compares a term's namespace before '#' against these strings.
	 */
	private Vector hasVP;

	/**
	 * Maps each URL whose read succeeded to its own model; also stops recursive loads from reading
	 * a document twice.
	 */
	private Hashtable loadedDocuments;

	private OntModel globalModel;

	/**
	 * constructor. Just initiate the parameters
	 */
	public VPI() {
		documentManager = OntDocumentManager.getInstance();
		loadedDocuments = new Hashtable();
		globalModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RDFS_INF, null);
		hasVP = new Vector();
	}

	
	private Node alterNode(Node n){
		if (n.isURI()){
			String uri = n.getURI();
			String ns = uri.split("#")[0];
			// Only a term with a twin in the VPI space is rewritten; individuals keep their URIs.
			if (hasVP.contains(ns) && globalModel.containsResource(globalModel.getResource("VPI://".concat(uri)))){
				return Node.createURI("VPI://".concat(uri));	
			}
		}
		return n;
		
	}
	
	
	public String getDefaultperspective() {
		return defaultPerspective;
	}

	/**
	 * @return both local and remote documents
	 */
	public Object[] getLoadedDocuments() {
		
		// Every URL successfully read, including those loaded recursively, in Hashtable order
		// rather than load order.
		Set set = loadedDocuments.keySet();
		return set.toArray();
	}

	/* *********************** ISSUE QUERY SERIES ****************************** */

	/**
	 * currently empty
	 */
	public ResultSet issueQuery(Query q, String perspect) {
		return null;
	}

	public ResultSet issueQuery(Query q) {
		// rewrite URIs of documents that have a view perspective into the VPI:// space
		List tp = q.getTriplePatterns();
		// Each pattern is rebuilt from three alterNode results and put back at index i, so pattern
		// count and order are kept; the new pattern is printed to stdout.
		int size = tp.size();
		for (int i = 0; i < size; i++) {
			Triple t = (Triple) tp.get(i);
			Node nsub = alterNode(t.getSubject());
			Node npre = alterNode(t.getPredicate());
			Node nobj = alterNode(t.getObject());
			Triple nt = Triple.create(nsub, npre, nobj);
			tp.remove(t);
			tp.add(i, nt);
			System.out.println(nt);
		}
		// Both query paths share the same engine and result format; only the rewritten patterns
		// differ.
		return issueQueryWithoutVP(q);
		
		
	
	}

	public ResultSet issueQueryWithoutVP(Query q) {
		// Binds the query to globalModel, so it sees all documents, mirror models and their RDFS
		// entailments.
		q.setSource(globalModel);
		
		ResultSet rs = new ResultSet();
		QueryExecution qe = new QueryEngine(q);
		QueryResults results = qe.exec();
		int n = 0;
		System.out.println("Results:");
		while (results.hasNext()) {
			ResultBinding res = (ResultBinding) results.next();
			System.out.println(res.toString());
			// Each binding becomes a Result holding one string, the binding's whole toString, not
			// one entry per variable.
			String[] ss = {res.toString()};
			rs.addResult(new Result(ss));
			n++;
		}
		// The count only goes to the console; callers get it from getResultsNumber.
		System.out.println(n + " answers");
		results.close();
		return rs;
	}

	/* *********************** ISSUE QUERY SERIES END ****************************** */

	/* *********************** LOAD DOCUMENT SERIES ****************************** */

	/**
	 * load document from the specified URI
	 */
	public void loadDocument(String uri) {
		
		try {
			// pre ends as the last '/' token: a/b/c.owl gives c.owl, and a/b/ gives b since empty
			// tokens are skipped. It only names the output files.
			StringTokenizer str = new StringTokenizer(uri, "/");
			String pre = "";
			while (str.hasMoreTokens()) {
				pre = str.nextToken();
			}
			
			// No inference here, so the listings below see only this document's asserted triples.
			OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);
			
			model.read(uri);

			// Recorded before recursing so that a cycle of backward-compatible links ends: a URL
			// already present is not read again.
			loadedDocuments.put(uri, model);
			globalModel.add(model);

			
			// Finds the ontology resource named by the exact load URL; if the document names its
			// ontology differently, no links are followed.
			Ontology ont = model.getOntology(uri);
			Hashtable bcwOntos = new Hashtable();
			if (ont != null) {
				
				ExtendedIterator ei = ont.listBackwardCompatibleWith();
				while (ei.hasNext()) {					
					OntResource bcw = (OntResource) ei.next();
					String bcw_uri = bcw.getURI();
					if (!loadedDocuments.containsKey(bcw_uri)) {
						loadDocument(bcw_uri);
					}
					// If the recursive load failed, get returns null and Hashtable.put throws,
					// which the outer catch handles after this document was already added to
					// globalModel and loadedDocuments.
					bcwOntos.put(bcw_uri,loadedDocuments.get(bcw_uri));
				}
			}
			 
			Enumeration en = bcwOntos.elements();
			while(en.hasMoreElements()){
				OntModel bcwo = (OntModel)en.nextElement();
				globalModel.add(bcwo);
			}
			
				
				
			// Per-document mirrors: vpModel holds original-to-VPI links, typModel holds TYP
			// vocabulary and copied data.
			OntModel vpModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RDFS_INF, null);
			OntModel typModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_RDFS_INF,	null);
			
			
			
			ExtendedIterator cei = model.listNamedClasses();
			Vector classes = new Vector();
			while(cei.hasNext()){ 
				OntClass cls = (OntClass)cei.next();
				classes.add(cls);
				
			}
			
			ExtendedIterator pei = model.listObjectProperties();
			Vector properties = new Vector();
			while(pei.hasNext()) {
				OntProperty prop = (OntProperty)pei.next();
				properties.add(prop);
			}
			pei = model.listDatatypeProperties();
			while(pei.hasNext()) {
				OntProperty prop = (OntProperty)pei.next();
				properties.add(prop);
			}
			
			Iterator it = classes.iterator();
			while(it.hasNext()){
				OntClass cls = (OntClass)it.next();
				if (!cls.isAnon()){
					String localName = cls.getLocalName();
					String ns = cls.getNameSpace();
					String vns = "VPI://".concat(ns);
					OntClass vcls = vpModel.createClass(vns + localName);
					Resource ocls = vpModel.createResource(ns + localName);
					Statement s = vpModel.createStatement(ocls,RDFS.subClassOf,vcls);
					vpModel.add(s);
					
					String tns = "TYP://".concat(ns);
					OntClass tcls = typModel.createClass(tns + localName);
					Statement ts = typModel.createStatement(tcls,RDFS.subClassOf,vcls);
					typModel.add(ts);
					
					Enumeration en1 = bcwOntos.keys();
					while(en1.hasMoreElements()) {
						String bns = (String)en1.nextElement();
						OntClass bcls = globalModel.getOntClass(bns + "#" + localName);
						if (bcls != null){
							Resource tbc = typModel.createResource("TYP://" + bns + "#" + localName);
							Statement ts2 = typModel.createStatement(tbc,RDFS.subClassOf,tcls);
							typModel.add(ts2);
						}
					}	
				}
			}
			
			it = properties.iterator();
			while(it.hasNext()) {
				OntProperty prop = (OntProperty)it.next();
				if (!prop.isAnon()){
					String localName = prop.getLocalName();
					String ns = prop.getNameSpace();
					String vns = "VPI://".concat(ns);
					String tns = "TYP://".concat(ns);

					// Same pattern as classes, using subPropertyOf.
					OntProperty vprop = vpModel.createOntProperty(vns+localName);
					OntProperty tprop = typModel.createOntProperty(tns+localName);
					Resource oprop = vpModel.createResource(ns+localName);
					Statement s = vpModel.createStatement(oprop,RDFS.subPropertyOf,vprop);
					vpModel.add(s);
					Statement s0 = vpModel.createStatement(tprop,RDFS.subPropertyOf,vprop);
					typModel.add(s0);

					Enumeration en1 = bcwOntos.keys();
					while(en1.hasMoreElements()) {
						String bns = (String)en1.nextElement();
						OntProperty bprop = globalModel.getOntProperty(bns + "#" + localName);
						if (bprop != null){ 
							Resource tbp = typModel.createResource("TYP://" + bns + "#" + localName);
							Statement ts = typModel.createStatement(tbp,RDFS.subPropertyOf,tprop);
							typModel.add(ts);
						}
					}
				}
				
			}
			
			
			// Mirrors asserted subclass links between named classes into the VPI space; a
			// superclass without a URI, such as a restriction, is skipped.
			StmtIterator si = model.listStatements(new SelectorImpl(null, RDFS.subClassOf, (RDFNode) null));
		    while (si.hasNext()) {
		    	Statement stmt = si.nextStatement();
				Resource sub = stmt.getSubject();
				String suburi = sub.getURI();
				RDFNode objNode = stmt.getObject();
				Resource obj = (Resource) objNode;
				String objuri = obj.getURI();
				if (objuri == null) continue;
				String vpSuburi = "VPI://".concat(suburi);
				String vpObjuri = "VPI://".concat(objuri);
				Resource vSub = vpModel.getResource(vpSuburi);
				Resource vObj = vpModel.getResource(vpObjuri);
				if (vSub == null || vObj == null) continue;
				Statement s = vpModel.createStatement(vSub,RDFS.subClassOf,vObj);
				vpModel.add(s);
			}
		    
		    si = model.listStatements(new SelectorImpl(null,RDFS.subPropertyOf, (RDFNode) null));
		    while (si.hasNext()) {
		    	Statement stmt = si.nextStatement();
				Resource sub = stmt.getSubject();
				String suburi = sub.getURI();
				RDFNode objNode = stmt.getObject();
				Resource obj = (Resource) objNode;
				String objuri = obj.getURI();
				if (objuri == null) continue;
				String vpSuburi = "VPI://".concat(suburi);
				String vpObjuri = "VPI://".concat(objuri);
				Resource vSub = vpModel.getResource(vpSuburi);
				Resource vObj = vpModel.getResource(vpObjuri);
				if (vSub == null || vObj == null) continue;
				Statement s = vpModel.createStatement(vSub,RDFS.subPropertyOf,vObj);
				vpModel.add(s);
				
			}
		    
		    
		    si = model.listStatements();
			while(si.hasNext()){
				Statement stmt = si.nextStatement();
				Resource sub = stmt.getSubject();
				String suburi = sub.getURI();
				RDFNode objNode = stmt.getObject();
				Resource prop = stmt.getPredicate();
				if (objNode.equals(RDFS.Class)) continue;
				if (objNode.equals(RDF.Property)) continue;
				if (objNode.equals(OWL.Class)) continue;
				if (objNode.equals(OWL.DatatypeProperty)) continue;
				if (objNode.equals(OWL.ObjectProperty)) continue;
				if (prop.equals(RDFS.domain)) continue;
				if (prop.equals(RDFS.label)) continue;
				if (prop.equals(RDFS.range)) continue;
				if (prop.equals(RDFS.comment)) continue;
				if (prop.equals(RDFS.subPropertyOf)) continue;
				if (prop.equals(RDFS.subClassOf)) continue;
				if (suburi == null) continue;
				if (prop.equals(RDF.type)) {					
					Resource obj = (Resource)objNode;
					String objuri = obj.getURI();
					// a type that is an anonymous class expression has no TYP twin
					if (objuri == null) continue;
					objuri = "TYP://".concat(objuri);
					Resource vObj = typModel.getResource(objuri);
					Resource tySub = typModel.getResource(suburi);
					if (vObj != null){
						Statement s = typModel.createStatement(tySub,RDF.type,vObj);
						typModel.add(s);
					}
					continue;
				}
				String propuri = prop.getURI();
				propuri = "TYP://".concat(propuri);
				Property typrop = typModel.getProperty(propuri);
				Statement s = typModel.createStatement(sub, typrop, objNode);
				typModel.add(s);
					
				
			}
		    
			// Merged only after both mirrors are built, so inference sees complete layers.
			globalModel.add(vpModel);
			globalModel.add(typModel);
			
			System.out.println(uri);
			// Added only after the mirrors are merged, so alterNode rewrites terms only for
			// documents processed this far.
			hasVP.add(uri);
			
	
			
			// Written to the working directory and closed. Documents whose last segments match share
			// the same files, and global.rdf is rewritten on every load.
			try (FileWriter vw = new FileWriter("vpi.rdf-" + pre);
					FileWriter tw = new FileWriter("typ.rdf-" + pre);
					FileWriter gw = new FileWriter("global.rdf")) {
				vpModel.write(vw);
				typModel.write(tw);
				globalModel.write(gw);
			}
			
		} catch (Exception e) {
			// Any read, parse or file error is printed and swallowed; the caller gets no signal.
			e.printStackTrace();
		}

	}

	public void setDefaultPerspective(String uri) {
		this.defaultPerspective = uri;

	}

}
