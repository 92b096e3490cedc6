/*
 * Answers conjunctive queries over a DLDB database by turning their atoms into one SQL SELECT over
 * the views for a single ontology perspective. issueQuery picks a namespace and a perspective
 * sequence, then walks the atoms and grows the SELECT, FROM and WHERE clauses together. Variables
 * already bound are tracked in two maps so later atoms join on them. Constants and string filters
 * become ? placeholders, bound in order through a PreparedStatement. createOntology hands out
 * ontologies that share this storage's sequence counters and SQL statement.
 */
package edu.ralnono.swat.hawk.storage.ontper.dldb;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.storage.Query;
import edu.ralnono.swat.hawk.storage.Result;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.simpledb.Atom;

import java.sql.SQLException;

/**
 * <p>Title: DldbStorage</p>
 * <p>Description: a DLDB storage manager that answers queries
 *  from an ontology perspective</p>
 */

public class DldbStorage extends edu.ralnono.swat.hawk.storage.dldb.DldbStorage {
    // construct a storage backed by the named database
    public DldbStorage(String DBName) {
        super(DBName);
    }

    /**
     * Create an ontology object
     */
    public edu.ralnono.swat.hawk.core.Ontology createOntology() {
        edu.ralnono.swat.hawk.storage.dlmemory.Ontology mOnto =
                new edu.ralnono.swat.hawk.storage.dlmemory.Ontology();
        Ontology onto = new Ontology(mOnto);

        // The counters are pre-incremented, so each new ontology gets the previous highest number
        // plus one for both its document and its ontology sequence.
        onto.setDocSeq(++sourceSeqNum);
        onto.setOntSeq(++ontSeqNum);
        // The ontology reuses this storage's statement and points back to it as its model, so both
        // work against the same connection.
        onto.setSQLStatement(stmt);
        onto.setModel(this);
        return onto;
    }


    /**
     * Adds the view "[tn]_view" to the FROM clause and returns the name to refer to it by: tn the
     * first time, then for each repeated use an alias "[tn]a[atom]" of its own, so each of the
     * atoms can match another row.
     */
    private static String addView(StringBuffer tableName, java.util.Vector tables, String tn, int atom) {
        // The first use of a view keeps its plain name, so columns for it read like "tn_view.id".
        if (!tables.contains(tn)) {
            tableName.append(tn + "_view, ");
            tables.add(tn);
            return tn;
        }
        // Example: if tn is "c_3" and this is atom 2, "c_3_view AS c_3a2_view" is appended and
        // "c_3a2" is returned. The caller's "_view" suffix then names the alias.
        tableName.append(tn + "_view AS " + tn + "a" + atom + "_view, ");
        return tn + "a" + atom;
    }

    // Answer a query from the perspective given in the query, or from
    // the query ontology if no perspective is specified
    public ResultSet issueQuery(Query qry) {
        edu.ralnono.swat.hawk.storage.simpledb.Query query =
            (edu.ralnono.swat.hawk.storage.simpledb.Query) qry;
        // Determine the namespace based on the perspective
        // specified in the query
        DocId persp = query.getPerspective();
        // With no perspective the query ontology id plus "#" is the namespace; otherwise the
        // perspective id U becomes "U#". Short names in atoms are prefixed with it.
        String nameSpace = getQueryOntology().concat("#");
        if (persp != null)
            nameSpace = persp.getId().concat("#");
        // Lookup for the ontology sequence
        int perspSeq = getOntSeq(nameSpace);
        // Property types are loaded once and reused. They decide whether an object column holds a
        // value or an id, and whether a string filter is on a URL.
        if (propertyTypes == null)
        	getPropertyTypes();
        // Prepare for the SQL code generation
        java.util.Vector vcol = null;
        int ptype = 0;
        java.util.Vector atoms = query.getAtoms();
        int atomCount = atoms.size();
        // Every fragment added to these three clauses ends in ", " or " AND ", and the trailing
        // separator is cut off after the loop.
        StringBuffer colName = new StringBuffer("SELECT DISTINCT ");
        StringBuffer tableName = new StringBuffer("FROM ");
        StringBuffer condition = new StringBuffer("WHERE ");
        int hasname = 0;
        int colnum = 0;
        vcol = new java.util.Vector();
        vcol.clear();
        java.util.Vector tables = new java.util.Vector();
        tables.clear();
        // classes maps a variable to the id column of the class atom that bound it, and properties
        // maps one to the column of the property atom that bound it. vcol lists new variables in
        // SELECT column order. params holds placeholder values in the order their ? is appended to
        // WHERE.
        java.util.Hashtable classes = new java.util.Hashtable();
        java.util.Hashtable properties = new java.util.Hashtable();
        java.util.Vector params = new java.util.Vector();
        // Iterate and process each predicate
        // (0: other property, 1: class type, 2: string data)
        for (int i = 0; i < atomCount; i++) {
            ptype = 0;
            Atom atom = (Atom) atoms.get(i);
            String atomText = atom.toString();
            System.out.println(atomText);
            String predicate = atom.getPredicate();
            String[] arguments = atom.getArguments();
            // "@string" is tested second, so it sets type 2 even when an earlier test matched.
            if ((predicate.startsWith("@every")) ||
                (predicate.startsWith("type")))
                ptype = 1;
            if ((predicate.startsWith("@string")))
                ptype = 2;
            ObjectId objid;
            switch (ptype) {
                case 1:
                    // A name with '#' or '/' past its first character is taken as a full id. Any
                    // other name, such as "Person", becomes namespace + "Person".
                    if ((arguments[0].indexOf('#') > 0) ||
                        (arguments[0].indexOf('/') > 0))
                        objid = new ObjectId(arguments[0]);
                        else objid = new ObjectId(nameSpace + arguments[0]);
                    String tn = getTableName(objid);
                    tn = tn + "_" + perspSeq;
                    tn = addView(tableName, tables, tn, i);
                    // A variable bound by an earlier atom is joined to this view instead of being
                    // selected again.
                    if (classes.get(arguments[1]) != null || properties.get(arguments[1]) != null) {
                        condition.append((classes.get(arguments[1]) != null ? classes.get(arguments[1]) : properties.get(arguments[1])) + "=");
                        condition.append(tn + "_view.id AND ");
                        break;
                    }
                    // A new variable is joined to url_index so the output column is its URL, not
                    // its numeric id.
                    tableName.append("url_index AS ui" + i + ", ");
                    colName.append("ui" + i + ".url, ");
                    condition.append(tn + "_view.id = ui" + i + ".id AND ");
                    vcol.add(arguments[1]);
                    classes.put(arguments[1], tn + "_view.ID");
                    break;
                case 2:
                    // A string filter applies only to a variable bound by an earlier property
                    // atom; otherwise the atom adds nothing.
                    if (properties.get(arguments[0]) == null) break;
                    String fullname = (String) properties.get(arguments[0]);
                    // Example: for "abc_p_3_view.OBJECT", the last "_p" sits at index 3, so the
                    // substring up to index 5 is "abc_p", the propertyTypes key.
                    int dot = fullname.lastIndexOf("_p");
                    String tname = fullname.substring(0, dot+2).toLowerCase();
                    String type = "";
                    try {
                		type = (String) propertyTypes.get(tname);
                	} catch (Exception e) {
                		System.err.println(e.getMessage());
                	}
                    // For getDocument properties the pattern is matched with LIKE against the URL
                    // behind the bound id; otherwise it is matched against the column itself.
                    if (type.equalsIgnoreCase("getDocument")) {
                        tableName.append("url_index AS ui" + i + ", ");
                    	condition.append("ui" + i + ".url");
                    	condition.append(" LIKE ? AND ");
                    	params.add(arguments[1]);
                    	condition.append(properties.get(arguments[0]));
                        condition.append("=" + "ui" + i + ".id AND ");
                    }
                    else {
                    	condition.append(properties.get(arguments[0]));
                        condition.append(" LIKE ? AND ");
                        params.add(arguments[1]);
                    }
                    break;
                default:
                    if ((predicate.indexOf('#') > 0) ||
                        (predicate.indexOf('/') > 0))
                        objid = new ObjectId(predicate);
                    else objid = new ObjectId(nameSpace + predicate);
                    // The lowercased table name plus "_p" is both the propertyTypes key and, with
                    // the perspective sequence, the view name.
                    String otn = getTableName(objid).toLowerCase() + "_p";
                    tn = otn + "_" + perspSeq;
                    tn = addView(tableName, tables, tn, i);
                    if (arguments[1].startsWith("?")) { // object var
                        if (classes.get(arguments[1]) != null) { // exist before
                            condition.append(classes.get(arguments[1]) + "=");
                            condition.append(tn + "_view.OBJECT AND ");
                        }
                        else if (properties.get(arguments[1]) != null) { // bound by an earlier property atom
                            condition.append(properties.get(arguments[1]) + "=");
                            condition.append(tn + "_view.OBJECT AND ");
                        }
                        else {
                            // A datatype property selects the stored value directly. Any other
                            // kind is joined to url_index so the column shows the object's URL.
                            String select_column_name = tn + "_view.OBJECT";
                            type = (String) propertyTypes.get(otn);
                            if (type.equalsIgnoreCase("datatype"))
                                colName.append(select_column_name + ", ");
                            else {
                                tableName.append("url_index AS ui" + i + ", ");
                                colName.append("ui" + i + ".url, ");
                                condition.append(select_column_name + " = ui" + i +
                                                 ".id AND ");
                            }
                            properties.put(arguments[1],
                                           select_column_name); // remember the column for this variable
                            vcol.add(arguments[1]);
                        }
                    } else { // object const
                        // A constant object is looked up by exact URL in its own url_index alias,
                        // and the view's OBJECT must equal that id.
                        tableName.append("url_index AS uio" + i + ", ");
                        condition.append("uio" + i + ".url=? AND ");
                        params.add(arguments[1]);
                        condition.append(tn +
                                         "_view.OBJECT=uio" + i + ".id AND ");
                    }

                    // The subject is handled after the object, so a variable used as both object
                    // and subject of one atom is bound first by the object branch.
                    if (arguments[0].startsWith("?")) { // subject var
                        if ((properties.get(arguments[0]) == null) &&
                            (classes.get(arguments[0]) == null)) {
                            String select_column_name = tn + "_view.SUBJECT";
                            // "uis", as the object may already have added "ui" for this atom
                            tableName.append("url_index AS uis" + i + ", ");
                            colName.append("uis" + i + ".url, ");
                            condition.append(select_column_name + " = ");
                            condition.append("uis" + i + ".id AND ");
                            vcol.add(arguments[0]);
                            properties.put(arguments[0], select_column_name);
                        }
                        // Both maps are checked in turn, so a subject variable is equated to every
                        // earlier column recorded for it.
                        if (properties.get(arguments[0]) != null) {
                            condition.append(properties.get(arguments[0]) + "=");
                            condition.append(tn + "_view.SUBJECT " + " AND ");
                        }
                        if (classes.get(arguments[0]) != null) {
                            condition.append(classes.get(arguments[0]) + "=");
                            condition.append(tn + "_view.SUBJECT AND ");
                        }
                    } else {
                        // A constant subject is found by exact URL, like a constant object, but
                        // through the "uis" alias.
                        tableName.append("url_index AS uis" + i + ", ");
                        condition.append("uis" + i + ".url=? AND ");
                        params.add(arguments[0]);
                        condition.append(tn +
                                         "_view.SUBJECT=uis" + i + ".id AND ");
                    }
            }
        }
        // Two characters remove the trailing ", ". Four characters are cut from WHERE, which
        // leaves "WHERE " as "WH" when no condition was added.
        int len = colName.length();
        colName.delete(len - 2, len);
        colName.append("\n");
        len = tableName.length();
        tableName.delete(len - 2, len);
        tableName.append("\n");
        len = condition.length();
        condition.delete(len - 4, len);
        condition.append("\n");
        String colNames = colName.toString();
        String tableNames = tableName.toString();
        String conditions = condition.toString();
        // With no conditions the clause shrinks to "WH\n", only 3 characters, so the length test
        // over 6 drops it.
        if (conditions.length() > 6)
            System.out.println(colNames + tableNames + conditions);
        else
            System.out.println(colNames + tableNames);
        // One output column exists per entry in vcol, in the order the variables were first bound.
        colnum = vcol.size();
        String[] varnames = new String[vcol.size()];
        for (int i = 0; i < colnum; i++)
            varnames[i] = (String) vcol.elementAt(i);
        // do the sql
        ResultSet rset = new ResultSet();
        try {
            long t0 = System.currentTimeMillis();
            java.sql.ResultSet rs;
            String sql;
            if (conditions.length() > 6)
                sql = colNames + tableNames + conditions;
            else sql = colNames + tableNames;
            // The SQL is prepared on the connection of the shared statement. The params are set
            // 1-based in the order their placeholders appear.
            java.sql.PreparedStatement ps =
                stmt.getConnection().prepareStatement(sql);
            try {
                for (int k = 0; k < params.size(); k++)
                    ps.setString(k + 1, (String) params.elementAt(k));
                rs = ps.executeQuery();
                long t1 = System.currentTimeMillis();
                long t = t1 - t0;
                System.out.println("\n\ntime in SQL query: " + t + "ms.");
                // Each row becomes a string array in SELECT column order, wrapped in a Result.
                while (rs.next()) {
                    String[] data = new String[colnum];
                    for (int i = 0; i < colnum; i++)
                        data[i] = rs.getString(i + 1);
                    Result r = new Result(data);
                    rset.addResult(r);
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            System.out.println("error when do query");
            System.out.println(e.getMessage());
        }
        return rset;
    }
}
