package edu.ralnono.swat.hawk.storage.simpledb;

import java.util.HashMap;
import java.util.Vector;

/**
 * A query already translated to SQL, with the values of its placeholders, its column headers and
 * the views it reads.
 */
public class SparqlQuery extends edu.ralnono.swat.hawk.storage.Query {
    private StringBuffer sql = new StringBuffer();
    private String[] headers;
    private HashMap dbTables;
    private Vector params = new Vector();

    public void addToSql(String s) {
        sql.append(s);
    }

    public String getSql() {
        return sql.toString();
    }

    public Vector getParams() {
        return params;
    }

    public void setParams(Vector params) {
        this.params = params;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public void setDBTables(HashMap tables) {
        dbTables = tables;
    }
}
