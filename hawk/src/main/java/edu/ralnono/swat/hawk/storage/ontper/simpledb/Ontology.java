package edu.ralnono.swat.hawk.storage.ontper.simpledb;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.core.OntClass;
import edu.ralnono.swat.hawk.core.OntProperty;
import edu.ralnono.swat.hawk.storage.simpledb.Document;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * An implementation of the Ontology document.
 * 
 * Ontological statements in this document are stored in the database 
 * model storage: simpledb
 * 
 * The specialized collection/index used in this implementation: 
 *  Database Views
 */
public class Ontology extends edu.ralnono.swat.hawk.storage.simpledb.Ontology {

	/**
	 * The ontology documents that are compatible with this one.
	 */
	private Vector compatibleOntos;

	/**
	 * @param mOnto the simplememory version of the document that holds 
	 * the ontology statements
	 */
	public Ontology(edu.ralnono.swat.hawk.storage.simplememory.Ontology mOnto) {
		super(mOnto);
	}

	@Override
	public void addOntClass(OntClass c) {
		memoryOnto.addOntClass(c);
		if (compatibleOntos == null) {
			getCompatiblePriorOnts();
		}
		// skip classes without a local name
		if (c.getID().getLocalName()==null||c.getID().getLocalName().equals(""))
			return;
		String tableName = model.getTableName(c.getID());
		String className = c.getID().getLocalName();
		int currentSeqNum = ontSeq;
		// create the corresponding actual table in database schema
		String qs = "CREATE TABLE " + tableName + " (\n"
				+ "ID NUMBER,\n" + "SOURCE NUMBER," + "ONTO NUMBER,\n"
				+ "PRIMARY KEY(ID,SOURCE)\n" + ")";
		try {
			stmt.executeUpdate(qs);
		} catch (SQLException e) {
			System.out.println("error when store class");
			System.out.println("SQLState:" + e.getSQLState());
			System.out.println("Message :" + e.getMessage());
			System.out.println("Vendor  :" + e.getErrorCode());
		}
		String qs2 = "";
		// create the view which is used in finding subclasses in this ontology
		String viewName = tableName + "_" + ontSeq + "_view";
		qs2 = "CREATE VIEW " + viewName + " AS\n" + " SELECT * FROM "
				+ tableName + " WHERE ONTO=" + currentSeqNum;
		int size = compatibleOntos.size();
		// deal with the cases that there are compatible ontologies with prior
		// versions, in which case we need to create view on one from another
		for (int i = 0; i < size; i++) {
			Ontology cmpOnt = (Ontology) compatibleOntos.get(i);
			if (cmpOnt.hasClass(className)) {
				qs2 = qs2 + " UNION SELECT * FROM "
						+ model.getTableName(new ObjectId(cmpOnt.getID().getId() + "#" + className)) + " WHERE ONTO="
						+ cmpOnt.getOntSeq();
			}
		}
		try {
			stmt.executeUpdate(qs2);
			executeWithValues("INSERT INTO view_definition VALUES (?, ?)",
					viewName, qs2);
		} catch (SQLException e) {
			System.out.println(qs2);
			System.out.println("error when store class, create view");
			System.out.println("SQLState:" + e.getSQLState());
			System.out.println("Message :" + e.getMessage());
			System.out.println("Vendor  :" + e.getErrorCode());
		}
	}

	@Override
	public void addProperty(OntProperty prop) {
		memoryOnto.addProperty(prop);
		if (compatibleOntos == null) {
			getCompatiblePriorOnts();
		}
		String tableName = model.getPropertyTableName(prop.getID());
		String propName = prop.getID().getLocalName();
		int currentSeqNum = ontSeq;
		String qs = "";
		String pinfo = "INSERT INTO propertytypes VALUES(?, ?)";
		String ptype;

		if (prop.isDatatype() != null && prop.isDatatype()) {
			qs = "CREATE TABLE " + tableName + " (\n"
					+ "SUBJECT NUMBER,\n" + "OBJECT VARCHAR (100),\n"
					+ "SOURCE NUMBER,\n" + "ONTO NUMBER,\n"
					+ "PRIMARY KEY(SUBJECT,OBJECT,SOURCE)\n" + ")";
			ptype = "datatype";
		} else {
			qs = "CREATE TABLE " + tableName + " (\n"
					+ "SUBJECT NUMBER,\n" + "OBJECT NUMBER,\n"
					+ "SOURCE NUMBER,\n" + "ONTO NUMBER,\n"
					+ "PRIMARY KEY(SUBJECT,OBJECT,SOURCE)\n" + ")";
			ptype = "object";
		}
		try {
			stmt.executeUpdate(qs);
			executeWithValues(pinfo, tableName, ptype);
		} catch (SQLException e) {
			System.out.println("error when store property");
			System.out.println("SQLState:" + e.getSQLState());
			System.out.println("Message :" + e.getMessage());
			System.out.println("Vendor  :" + e.getErrorCode());
		}
		String qs2 = "";
		// create the view which is used in finding subproperties in this
		// ontology
		String viewName = tableName + "_" + ontSeq + "_view";
		qs2 = "CREATE VIEW " + viewName + " AS\n" + " SELECT * FROM "
				+ tableName + " WHERE ONTO=" + currentSeqNum;
		int size = compatibleOntos.size();
		for (int i = 0; i < size; i++) {
			Ontology cmpOnt = (Ontology) compatibleOntos.get(i);
			if (cmpOnt.hasProperty(propName)) {
				qs2 = qs2 + " UNION SELECT * FROM "
						+ model.getPropertyTableName(new ObjectId(cmpOnt.getID().getId() + "#" + propName)) + " WHERE ONTO="
						+ cmpOnt.getOntSeq();
			}
		}
		try {
			stmt.executeUpdate(qs2);
			executeWithValues("INSERT INTO view_definition VALUES (?, ?)",
					viewName, qs2);
		} catch (SQLException e) {
			System.out.println(qs2);
			System.out.println("error when store class, create view");
			System.out.println("SQLState:" + e.getSQLState());
			System.out.println("Message :" + e.getMessage());
			System.out.println("Vendor  :" + e.getErrorCode());
		}
	}

	/**
	 * Executes a statement whose two parameters are bound to the given values.
	 */
	protected void executeWithValues(String sql, String first, String second)
			throws SQLException {
		PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
		try {
			ps.setString(1, first);
			ps.setString(2, second);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	@Override
	public DocId[] getCompatiblePriorOnts() {
		compatibleOntos = new Vector();
		DocId[] dIds = memoryOnto.getCompatiblePriorOnts();
		// if there is no compatible prior ontologies, return null
		if (dIds == null) {
			return null;
		}
		// if there are compatible prior ontologies, store their documents
		// in the vector member of this
		int len = dIds.length;
		for (int i = 0; i < len; i++) {
			DocId did = dIds[i];
			compatibleOntos.add(model.getDocument(did.getId()));
		}
		return dIds;
	}

	/**
	 * Flushes 1) all the imported ontological statements, and 2) all the 
	 * subclass/subproperty/equivalent classes/properties.
	 */
	@Override
	public void flush() {
		// handle the views created for importing classes and properties from 
		// other ontology document
		flushImports();
		// handle the views created to construct declared subclass, sub
		// property and equivalent classes and properties.
		flushSubs();
		flushEquivals();
	}

	/**
	 * Re-constructs the subclass and subproperty relationships. The view of 
	 * each class/property, named [table_name]_[onto_seq]_view, is recreated 
	 * as a union of its current definition and the views of its direct 
	 * subclasses/subproperties, and the stored view definition is updated.
	 */
	@Override
	protected void flushSubs() {
		OntClass[] classes = getAllPlusImportedClasses();
		int cNum = classes.length;
		for (int i = 0; i < cNum; i++) {
			OntClass cls = classes[i];
			// skip classes without a local name
			if (cls.getID().getLocalName()==null||cls.getID().getLocalName().equals(""))
				continue;
			//if this is an imported class and it's not asserted by this document
			if(importedClass(cls.getID())&&!assertedClass(cls.getID()))	continue;
			// get all direct subclasses of cls
			ObjectId[] sid = cls.getDirectSubClasses();
			String className = model.getTableName(cls.getID());
			model.getOntSeq(cls.getID().getNameSpace());
			int sn = 0;
			if (sid != null)
				sn = sid.length;
			if (sn <= 0)
				continue;
			// the following block is to update the cls's view
			String vName = className + "_" + String.valueOf(ontSeq)	+ "_view";
			String dv = "DROP TABLE " + vName;
			// get the current definition of cls's view from the database
			String def = model.getViewDefinition(vName);
			// a view whose creation failed has no definition and is not rebuilt
			if (def == null)
				continue;
			StringBuffer cvb = new StringBuffer(def);
			// append each subclass's view to this view
			for (int j = 0; j < sn; j++) {
				cvb.append(" UNION ALL SELECT * FROM ");
				String tName = model.getTableName(sid[j]);
				model.getOntSeq(sid[j].getNameSpace());
				// look up the definition of the subclass's view and keep the
				// part after its first " FROM"
				String avName = tName + "_" + ontSeq +"_view";
				String vdef = model.getViewDefinition(avName);
				if(vdef!=null){
					int ind = vdef.indexOf(" FROM");
					vdef = vdef.substring(ind+5);
				}
				// if the subclass's view does not mention this table, 
				// append the subclass's view name
				if(vdef == null|| vdef.indexOf(" "+className)<=0){
					cvb.append(tName).append("_"+ontSeq).append("_view");
				}
				else{
					// otherwise append its definition with the part that 
					// refers to this table cut out
					int nameIndex = vdef.indexOf(" " + className);
					int endIndex = vdef.indexOf(' ', nameIndex + 1);
					if (endIndex <= 0) {
						endIndex = vdef.length();
					}
					int deleteStart = vdef.lastIndexOf(" UNION", nameIndex);
					StringBuffer sb = new StringBuffer(vdef);
					sb.delete(deleteStart, endIndex);
					cvb.append(sb);
				}				
			}
			// drop the old view, create the new one and store its definition
			try {
				String cv = cvb.toString();
				stmt.execute(dv);
				stmt.execute(cv);
				executeWithValues("UPDATE view_definition SET definition=? WHERE view=?",
					cv, vName);
			} catch (SQLException e) {
				System.out.println("error when recreate class hierarchy");
				System.out.println(cvb.toString());
				System.out.println("SQLState:" + e.getSQLState());
				System.out.println("Message :" + e.getMessage());
				System.out.println("Vendor  :" + e.getErrorCode());
			}
		}
		OntProperty[] Properties = getAllPlusImportedProperties();
		int pNum = Properties.length;
		for (int i = 0; i < pNum; i++) {
			OntProperty cls = Properties[i];
			// skip properties without a local name
			if (cls.getID().getLocalName()==null||cls.getID().getLocalName().equals(""))
				continue;
			//if this is an imported property and it's not asserted by this document
			if(importedProperty(cls.getID())&&!assertedProperty(cls.getID()))	continue;
			// get all direct subproperties of cls
			ObjectId[] sid = cls.getDirectSubProperties();
			String propertyName = model.getPropertyTableName(cls.getID());
			model.getOntSeq(cls.getID().getNameSpace());
			int sn = 0;
			if (sid != null)
				sn = sid.length;
			if (sn <= 0)
				continue;
			// the following block is to update the cls's view
			String vName = propertyName + "_" + String.valueOf(ontSeq) + "_view";
			String dv = "DROP TABLE " + vName;
			String def = model.getViewDefinition(vName);
			if (def == null)
				continue;
			StringBuffer cvb = new StringBuffer(def);
			for (int j = 0; j < sn; j++) {
				cvb.append(" UNION ALL SELECT * FROM ");
				String tName = model.getPropertyTableName(sid[j]);
				model.getOntSeq(sid[j].getNameSpace());
				// look up the definition of the subproperty's view and keep
				// the part after its first " FROM"
				String avName = tName + "_" + ontSeq +"_view";
				String vdef = model.getViewDefinition(avName);
				if(vdef!=null){
					int ind = vdef.indexOf(" FROM");
					vdef = vdef.substring(ind+5);
				}
				// if the subproperty's view does not mention this table, 
				// append the subproperty's view name
				if(vdef == null||vdef.indexOf(" "+propertyName)<=0){
					cvb.append(tName).append("_"+ontSeq).append("_view");
				}
				else{
					// otherwise append its definition with the part that 
					// refers to this table cut out
					int nameIndex = vdef.indexOf(" " + propertyName);
					int endIndex = vdef.indexOf(' ', nameIndex + 1);
					if (endIndex <= 0) {
						endIndex = vdef.length();
					}
					int deleteStart = vdef.lastIndexOf(" UNION", nameIndex);
					StringBuffer sb = new StringBuffer(vdef);
					sb.delete(deleteStart, endIndex);
					cvb.append(sb);
				}				
			}
			try {
				String cv = cvb.toString();
				stmt.execute(dv);
				stmt.execute(cv);
				executeWithValues("UPDATE view_definition SET definition=? WHERE view=?",
					cv, vName);
			} catch (SQLException e) {
				System.out.println("error when recreate property hierarchy");
				System.out.println(cvb.toString());
				System.out.println("SQLState:" + e.getSQLState());
				System.out.println("Message :" + e.getMessage());
				System.out.println("Vendor  :" + e.getErrorCode());
			}
		}
	}
	
	/**
	 * Re-constructs the equivalent class and equivalent property 
	 * relationships. The view of each class/property, named 
	 * [table_name]_[onto_seq]_view, is recreated as a union of its current 
	 * definition and the view definitions of its equivalent 
	 * classes/properties, and the stored view definition is updated.
	 */
	@Override
	protected void flushEquivals() {
		OntClass[] classes = getAllPlusImportedClasses();
		int cNum = classes.length;
		for (int i = 0; i < cNum; i++) {
			OntClass cls = classes[i];
			// skip classes without a local name
			if (cls.getID().getLocalName()==null||cls.getID().getLocalName().equals(""))
				continue;
			//if this is an imported class and it's not asserted by this document
			if(importedClass(cls.getID())&&!assertedClass(cls.getID()))	continue;
			// get all equivalent classes of cls
			ObjectId[] eid = cls.getEquivalentClasses();
			String className = model.getTableName(cls.getID());
			model.getOntSeq(cls.getID().getNameSpace());
			int sn = 0;
			if (eid != null)
				sn = eid.length;
			if (sn <= 0)
				continue;
			// the following block is to update the cls's view
			String vName = className + "_" + String.valueOf(ontSeq)	+ "_view";
			String dv = "DROP TABLE " + vName;
			// get the current definition of cls's view from the database
			String start = model.getViewDefinition(vName);
			if (start == null)
				continue;
			StringBuffer cvb = new StringBuffer(start);
			// append each equivalent class's view definition to this view; one
			// without a stored definition adds nothing
			for (int j = 0; j < sn; j++) {
				String tName = model.getTableName(eid[j]);
				model.getOntSeq(eid[j].getNameSpace());
				// look up the definition of the equivalent class's view and
				// keep the part after its first " FROM"
				String avName = tName + "_" + ontSeq +"_view";
				String vdef = model.getViewDefinition(avName);
				if(vdef!=null){
					int ind = vdef.indexOf(" FROM");
					vdef = vdef.substring(ind+5);
					cvb.append(" UNION ALL SELECT * FROM ").append(vdef);
				}
			}
			// drop the old view, create the new one and store its definition
			try {
				String cv = cvb.toString();
				stmt.execute(dv);
				stmt.execute(cv);
				executeWithValues("UPDATE view_definition SET definition=? WHERE view=?",
					cv, vName);
			} catch (SQLException e) {
				System.out.println("error when recreate class hierarchy");
				System.out.println(cvb.toString());
				System.out.println("SQLState:" + e.getSQLState());
				System.out.println("Message :" + e.getMessage());
				System.out.println("Vendor  :" + e.getErrorCode());
			}
		}
		OntProperty[] Properties = getAllPlusImportedProperties();
		int pNum = Properties.length;
		for (int i = 0; i < pNum; i++) {
			OntProperty cls = Properties[i];
			// skip properties without a local name
			if (cls.getID().getLocalName()==null||cls.getID().getLocalName().equals(""))
				continue;
			//if this is an imported property and it's not asserted by this document
			if(importedProperty(cls.getID())&&!assertedProperty(cls.getID()))	continue;
			// get all equivalent properties of cls
			ObjectId[] eid = cls.getEquivalentProperties();
			String PropertyName = model.getPropertyTableName(cls.getID());
			model.getOntSeq(cls.getID().getNameSpace());
			int sn = 0;
			if (eid != null)
				sn = eid.length;
			if (sn <= 0)
				continue;
			// the following block is to update the cls's view
			String vName = PropertyName + "_" + String.valueOf(ontSeq) + "_view";
			String dv = "DROP TABLE " + vName;
			String start = model.getViewDefinition(vName);
			if (start == null)
				continue;
			StringBuffer cvb = new StringBuffer(start);
			for (int j = 0; j < sn; j++) {
				String tName = model.getPropertyTableName(eid[j]);
				model.getOntSeq(eid[j].getNameSpace());
				// look up the definition of the equivalent property's view
				// and keep the part after its first " FROM"
				String avName = tName + "_" + ontSeq +"_view";
				String vdef = model.getViewDefinition(avName);
				if(vdef!=null){
					int ind = vdef.indexOf(" FROM");
					vdef = vdef.substring(ind+5);
					cvb.append(" UNION ALL SELECT * FROM ").append(vdef);
				}
			}
			try {
				String cv = cvb.toString();
				stmt.execute(dv);
				stmt.execute(cv);
				executeWithValues("UPDATE view_definition SET definition=? WHERE view=?",
					cv, vName);
			} catch (SQLException e) {
				System.out.println("error when recreate Property hierarchy");
				System.out.println(cvb.toString());
				System.out.println("SQLState:" + e.getSQLState());
				System.out.println("Message :" + e.getMessage());
				System.out.println("Vendor  :" + e.getErrorCode());
			}
		}
	}

	private void flushImports() {
		DocId[] dids = getImports();
		if(dids == null) return;
		int len = dids.length;
		for(int i=0;i<len;i++){
			DocId did = dids[i];
			Document doc = (Document) model.getDocument(did.getId());
			if(doc instanceof Ontology){
				Ontology ionto = (Ontology) doc;
				int iseq = model.getOntSeq(did.getId());
				OntClass[] iclss = ionto.getAllPlusImportedClasses();
				int clen = iclss.length;
				for(int j=0;j<clen;j++){
					OntClass icls = iclss[j];
					ObjectId cid = icls.getID();
					String tableName = model.getTableName(cid);
					String viewName = tableName + "_" + ontSeq + "_view";
					String ivName = tableName + "_" + iseq + "_view";
					String qs2 =  "CREATE VIEW " + viewName + " AS\n" +
						" SELECT * FROM " + ivName + " UNION ALL SELECT * FROM "
					+ tableName + " WHERE ONTO=" + ontSeq;
					StringBuffer cvb = new StringBuffer(qs2);
					String vdef = model.getViewDefinition(ivName);
					Vector v = viewDefToTabNames(vdef);
					int len2 = v.size();
					for(int k = 1;k<len2;k++){
						String tname = (String) v.get(k);
						cvb.append(" UNION ALL SELECT * FROM " + tname).append(" WHERE ONTO=" + ontSeq);
					}
					qs2 = cvb.toString();
					try {
						stmt.executeUpdate(qs2);
						executeWithValues("INSERT INTO view_definition VALUES (?, ?)",
							viewName, qs2);
					} catch (SQLException e) {
						System.out.println(qs2);
						System.out.println("error when store class, create view");
						System.out.println("SQLState:" + e.getSQLState());
						System.out.println("Message :" + e.getMessage());
						System.out.println("Vendor  :" + e.getErrorCode());
					}
				}
				OntProperty[] iprops = ionto.getAllPlusImportedProperties();
				int plen = iprops.length;
				for(int j = 0;j<plen;j++){
					OntProperty iprop = iprops[j];
					ObjectId pid = iprop.getID();
					String tableName = model.getPropertyTableName(pid);
					String viewName = tableName + "_" + ontSeq + "_view";
					String ivName = tableName + "_" + iseq + "_view";
					String qs2 = "CREATE VIEW " + viewName + " AS\n" +
					" SELECT * FROM " + ivName + " UNION ALL SELECT * FROM "
				+ tableName + " WHERE ONTO=" + ontSeq;
					StringBuffer cvb = new StringBuffer(qs2);
					String vdef = model.getViewDefinition(ivName);
					Vector v = viewDefToTabNames(vdef);
					int len2 = v.size();
					for(int k = 1;k<len2;k++){
						String tname = (String) v.get(k);
						cvb.append(" UNION ALL SELECT * FROM " + tname).append(" WHERE ONTO=" + ontSeq);
					}
					qs2 = cvb.toString();
					try {
						stmt.executeUpdate(qs2);
						executeWithValues("INSERT INTO view_definition VALUES (?, ?)",
							viewName, qs2);
					} catch (SQLException e) {
						System.out.println(qs2);
						System.out.println("error when store Property, create view");
						System.out.println("SQLState:" + e.getSQLState());
						System.out.println("Message :" + e.getMessage());
						System.out.println("Vendor  :" + e.getErrorCode());
					}
				}
			}
		}
	}

}
