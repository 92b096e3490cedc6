package edu.ralnono.swat.hawk.core;

/**
 * Anything in an ontology that has an id, descriptions and a label.
 */
public interface OntObject {
    ObjectId getID();
    void setID(ObjectId id);
    String getDescription();
    void addDescription(String d);
    String getLabel();
    void setLabel(String l);
}
