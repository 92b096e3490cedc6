package edu.ralnono.swat.hawk.storage.simplememory;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.storage.StorageModel;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The most basic in-memory storage model.  Does nothing to make sure
 * that two objects with the same object identifier are really the
 * same.
 *
 */

public class SimpleMemoryStorage extends StorageModel {

    private Hashtable docs;
    private boolean implictImports;
    
  public SimpleMemoryStorage() {
    docs = new Hashtable();
  }

  /*
 	Implementation of StorageModel methods
   */

  @Override
  public void addDocument(edu.ralnono.swat.hawk.core.Document doc){
    // Keyed by the id string. A second document with the same id replaces the first.
    docs.put(doc.getID().getId(), doc);
  }

  @Override
  public edu.ralnono.swat.hawk.core.Document getDocument(String url) {
    // The empty string short-circuits to null. A null url throws NullPointerException.
    if (url.equals(""))
      return null;
    if (docs.containsKey(url))
      return (edu.ralnono.swat.hawk.storage.simplememory.Document)docs.get(url);
    else
      return null;
  }

  @Override
  public void updateDocument(edu.ralnono.swat.hawk.core.Document doc){
    // Removing before putting gives the same result as put alone, which already replaces an entry.
    if (docs.containsKey(doc.getID().getId()))
      docs.remove(doc.getID().getId());
    docs.put(doc.getID().getId(),doc);
  }

  @Override
  public Iterator getDocumentIterator(){
    return docs.values().iterator();
  }

  @Override
  public edu.ralnono.swat.hawk.core.Ontology createOntology(){
    return new Ontology();
  } 
  
  @Override
  public edu.ralnono.swat.hawk.core.Document createDocument(){
    return new Document();
  }

	@Override
	public void pushImports(edu.ralnono.swat.hawk.core.Ontology onto) {
		/*
		 * code for cascade imports
		 */
		DocId [] iids = onto.getImports();
		if(iids == null)
			return;
		int ilen = iids.length;
		for (int j=0; j<ilen; j++) {
			DocId id = iids[j];
			Document idoc = (Document)getDocument(id.getId());
			// A missing document (null) also fails instanceof. An import that is missing or not an
			// Ontology is skipped, and the later imports are still pushed.
			if(!(idoc instanceof Ontology))
				continue;
			Ontology ionto = (Ontology)idoc;
			// Includes what the imported ontology itself imported, so chains cascade only as far
			// as earlier pushes filled those maps.
			edu.ralnono.swat.hawk.core.OntClass[] ics = ionto.getAllPlusImportedClasses();
			int len = ics.length;
			for(int i=0; i<len; i++){
				edu.ralnono.swat.hawk.core.OntClass icls = ics[i];
				// Each entry is a new object linked to onto that carries only the id, not the
				// imported class's other data.
				edu.ralnono.swat.hawk.core.OntClass oc = onto.createClass();
				oc.setID(icls.getID());
				onto.addImportedClass(icls.getID(),oc);	
			}
			
			edu.ralnono.swat.hawk.core.OntProperty[] ips = ionto.getAllPlusImportedProperties();
			int plen = ips.length;
			for(int i=0; i<plen; i++){
				edu.ralnono.swat.hawk.core.OntProperty ip = ips[i];
				edu.ralnono.swat.hawk.core.OntProperty op = onto.createProperty();
				op.setID(ip.getID());
				onto.addImportedProperty(ip.getID(),op);	
			}
		}
	}
	
	@Override
	public void setImplictImports(boolean imp) {
		this.implictImports = imp;
	}
	
	public int getSeqNum(DocId did){
		// sequence numbers are not tracked by this storage model
		return 0;
		
	}
}
