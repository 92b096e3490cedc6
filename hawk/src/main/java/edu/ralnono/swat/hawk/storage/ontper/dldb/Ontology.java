package edu.ralnono.swat.hawk.storage.ontper.dldb;

import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntProperty;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Ontology of a DLDB storage: the perspective views of its simpledb version, over the property
 * tables that the storage names "[table]_p".
 */
public class Ontology extends edu.ralnono.swat.hawk.storage.ontper.simpledb.Ontology {

	public Ontology(edu.ralnono.swat.hawk.storage.dlmemory.Ontology mOnto) {
		super(mOnto);
	}

	/**
	 * After the hierarchy views, builds "[table]_[seq]_inv_view" for each property with an inverse:
	 * its own rows and the inverse's rows with subject and object swapped (an inverse holds both
	 * ways). The property's type then reads "hasinverse_[seq]", which the query looks for.
	 */
	@Override
	public void flush() {
		super.flush();
		Map<ObjectId, Set<ObjectId>> inverses = new LinkedHashMap<ObjectId, Set<ObjectId>>();
		for (OntProperty p : getAllPlusImportedProperties())
			for (ObjectId q : p.getInverseOf()) {
				inverses.computeIfAbsent(p.getID(), k -> new LinkedHashSet<ObjectId>()).add(q);
				inverses.computeIfAbsent(q, k -> new LinkedHashSet<ObjectId>()).add(p.getID());
			}
		for (Map.Entry<ObjectId, Set<ObjectId>> e : inverses.entrySet()) {
			String table = model.getPropertyTableName(e.getKey());
			StringBuffer qs = new StringBuffer("CREATE VIEW " + table + "_" + ontSeq + "_inv_view AS\n"
					+ " SELECT * FROM " + table + "_" + ontSeq + "_view");
			for (ObjectId q : e.getValue())
				qs.append(" UNION ALL SELECT OBJECT, SUBJECT, SOURCE, ONTO FROM "
						+ model.getPropertyTableName(q) + "_" + ontSeq + "_view");
			try {
				stmt.executeUpdate(qs.toString());
				executeWithValues("UPDATE propertytypes SET type=? WHERE pname=?",
						"hasinverse_" + ontSeq, table);
			} catch (SQLException ex) {
				System.out.println(qs);
				System.out.println("error when create inverse view: " + ex.getMessage());
			}
		}
	}
}
