package edu.ralnono.swat.hawk.storage;

import edu.ralnono.swat.hawk.core.DocId;

/**
 * A query to a storage model, read from the perspective of one ontology document (or none).
 */
public abstract class Query {
    private DocId perspective;

    public void setPerspective(DocId perspective) {
        this.perspective = perspective;
    }

    public DocId getPerspective() {
        return perspective;
    }
}
