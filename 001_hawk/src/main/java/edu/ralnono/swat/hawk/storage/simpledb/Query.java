package edu.ralnono.swat.hawk.storage.simpledb;

import java.util.Vector;

/**
 * A conjunction of atoms, such as "(@every Person ?x) (advisor ?x ?y)".
 */
public class Query extends edu.ralnono.swat.hawk.storage.Query {
    private Vector atoms = new Vector();

    public Query() {
    }

    public Vector getAtoms() {
        return atoms;
    }

    public void addConjunct(Atom a) {
        atoms.add(a);
    }
}
