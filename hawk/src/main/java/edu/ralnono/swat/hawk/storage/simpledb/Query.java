package edu.ralnono.swat.hawk.storage.simpledb;

import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Reads atoms as Atom.toString() writes them: "(pred a1 a2) (pred a1 a2) ...", with class
     * atoms written "(@every Class ?x)" and string matches "(@string ?v pattern)".
     */
    public static Query StringToQuery(String s) {
        Query query = new Query();
        Matcher m = Pattern.compile("\\(([^()]*)\\)").matcher(s);
        while (m.find()) {
            String[] words = m.group(1).trim().split("\\s+");
            query.addConjunct(new Atom(words[0], Arrays.copyOfRange(words, 1, words.length)));
        }
        return query;
    }
}
