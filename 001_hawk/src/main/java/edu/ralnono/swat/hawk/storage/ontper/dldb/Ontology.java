package edu.ralnono.swat.hawk.storage.ontper.dldb;

/**
 * Ontology of a DLDB storage: the perspective views of its simpledb version, over the property
 * tables that the storage names "[table]_p".
 */
public class Ontology extends edu.ralnono.swat.hawk.storage.ontper.simpledb.Ontology {

	public Ontology(edu.ralnono.swat.hawk.storage.dlmemory.Ontology mOnto) {
		super(mOnto);
	}
}
