package edu.ralnono.swat.hawk.storage.ontper.simpledb;

import edu.ralnono.swat.hawk.core.DocId;

public class Query extends edu.ralnono.swat.hawk.storage.simpledb.Query {
    /**
     * issueQuery calls getId on this, so it must be set before the query is issued.
     */
    DocId perspective;
    
	public Query() {
   		super();
	}

    /**
     * sets the perspective for this Query object
     */
	@Override
	public void setPerspective(DocId perspective) {
	    this.perspective = perspective;
	}
	
    /**
     * returns the perspective for this Query object
     */
	@Override
	public DocId getPerspective() {
	    return perspective;
	}

}
