package edu.ralnono.swat.hawk.storage.simpledb;

import edu.ralnono.swat.hawk.core.DatatypeValue;
import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.Individual;
import edu.ralnono.swat.hawk.core.ObjectId;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * A document of a database storage. It is read into memory like a simplememory document; its
 * individuals are then written to the class and property tables by storeIndividuals.
 */
public class Document extends edu.ralnono.swat.hawk.storage.simplememory.Document {
	private static final long serialVersionUID = 1L;

	protected Statement stmt;
	protected DatabaseStorage model;
	protected int docSeq;

	public void setDocSeq(int seq) {
		docSeq = seq;
	}

	public int getDocSeq() {
		return docSeq;
	}

	public void setSQLStatement(Statement s) {
		stmt = s;
	}

	public void setModel(DatabaseStorage m) {
		model = m;
	}

	/**
	 * The ontology the rows of this document commit to: that of its first import, 0 if none.
	 */
	protected int getCommitSeq() {
		DocId[] imports = getImports();
		return imports == null ? 0 : model.getOntSeq(imports[0].getId());
	}

	/**
	 * Writes a row for each class and property value of each individual. Rows whose table is
	 * unknown, or whose value does not fit its table, are left out.
	 */
	public void storeIndividuals() {
		int onto = getCommitSeq();
		Iterator it = getIndividualIterator();
		while (it.hasNext()) {
			try {
				storeIndividual((Individual) it.next(), onto);
			} catch (SQLException e) {
				System.out.println("error when store individual: " + e.getMessage());
			}
		}
	}

	private void storeIndividual(Individual indiv, int onto) throws SQLException {
		int id = model.getUriId(indiv.getID().getId());
		ObjectId[] classes = indiv.getSourceClasses();
		for (int i = 0; i < classes.length; i++) {
			String table = classes[i] == null ? null : model.getTableName(classes[i]);
			if (table != null)
				insert("INSERT INTO " + table + " VALUES (?, ?, ?)", id, null, onto);
		}
		ObjectId[] props = indiv.getProperties();
		for (int i = 0; i < props.length; i++) {
			String table = model.getPropertyTableName(props[i]);
			String type = table == null ? null : model.getPropertyType(table);
			if (type == null)
				continue;
			// a property with an inverse view has the type "hasinverse_[seq]" and holds objects
			boolean object = type.equals("object") || type.startsWith("hasinverse_");
			ObjectId[] values = indiv.getValuesForProperty(props[i]);
			for (int j = 0; j < values.length; j++) {
				String sql = "INSERT INTO " + table + " VALUES (?, ?, ?, ?)";
				if (object && !(values[j] instanceof DatatypeValue))
					insert(sql, id, model.getUriId(values[j].getId()), onto);
				else if (!object) {
					String value = values[j].getId();
					insert(sql, id, value.length() > 100 ? value.substring(0, 100) : value, onto);
				}
			}
		}
	}

	/**
	 * Inserts (id, [object,] source, onto); a row already there is kept.
	 */
	private void insert(String sql, int id, Object object, int onto) {
		try {
			PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
			try {
				int k = 1;
				ps.setInt(k++, id);
				if (object != null)
					ps.setObject(k++, object);
				ps.setInt(k++, docSeq);
				ps.setInt(k, onto);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			System.out.println("error when store individual: " + e.getMessage());
		}
	}
}
