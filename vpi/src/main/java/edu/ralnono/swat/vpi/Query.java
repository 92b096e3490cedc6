package edu.ralnono.swat.vpi;

/**
 * A class for query to integrate with VPI
 * basically this is a wrapper of com.hp.hpl.jena.rdql.Query
 * 
 */
public class Query extends com.hp.hpl.jena.rdql.Query {
    /**
     * Passes the RDQL text unchanged to the Jena RDQL Query constructor.
     */
    public Query (String queryString) {
        super(queryString);
    }
}
