package edu.ralnono.swat.hawk.storage.ontper.dldb;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.storage.Result;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.simpledb.Atom;
import edu.ralnono.swat.hawk.storage.simpledb.Query;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * This class extends <code>edu.ralnono.swat.hawk.storage.dldb.DldbStorage</code>
 * so that queries are answered from the views of the ontology
 * chosen as the query's perspective.
 *
 */
public class DldbStorage extends edu.ralnono.swat.hawk.storage.dldb.DldbStorage {

    /**
     * Constructor wrapping the one from the base class
     * @param DBName database name, passed to the base class.
     * @see edu.ralnono.swat.hawk.storage.dldb.DldbStorage
     */
    public DldbStorage(String DBName) {
        super(DBName);
    }

    /** 
     * Method wrapping <code>Ontology</code> constructor.
     * @return new ontology referred to this storage.
     * @see edu.ralnono.swat.hawk.storage.ontper.dldb.Ontology
     *
     */
    @Override
    public edu.ralnono.swat.hawk.core.Ontology createOntology() {
        edu.ralnono.swat.hawk.storage.dlmemory.Ontology mOnto = new edu.ralnono.swat.hawk.storage.dlmemory.Ontology();
        Ontology onto = new Ontology(mOnto);
        // Each new ontology takes the next document and ontology sequence numbers.
        onto.setDocSeq(++sourceSeqNum);
        onto.setOntSeq(++ontSeqNum);
        onto.setSQLStatement(stmt);
        onto.setModel(this);
        return onto;
    }

    /**
     * Issue the query specified by <code>qry</code> and returns
     * <code>ResultSet</code> holding the value from the knowledge base
     *
     * @param qry Query in the format defined by <code>Query</code> class. 
     * @see edu.ralnono.swat.hawk.storage.simpledb.Query 
     * @see edu.ralnono.swat.hawk.storage.ResultSet 
     * @return ResultSet with the values from the knowledge base that match
     * the query.
     * 
     */
    @Override
    public ResultSet issueQuery(Query qry) {

        Query query = qry;
        DocId persp = query.getPerspective();
        // The query ontology is the default namespace and the perspective overrides it. The "#"
        // lets local names be appended directly.
        String nameSpace = getQueryOntology().concat("#");
        if (persp != null) {
            nameSpace = persp.getId().concat("#");
        }
        // View names carry this number, so it selects the perspective's set of views.
        int perspSeq = getOntSeq(nameSpace);
        System.out.println("perspective: " + nameSpace + perspSeq);

        // Property types are loaded on first use and then kept.
        if (this.propertyTypes == null) {
            getPropertyTypes();
        }
        int predicateType = 0; // 0: property, 1: class, 2: string match
        Vector atoms = query.getAtoms();
        
        int atomCount = atoms.size();

        /* we start to make sql statement */

        StringBuffer colName = new StringBuffer("SELECT DISTINCT ");
        StringBuffer tableName = new StringBuffer("FROM ");
        StringBuffer condition = new StringBuffer("WHERE ");
        int colnum = 0;

        Vector vcol = new Vector();
        vcol.clear();

        // values bound to the placeholders of the WHERE clause, in order
        Vector params = new Vector();

        Hashtable tables = new Hashtable();
        tables.clear();

        // variables bound to class views, mapped to their id column
        Hashtable classes = new Hashtable();
        // variables in the subject/object position, mapped to their column
        Hashtable properties = new Hashtable();

        // Atoms are handled in order, and classes and properties only hold variables from earlier
        // atoms. Which joins are made therefore depends on atom order.
        for (int i = 0; i < atomCount; i++) {

            predicateType = 0;
            Atom atom = (Atom) atoms.get(i);
            String atomText = atom.toString();
            System.out.println(atomText);
            String predicate = atom.getPredicate();
            String arguments[] = atom.getArguments();

            if (predicate.startsWith("@every") ||
                predicate.startsWith("type")) {

                predicateType = 1;

            }

            // Checked after the class test, so an "@string" atom is always treated as a string
            // match.
            if (predicate.startsWith("@string")) {
                predicateType = 2;

            }

            switch (predicateType) {

            case 1: {
                ObjectId objid;
                // A '#' or '/' after the first character marks a full URI. Any other name is taken
                // as local to the query namespace.
                if (arguments[0].indexOf('#') > 0 ||
                    arguments[0].indexOf('/') > 0) {
                    objid = new ObjectId(arguments[0]);
                } else {
                    objid = new ObjectId(nameSpace + arguments[0]);
                }
                String tableRef = getTableName(objid);
                tableRef += "_" + perspSeq;
                tableRef += "_view";
                if (!(tables.containsKey(tableRef))) {
                    tableName.append(tableRef).append(", ");
                    tables.put(tableRef, "class");
                } else {
                    // A view already used by an earlier atom is read again under an alias with the
                    // atom index appended, so each use is a separate table in the FROM clause.
                    tableName.append(tableRef).append(" AS ").append(tableRef + i).append(", ");
                    tableRef = tableRef + i;
                    tables.put(tableRef, "class");
                }
                // If the instance variable is already bound to a property column or an earlier
                // class view, it is joined to this view instead of being selected again.
                if (properties.get(arguments[1]) == null && classes.get(arguments[1]) == null) {
                    tableName.append("uri_index AS ui" + i + ", ");
                    colName.append("ui" + i + ".uri, ");
                    condition.append(tableRef + ".id = ui" + i + ".id AND ");
                    vcol.add(arguments[1]);
                    classes.put(arguments[1],tableRef + ".id");
                } else {
                    condition.append(properties.get(arguments[1]) != null ? properties.get(arguments[1]) : classes.get(arguments[1])).append("=");
                    condition.append(tableRef).append(".id AND ");
                }
                break;
            }

            case 2: {
                // A string atom only takes effect when its variable was bound by an earlier
                // property atom. Otherwise it adds nothing to the query.
                if (properties.get(arguments[0]) != null) {
                    String fullname = (String) properties.get(arguments[0]);
                    int dot = fullname.indexOf('.');
                    // Recovers the propertyTypes key from a column name. For example,
                    // "x_p_3_view.object" has "_view" removed to give "x_p_3", then the last "_"
                    // segment is removed to give "x_p". An inverse view, "x_p_3_inv_view.object",
                    // also has "_inv" removed, and a repeated one, "x_p_3_view5", its atom index.
                    String tname = fullname.substring(0, dot).replaceAll("(_inv)?_view\\d*$", "");
                    String type = "";
                    try {
                        int uind = tname.lastIndexOf('_');
                        tname = tname.substring(0, uind);
                        type = (String) propertyTypes.get(tname);
                    } catch (Exception e) {
                    	System.out.println(e.getMessage());
                    }

                    // Object properties, and properties with an inverse, store ids, so the pattern
                    // is matched against the URI through uri_index and passed as given. Data values
                    // are matched directly, wrapped in "%" for a substring match.
                    if (type.equalsIgnoreCase("object") || type.startsWith("hasinverse_")) {
                        tableName.append("uri_index AS ui" + i + ", ");
                        condition.append("ui" + i + ".uri");
                        condition.append(" LIKE ? AND ");
                        params.add(arguments[1]);
                        condition.append(properties.get(arguments[0]));
                        condition.append("=").append("ui" + i + ".id AND ");

                    } else {
                        condition.append(properties.get(arguments[0]));
                        condition.append(" LIKE ? AND ");
                        params.add("%" + arguments[1] + "%");
                    }
                }
                break;
            }

            default: {
                {

                    ObjectId oid;
                    if (predicate.indexOf('#') > 0 ||
                        predicate.indexOf('/') > 0) {
                        oid = new ObjectId(predicate);
                    } else {
                        oid = new ObjectId(nameSpace + predicate);
                    }
                    String tableRef = getTableName(oid);
                    tableRef += "_p";

                    String perspTable = tableRef + "_" + perspSeq;
                    // When the property type reads "hasinverse_" plus the perspective number, the
                    // inverse view of this perspective is used.
                    if (("hasinverse_" + perspSeq).equals(propertyTypes.get(tableRef))){
                        
                        perspTable += "_inv";
                    }

                    String viewName = perspTable + "_view";

                    if (!(tables.containsKey(viewName))) {
                        tableName.append(viewName).append(", ");
                        tables.put(viewName, "property");
                    } else {
                        tableName.append(viewName).append(" AS ").append(viewName + i).append(", ");
                        viewName = viewName + i;
                        tables.put(viewName, "property");
                    }

                    //if dataproperty, put the view in it, otherwise put it as an property
                    String type = (String) (propertyTypes.get(tableRef));
                    // Datatype views are marked so the temporary-table step skips them. Their
                    // object column is selected directly, without a uri_index join.
                    if (type != null && type.equalsIgnoreCase("datatype")) {
                        tables.remove(viewName);
                        tables.put(viewName, "datatype");
                    }

                    // A "?" prefix marks a variable. Any other argument is a URI, matched through
                    // uri_index with a placeholder.
                    if (arguments[1].startsWith("?")) {
                        //check if arguments[1] is in any class || property hasn't been processed
                        if (classes.get(arguments[1]) != null) {
                            condition.append(classes.get(arguments[1])).
                                    append("=");
                            condition.append(viewName).append(".object AND ");
                        }
                        if (properties.get(arguments[1]) != null) {
                            condition.append(properties.get(arguments[1])).
                                    append("=");
                            condition.append(viewName).append(".object AND ");
                        }

                        // Only a variable that no earlier atom bound is added to the select list.
                        // A bound one is joined above, and a variable held in both maps is joined
                        // twice.
                        if (properties.get(arguments[1]) == null &&
                            classes.get(arguments[1]) == null) {

                            //last , the reached variable is a new variable, not yet processed
                            String select_column_name = viewName + ".object";
                            if(type!=null && type.equalsIgnoreCase("datatype")) {
                                colName.append(select_column_name).append(", ");
                            } else {
                                tableName.append("uri_index AS uio" + i + ", ");
                                colName.append("uio" + i + ".uri, ");
                                condition.append(select_column_name + " = " +
                                                 "uio" + i + ".id AND ");                                
                            }

                            properties.put(arguments[1], select_column_name);
                            vcol.add(arguments[1]);
                             
                        }
                    } else {
                        tableName.append("uri_index AS uio" + i + ", ");
                        condition.append("uio" + i + ".uri=? AND ");
                        params.add(arguments[1]);
                        condition.append(viewName).append(".object=").
                                append("uio" + i + ".id AND ");

                    }

                    if (arguments[0].startsWith("?")) {
                        //check if arguments[0] is in any class || property hasn't been processed
                        if (properties.get(arguments[0]) != null) {
                            
                                condition.append(properties.get(arguments[0])).
                                        append("=");
                                condition.append(viewName).append(".subject ").
                                        append(" AND ");
                            
                        }
                        if (classes.get(arguments[0]) != null) {
                            condition.append(classes.get(arguments[0])).
                                    append("=");
                            condition.append(viewName).append(".subject AND ");
                           
                        }

                        if (properties.get(arguments[0]) == null &&
                            classes.get(arguments[0]) == null) {
                            //last , the reached variable is a new variable
                            String select_column_name = viewName + ".subject";
                            tableName.append("uri_index AS uis" + i + ", ");
                            colName.append("uis" + i + ".uri, ");
                            condition.append(select_column_name).append(" = ");
                            condition.append("uis" + i + ".id AND ");

                            vcol.add(arguments[0]);
                            properties.put(arguments[0], select_column_name);
                        }

                    } else {
                        tableName.append("uri_index AS uis" + i + ", ");
                        condition.append("uis" + i + ".uri=? AND ");
                        params.add(arguments[0]);
                        condition.append(viewName).append(".subject=").
                                append("uis" + i + ".id AND ");
                    }

                }
            }
            }

        }

        int len = colName.length();
        // Removes the trailing ", " from the last column and table.
        colName.delete(len - 2, len);
        colName.append("\n");

        len = tableName.length();
        tableName.delete(len - 2, len);
        tableName.append("\n");

        len = condition.length();
        // Each condition ends in " AND " (five characters) but only four are cut, leaving a space.
        // With no conditions, "WHERE " becomes "WH" plus the newline, three characters, which is
        // why the length test below uses 6.
        condition.delete(len - 4, len);
        condition.append("\n");
		
		String colNames = colName.toString();
		String tableNames = tableName.toString();
		String conditions = condition.toString();

        	// A length over 6 means at least one join or filter was added, so the query is
        	// prepared with placeholders. Otherwise the WHERE clause is left out.
        	if(conditions.length()>6) {
			System.out.println(colNames + tableNames + conditions);
		}  else {
			System.out.println(colNames + tableNames);
		 }

        colnum = vcol.size();

        String[] varnames = new String[vcol.size()];
        for (int i = 0; i < colnum; i++) {
            varnames[i] = (String) vcol.elementAt(i);
        }

        ResultSet results = new ResultSet();
        long startTime = System.currentTimeMillis();

        // MySQL: copy the used views into indexed temporary tables
        if (dbName.indexOf("mysql") > 0) {
            try {
                Enumeration keys = tables.keys();
                stmt.clearBatch();
                while (keys.hasMoreElements()) {
                    String tname = (String) keys.nextElement();
                    String ttype = (String)tables.get(tname);
                    // a copy left by an earlier query is dropped, so the copy is made anew
                    stmt.execute("drop temporary table if exists " + tname);
                    String temptable = "create temporary table " + tname; 
                    if(ttype.equals("property")) {
                        temptable =  temptable +
                        " (subject int, object int, source int, onto int, key(subject), key(object))";                        
                    } else if(ttype.equals("datatype")) {
                        // datatype views get no temporary table
                        continue;
                    } else {
                        // class views
                        temptable = temptable +
                        " (id int, source int, onto int, key(id))";                                               
                    }
                    // A name not ending in "w" carries an atom index added for a repeated view.
                    // The index is dropped so the copy reads from the view itself.
                    if (tname.endsWith("w")==false) {
                         tname = tname.replaceAll("\\d+$", "");
                    } 
                    temptable = temptable+ " select * from " + tname + ";";
                    System.out.println("create temp table for "+tname);
                    stmt.execute(temptable);
                }

            } catch (SQLException e) {
                System.out.println("error when create temp tables");
                System.out.println(e.getMessage());
                System.out.println(e.getErrorCode());
            }
        }

        try {
            java.sql.ResultSet rs;
            PreparedStatement pstmt = null;
            	if(conditions.length() >6) {
			pstmt = stmt.getConnection().prepareStatement(
					colNames + tableNames + conditions);
			// Placeholders are filled in the order params was built. Every "?" appended above is
			// paired with one params.add in the same pass, and that pairing must be kept.
			for (int p = 0; p < params.size(); p++) {
				pstmt.setString(p + 1, (String) params.get(p));
			}
			rs = pstmt.executeQuery();
		}  else {
			rs = stmt.executeQuery(colNames + tableNames);
		 }
            long endTime = System.currentTimeMillis();
            long elapsed = endTime - startTime;
            System.out.println("\n\ntime in SQL query: " + elapsed + "ms.");
            while (rs.next()) {

                String[] data = new String[colnum];

                // Result columns follow vcol order. Every colName.append of a selected column is
                // made together with a vcol.add, so the two stay aligned.
                for (int i = 0; i < colnum; i++) {
                    data[i] = rs.getString(i + 1);
                }

                results.addResult(new Result(data));

            }
            rs.close();
            if (pstmt != null) pstmt.close();

        } catch (SQLException e) {
            System.out.println("error when do query");
            System.out.println(e.getMessage());
        }

        return results;

    }

}
