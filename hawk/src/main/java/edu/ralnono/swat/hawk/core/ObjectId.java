package edu.ralnono.swat.hawk.core;

import java.io.Serializable;

/**
 * Identifier of a class, property, individual or value. The id is split at its first '#': the
 * namespace keeps the '#' and the local name follows it, so getId() is always namespace plus local
 * name. An id without '#' (an anonymous "[...]" id or a literal) is all namespace, with local name
 * "".
 */
public class ObjectId implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nameSpace;
    private String localName;

    public ObjectId(String id) {
        int i = id.indexOf('#');
        if (i < 0) {
            nameSpace = id;
            localName = "";
        } else {
            nameSpace = id.substring(0, i + 1);
            localName = id.substring(i + 1);
        }
    }

    public String getId() {
        return nameSpace + localName;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String ns) {
        nameSpace = ns;
    }

    public String getLocalName() {
        return localName;
    }

    /**
     * Compared by the current full id, so an id changed by setNameSpace must not be changed while
     * it is a key.
     */
    public boolean equals(Object o) {
        return o instanceof ObjectId && getId().equals(((ObjectId) o).getId());
    }

    public int hashCode() {
        return getId().hashCode();
    }
}
