package edu.ralnono.swat.hawk.storage.simpledb;

import java.util.HashMap;

/**
 * A query already translated to SQL, with its column headers and the views it reads.
 */
public class SparqlQuery extends edu.ralnono.swat.hawk.storage.Query {
    private StringBuffer sql = new StringBuffer();
    private String[] headers;
    private HashMap dbTables;

    public void addToSql(String s) {
        sql.append(s);
    }

    public String getSql() {
        return sql.toString();
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public void setDBTables(HashMap tables) {
        dbTables = tables;
    }
}
