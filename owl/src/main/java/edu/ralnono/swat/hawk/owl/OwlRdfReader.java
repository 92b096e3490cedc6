package edu.ralnono.swat.hawk.owl;

import com.hp.hpl.jena.rdf.arp.JenaReader;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.SelectorImpl;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import edu.ralnono.swat.hawk.core.DatatypeValue;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.core.OntReader;
import edu.ralnono.swat.hawk.core.Ontology;
import edu.ralnono.swat.hawk.core.PropertyRestriction;
import edu.ralnono.swat.hawk.storage.StorageModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**	
*
*	The OWLRDFReader is derived from the OntReader.
*
*	The OWLRDFReader reads a document from a uri or an inputstream.  The result
*	of the read operation is a Document Object (or derivative) for the ontology
*	dervived from the document.
*
*	The input stream or uri will reference a document containing well formed
*	xml.
**/
public class OwlRdfReader extends 
OntReader
{



	  /**	 
	    *	The storage model the read documents are registered in.
	    **/
	private StorageModel
	smodel;


	  /**	 
	    *	Constructor, accepts a reference to the storage model.
	    **/
	public
	OwlRdfReader(
		StorageModel sModel)
	{
		smodel =
			sModel;

		try
		{
			// The Resource class object is the view class passed to canAs in resourceToId and in
			// the hasValue handling. If loading fails, the error is only printed.
			resource =
				Class.forName(
					"com.hp.hpl.jena.rdf.model.Resource");
		}
		catch (Exception error)
		{
			error.printStackTrace();
		}
	}


	  /**	 
	    *	Takes an inputstream and parses it to a Document, taking the
	    *	XMLBase from the document itself.
	    **/
	public Document
	read(InputStream istream)
	{
		// An empty base tells the two-argument read to take xml:base from the document itself.
		return 
			read(
				istream,
				"");
	}


	  /**	 
	    *	Takes a uri String as an argument and parses the referenced resource to a
	    *	Document.
	    *
	    **/
	public Document 
	read(String uri)
	{

		// A document already in the storage model under this uri is returned without reparsing.
		Document doc =
			smodel.getDocument(uri);

		if (doc != null)
			return doc;

		PreParser pre =
			new PreParser(uri);

		HashMap map =
			pre.getNamespaces();

		String xmlBase =
			pre.getXMLBase();

		// A document whose xml:base differs from its uri is stored under its xml:base.
		if (!xmlBase.equals("") && smodel.getDocument(xmlBase) != null)
			return smodel.getDocument(xmlBase);

		JenaReader reader =
			new JenaReader();

		Model model =
			ModelFactory.createDefaultModel();

		reader.read(model, uri);

		// With no xml:base in the document, its uri serves as id and XMLBase. This also sets the
		// namespace that addClass and addProperty filter on.
		if (xmlBase.equals(""))
	  	return readJenaModel(model, uri, map);

		return readJenaModel(model, xmlBase, map);
	}


	  /**	 
	    *	Takes an ascii InputStream which should contain OWL/RDF/XML.
	    *
	    **/
	public Document 
	read(InputStream is, String xmlBase)
	{
		ByteArrayInputStream bin,bin1;
		bin = bin1 = null;
		try
		{
			//  Set up inputstream from the reader, which 
			//  needs two copies, one for the parser and one for 
			//  jena
			// Both streams share one buffer but keep separate positions. The PreParser reads one,
			// and Jena reads the other from the start.
			byte [] buf = is.readAllBytes();
			bin =
			  new ByteArrayInputStream(buf);
			bin1 = 
			  new ByteArrayInputStream(buf);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// create a preparser for scanning the namespaces
		PreParser pre =
		  new PreParser(bin);

		HashMap map =
			pre.getNamespaces();

		// this is here in case the xmlbase wasnt explicitly passed in
		if ("".equals(xmlBase))
		xmlBase =
			pre.getXMLBase();

			// return if the document already exists
			Document doc =
				smodel.getDocument(xmlBase);

			// The check is keyed on the XMLBase, which is also the id given to new documents in
			// readJenaModel.
			if (doc != null)
				return doc;

			JenaReader reader =
				new JenaReader();

			Model model =
				ModelFactory.createDefaultModel();

		// Relative URIs in the document are resolved against xmlBase.
		reader.read(model, bin1, xmlBase); 

		return readJenaModel(model, xmlBase, map);
	}

	  /**	 
	    *	Reads the JenaModel created from parsing the document
	    **/
	private Document
	readJenaModel(
		Model jenaModel,
		String uri,
		HashMap map)
	{

		// gets the resource that stands for the document itself
		Resource itself =
	 	jenaModel.getResource(uri);

		Document doc =
			null;

		Ontology ont =
			null;

		boolean isOnto =
			false;


		// iterators for testing if doc is onto, or just doc
		ResIterator ric =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.Class);

		ResIterator riop =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.ObjectProperty);

		ResIterator ridp =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.DatatypeProperty);

		ResIterator rip =
			jenaModel.listSubjectsWithProperty(RDF.type,RDF.Property);

		// test to determine if the doc is an onto
		if (ric != null && riop != null && ridp != null && rip != null)
		{
			// One typed class or property of any kind makes the document an Ontology. Otherwise
			// only its individuals are read.
			if (ric.hasNext()
					 || riop.hasNext()
					 || ridp.hasNext()
					 || rip.hasNext())
			{
				isOnto = true;				
			}
		}
		else
			isOnto = false;

		// create and register a doc object
		if (isOnto)
		{
	  	ont =
				smodel.createOntology();
	  	doc =
				ont;
		}
		else
			doc =
			smodel.createDocument();
	
		// getting an id for this doc, and attaching data
		DocId docid =
			new DocId(uri);
	
		doc.setID(docid);
	
		// adding to the SM
		smodel.addDocument(doc);

		// setting up the document 
		doc.setNameSpaces(map);  // namespaces for the doc
		doc.setXMLBase(uri);  // xmlbase for the doc

		// comment for the doc 
		NodeIterator ni =
			jenaModel.listObjectsOfProperty(itself,RDFS.comment); 

		while (ni.hasNext())
		{
  		Literal comment =
  			(Literal)ni.nextNode();
  		doc.addDescription(comment.getLexicalForm());
		}

		// label for the doc 
		ni =
			jenaModel.listObjectsOfProperty(itself,RDFS.label);

		// Only the first rdfs:label is used, while every rdfs:comment is added.
		if (ni.hasNext())
		{
  		Literal label =
  			(Literal)ni.nextNode();
  		doc.setLabel(label.getLexicalForm());    
		}

		// adding imports
		ni =
			jenaModel.listObjectsOfProperty(OWL.imports);

		while (ni.hasNext())
		{
     	Resource l =
     		(Resource)ni.nextNode();
     	DocId dId =
     		new DocId(l.getURI());
     	// The imported document is parsed and registered in the storage model as a side effect.
     	// Only its id is kept on this document.
     	read(dId.getId()); // this will take the id and return the doc
     	doc.addImports(dId);  // adding the id
		}

		// if statments test to determine if further action is needed for an onto
		if (ont != null)
		{
			// Version for the Ontology
			ni = 
				jenaModel.listObjectsOfProperty(itself,OWL.versionInfo);  

			if (ni.hasNext())
			{
  			Literal ver =
  				(Literal)ni.nextNode();
  			ont.setVersion(ver.getLexicalForm());
			}

			// prior ont version for the onto
			ni =
				jenaModel.listObjectsOfProperty(OWL.priorVersion);  

			while (ni.hasNext())
			{
       	Resource l =
       		(Resource)ni.nextNode();
       	DocId dId =
       		new DocId(l.getURI());
       	ont.addPriorOnts(dId);
			}

			ni =
				jenaModel.listObjectsOfProperty(OWL.backwardCompatibleWith);  

			while (ni.hasNext())
			{
       	Resource l =
       		(Resource)ni.nextNode();
       	DocId dId =
       		new DocId(l.getURI());
       	read(l.getURI()); // This may not need to be done here
       	ont.addCompatiblePriorOnts(dId);
			}
	
			// Ontologies return here. Plain documents fall through and get only their individuals.
			readOntology(ont, jenaModel);
			return ont;
		}
		readIndividuals(doc,jenaModel);
		return doc;  // return super type, if its a doc
		// ont object wont go up to here, as it 
		// returned earlier in the method
	}

	  /**	 
	    *	Performs ontology specific parsing 
	    *	such as class, definition, property def, etc..
	    **/
	protected void
	readOntology(
		Ontology ont,
		Model jenaModel)
	{
		// The order matters. readAxioms looks up classes and properties by id and skips statements
		// whose ends are not yet registered, so classes and properties must be read first.
		long t0 = 0L; 

		t0 = System.currentTimeMillis();
		readClasses(ont, jenaModel);
		long t1 = System.currentTimeMillis() - t0;

		t0 = System.currentTimeMillis();
		readProperties(ont, jenaModel);
		t1 = System.currentTimeMillis() - t0;

		t0 = System.currentTimeMillis();
		readRestrictions(ont, jenaModel);
		t1 = System.currentTimeMillis() - t0;

		t0 = System.currentTimeMillis();
		readAxioms(ont, jenaModel);
		t1 = System.currentTimeMillis() - t0;

		t0 = System.currentTimeMillis();
		readIndividuals(ont, jenaModel);
		t1 = System.currentTimeMillis() - t0;
	}



	  /**	
	    *	Builds the master set of onto's about classes in 
	    *	the one that is currently being operated on.
	    **/
	private void
	readClasses(
		Ontology ont,
		Model jenaModel)
	{
		ResIterator ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.Class);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();

  		addClass(ont, r, "", getComment(r,jenaModel), getLabel(r,jenaModel));
		}  

		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.DeprecatedClass);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();

  		// A class already added by the owl:Class pass is marked deprecated here too.
  		addClass(ont, r, "deprecated", getComment(r,jenaModel), getLabel(r,jenaModel));
		}  

		// classes of type rdfs:Class
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,RDFS.Class);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  		addClass(ont, r, "", getComment(r,jenaModel), getLabel(r, jenaModel));
		}  

	}


	  /**	
	    *	Builds a collection of master Property onto's
	    *	currently operated on ontology.
	    *	<p>
	    *		-add all rdf:Properties to master Property set  <br>
	    *		-add all owl:DatatypeProperties to master Property set  <br>
	    *		-add all owl:ObjectProperties to master Property set  <br>
	    *		-add all owl:AnnotationProperties to master Property set  <br>
	    *		-add all owl:DeprecatedProperties to master Property set  <br>
	    *		-add all owl:FunctionalProperties to master Property set  <br>
	    *		-add all owl:InverseFunctionalProperties to master Property set  <br>
	    *		-add all owl:TransitiveProperties to master Property set  <br>
	    *		-add all owl:SymmetricProperties to master Property set  <br>
	    **/
	private void
	readProperties(
		Ontology ont,
		Model jenaModel)
	{
		long t0 = System.currentTimeMillis();
		ResIterator ri =
			jenaModel.listSubjectsWithProperty(RDF.type,RDF.Property);

		OntProperty op =
			null;

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();

  		// The rdf:Property pass runs first and passes no datatype flag. A property also typed
  		// owl:ObjectProperty or owl:DatatypeProperty gets its flag from that later pass.
  		op =
  			addProperty(ont, r, jenaModel, null);
		}

		// adding owl:ObjectProperties
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.ObjectProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  
  		op =
  			addProperty(ont,r,jenaModel, new Boolean(false));
		}

		// adding owl:DatatypeProperties
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.DatatypeProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  
  		op =
  			addProperty(ont,r,jenaModel, new Boolean(true));
		}

		// adding owl:AnnotationProperties
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.AnnotationProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  
  		op =
  			addProperty(ont,r,jenaModel, null);

  		// addProperty returns the existing entry for a property already seen, so these passes add
  		// flags to properties created earlier.
  		if (op != null)
  		op.setAnnotation(true);
		}

		// adding owl:DeprecatedProperty(s)
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.DeprecatedProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
 
  		op =
  			addProperty(ont,r,jenaModel, null);

  		if (op != null)
  		op.setDeprecated(true);

		}

		// adding owl:Transitive(s)
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.TransitiveProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  
  		op =
  			addProperty(ont,r,jenaModel, null);

  		if (op != null)
  		op.setTransitive(true);
		}

		// adding owl:Symmetric(s)
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.SymmetricProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  
  		op =
  			addProperty(ont,r,jenaModel, null);

    		if (op != null)
    		op.setSymmetric(true);
		}

		// adding owl:Functional(s)
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.FunctionalProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  
  		op =
  			addProperty(ont,r,jenaModel, null);

    		if (op != null)
    		op.setFunctional(true);
		}

		// adding owl:InverseFunctional(s)
		ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.InverseFunctionalProperty);

		while (ri.hasNext())
		{
  		Resource r =
  			ri.nextResource();
  
  		op =
  			addProperty(ont,r,jenaModel, null);

    		if (op != null)
    		op.setInverseFuncional(true);
		}

	}


	  /**	
	    *	Adds individuals to the document, pointing to their classes in the jenaModel.
	    *
	    **/
	private void
	readIndividuals(
		Document doc,
		Model jenaModel)
	{

		doc.createIndividual();

		StmtIterator si =
			jenaModel.listStatements(new SelectorImpl(null,RDF.type,(RDFNode)null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  
  		// the object of an rdf:type statement is the class of an individual
  		Resource obj =
  			(Resource)stmt.getObject();  // identifies rdf:type TYPE

  		ObjectId oid =
  			resourceToId(obj);
  
      if (oid == null) 
      	continue;
  		// Statements typing a resource as a vocabulary term, such as owl:Class or owl:Restriction,
  		// are declarations rather than individuals. owl:Thing is the exception, so instances of
  		// owl:Thing are kept.
  		if (isVocabularyResource(obj) && !obj.equals(OWL.Thing)) 
      	continue;

  		// getting the refof the subject
  		Resource sub =
  			stmt.getSubject(); // should give uriref, give bnode if anon
  
  		ObjectId iid =
  			resourceToId(sub);
  
  		// Only the first rdf:type statement seen for a subject creates the individual and copies
  		// its other statements. Later type statements only add a source class.
  		Individual indiv =
  			doc.getIndividual(iid);

  		if (indiv == null)
      {
		    indiv =
		    	doc.createIndividual();

		    indiv.setID(iid);

		    indiv.addDescription(getComment(sub,jenaModel));
		    indiv.setLabel(getLabel(sub,jenaModel));
		    indiv.addSourceClass(oid);
		    
		    doc.addIndividual(indiv);

		    // Adding properties to the indiv found above
		    StmtIterator isi =
		    	jenaModel.listStatements(new SelectorImpl(sub,null,(RDFNode) null));

		    while (isi.hasNext())
		    {
		      Statement st =
		      	isi.nextStatement();
		      
		      Property p = st.getPredicate();

		      ObjectId pid =
		      	resourceToId(p);

    			// rdf:type values are recorded as source classes, so they are not copied again as
    			// properties.
    			if (pid == null ||
    				p.equals(RDF.type)
    				)
    				continue;

		      RDFNode vn =
		      	st.getObject();

		      if (vn instanceof Resource)
		      {
       			Resource vr =
       				(Resource)vn;
       			ObjectId vid =
       				resourceToId(vr);
       			indiv.addProperty(pid,vid);
		      }
		      else if (vn instanceof Literal)
		      {
       			Literal vl =
       				(Literal)vn;
       			String dtype = null;
       			String s =
       				vl.getLexicalForm();

       			// A plain literal has no datatype, and dtype stays null.
       			if (vl.getDatatype() != null)
       				dtype =
       				vl.getDatatype().getURI();
       				
        		DatatypeValue dv =
       				new DatatypeValue(s,dtype); 
     				
       			indiv.addProperty(pid,dv);	      
		      }
		    }
  		}
  		else
  			indiv.addSourceClass(oid);
		}

		// setting pertinent sets of sameindividuals
		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.sameAs,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =
  			resourceToId(sub);
  
      ObjectId oid =
      	resourceToId(obj);
  
      if (sid == null || oid == null)
    		continue;
  
      Individual i1 =
    	doc.getIndividual(sid);
  
      Individual i2 =
      	doc.getIndividual(oid);
  
      if (i1 == null || i2 == null)
      	continue;
  
      // adding same
      i1.addSameAs(oid);
      i2.addSameAs(sid);
  
      // combining individual sets
      Collection c1 =
      	i1.getSameSet();
  
    	Collection c2 =
    		i2.getSameSet();
  
    	// If both already share one set, there is nothing to merge.
    	if (c1.equals(c2))
    		continue;
  
    	// Example: c1 = [a, b] and c2 = [c] give [a, b, c]. The combined set replaces both old
    	// sets in the document and on i1 and i2.
    	Collection c =
    		combineSets(c1,c2);
  
    	doc.deleteSameIndividualsSet(c1);
  
    	doc.deleteSameIndividualsSet(c2);
  
    	doc.addSameIndividualsSet(c);
  
    	i1.setSameSet(c);	
      i2.setSameSet(c);
		}

		// setting up the sets of different individual 1:1
		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.differentFrom,(RDFNode)null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =
  			resourceToId(sub);
  		ObjectId oid =
  			resourceToId(obj);
  
      if (sid == null || oid == null)
      	continue;
  
      HashSet set =
      	new HashSet();
  
      set.add(sid);
      set.add(oid);
  
      // The pair is recorded as distinct even when neither id is a known individual.
      // Per-individual links are added only when both are known.
      doc.addDistinctIndividualsSet(set);
  
      // adding difference individual for individuals 
      Individual i1 =
      	doc.getIndividual(sid);
  
      Individual i2 =
      	doc.getIndividual(oid);
  
      if (i1 == null || i2 == null)
      	continue;
  
      i1.addDifferentFrom(oid);
      i2.addDifferentFrom(sid);
		}

		ResIterator ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.AllDifferent);

		while (ri.hasNext())
		{
  		Resource ad =
  			ri.nextResource();
  
  		NodeIterator ni =
  			jenaModel.listObjectsOfProperty(ad,OWL.distinctMembers);
  
  		// getting the bNode that distinctMembers references
  		Resource members =
  			(Resource) firstNode(ni);
  
  		//if not a list, continue
  		if (!jenaModel.contains(members,RDF.first))
        continue;
  
    	//uppack
    	Collection c =
    		unpackList(jenaModel, members);
  
    	Iterator it =
    		c.iterator();
  
    	Resource re =
    		null;
  
    	ObjectId oid =
    		null;
    
    	if (c.isEmpty() || c == null)
    		continue;
  
    	// now we have the individuals to go with a set of differentfromAll
    	Collection cc =
    		new ArrayList();
  
    	while (it.hasNext())
    	{
  	    re =
  	    	(Resource)it.next();
  	    
  	    // need to determine if theres an individual
  	    // should generate new one, 
  	    // or make sure is registered in doc onto object
  	    oid =
  	    	resourceToId(re);
  
        if (oid == null)
        	continue;	    
  	    cc.add(oid);
  	    
  	    // Members not yet known are created here, with the object of their first rdf:type as
  	    // source class.
  	    if (doc.getIndividual(oid) == null)
  	    {
  	    	// adding new individual
  		    Individual indiv =
  		    	doc.createIndividual();
  	
  	      indiv.setID(oid);
  	      ni =
  	      	jenaModel.listObjectsOfProperty(re,RDF.type);
  	
  	      // addin source class
  	      Resource rsc =
  	      	(Resource) firstNode(ni);
  	
  	      ObjectId scid =
  	      	resourceToId(rsc);
  	
  	      indiv.addSourceClass(scid);	    
  	      doc.addIndividual(indiv);
  	    }
    	}
      
    	doc.addDistinctIndividualsSet(cc);	    
		}
	}


	  /**	 
	    *	collects all the restrictions on properties and adds them to a Restrictions onto
	    **/
	private void
	readRestrictions(
		Ontology ont,
		Model jenaModel)
	{
		long t0 = System.currentTimeMillis();

		// restriction onto's
		ResIterator ri =
			jenaModel.listSubjectsWithProperty(RDF.type,OWL.Restriction);

		while (ri.hasNext())
		{
  			Resource r = ri.nextResource();
  			ObjectId rid = resourceToId(r);
  
  			if (rid == null)
  				continue;
  
  			PropertyRestriction res = ont.getRestriction(rid);
  
  			if (res == null)
  			{
    			res = ont.createRestriction();
    			res.setID(rid);
    			ont.addRestriction(res);
  			}	
  
  			// these next few steps retrieve onProp statements
  			// retrieving onProperty stmt's and the pertinent information
  			NodeIterator ni = jenaModel.listObjectsOfProperty(r,OWL.onProperty);
  			// Every restriction is expected to carry an owl:onProperty. nextNode is called without
  			// checking hasNext.
  			Resource pr = (Resource) ni.nextNode();
  			ObjectId opid = resourceToId(pr);
  			res.setOnProperty(opid);
  
  			// these next few steps retrieve allValueFrom statements
  			// retrieving all allValueFrom skatements and the pertinent info
  			ni = jenaModel.listObjectsOfProperty(r,OWL.allValuesFrom);
  			if (ni.hasNext())
  			{
    			pr = (Resource) ni.nextNode();
    			opid = resourceToId(pr);
    			res.setAllValuesFrom(opid);
  			}
  
  			// these next few steps retrieve someValueFrom statements
  			// retrieving someValueFrom statements and the pertinent info
  			ni = jenaModel.listObjectsOfProperty(r,OWL.someValuesFrom);
  			if (ni.hasNext())
  			{
    			pr = (Resource)ni.nextNode();
    			opid = resourceToId(pr);
    			res.setSomeValuesFrom(opid);
  			}
  
  			// these next few steps retrieve hasValue statements
  			// retrieving hasValue statements and the pertinent info
  			ni = jenaModel.listObjectsOfProperty(r,OWL.hasValue);
  			if (ni.hasNext())
  			{
    			RDFNode hv = ni.nextNode();

    			// A resource value is kept by its id, whichever document holds the individual.
    			// A literal value is stored with its datatype, null for a plain literal.
    			if (hv.canAs(resource)){
      			opid =
      				resourceToId((Resource)hv);
      			if (opid != null) {
        			res.setHasValue(opid);
      			}      		
    			}
    			else
    			{
      			Literal pl =
      				(Literal)hv;
      			if (pl.isLiteral())
      			{
        			String s =pl.getLexicalForm();
        			DatatypeValue dv =
      				    new DatatypeValue(s, pl.getDatatypeURI());
       				res.setHasValue(dv);
      			}      		
    			}
  			}  


  			// these next few steps retrieve cardinality statements
  			// retrieving cardinality stmt's and the pertinent info
  			ni =
  				jenaModel.listObjectsOfProperty(r,OWL.cardinality);  	
  			if (ni.hasNext())
  			{
      		Literal cl =
      			(Literal)ni.nextNode();	
      		String ls =
      			cl.getLexicalForm();	

       		// parseInt throws NumberFormatException if the lexical form is not a plain integer.
       		int card =
       			Integer.parseInt(ls);	
       		// owl:cardinality n sets both bounds to n. The min and max passes below can then
       		// override one bound. Example: cardinality 2 with maxCardinality 3 gives min 2 and max
       		// 3.
       		res.setMinCardinality(card);	
       		res.setMaxCardinality(card);	
  			}




    		// these next few steps retrieve maxCardinality stmt's and
    		// the pertinent info
    		ni =
    			jenaModel.listObjectsOfProperty(r,OWL.maxCardinality);  	
    		if (ni.hasNext())
    		{
      		Literal cl =
      			(Literal)ni.nextNode();	
      		String ls =
      			cl.getLexicalForm();	

     			int card =
     				Integer.parseInt(ls);	
     			res.setMaxCardinality(card);	
    		}

    		// these next few steps retrieve minCardinality statements
    		// retrieving minCardinality stmt's and the pertinent info
    		ni =
    			jenaModel.listObjectsOfProperty(r,OWL.minCardinality);  	
    		if (ni.hasNext())
    		{
      		Literal cl =
      			(Literal)ni.nextNode();	
     		 	String ls =
     		 		cl.getLexicalForm();	

       		int card =
       			Integer.parseInt(ls);	
       		res.setMinCardinality(card);	
    		}
		}
	}



	  /**	 
	    *	Gleans information from property and class onto
	    *	such as Domain, range, eqprops, eqClass,..
	    **/
	private void
	readAxioms(
		Ontology ont,
		Model jenaModel)
	{
		long t0 = System.currentTimeMillis();

		//getting subclassof statements
		StmtIterator si =
			jenaModel.listStatements(new SelectorImpl(null,RDFS.subClassOf,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		ObjectId sid =
  			resourceToId(sub);
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;

		    OntClass subc =
		    	ont.getOntClass(sid);

		    OntClass superc =
		    	ont.getOntClass(oid);

    		// Each end is updated only if it is a class registered in this ontology.
    		if (subc != null)
    			subc.addSuperClass(oid);

    		if (superc != null)
      		superc.addSubClass(sid);
		}

		// subprop statements
		si =
			jenaModel.listStatements(new SelectorImpl(null,RDFS.subPropertyOf,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =	
  			resourceToId(sub);
  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;
		    
		    OntProperty subc =
		    	ont.getProperty(sid);

		    OntProperty superc =
		    	ont.getProperty(oid);

    		if (subc != null)
    			subc.addSuperProperty(oid);

    		if (superc != null)
      		superc.addSubProperty(sid);
		}


		// domain statements
		si =
			jenaModel.listStatements(new SelectorImpl(null,RDFS.domain,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =
  			resourceToId(sub);
  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;

		    OntProperty subc =
		    	ont.getProperty(sid);

		    if (subc != null)
		    	subc.setDomain(oid);
		}


		// range statement
		si =
			jenaModel.listStatements(new SelectorImpl(null,RDFS.range,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =
  			resourceToId(sub);
  		ObjectId oid =
  			resourceToId(obj); 
  		
      if (sid == null || oid == null)
      	continue;

		    OntProperty subc =
		    	ont.getProperty(sid);

		    if (subc != null)
		    	subc.setRange(oid);
		}


		// adding equiv class 

		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.equivalentClass,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =
  			resourceToId(sub);
  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;

		    OntClass subc =
		    	ont.getOntClass(sid);

		    OntClass superc =
		    	ont.getOntClass(oid);

    		if (subc != null)
    			subc.addEquivalentClass(oid);

    		if (superc != null)
      		superc.addEquivalentClass(sid);
		}


		// adding equiv prop 

		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.equivalentProperty,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =
  			resourceToId(sub);
  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;

		    OntProperty subc =
		    	ont.getProperty(sid);

		    OntProperty superc =
		    	ont.getProperty(oid);

    		if (subc != null)
    			subc.addEquivalentProperty(oid);

    		if (superc != null)
      		superc.addEquivalentProperty(sid);
		}


		// adding inverse prop 

		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.inverseOf,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  		ObjectId sid =
  			resourceToId(sub);
  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;

		    OntProperty subc =
		    	ont.getProperty(sid);

		    OntProperty superc =
		    	ont.getProperty(oid);

    		if (subc != null)
    			subc.addInverseOf(oid);

    		if (superc != null)
      		superc.addInverseOf(sid);
		}

		// adding disjointwith class
		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.disjointWith,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();

  		ObjectId sid =
  			resourceToId(sub);

  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;

		    OntClass subc =
		    	ont.getOntClass(sid);

		    OntClass superc =
		    	ont.getOntClass(oid);

    		if (subc != null)
    			subc.addDisjointWith(oid);

    		if (superc != null)
      		superc.addDisjointWith(sid);
		}


		// adding complementof 
		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.complementOf,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();

  		ObjectId sid =
  			resourceToId(sub);

  		ObjectId oid =
  			resourceToId(obj);

      if (sid == null || oid == null)
    		continue;

    OntClass subc =
      ont.getOntClass(sid);
    
    OntClass superc =
      ont.getOntClass(oid);

    // Only the subject records the complement. The object class is not updated.
    if (subc != null)
      subc.addComplementOf(oid);

		}

		// adding intersection of
		
		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.intersectionOf,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();

  		ObjectId sid =
  			resourceToId(sub);

      if (sid == null)
    		continue;
  
      // Unlike unionOf and oneOf below, there is no list check here. A node that is not a list
      // cell yields an empty collection and is skipped.
      Collection c =
      	unpackList(jenaModel, obj);
  
      Iterator it =
      	c.iterator();
  
      Resource re =
      	null;
  
      OntClass subc =
      	ont.getOntClass(sid);
  
    	ObjectId oid =
    		null;
  
      if (subc == null || c.isEmpty() || c == null)
  			continue;
  
      while (it.hasNext())
      {
        re =
        	(Resource)it.next();
        oid =
        	resourceToId(re);
        if (oid == null)
        	continue;
    	    subc.addIntersectionOf(oid);
      }
		}

		// adding union of 
		
		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.unionOf,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  
  		ObjectId sid =
  			resourceToId(sub);
  
      if (sid == null)
      	continue;
    
    	//if not a list, continue
    	if (!jenaModel.contains(obj,RDF.first))
       continue;
    
      Collection c =
      	unpackList(jenaModel, obj);
    
      Iterator it =
      	c.iterator();
    
    	Resource re =
    		null;
    
    	OntClass subc =
    		ont.getOntClass(sid);
    
    	ObjectId oid =
    		null;
    
      if (subc == null || c.isEmpty() || c == null)
      	continue;
    
      while (it.hasNext())
      {
    	    re =
    	    	(Resource)it.next();
    	    oid =
    	    	resourceToId(re);
    	    if (oid == null)
    	    	continue;
    	    subc.addUnionOf(oid);    
      }
		}

		// adding one of 
		
		si =
			jenaModel.listStatements(new SelectorImpl(null,OWL.oneOf,(RDFNode) null));

		while (si.hasNext())
		{
  		Statement stmt =
  			si.nextStatement();
  		Resource sub =
  			stmt.getSubject();
  		Resource obj =
  			(Resource)stmt.getObject();
  
  		ObjectId sid =
  			resourceToId(sub);
  
      if (sid == null)
      	continue;
    
    	//if not a list, continue
    	if (!jenaModel.contains(obj,RDF.first))
       continue;
    
      Collection c =
      	unpackList(jenaModel, obj);
    
      Iterator it =
      	c.iterator();
    
    	Resource re =
    		null;
    
    	OntClass subc =
    		ont.getOntClass(sid);
    
    	ObjectId oid =
    		null;
    
      if (subc == null || c.isEmpty() || c == null)
      	continue;
    
      while (it.hasNext())
    	{
    	    re =
    	    	(Resource)it.next();
    	    oid =
    	    	resourceToId(re);
    	    if (oid == null)
    	    	continue;
    	    subc.addOneOf(oid);
    	}
		}
	}


	  /**	 
	    *	Iterates through an rdf:list.  Pushes all members of list onto a list
	    *	and returns. Used to represent sets of classes in union or intersections.
	    *	Also used to generate a set of ObjectIds to be used in the DistinctIndividuals set.
	    *
	    *	@param currentModel, incoming model that is currently being operated on
	    *	@param r, the resource which is the head of the list
	    **/
	protected Collection
	unpackList(
		Model currentModel,
		Resource r)
	{
		Collection result =
			new ArrayList();

		Resource current =
			r;

		// count drains the iterator it is given, so a second iterator over the same objects is
		// built for the values themselves.
		int firstCount =
			count(currentModel.listObjectsOfProperty(r, RDF.first));
		 
		NodeIterator firsts =
			currentModel.listObjectsOfProperty(r, RDF.first);

		// The walk goes on while the current cell has exactly one rdf:first. The closing rdf:nil
		// has no rdf:first, which ends the walk. Example: cells c1(first A, rest c2) and c2(first
		// B, rest rdf:nil) give [A, B].
		while (firsts != null && firstCount == 1)
		{
  			Resource listHead =
  				(Resource)firstNode(firsts);

  			result.add(listHead);

  			NodeIterator rests =
  				currentModel.listObjectsOfProperty(current, RDF.rest);
 
  			int restCount =
  				count(currentModel.listObjectsOfProperty(current, RDF.rest));

  			// A cell with no rdf:rest ends the list after its own value.
  			if (restCount == 0)
  			{
    			firsts =
    				null;
    			continue;
  			}

  			current = 
  				(Resource)firstNode(rests);
  
  			if (currentModel.contains(current, RDF.type, RDF.nil))
  			{
    			firsts =
    				null;
    			continue;
  			}

  			firsts = 
  				currentModel.listObjectsOfProperty(current, RDF.first);

  			firstCount = 
  				count(currentModel.listObjectsOfProperty(current, RDF.first));
		}
	    
		return result;
	}


	/**
	 * Returns the next node, or null when the iterator is empty.
	 */
	protected RDFNode
	firstNode(
		NodeIterator ri)
	{
		if (ri.hasNext())
			return ri.nextNode();
		return null;
	}


	private String
	getComment(
		Resource r,
		Model model)
	{
  		NodeIterator ni =
  			model.listObjectsOfProperty(r,RDFS.comment);

  		// Only the first comment is returned. The result is null if there is none.
  		if (ni.hasNext())
  		{
    			Literal l =
    				(Literal)firstNode(ni);  // should return comment if exists
    			return l.getLexicalForm();
  		}

		return null;    
	}


	private String
	getLabel(
		Resource r,
		Model model)
	{
  		NodeIterator ni =
  			model.listObjectsOfProperty(r,RDFS.label);

  		// Only the first label is returned. The result is null if there is none.
  		if (ni.hasNext())
  		{
    			Literal l =
    				(Literal)firstNode(ni);  // should return label if exists
    			return l.getLexicalForm();
  		}

		return null;    
	}



	private void
	addClass(
		Ontology ont,
		Resource r,
		String kind,
		String comment,
		String label)
	{
		ObjectId id =
			resourceToId(r);  // conver to id, null if it cannot be viewed as a resource

		if (id ==null)
			return;

		if (!id.getNameSpace().replace('#', ' ').trim().equalsIgnoreCase((ont.getXMLBase())))
			return;
	
		if (ont.getOntClass(id) == null)
		{
  		OntClass oc =
  			ont.createClass();
  		oc.setID(id);

  		if (kind.equalsIgnoreCase("deprecated"))
    		oc.setDeprecated(true);

  		if (comment != null)
    		oc.addDescription(comment);

  		if (label != null)
    		oc.setLabel(label);

  		ont.addOntClass(oc);
		}		
		else if (kind.equalsIgnoreCase("deprecated"))
			ont.getOntClass(id).setDeprecated(true);
	}


	private OntProperty
	addProperty(
		Ontology ont,
		Resource r,
		Model model,
		Boolean datatype)
	{
		ObjectId id = resourceToId(r);  // conver to id, null if it cannot be viewed as a resource

		if (id == null)
			return null;

		// This is the same namespace rule as addClass, but applied to the resource's own
		// namespace. Callers get null for foreign properties, which is why every pass checks op
		// for null.
		if (!r.getNameSpace().replace('#', ' ').trim().equalsIgnoreCase((ont.getXMLBase())))
			return null;

		OntProperty op = ont.getProperty(id);
		
		if (op == null)
		{
  		op = ont.createProperty();
  		op.setID(id);

  		op.addDescription(getComment(r,model));
  		op.setLabel(getLabel(r,model));
  
  		// The datatype flag is set when the property is created, or by the first later pass
  		// that has one for a property created without it.
  		if (datatype != null)
    		op.setDatatype(datatype);
  
  		ont.addProperty(op);
		}
		else if (datatype != null && op.isDatatype() == null)
			op.setDatatype(datatype);

		return op;		
	}


	private ObjectId
	resourceToId(
		Resource r)
	{
		if (r == null) 
			return null;
		// resource is the Resource view class loaded in the constructor. Nodes that cannot be
		// viewed as resources, such as literals, get no id.
		if (!r.canAs(resource))
			return null;

		// NOTE: subsequent text is implementation specific!
		String s =
			r.toString();

		if (s == null)
			return null;

		// anonymous resources are wrapped in brackets
		if (r.isAnon())
			s ="[" + s + "]"; 

		return new ObjectId(s);
	}

	/**
	 * Consumes the iterator. It cannot be reused after the count.
	 */
	private int count(NodeIterator ni){
		int c = 0;
		while (ni.hasNext()) { ni.next(); c++; }
		return c;
	}

	private Collection 
	combineSets(
		Collection c1,
	 	Collection c2)
	{
		// The result is a new list with c1's elements first. Duplicates are not removed.
		ArrayList c = new ArrayList(c1);

		c.addAll(c2);

		return c;
	}


	/**
	 * Returns true for built-in RDF, RDFS and OWL vocabulary terms, which readIndividuals treats
	 * as declarations rather than classes of individuals.
	 */
	private boolean
	isVocabularyResource(
		Resource r)
	{
		if (r.equals(OWL.AllDifferent)) return true;
		if (r.equals(OWL.Class)) return true;
		if (r.equals(RDFS.Datatype)) return true;
		if (r.equals(OWL.DatatypeProperty)) return true;
		if (r.equals(OWL.DeprecatedClass)) return true;
		if (r.equals(OWL.DeprecatedProperty)) return true;
		if (r.equals(OWL.AnnotationProperty)) return true;
		if (r.equals(OWL.FunctionalProperty)) return true;
		if (r.equals(OWL.InverseFunctionalProperty)) return true;
		if (r.equals(RDF.List)) return true;
		if (r.equals(RDFS.Literal)) return true;
		if (r.equals(RDF.nil)) return true;
		if (r.equals(OWL.Nothing)) return true;
		if (r.equals(OWL.ObjectProperty)) return true;
		if (r.equals(OWL.Ontology)) return true;
		if (r.equals(OWL.Restriction)) return true;
		if (r.equals(OWL.SymmetricProperty)) return true;
		if (r.equals(OWL.Thing)) return true;
		if (r.equals(OWL.TransitiveProperty)) return true;
		if (r.equals(RDF.Alt)) return true;
		if (r.equals(RDF.Bag)) return true;
		if (r.equals(RDF.List)) return true;
		if (r.equals(RDF.nil)) return true;
		if (r.equals(RDF.Seq)) return true;
		if (r.equals(RDF.Property)) return true;
		if (r.equals(RDF.Statement)) return true;
		if (r.equals(RDFS.Class)) return true;
		if (r.equals(RDFS.ConstraintProperty)) return true;
		if (r.equals(RDFS.ConstraintResource)) return true;
		if (r.equals(RDFS.Container)) return true;
		if (r.equals(RDFS.ContainerMembershipProperty)) return true;
		if (r.equals(RDFS.Datatype)) return true;
		if (r.equals(RDFS.Literal)) return true;
		if (r.equals(RDFS.Resource)) return true;
		return false;
	}

	private Class resource = null;
}
