/*
 * Wraps a document identifier string and compares and hashes by that string, so equal strings give
 * equal keys.
 */
package edu.ralnono.swat.hawk.core;

import java.io.Serializable;

/**
 * Identifier of a document: its URI or xml:base.
 */
public class DocId implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    /**
     * A null id makes equals and hashCode throw NullPointerException.
     */
    public DocId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean equals(Object o) {
        return o instanceof DocId && id.equals(((DocId) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }
}
