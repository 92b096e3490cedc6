/*
 * Serializes an in-memory ontology document into OWL RDF/XML by building a DOM tree and passing it
 * to an XML serializer. write fills the shared fields and builds an owl:Ontology header. For an
 * Ontology it then writes one element per distinct axiom subject and per remaining class or
 * property, followed by individuals and owl:AllDifferent groups, and finally the xmlns attributes.
 * writeEntity, handleAxiomRight and handleAxiomNodeRight call each other recursively to turn axiom
 * nodes into nested elements, while getPrefix and applyBase shorten names. Every helper reads
 * fields set at the start of write, so they only work inside a write call.
 */
package edu.ralnono.swat.hawk.owl;

import com.hp.hpl.jena.vocabulary.OWL;

import edu.ralnono.swat.hawk.core.Axiom;
import edu.ralnono.swat.hawk.core.AxiomNode;
import edu.ralnono.swat.hawk.core.DatatypeValue;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.OntObject;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.core.OntWriter;
import edu.ralnono.swat.hawk.core.PropertyRestriction;
import edu.ralnono.swat.hawk.storage.simplememory.Ontology;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * this class is used to write ontologies/knowledge bases into RDF syntax files.
 *
 */

public class OwlRdfWriter extends OntWriter{
   

    /**
     * Stream the finished DOM is serialized to; set by write and read by printOut.
     */
    private java.io.OutputStream output;
    /**
     * DOM under construction; every element is created from it, and write replaces it with a fresh
     * one on each call.
     */
    private Document document;
	/**
	 * Base URI of the written document; applyBase strips it from ids so they become fragment
	 * references such as "#A".
	 */
	private String xmlBase ;
	/**
	 * Maps namespace URI to prefix; getPrefix adds generated prefixes here, and write turns every
	 * entry into an xmlns attribute at the end.
	 */
	private Map ns ;
    /**
     * @see edu.ralnono.swat.hawk.core.OntWriter#write(OutputStream, edu.ralnono.swat.hawk.core.Document)
     */
    
    /**@param doc the document that will be written
     *@param out the output stream
     */
    public void write(OutputStream out, edu.ralnono.swat.hawk.core.Document doc) throws Exception {
		// These fields must be set before any helper runs, since getPrefix, applyBase and the
		// element builders read them.
		output = out;
		xmlBase = doc.getXMLBase();
		ns = doc.getNameSpaces();
		document = new DocumentImpl();
		//root: <rdf:RDF .. xml:base=...> ...
		Element root = document.createElement("rdf:RDF");
		// With a null or empty base no xml:base is written, and applyBase then strips nothing,
		// because the part before '#' is never empty when it compares.
		if (xmlBase != null && ! xmlBase.equals("")) {
			root.setAttribute("xml:base", xmlBase);
		}
		document.appendChild(root);
		//document header info.
		Element ontology=document.createElement("owl:Ontology");
		// An empty rdf:about makes the header element describe the document itself.
		ontology.setAttribute("rdf:about","");
	// imported docs
        DocId[] imps = doc.getImports();
		if(imps != null){
	    		int len = imps.length;
			for(int i =0; i<len; i++){
		   	         Element eimp = document.createElement("owl:imports");
		    	 	 eimp.setAttribute("rdf:resource", imps[i].getId());
		    		 ontology.appendChild(eimp);
			}
		}
	//descriptions
		java.util.Iterator it = doc.getAllDescriptions();
		while(it.hasNext()){
			
			// The descriptions iterator yields strings, and each one becomes its own rdfs:comment
			// under the header.
			String comment = (String)it.next();
			Element ecomment = document.createElement("rdfs:comment");
			Text txt = document.createTextNode(comment);
			ecomment.appendChild(txt);
			ontology.appendChild(ecomment);
		}
	// if available, write document label. 
		String label = doc.getLabel();
		if(label != null){
			Element elabel = document.createElement("rdfs:label");
			Text txt = document.createTextNode(label);
			elabel.appendChild(txt);
			ontology.appendChild(elabel);
		}
	// add <owl:Ontology> tag
		root.appendChild(ontology);

        // Only the in-memory Ontology supplies prior versions, axioms, classes and properties; any
        // other document contributes just the header, individuals and distinct sets.
        if(doc instanceof Ontology){
            Ontology ont = (Ontology)doc;
            // prior ontologies
            DocId[] priors = ont.getPriorOnts();
            if(priors != null){
                int len = priors.length;
                // Each prior version is an owl:Ontology element under an owl:priorVersion
                // of its own.
                for( int i =0; i<len; i++){
                    Element eimp = document.createElement("owl:priorVersion");
                    Element eprior = document.createElement("owl:Ontology");
                    eprior.setAttribute("rdf:about",priors[i].getId());
                    eimp.appendChild(eprior);
                    ontology.appendChild(eimp);
                }
            }
            // A backward-compatible ontology is a plain rdf:resource reference, unlike prior
            // versions, which are nested owl:Ontology elements.
            DocId[] compatibles = ont.getCompatiblePriorOnts();
            if(compatibles != null){
                int len = compatibles.length;
                for( int i =0; i<len; i++){
                    Element eimp = document.createElement("owl:backwardCompatibleWith");
                    eimp.setAttribute("rdf:resource",compatibles[i].getId());
                    ontology.appendChild(eimp);
                }
            }	
            //classes
            Vector<Axiom> axioms = (Vector)ont.getAllAxioms(); 
            // Tracks subjects already written; contains relies on AxiomNode.equals, so a subject
            // with several axioms is written once, and writeEntity gathers all of its axioms.
            ArrayList<AxiomNode> temp = new ArrayList<AxiomNode>();
            Iterator<Axiom> it1 = axioms.iterator();
            while(it1.hasNext()){
                Axiom axiom = it1.next();

                if( !  temp.contains(axiom.getLeftAxiomNode()) )
                {
                	temp.add(axiom.getLeftAxiomNode());
                	Element c = writeEntity(ont, axiom.getLeftAxiomNode());
                	root.appendChild(c);
                }
            }
            // Classes and properties that are the subject of no axiom are written too, so that
            // the reader finds them again.
            Vector<OntObject> entities = new Vector<OntObject>(java.util.Arrays.asList(ont.getAllClasses()));
            entities.addAll(java.util.Arrays.asList(ont.getAllProperties()));
            for (OntObject entity : entities) {
                // A fresh atomic node holding the entity id is compared against the collected
                // subjects, so an entity already written from its axioms is not repeated.
                AxiomNode node = new AxiomNode();
                node.setAtomicNode(entity.getID());
                if (!temp.contains(node)) {
                	temp.add(node);
                	root.appendChild(writeEntity(ont, node));
                }
            }
     
    
    }
    // Individuals in Document
    Individual[] individuals = doc.getAllIndividuals();
    // Each individual becomes one element named after its first source class, as built by
    // writeIndividual.
    int ilen = individuals.length;
    for(int i =0; i<ilen; i++){
    	Element ind = writeIndividual(doc, individuals[i]);
    	root.appendChild(ind);
    }
    //distinct individuals.
    Collection[] distinct = doc.getDistinctIndividualsSets();
    int dlen = distinct.length;
    for(int i =0; i<dlen; i++){
	// Only sets with more than two members are written here: a set of three gives one
	// owl:AllDifferent, while a set of two produces nothing.
	if(distinct[i].size() > 2 ){	
		Element diff = document.createElement("owl:AllDifferent");
		Element dism = document.createElement("owl:distinctMembers");
		dism.setAttribute("rdf:parseType","Collection");
		java.util.Iterator ci = distinct[i].iterator();
		
		while(ci.hasNext()){
			ObjectId oid = (ObjectId)ci.next();
			Individual indiv = doc.getIndividual(oid);
			// Ids with no individual in the document are skipped, and so is a member whose first
			// source class is null.
			if(indiv == null) continue;
			ObjectId scid = indiv.getSourceClasses()[0];
			if( scid != null){ 
			String prefix = getPrefix(scid.getNameSpace());
		    // The member element is named by its first source class, qualified with a prefix when
		    // there is one; getPrefix may create a new prefix at this point.
		    Element dim = document.createElement(prefix.equals("") ? scid.getLocalName() : prefix+":"+scid.getLocalName());
		    String name = applyBase(oid.getId());
		    dim.setAttribute("rdf:about",name );
		    dism.appendChild(dim);
			}
		}
		diff.appendChild(dism);
		root.appendChild(diff);
	}	
    }
    
    //do Namespaces at last, because all uris and localnames have been processed before this point.
    java.util.Iterator nsi = ns.keySet().iterator();
    while(nsi.hasNext()){
	    String uri = (String)nsi.next();
	    String pre = (String) ns.get(uri);
	    // An empty prefix marks the default namespace and becomes a plain xmlns attribute.
	    if(pre.equals("")) {
	    	root.setAttribute("xmlns",uri);
	    }
	    else{
	    root.setAttribute("xmlns:"+pre,uri);
	    }
    }
    
    // Serialization errors are printed to standard error and rethrown to the caller.
    printOut();
    
}
/***@param ont the ontology that collections the entity 
 *@param sub the entity 
 *@return a xml element after transfered
 */
private Element writeEntity(Ontology ont, AxiomNode sub ){
	// Builds the element for one axiom subject, chosen by the node's shape. An atomic node (join
	// type 0) becomes a class or property definition followed by one child per axiom on that
	// subject. A node with a restriction id becomes an owl:Restriction holding the right sides of
	// every axiom whose left node equals it. Any other node yields null.
	Element eObject = null;
	if (sub.getJoinType()== 0 ){
		// A subject with no axioms gets an empty vector, so the axiom loop below writes nothing
		// for it.
		Vector axioms = (Vector)ont.getAxiomBySubject(sub.getAtomicNode());
		if (axioms == null) axioms = new Vector();
    
        OntObject ontObj = ont.getOntObject(sub.getAtomicNode());
        if (ontObj != null)
        {
			// Deprecated classes become owl:DeprecatedClass. In both cases rdf:ID takes only the
			// local name, which RDF/XML resolves against xml:base, and an empty local name omits
			// rdf:ID.
			if(ontObj instanceof OntClass){
				
				OntClass ontClass= (OntClass)ontObj;
				
				String cname = ontClass.getID().getLocalName();				
				String comment = ontClass.getDescription();
				String label = ontClass.getLabel();
				if(ontClass.isDeprecated()){
					eObject = document.createElement("owl:DeprecatedClass");
					if(cname != null && ! cname.equals("")) eObject.setAttribute("rdf:ID",cname);
				}
				else{
					eObject = document.createElement("owl:Class");
					if(cname != null && ! cname.equals("")) eObject.setAttribute("rdf:ID",cname);
				}	
				if(comment != null){
					Element ecomment = document.createElement("rdfs:comment");
					Text text = document.createTextNode(comment);
					ecomment.appendChild(text);
					eObject.appendChild(ecomment);
				}
				if(label != null){
					Element elabel = document.createElement("rdfs:label");
					Text text = document.createTextNode(label);
					elabel.appendChild(text);
					eObject.appendChild(elabel);
				}
			} else if( ontObj instanceof OntProperty){
				OntProperty ontProperty = (OntProperty)ontObj;
		
			// isDatatype is a Boolean with three states: true gives owl:DatatypeProperty, false
			// gives owl:ObjectProperty and null gives rdf:Property. An annotation property
			// replaces all three, because its test runs last.
			if( ontProperty.isDatatype() != null && ontProperty.isDatatype())
				eObject = document.createElement("owl:DatatypeProperty");
			if( ontProperty.isDatatype() != null && ! ontProperty.isDatatype())
				eObject = document.createElement("owl:ObjectProperty");
			if ( ontProperty.isDatatype() == null )
				eObject = document.createElement("rdf:Property");
			if ( ontProperty.isAnnotation() )
				eObject = document.createElement("owl:AnnotationProperty");
				// These two lines run for every property whatever the branches above chose,
				// because those ifs have no braces.
				String name = ontProperty.getID().getLocalName();
				eObject.setAttribute("rdf:ID",name);
					
						
			// Each characteristic is written as its own rdf:type child pointing at the matching
			// OWL vocabulary URI, so one property can carry several.
			if(ontProperty.isDeprecated()){
				Element eptype = document.createElement("rdf:type");
				eptype.setAttribute("rdf:resource",OWL.DeprecatedProperty.getURI());
				eObject.appendChild(eptype);
			}	
			if(ontProperty.isFunctional()){
				Element eptype = document.createElement("rdf:type");
				eptype.setAttribute("rdf:resource",OWL.FunctionalProperty.getURI());
				eObject.appendChild(eptype);
			}		
			if(ontProperty.isInverseFunctional()){
				Element eptype = document.createElement("rdf:type");
				eptype.setAttribute("rdf:resource",OWL.InverseFunctionalProperty.getURI());
				eObject.appendChild(eptype);
			}	
			if(ontProperty.isSymmetric()){
				Element eptype = document.createElement("rdf:type");
				eptype.setAttribute("rdf:resource",OWL.SymmetricProperty.getURI());
				eObject.appendChild(eptype);
			}	
					
			// Domain and range ids pass through applyBase, so those under the document base appear
			// as fragments.
			ObjectId domain = ontProperty.getDomain();
			if(domain != null){
				Element edomain = document.createElement("rdfs:domain");
				name = applyBase(domain.getId());
				edomain.setAttribute("rdf:resource", name);
				eObject.appendChild(edomain);
			}

			ObjectId range = ontProperty.getRange();
			if(range != null){
				Element erange = document.createElement("rdfs:range");
				name = applyBase(range.getId());
				erange.setAttribute("rdf:resource", name);
				eObject.appendChild(erange);

			}

			if(ontProperty.isTransitive()){
				Element eptype = document.createElement("rdf:type");
				eptype.setAttribute("rdf:resource",OWL.TransitiveProperty.getURI());
				eObject.appendChild(eptype);
			}
	
			String comment = ontProperty.getDescription();
			String label = ontProperty.getLabel();
			if(comment != null){
					Element ecomment = document.createElement("rdfs:comment");
					Text text = document.createTextNode(comment);
					ecomment.appendChild(text);
					eObject.appendChild(ecomment);
			}
			if(label != null){
					Element elabel = document.createElement("rdfs:label");
					Text text = document.createTextNode(label);
					elabel.appendChild(text);
					eObject.appendChild(elabel);
			}
	    }
	    
			
	}
	else{
		// A subject defined in another document is referred to by its id.
		eObject = document.createElement("owl:Class");
		eObject.setAttribute("rdf:about", applyBase(sub.getAtomicNode().getId()));
	}
	java.util.Iterator it = axioms.iterator();		
	// The members of an enumeration (type 10 axioms) are written together in one owl:oneOf.
	Element oneOf = null;
	while(it.hasNext()){
		Axiom ax = (Axiom)it.next();
		if(ax.getType() == 10){
			// The oneOf container is created at the first type 10 axiom, so several such axioms
			// share one container and a subject without any gets none.
			if(oneOf == null){
				oneOf = document.createElement("owl:oneOf");
				oneOf.setAttribute("rdf:parseType","Collection");
				eObject.appendChild(oneOf);
			}
			Element member = document.createElement("owl:Thing");
			member.setAttribute("rdf:about", applyBase(ax.getRightAxiomNode().getAtomicNode().getId()));
			oneOf.appendChild(member);
			continue;
		}
		// Every other axiom becomes one child element, built from its type and its right side.
		Element comp = handleAxiomRight(ont, ax );
		eObject.appendChild(comp);
	}
	}else if(sub.getRestrictionId() != null){
		 // The restriction itself is built first; then the whole axiom list is scanned and the
		 // right side of each axiom whose left node equals this subject is appended inside it.
		 eObject = handleAxiomNodeRight(ont,sub);
		
			 Vector<Axiom> temp = new Vector<Axiom>();
			temp =(Vector)ont.getAllAxioms();
			Iterator<Axiom> it = temp.iterator();
		    while(it.hasNext()){
		    	Axiom axiom = it.next();
		    	
		    	if(axiom.getLeftAxiomNode().equals(sub))
				{
				
		    		Element r = handleAxiomRight( ont,axiom);
		    		eObject.appendChild(r);
				
			}
		}	
	}
	else if(sub.getJoinType() > 0 ){
		//not handled
		
	}

	return eObject;
	
}

/*
 *@param  ont the ontology that handle
 *@param axiom the axiom that handle
 *@return The Element that is changed
 */

public Element handleAxiomRight(Ontology ont, Axiom axiom){
	// Maps the axiom type code to the relation element: 1 rdfs:subClassOf, 2 rdfs:subPropertyOf, 3
	// equivalentClass, 4 equivalentProperty, 5 inverseOf, 6 disjointWith and 7 complementOf. The
	// flag prop marks the property relations 2, 4 and 5, so that a compound right side is wrapped
	// in owl:ObjectProperty instead of owl:Class.
	Element er = null;
	boolean prop = false;
	if(axiom.getType() == 7){
		// complementOf holds the one class of the right side.
		er = document.createElement("owl:complementOf");
	} else if(axiom.getType() == 6){
		er = document.createElement("owl:disjointWith");
	} else if(axiom.getType() == 3){
		er = document.createElement("owl:equivalentClass");
	} else if(axiom.getType() == 4){
		er = document.createElement("owl:equivalentProperty");
		prop = true;
	}else if(axiom.getType() == 5){
		er = document.createElement("owl:inverseOf");
		prop = true;
	}else if(axiom.getType() == 1){
			er = document.createElement("rdfs:subClassOf");
	}else if(axiom.getType() == 2){

		er = document.createElement("rdfs:subPropertyOf");
		prop = true;
	}
	AxiomNode right = axiom.getRightAxiomNode();
	// A side that names a restriction of the ontology is written as that restriction.
	PropertyRestriction restriction = right.getJoinType() == 0 ? ont.getRestriction(right.getAtomicNode()) : null;
	if(restriction != null){
		right = new AxiomNode();
		right.setRestriction(restriction);
	}
	if(right.getRestrictionId() != null){
		Element r = handleAxiomNodeRight(ont,right);
		er.appendChild(r);

	}else
	if(right.getJoinType() == 0 ){
		// An atomic right side is just an rdf:resource reference, shortened by applyBase.
		String name = applyBase(right.getAtomicNode().getId());
		er.setAttribute("rdf:resource", name);
	} else
	if(right.getJoinType() > 0 ){
		// A compound right side is nested inside an anonymous wrapper; for example, subClassOf a
		// union gives rdfs:subClassOf, then owl:Class, then owl:unionOf.
		Element equc;
		if(prop) equc = document.createElement("owl:ObjectProperty");
		else equc = document.createElement("owl:Class");
		Element r = handleAxiomNodeRight(ont,right);
		// An equivalentClass to an intersection, union or oneOf returns the bare collection
		// element in place of er and its wrapper, so the class is defined by it.
		if(axiom.getType() == 3 && (right.getJoinType() == 8 ||
		   right.getJoinType() == 9 || right.getJoinType() == 10) ){
			return r;
		}
		equc.appendChild(r);
		er.appendChild(equc);
	}	
				
	return er;	
}
/*
 *@param ont the ontology that handle
 *@param right the AxiomNode that is changed
 *@return the handled element
 */
public Element handleAxiomNodeRight(Ontology ont, AxiomNode right){
	// Turns a non-atomic node into its element. A positive join type gives a collection (8
	// intersectionOf, 9 unionOf, 10 oneOf) or a property relation (4, 5, 2) filled from the
	// children. A negative join type gives an owl:Restriction built from its property, its value
	// constraints and its cardinalities. Nested nodes are handled by recursion.
	Element er= null;
	boolean prop = false;
	boolean oneOf = false;
	if(right.getJoinType() > 0 ){
		if(right.getJoinType()== 8){
			er  = document.createElement("owl:intersectionOf");  		
			er.setAttribute("rdf:parseType","Collection");
		}
		else if(right.getJoinType()== 9){
			er  = document.createElement("owl:unionOf");  		
			er.setAttribute("rdf:parseType","Collection");
		}
		else if(right.getJoinType()== 10){
			er  = document.createElement("owl:oneOf"); 
			er.setAttribute("rdf:parseType","Collection"); 
			oneOf = true;
		}
		else if(right.getJoinType() == 4){
			prop = true;
			er = document.createElement("owl:equivalentProperty");
		}else if(right.getJoinType() == 5){
			er = document.createElement("owl:inverseOf");
			prop = true;
		}else if(right.getJoinType() == 2){
			er = document.createElement("rdfs:subPropertyOf");
			prop = true;
		}
		Vector<AxiomNode> children = right.getChildren();
		Iterator<AxiomNode> it = children.iterator();
		while(it.hasNext()){
			AxiomNode child = it.next();
			// Children that are restrictions are nested directly, whatever kind of element the
			// parent is.
			if(child.getRestrictionId() != null){
				Element r = handleAxiomNodeRight(ont,child);
				er.appendChild(r);
			}else{
				// For property relations an atomic child becomes an rdf:resource on er itself, so
				// with several atomic children the last one wins; compound children are skipped.
				if (prop){
					if(child.getJoinType() == 0 ){
						String name = applyBase(child.getAtomicNode().getId());
						er.setAttribute("rdf:resource", name);
					}
					continue;
				}
				// Collection members are wrapped, in owl:Thing inside oneOf and in owl:Class
				// otherwise, and are either named by rdf:about or hold a nested expression.
				Element equc ;
				if( ! oneOf){
					equc = document.createElement("owl:Class");
				}
				else{
					equc = document.createElement("owl:Thing");
				}
				if(child.getJoinType() == 0){
					String name = applyBase(child.getAtomicNode().getId());
					equc.setAttribute("rdf:about",name);
				}
				else if( child.getJoinType() > 0 ){
					Element r = handleAxiomNodeRight(ont,child);
					equc.appendChild(r);
				}
					
				er.appendChild(equc);
			}

		}
	} else if  (right.getJoinType() < 0 ) {
		er = document.createElement("owl:Restriction");
		Element onProperty = document.createElement("owl:onProperty");
		AxiomNode property= right.getOnProperty();
		// The restricted property is either a reference or an anonymous owl:ObjectProperty that
		// holds a nested property expression.
		if( property.getJoinType() == 0 ) {
			String name = applyBase(property.getAtomicNode().getId());
			onProperty.setAttribute("rdf:resource",name);
		}
		else if( property.getJoinType() > 0 ) {
			Element objProperty = document.createElement("owl:ObjectProperty");
			Element r = handleAxiomNodeRight(ont,property);
			objProperty.appendChild(r);				
			onProperty.appendChild(objProperty);
		}
		er.appendChild(onProperty);

		AxiomNode allValsFrom = right.getAllValuesFrom();
		// allValuesFrom, someValuesFrom and hasValue all follow one pattern: an atomic target
		// becomes rdf:resource, a restriction target is nested directly, and a compound target is
		// wrapped in owl:Class. The atomic test comes first, so a node with join type 0 never
		// reaches the restriction branch.
		if(allValsFrom != null){
			Element avf = document.createElement("owl:allValuesFrom");
			if(allValsFrom.getJoinType() == 0 ){
				String name = applyBase(allValsFrom.getAtomicNode().getId());
				avf.setAttribute("rdf:resource",name);
			}else
			if( allValsFrom.getRestrictionId() != null ){
				
				Element r = handleAxiomNodeRight(ont, allValsFrom);
				avf.appendChild(r);
			}else
			if( allValsFrom.getJoinType() > 0 ){
				Element allVals = document.createElement("owl:Class");
				Element r = handleAxiomNodeRight(ont, allValsFrom);
				allVals.appendChild(r);
				avf.appendChild(allVals);
			}
			er.appendChild(avf);
		}
		AxiomNode someValsFrom = right.getSomeValuesFrom();
		if(someValsFrom != null){
			Element svf = document.createElement("owl:someValuesFrom");
			if(someValsFrom.getJoinType() == 0 ){
				String name = applyBase(someValsFrom.getAtomicNode().getId());
				svf.setAttribute("rdf:resource",name);
			}else
			if( someValsFrom.getRestrictionId() != null ){
				
				Element r = handleAxiomNodeRight(ont,someValsFrom);
				svf.appendChild(r);
			}else
			if( someValsFrom.getJoinType() > 0 ) {
				Element someVals = document.createElement("owl:Class");
				Element r = handleAxiomNodeRight(ont, someValsFrom);
				someVals.appendChild(r);
				svf.appendChild(someVals);
			}
			er.appendChild(svf);
		}
		AxiomNode hasVal = right.getHasValue();
		if( hasVal != null){
			Element hv = document.createElement("owl:hasValue");
			if(hasVal.getJoinType() == 0){
				// A literal value is written as element text, with rdf:datatype only when it is
				// typed.
				if(hasVal.getAtomicNode() instanceof DatatypeValue){
					
					DatatypeValue dv = (DatatypeValue)hasVal.getAtomicNode();
					// a plain literal has no datatype
					if(dv.getType() != null)
						hv.setAttribute("rdf:datatype",dv.getType());
					hv.appendChild(document.createTextNode(dv.getValue()));
				}
				else{
				String name = applyBase( hasVal.getAtomicNode().getId());
				hv.setAttribute("rdf:resource",name);
				}
			}else
			if( hasVal.getRestrictionId() != null ){
				
				Element r = handleAxiomNodeRight(ont, hasVal);
				hv.appendChild(r);
			}else
			if( hasVal.getJoinType() > 0 ) {
				Element hasValue = document.createElement("owl:Class");
				Element r = handleAxiomNodeRight(ont, hasVal);
				hasValue.appendChild(r);
				hv.appendChild(hasValue);
			}
			er.appendChild(hv);
		}
		int maxcard = right.getMaxCardinality();
		int mincard = right.getMinCardinality();
		// Equal min and max give a single owl:cardinality. Otherwise maxCardinality is written
		// unless max is -1, and minCardinality unless min is 0. For example, min 0 and max -1
		// write nothing; min 1 and max -1 write minCardinality 1; min 2 and max 5 write both; min
		// 3 and max 3 write cardinality 3.
		if(mincard == maxcard){

			Element ecard = document.createElement("owl:cardinality");
			ecard.setAttribute("rdf:datatype","http://www.w3.org/2001/XMLSchema#nonNegativeInteger" );
			Text text = document.createTextNode(String.valueOf(mincard));
			ecard.appendChild(text);
			er.appendChild(ecard);
		}
		if( ! (maxcard == -1 ) &&  maxcard != mincard ){
			Element emaxcard = document.createElement("owl:maxCardinality");
			emaxcard.setAttribute("rdf:datatype","http://www.w3.org/2001/XMLSchema#nonNegativeInteger" );
			Text text = document.createTextNode(String.valueOf(maxcard));
			emaxcard.appendChild(text);
			er.appendChild(emaxcard);
		}
		if( !(mincard == 0) &&  mincard != maxcard){
			Element emincard = document.createElement("owl:minCardinality");
			emincard.setAttribute("rdf:datatype","http://www.w3.org/2001/XMLSchema#nonNegativeInteger" );
							
			Text text = document.createTextNode(String.valueOf(mincard));
			emincard.appendChild(text);
			er.appendChild(emincard);
		}
	}
				
				
	return er;
}


private  Element writeIndividual(edu.ralnono.swat.hawk.core.Document doc, Individual indiv){
	
	// Builds one individual as a typed node element. The tag is the qualified name of the first
	// source class, and every further source class becomes an rdf:type child, so the array must
	// hold at least one id. Comment, label, sameAs, differentFrom and one child per property value
	// follow.
	ObjectId[] source = indiv.getSourceClasses();
	int slen = source.length;
	
	String prefix = getPrefix(source[0].getNameSpace());
	String sourceName = "";
	if(prefix.equals("")) sourceName = source[0].getLocalName();
	else sourceName = prefix+":"+source[0].getLocalName();
	Element eindiv = document.createElement(sourceName);
	ObjectId iid = indiv.getID();
	// An empty id leaves rdf:about off, which makes the node anonymous.
	String name = applyBase(iid.getId());
	if ( ! name.equals("") )
	    eindiv.setAttribute("rdf:about",name);

	if(slen > 1){
		for(int i =1; i < slen; i++){
			Element etype = document.createElement("rdf:type");
			// Extra types keep their full id and do not pass through applyBase.
			etype.setAttribute("rdf:resource", source[i].getId());
			eindiv.appendChild(etype);
		}
	}
	String comment = indiv.getDescription();
	String label = indiv.getLabel();
	if(comment != null){
		Element ecomment = document.createElement("rdfs:comment");
		Text text = document.createTextNode(comment);
		ecomment.appendChild(text);
		eindiv.appendChild(ecomment);
	}
	if(label != null){
		Element elabel = document.createElement("rdfs:label");
		Text text = document.createTextNode(label);
		elabel.appendChild(text);
		eindiv.appendChild(elabel);
	}
	ObjectId[] sames = indiv.getAllSameAs();
	if(sames != null){
		int len = sames.length;
		for(int i=0; i<len; i++){
			ObjectId oid = sames[i];
			Element esame = document.createElement("owl:sameAs");
			esame.setAttribute("rdf:resource",applyBase(oid.getId()));
			eindiv.appendChild(esame);
		}
	}
	ObjectId [] diffs = indiv.getAllDifferentFrom();
	if(diffs != null){
		int len = diffs.length;
		for(int i =0; i< len; i++){
			ObjectId oid = diffs[i];
			Element ediff = document.createElement("owl:differentFrom");
			ediff.setAttribute("rdf:resource", applyBase(oid.getId()));
			eindiv.appendChild(ediff);
		}
	}
			
	ObjectId[] pids = indiv.getProperties();
	if(pids != null){
		int len = pids.length;
		for(int i =0; i< len; i++){
			ObjectId pid = pids[i];
			ObjectId[] values = indiv.getValuesForProperty(pid);	
			if(values != null){
				int vlen = values.length;
		        // The property element is named with the property's own namespace prefix, which
		        // getPrefix creates if the namespace is new.
		        prefix = getPrefix(pid.getNameSpace());
				String pName = "";
				if(prefix.equals("")) pName = pid.getLocalName();
				else pName = prefix+":"+pid.getLocalName();
			
				for(int j = 0; j < vlen; j++){
					Element epv = document.createElement(pName);
					// Each value gets its own element: literals as text with an optional
					// rdf:datatype, other ids as rdf:resource.
					if(values[j] instanceof DatatypeValue){
						DatatypeValue dv = (DatatypeValue)values[j];
						if(dv.getType() != null )
							epv.setAttribute("rdf:datatype", dv.getType());
						Text text = document.createTextNode(dv.getValue());
						epv.appendChild(text);
					}
					else{	
						name = applyBase(values[j].getId());
						epv.setAttribute("rdf:resource",name);
					}
					eindiv.appendChild(epv);
				}
			}
		}
	}

					

	return eindiv;
}


    /**
     * print the result
     */
    private void printOut() throws Exception {
	try{
	 	 // Serializes the whole DOM to output with two-space indentation, an 80-column line width
	 	 // and the platform line separator. Failures are printed and rethrown, so write ends with
	 	 // the same exception.
	 	 OutputFormat format = new OutputFormat(document);
         format.setIndent(2);
         format.setLineSeparator(System.getProperty("line.separator"));
         format.setLineWidth(80);
         XMLSerializer serializer =
         new XMLSerializer(output, format);
         serializer.asDOMSerializer();
         serializer.serialize(document);
	}catch(Exception e){
		System.err.println(e.getMessage());
		throw e;
	}
}
    /**
     * @param uri namespace
     * @return prefix of this namespace if needed
     */
    private String getPrefix(String uri){
		// A known namespace returns its stored prefix. An unknown one gets "ns" plus the counter
		// (the first two new namespaces get ns0 and ns1) and is recorded in ns, so later calls and
		// the final xmlns loop see it.
		if (ns.containsKey(uri) ) return (String)ns.get(uri);
		else{
			String pre = "ns"+nsCount ;
    		nsCount++;
			ns.put(uri,pre);
			return pre;
		}
    }
    /**
     * @param uri uri
     * @return uri to which xmlBase is applied if the xmlbase is matching
     */
     private String applyBase(String uri){
	// Strips the base from an id when the part before the first '#' equals xmlBase, ignoring case,
	// and keeps the '#': with base "X", the id "x#A" becomes "#A". An id with no '#', or with '#'
	// in first position, comes back unchanged, and null or empty input is returned as is.
	if(uri == null || uri.equals("") ) return uri;
	int p = uri.indexOf('#');
	if(p > 0){
		String base = uri.substring(0,p);
		if(base.equalsIgnoreCase(xmlBase))
	    		return uri.substring(p,uri.length());
	}
	return uri;
     }

    /**
     * Counter for generated prefixes; it is never reset, so a writer used for several documents
     * continues numbering where it stopped.
     */
    private int nsCount =0;

 
}
