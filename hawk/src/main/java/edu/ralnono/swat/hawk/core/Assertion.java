/*
 * Holds one subject, predicate and object triple of ObjectIds. The constructor sets them once, and
 * three getters read them back; there are no setters.
 */
package edu.ralnono.swat.hawk.core;

import java.io.Serializable;

/**
 * A subject, predicate, object statement held by a document.
 */
public class Assertion implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectId subject;
    private ObjectId predicate;
    private ObjectId object;

    /**
     * Arguments are stored as given, with no null check.
     */
    public Assertion(ObjectId s, ObjectId p, ObjectId o) {
        subject = s;
        predicate = p;
        object = o;
    }

    public ObjectId getSubject() {
        return subject;
    }

    public ObjectId getPredicate() {
        return predicate;
    }

    public ObjectId getObject() {
        return object;
    }
}
