package edu.ralnono.swat.hawk.storage.simpledb;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.storage.Result;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.StorageModel;

import org.h2.api.ErrorCode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Storage model kept in an embedded H2 file database named by the constructor's argument. Each
 * class and property has a table; the ontologies build views over them. Documents read since the
 * last commit are written (individuals, then views) when the property types are next asked for,
 * or on close, each after the documents it imports.
 */
public abstract class DatabaseStorage extends StorageModel {

	protected String dbName;
	protected Statement stmt;
	protected int sourceSeqNum;
	protected int ontSeqNum;
	protected Hashtable propertyTypes;

	private Connection conn;
	/** documents known in this session, by id */
	private Hashtable docs = new Hashtable();
	/** documents read but not yet written */
	private Vector pending = new Vector();
	private boolean implictImports;

	private static final String[] FIXED_TABLES = {
		"CREATE TABLE IF NOT EXISTS documents (uri VARCHAR(1000) PRIMARY KEY, docseq INT, ontseq INT)",
		"CREATE TABLE IF NOT EXISTS view_definition (view VARCHAR(255) PRIMARY KEY, definition CLOB)",
		"CREATE TABLE IF NOT EXISTS propertytypes (pname VARCHAR(255) PRIMARY KEY, type VARCHAR(50))",
		"CREATE TABLE IF NOT EXISTS uri_index (id INT PRIMARY KEY, uri VARCHAR(1000) UNIQUE)",
		"CREATE VIEW IF NOT EXISTS url_index AS SELECT id, uri AS url FROM uri_index",
		"CREATE TABLE IF NOT EXISTS thing_owl (ID NUMBER, SOURCE NUMBER, ONTO NUMBER, PRIMARY KEY(ID,SOURCE))",
		"CREATE TABLE IF NOT EXISTS label_rdfs_p (SUBJECT NUMBER, OBJECT VARCHAR(100), SOURCE NUMBER, ONTO NUMBER, PRIMARY KEY(SUBJECT,OBJECT,SOURCE))",
		"MERGE INTO propertytypes VALUES ('label_rdfs_p', 'datatype')"};

	public DatabaseStorage(String DBName) {
		dbName = DBName;
	}

	/**
	 * Opens the database file, creating it and its fixed tables if new, and continues the
	 * sequence numbers stored in it.
	 */
	public void open() {
		try {
			conn = DriverManager.getConnection("jdbc:h2:" + new File(dbName).getAbsolutePath());
			stmt = replacingViews(conn.createStatement());
			for (int i = 0; i < FIXED_TABLES.length; i++)
				stmt.execute(FIXED_TABLES[i]);
			java.sql.ResultSet rs = stmt.executeQuery(
				"SELECT COALESCE(MAX(docseq), 0), COALESCE(MAX(ontseq), 0) FROM documents");
			rs.next();
			sourceSeqNum = rs.getInt(1);
			ontSeqNum = rs.getInt(2);
			rs.close();
		} catch (SQLException e) {
			System.out.println("error when open database " + dbName + ": " + e.getMessage());
		}
	}

	/**
	 * The statement the documents use. H2 refuses to drop a view that another view reads; such a
	 * view stays, and the next CREATE VIEW of its name replaces it, which keeps the views that read
	 * it working.
	 */
	private static Statement replacingViews(Statement s) {
		HashSet<String> kept = new HashSet<String>();
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(),
				new Class[] {Statement.class}, (proxy, method, args) -> {
			String sql = args != null && args.length == 1 && args[0] instanceof String ? (String) args[0] : "";
			if (sql.startsWith("CREATE VIEW ") && kept.remove(sql.split("\\s+")[2]))
				args[0] = "CREATE OR REPLACE VIEW " + sql.substring(12);
			try {
				return method.invoke(s, args);
			} catch (InvocationTargetException e) {
				if (!sql.startsWith("DROP TABLE ") || !(e.getCause() instanceof SQLException)
						|| ((SQLException) e.getCause()).getErrorCode() != ErrorCode.CANNOT_DROP_2)
					throw e.getCause();
				kept.add(sql.substring(11).trim());
				return method.getReturnType() == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
			}
		});
	}

	/**
	 * Writes what is pending and closes the database.
	 */
	public void close() {
		try {
			commit();
			conn.close();
		} catch (SQLException e) {
			System.out.println("error when close database: " + e.getMessage());
		}
	}

	public Statement getStatement() {
		return stmt;
	}

	private void commit() {
		while (!pending.isEmpty())
			commit((Document) pending.firstElement());
	}

	private void commit(Document doc) {
		if (!pending.remove(doc))
			return;
		DocId[] imports = doc.getImports();
		for (int i = 0; imports != null && i < imports.length; i++) {
			Object imported = docs.get(imports[i].getId());
			if (imported != null)
				commit((Document) imported);
		}
		doc.storeIndividuals();
		if (doc instanceof Ontology)
			((Ontology) doc).flush();
	}

	/**
	 * Registers the document. It is written with the next commit.
	 */
	@Override
	public void addDocument(edu.ralnono.swat.hawk.core.Document d) {
		Document doc = (Document) d;
		String uri = doc.getID().getId();
		docs.put(uri, doc);
		pending.add(doc);
		propertyTypes = null;
		try {
			PreparedStatement ps = conn.prepareStatement("MERGE INTO documents VALUES (?, ?, ?)");
			ps.setString(1, uri);
			ps.setInt(2, doc.getDocSeq());
			ps.setInt(3, doc instanceof Ontology ? ((Ontology) doc).getOntSeq() : -1);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			System.out.println("error when store document: " + e.getMessage());
		}
	}

	/**
	 * A document stored in an earlier session comes back with its id and sequence numbers only.
	 */
	@Override
	public edu.ralnono.swat.hawk.core.Document getDocument(String url) {
		if (docs.containsKey(url))
			return (Document) docs.get(url);
		Document doc = null;
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT docseq, ontseq FROM documents WHERE uri=?");
			ps.setString(1, url);
			java.sql.ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				if (rs.getInt(2) < 0) {
					doc = new Document();
				} else {
					Ontology onto = new Ontology(new edu.ralnono.swat.hawk.storage.simplememory.Ontology());
					onto.setOntSeq(rs.getInt(2));
					doc = onto;
				}
				doc.setID(new DocId(url));
				doc.setDocSeq(rs.getInt(1));
				doc.setSQLStatement(stmt);
				doc.setModel(this);
				docs.put(url, doc);
			}
			ps.close();
		} catch (SQLException e) {
			System.out.println("error when read document: " + e.getMessage());
		}
		return doc;
	}

	@Override
	public void updateDocument(edu.ralnono.swat.hawk.core.Document d) {
		docs.put(d.getID().getId(), d);
	}

	@Override
	public Iterator getDocumentIterator() {
		return docs.values().iterator();
	}

	@Override
	public edu.ralnono.swat.hawk.core.Document createDocument() {
		Document doc = new Document();
		doc.setDocSeq(++sourceSeqNum);
		doc.setSQLStatement(stmt);
		doc.setModel(this);
		return doc;
	}

	/**
	 * Imported classes and properties reach an ontology through the views its flush builds, so
	 * nothing is copied here.
	 */
	@Override
	public void pushImports(edu.ralnono.swat.hawk.core.Ontology o) {
	}

	@Override
	public void setImplictImports(boolean b) {
		implictImports = b;
	}

	/**
	 * Every stored document, by uri, with its ontology sequence number (-1 for a document that is
	 * not an ontology).
	 */
	public Hashtable getKnownOntologies() {
		Hashtable known = new Hashtable();
		try {
			java.sql.ResultSet rs = stmt.executeQuery("SELECT uri, ontseq FROM documents");
			while (rs.next())
				known.put(rs.getString(1), Integer.valueOf(rs.getInt(2)));
			rs.close();
		} catch (SQLException e) {
			System.out.println("error when list documents: " + e.getMessage());
		}
		return known;
	}

	/**
	 * No default perspective is kept; a query without one names its ontology itself.
	 */
	public String getQueryOntology() {
		return "";
	}

	/**
	 * The sequence number of the ontology with this uri or namespace, -1 if it is unknown.
	 */
	public int getOntSeq(String uri) {
		if (uri.endsWith("#"))
			uri = uri.substring(0, uri.length() - 1);
		Object doc = getDocument(uri);
		return doc instanceof Ontology ? ((Ontology) doc).getOntSeq() : -1;
	}

	/**
	 * "[local name]_[key]" in lower case, where the key is owl, rdf, rdfs or xsd for the built-in
	 * namespaces and the ontology's sequence number otherwise; null for an unknown namespace.
	 */
	public String getTableName(ObjectId id) {
		String ns = id.getNameSpace();
		String key;
		if (ns.equals("http://www.w3.org/2002/07/owl#"))
			key = "owl";
		else if (ns.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#"))
			key = "rdf";
		else if (ns.equals("http://www.w3.org/2000/01/rdf-schema#"))
			key = "rdfs";
		else if (ns.equals("http://www.w3.org/2001/XMLSchema#"))
			key = "xsd";
		else
			key = String.valueOf(getOntSeq(ns));
		if (key.equals("-1") || id.getLocalName().equals(""))
			return null;
		return (id.getLocalName().replaceAll("\\W", "_") + "_" + key).toLowerCase();
	}

	/**
	 * The table holding the values of a property.
	 */
	public String getPropertyTableName(ObjectId id) {
		return getTableName(id);
	}

	/**
	 * Commits what is pending, then reads the type ("object", "datatype", ...) of each property
	 * table.
	 */
	public Hashtable getPropertyTypes() {
		commit();
		Hashtable types = new Hashtable();
		try {
			java.sql.ResultSet rs = stmt.executeQuery("SELECT pname, type FROM propertytypes");
			while (rs.next())
				types.put(rs.getString(1), rs.getString(2));
			rs.close();
		} catch (SQLException e) {
			System.out.println("error when read property types: " + e.getMessage());
		}
		propertyTypes = types;
		return propertyTypes;
	}

	String getPropertyType(String table) {
		return queryString("SELECT type FROM propertytypes WHERE pname=?", table);
	}

	public String getViewDefinition(String viewName) {
		return queryString("SELECT definition FROM view_definition WHERE view=?", viewName);
	}

	private String queryString(String sql, String value) {
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, value);
			java.sql.ResultSet rs = ps.executeQuery();
			String s = rs.next() ? rs.getString(1) : null;
			ps.close();
			return s;
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	/**
	 * The id of the uri in uri_index, added with the next free id if new.
	 */
	int getUriId(String uri) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT id FROM uri_index WHERE uri=?");
		ps.setString(1, uri);
		java.sql.ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			int id = rs.getInt(1);
			ps.close();
			return id;
		}
		ps.close();
		ps = conn.prepareStatement(
			"INSERT INTO uri_index SELECT COALESCE(MAX(id), 0) + 1, ? FROM uri_index");
		ps.setString(1, uri);
		ps.executeUpdate();
		ps.close();
		return getUriId(uri);
	}

	/**
	 * Runs the SQL of a SparqlQuery with its placeholder values and returns its rows.
	 */
	public ResultSet issueQuery(edu.ralnono.swat.hawk.storage.Query q) {
		return select(((SparqlQuery) q).getSql(), ((SparqlQuery) q).getParams());
	}

	/**
	 * Runs a select with the given parameters; on an error, prints it and returns the rows read.
	 */
	protected ResultSet select(String sql, Vector params) {
		ResultSet results = new ResultSet();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++)
				ps.setString(i + 1, (String) params.get(i));
			java.sql.ResultSet rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] data = new String[n];
				for (int i = 0; i < n; i++)
					data[i] = rs.getString(i + 1);
				results.addResult(new Result(data));
			}
			ps.close();
		} catch (SQLException e) {
			System.out.println("error when do query");
			System.out.println(e.getMessage());
		}
		return results;
	}
}
