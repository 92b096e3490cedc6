package edu.ralnono.swat.hawk.storage.dlmemory;

/**
 * In-memory ontology of a DLDB storage. With no DL reasoner available it keeps the told class and
 * property hierarchy of its simplememory base.
 */
public class Ontology extends edu.ralnono.swat.hawk.storage.simplememory.Ontology {
	private static final long serialVersionUID = 1L;
}
