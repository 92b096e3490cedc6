package edu.ralnono.swat.hawk.storage.dldb;

import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.simpledb.Atom;
import edu.ralnono.swat.hawk.storage.simpledb.DatabaseStorage;
import edu.ralnono.swat.hawk.storage.simpledb.Query;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Database storage whose property tables are named "[table]_p". An atom query is answered with
 * each class and property read in the views of the ontology that defines it (for a property with
 * an inverse there, its inverse view).
 */
public class DldbStorage extends DatabaseStorage {

	public DldbStorage(String DBName) {
		super(DBName);
	}

	@Override
	public edu.ralnono.swat.hawk.core.Ontology createOntology() {
		edu.ralnono.swat.hawk.storage.ontper.dldb.Ontology onto = new edu.ralnono.swat.hawk.storage.ontper.dldb.Ontology(
				new edu.ralnono.swat.hawk.storage.dlmemory.Ontology());
		onto.setDocSeq(++sourceSeqNum);
		onto.setOntSeq(++ontSeqNum);
		onto.setSQLStatement(stmt);
		onto.setModel(this);
		return onto;
	}

	@Override
	public String getPropertyTableName(ObjectId id) {
		String table = getTableName(id);
		return table == null ? null : table + "_p";
	}

	/**
	 * An atom query goes to issueQuery(Query); any other query runs as SQL.
	 */
	@Override
	public ResultSet issueQuery(edu.ralnono.swat.hawk.storage.Query q) {
		if (q instanceof Query)
			return issueQuery((Query) q);
		return super.issueQuery(q);
	}

	/**
	 * Translates the atoms, in order, into one select over the views, joining the uses of a
	 * variable and selecting the uri (or the value) of each variable when it is first met. An
	 * unknown class or property gives no rows.
	 */
	public ResultSet issueQuery(Query query) {
		if (propertyTypes == null)
			getPropertyTypes();
		Vector from = new Vector(), where = new Vector(), select = new Vector(), params = new Vector();
		Hashtable columns = new Hashtable(), shown = new Hashtable();
		Vector atoms = query.getAtoms();
		for (int i = 0; i < atoms.size(); i++) {
			Atom atom = (Atom) atoms.get(i);
			String predicate = atom.getPredicate();
			String[] args = atom.getArguments();
			if (predicate.startsWith("@string")) {
				if (shown.get(args[0]) != null) {
					where.add(shown.get(args[0]) + " LIKE ?");
					params.add("%" + args[1] + "%");
				}
				continue;
			}
			boolean isClass = predicate.startsWith("@every");
			ObjectId id = new ObjectId(isClass ? args[0] : predicate);
			String table = isClass ? getTableName(id) : getPropertyTableName(id);
			if (table == null)
				return new ResultSet();
			String t = "t" + i;
			int seq = getOntSeq(id.getNameSpace());
			String inverse = ("hasinverse_" + seq).equals(propertyTypes.get(table)) ? "_inv" : "";
			from.add(table + "_" + seq + inverse + "_view AS " + t);
			String[] cols = isClass ? new String[] {t + ".id"} : new String[] {t + ".subject", t + ".object"};
			String[] terms = isClass ? new String[] {args[1]} : args;
			for (int k = 0; k < cols.length; k++) {
				boolean value = k == 1 && "datatype".equals(propertyTypes.get(table));
				String u = "u" + i + "_" + k;
				if (columns.get(terms[k]) != null) {
					where.add(columns.get(terms[k]) + "=" + cols[k]);
					continue;
				}
				if (!value) {
					from.add("uri_index AS " + u);
					where.add(cols[k] + "=" + u + ".id");
				}
				String shownAs = value ? cols[k] : u + ".uri";
				if (terms[k].startsWith("?")) {
					columns.put(terms[k], cols[k]);
					shown.put(terms[k], shownAs);
					select.add(shownAs);
				} else {
					where.add(shownAs + "=?");
					params.add(terms[k]);
				}
			}
		}
		if (select.isEmpty())
			return new ResultSet();
		String sql = "SELECT DISTINCT " + String.join(", ", select) + " FROM " + String.join(", ", from);
		if (!where.isEmpty())
			sql += " WHERE " + String.join(" AND ", where);
		System.out.println(sql);
		return select(sql, params);
	}
}
