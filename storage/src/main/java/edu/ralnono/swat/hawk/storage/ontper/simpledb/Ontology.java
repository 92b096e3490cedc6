/*
 * Stores an ontology in relational tables. Each named class or property gets a table, plus a view
 * named table_ontSeq_view that selects this ontology's rows (ONTO equal to its sequence number)
 * unioned with the same-named tables of compatible prior ontologies. The SQL text of every view is
 * saved in view_definition, because later steps rebuild a view by extending its stored text. flush
 * runs three steps in order: it adds views for imported classes and properties, then unions in
 * sub-hierarchies, then equivalents, and each step builds on definitions stored by the steps
 * before it. A copy in memory, memoryOnto, holds the ontology itself. SQL errors are printed and
 * never thrown, so a failed step leaves the other objects to proceed.
 */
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
 * Ontology stored in the Ontology-specific tables.
 */

public class Ontology extends edu.ralnono.swat.hawk.storage.simpledb.Ontology {
    /** Compatible prior ontologies of this one */
    private Vector compatibleOntos;

    /**
     * Construct Ontology instance.
     */
    public Ontology(edu.ralnono.swat.hawk.storage.simplememory.Ontology mOnto) {
        // The memory ontology passed in holds the classes and properties; this class adds the
        // database tables and views.
        super(mOnto);
    }

    /**
     * Add a class to the ontology.
     */
    public void addOntClass(OntClass c) {
        //add into simplememory
        memoryOnto.addOntClass(c);
        
        //create class table in the database
        if (compatibleOntos == null) {
            // compatibleOntos is filled on the first add. getCompatiblePriorOnts replaces it with
            // a new Vector built from the memory ontology's list.
            getCompatiblePriorOnts();
        }
        // A class whose id has no local name gets no table and no view; it exists only in memory.
        if(c.getID().getLocalName()==null || c.getID().getLocalName().equals(""))
        	return;
        // The model supplies the table name. The same name is used again in flush and in other
        // ontologies' views.
        String tableName = model.getTableName(c.getID());
        String className = c.getID().getLocalName();
        int currentSeqNum=ontSeq;
        String qs;
        // The key is ID and SOURCE, so one id can occur once per source document. ONTO records
        // which ontology the row belongs to.
        qs =
            "CREATE TABLE "
                + tableName
                + " ("
                + "\nID NUMBER,"
                + "\nSOURCE NUMBER,"
                + "ONTO NUMBER,"
                + "\nPRIMARY KEY(ID,SOURCE)"
                + "\n)";
                
        try {
            // If CREATE TABLE fails, the error is printed and the view below is still created.
            stmt.executeUpdate(qs);
        } catch (SQLException e) {
            System.out.println("error when store class");
            System.out.println(
                            "SQLState:" + e.getSQLState());
            System.out.println(
                            "Message :" + e.getMessage());
            System.out.println(
                            "Vendor  :" + e.getErrorCode());
        }
        
        //create view(same name with class) in the database
          //Query for creating the view.
            String qs2 = "";
            // The view name joins the table and this ontology's sequence. For example, table "T"
            // with ontSeq 3 gives "T_3_view".
            String viewName=tableName+"_"+String.valueOf(ontSeq)+"_view";
            qs2="CREATE VIEW "+viewName+" AS\n"
            	+" SELECT * FROM "+tableName+" WHERE ONTO="+currentSeqNum;
            // compatibleOntos is never null here, because getCompatiblePriorOnts sets an empty
            // Vector before it can return null, so no compatible ontologies means a view over this
            // ontology's rows only.
            int size = compatibleOntos.size();
            for (int i = 0; i < size; i++) {
                // Every compatible document is expected to be of this Ontology type, or the cast
                // fails.
                Ontology cmpOnt = (Ontology) compatibleOntos.get(i);
                if(cmpOnt.hasClass(className)){
                	// For example, with a compatible ontology C numbered 2 that also has "Person",
                	// the view gains " UNION SELECT * FROM <C#Person table> WHERE ONTO=2".
                	qs2+=" UNION SELECT * FROM "+model.getTableName(new ObjectId(cmpOnt.getID().getId()+"#"+className))+
           				" WHERE ONTO="+cmpOnt.getOntSeq();
                }
            }
            
            //create view definiton record
            try{
		        //execute the create class view sql
		        stmt.executeUpdate(qs2);
		        //execute the view definition insertion sql
		        insertViewDefinition(viewName, qs2);
			}catch (SQLException e) {
				// The text of the failed view is printed first, and no view_definition row is
				// written for it.
				System.out.println(qs2);
				System.out.println("error when store class, create view");
				System.out.println(
								"SQLState:" + e.getSQLState());
				System.out.println(
							"Message :" + e.getMessage());
				System.out.println(
							"Vendor  :" + e.getErrorCode());
			}
    }

    /**
     * Add a property.
     */
    public void addProperty(OntProperty prop) {
        // As with classes, the property goes into memory first and the database work follows.
        memoryOnto.addProperty(prop);
        if (compatibleOntos == null) {
            getCompatiblePriorOnts();
        }
        // Unlike addOntClass, this method does not skip an id without a local name.
        String tableName = model.getTableName(prop.getID());
        String propName = prop.getID().getLocalName();

        int currentSeqNum=ontSeq;
        
        String qs = "";
        String ptype;

        // Only Boolean.TRUE makes a datatype table with a VARCHAR OBJECT column; null or false
        // gives an object table whose OBJECT holds a number.
        if(prop.isDatatype()!=null && prop.isDatatype().booleanValue()==true){
            //create property table
            qs = "CREATE TABLE "
                    + tableName
                    + " ("
                    + "\nSUBJECT NUMBER,"
                    + "\nOBJECT VARCHAR (100),"
                    + "\nSOURCE NUMBER,"
                    + "\nONTO NUMBER,"
                    + "\nPRIMARY KEY(SUBJECT,OBJECT,SOURCE)"
                    + "\n)";  
            // DldbStorage reads this type string and compares it with "datatype" to decide whether
            // to select OBJECT as stored or to look it up in url_index.
            ptype = "datatype";
        } else {
            //create property table
            qs = "CREATE TABLE "
                    + tableName
                    + " ("
                    + "\nSUBJECT NUMBER,"
                    + "\nOBJECT NUMBER,"
                    + "\nSOURCE NUMBER,"
                    + "\nONTO NUMBER,"
                    + "\nPRIMARY KEY(SUBJECT,OBJECT,SOURCE)"
                    + "\n)";  
            ptype = "object";
        }  
        
        // The property type row is written only when the table is created, because an exception
        // skips insertPropertyType.
        try {
            stmt.executeUpdate(qs);
            insertPropertyType(tableName, ptype);
        } catch (SQLException e) {
            System.out.println("error when store property");
            System.out.println(
                            "SQLState:" + e.getSQLState());
            System.out.println(
                            "Message :" + e.getMessage());
            System.out.println(
                            "Vendor  :" + e.getErrorCode());
        }

        //create view(same name with property) in the database
          //Query for creating the view.
            String qs2 = "";
            // The view is named the same way as class views, table_ontSeq_view.
            String viewName=tableName+"_"+String.valueOf(ontSeq)+"_view";
            qs2="CREATE VIEW "+viewName+" AS\n"
            	+" SELECT * FROM "+tableName+" WHERE ONTO="+currentSeqNum;
            // Each compatible ontology that has a property of the same local name adds its rows
            // tagged with that ontology's number.
            int size = compatibleOntos.size();
            for (int i = 0; i < size; i++) {
                Ontology cmpOnt = (Ontology) compatibleOntos.get(i);
                if(cmpOnt.hasProperty(propName)){
                    qs2+=" UNION SELECT * FROM "+model.getTableName(new ObjectId(cmpOnt.getID().getId()+"#"+propName))+
                            " WHERE ONTO="+cmpOnt.getOntSeq();
                }
            }
            
            //create view definiton record
            try{
		        //execute the create class view sql
		        stmt.executeUpdate(qs2);
		        //execute the view definition insertion sql
		        insertViewDefinition(viewName, qs2);
			}catch (SQLException e) {
				System.out.println(qs2);
				System.out.println("error when store class, create view");
				System.out.println(
								"SQLState:" + e.getSQLState());
				System.out.println(
							"Message :" + e.getMessage());
				System.out.println(
							"Vendor  :" + e.getErrorCode());
			}
    }

    /**
     * Get the Ontologies that can impact this ontology.
     * 
     * @return DocId []
     */
    public DocId[] getCompatiblePriorOnts() {
        // The list is rebuilt on each call, so repeated calls never accumulate duplicate entries.
        compatibleOntos = new Vector();

        DocId[] dIds = memoryOnto.getCompatiblePriorOnts();
        if (dIds == null) {
            return null;
        } else {
            int len = dIds.length;
            for (int i = 0; i < len; i++) {
                DocId did = dIds[i];
                // Each compatible id is resolved through the model, and the results are used later
                // as this Ontology type.
                compatibleOntos.add(
                	model.getDocument(did.getId()));
            }
            // The memory ontology's array is returned as it came.
            return dIds;
        }
    }
    /**
     * Prepare ontology for query. Build read-optimized sturucture
     *
     */
    public void flush(){
        // The order matters: flushSubs and flushEquivals read the view definitions that
        // flushImports inserts, and flushEquivals extends the text that flushSubs stored.
        flushImports();
        flushSubs();
        flushEquivals();    
    }
    /**
     * Flush sub class hierarchy.
     *
     */
    private void flushSubs(){
    	//flush class sub hierarchy 
        OntClass[] classes=getAllPlusImportedClasses();
        // The classes include imported ones, so views for imported classes, made by flushImports,
        // are extended too.
        int cNum=classes.length;
        for (int i = 0; i < cNum; i++) {
            OntClass cls = classes[i];
            // A class without a local name has no view, so it is skipped.
            if(cls.getID().getLocalName()==null || cls.getID().getLocalName().equals(""))
            	continue;
            
            ObjectId[] sid=cls.getDirectSubClasses();
            String className=model.getTableName(cls.getID());
            model.getOntSeq(cls.getID().getNameSpace());
            
            int sn=0;
            if(sid!=null)
                sn=sid.length;
            // Only a class with at least one direct subclass has its view rebuilt; the others keep
            // their view from addOntClass or flushImports.
            if(sn>0){
            	//drop view
                String vName=className+"_"+String.valueOf(ontSeq)+"_view";
                // The old view is dropped before the extended text is executed as a new CREATE
                // VIEW with the same name.
                String dv="DROP TABLE "+vName;
                
                //recreate view
                String def=model.getViewDefinition(vName);
                // a view whose creation failed has no definition and is not rebuilt
                if(def==null)
                    continue;
                // The rebuild starts from the stored definition, so everything the view held
                // before stays, with one UNION added per direct subclass.
                StringBuffer cvb=new StringBuffer(def);
	            for (int j = 0; j < sn; j++) {
	            	cvb.append(" UNION SELECT * FROM ");
	            	ObjectId oid=sid[j];
	            	String tName=model.getTableName(oid);
	            	model.getOntSeq(oid.getNameSpace());
	            	// The subclass's view is looked up under this ontology's sequence number.
	            	String avName=tName+"_"+ontSeq+"_view";
	            	String vdef = model.getViewDefinition(avName);
	            	
	            	/*
	            	/if sub hierarchy can be match, get the corresponding part of the table 
	            	/direct before taking union with the class view.
	            	*/
	            	if(vdef!=null){
	            		// Keeps the text after " FROM". For example, "CREATE VIEW X AS\n SELECT *
	            		// FROM T WHERE ONTO=3" becomes " T WHERE ONTO=3".
	            		int ind=vdef.indexOf(" FROM");
	            		vdef=vdef.substring(ind+5);
	            	}
	            	// When the subclass's definition mentions this class's table, that definition
	            	// is inlined with the matching part removed, instead of referring to the
	            	// subclass view by name.
	            	if (vdef!=null && vdef.indexOf(" "+className)>0){
	            		int matchIdx=vdef.indexOf(" "+className);
	            		int endIdx=vdef.indexOf(' ',matchIdx+1);
	            		// If no space follows the match, the cut runs to the end of the text.
	            		if(endIdx<=0)
	            			endIdx=vdef.length();
	            		// The cut starts a fixed number of characters before the match and ends
	            		// after the matched name.
	            		int cutStart=matchIdx-20;
	            		
	            		StringBuffer sb=new StringBuffer(vdef);
	            		sb.delete(cutStart, endIdx);
	            		cvb.append(sb);
	            	}
	            	else{
	            		// Otherwise the subclass's view is unioned by name. For example, table "S"
	            		// with ontSeq 3 gives "S_3_view".
	            		cvb.append(tName+"_"+ontSeq).append("_view");	            	
	            	}	            	
	            }
	            
	            try {
		            String cv=cvb.toString();
		        	stmt.execute(dv);
		            stmt.execute(cv);
		            // The stored definition is updated only after both statements succeed, so
		            // later steps extend the rebuilt text.
		            updateViewDefinition(vName, cv);
		        } catch (SQLException e) {
		            System.out.println("error when recreate class hierarchy");
		            System.out.println(cvb.toString());
		            System.out.println(
		                            "SQLState:" + e.getSQLState());
		            System.out.println(
		                        "Message :" + e.getMessage());
		            System.out.println(
		                        "Vendor  :" + e.getErrorCode());
		        }
            }           
        }
        
        //flush property sub hierarchy
        OntProperty[] Properties=getAllPlusImportedProperties();
        int pNum=Properties.length;
        for (int i = 0; i < pNum; i++) {
            OntProperty cls = Properties[i];
            if(cls.getID().getLocalName()==null || cls.getID().getLocalName().equals(""))
            	continue;
            ObjectId[] sid=cls.getDirectSubProperties();
            String propertyName=model.getTableName(cls.getID());
            model.getOntSeq(cls.getID().getNameSpace());
            
            // For properties, a null subproperty list is skipped by this check rather than counted
            // as zero.
            if(sid!=null){
            	int sn=sid.length;
	            if(sn>0){
	            	//drop view
	                String vName=propertyName+"_"+String.valueOf(ontSeq)+"_view";
	                String dv="DROP TABLE "+vName;
	                
	                //recreate view
	                String def=model.getViewDefinition(vName);
	                // A view whose creation failed has no stored definition and is not rebuilt.
	                if(def==null)
	                    continue;
	                StringBuffer cvb=new StringBuffer(def);
		            for (int j = 0; j < sn; j++) {
		            	cvb.append(" UNION SELECT * FROM ");
		            	ObjectId oid=sid[j];
		            	String tName=model.getTableName(oid);
		            	model.getOntSeq(oid.getNameSpace());
		            	String avName=tName+"_"+ontSeq+"_view";
		            	String vdef = model.getViewDefinition(avName);
		            	if(vdef!=null){
		            		int ind=vdef.indexOf(" FROM");
		            		vdef=vdef.substring(ind+5);
		            	}
		            	// The same inlining rule as for subclasses applies, matched on the
		            	// property's table name.
		            	if (vdef!=null && vdef.indexOf(" "+propertyName)>0){
		            		int matchIdx=vdef.indexOf(" "+propertyName);
		            		int endIdx=vdef.indexOf(' ',matchIdx+1);
		            		if(endIdx<=0)
		            			endIdx=vdef.length();
		            		int cutStart=matchIdx-20;
		            		
		            		StringBuffer sb=new StringBuffer(vdef);
		            		sb.delete(cutStart, endIdx);
		            		cvb.append(sb);
		            	}
		            	else{
		            		cvb.append(tName+"_"+ontSeq).append("_view");	            	
		            	}
		            }
		            
		            try {
			            String cv=cvb.toString();
						stmt.execute(dv);
			            stmt.execute(cv);
			            // The stored definition is updated last, so flushEquivals sees the
			            // subproperties already added.
			            updateViewDefinition(vName, cv);
			        } catch (SQLException e) {
			            System.out.println("error when recreate property hierarchy");
			            System.out.println(cvb.toString());
			            System.out.println(
			                            "SQLState:" + e.getSQLState());
			            System.out.println(
			                        "Message :" + e.getMessage());
			            System.out.println(
			                        "Vendor  :" + e.getErrorCode());
			        }
	            }
	            
            }
        }
    }
    /**
     * Flush equivalent class hierarchy.
     *
     */
    private void flushEquivals(){
    	//flush class equivalents 
        OntClass[] classes=getAllPlusImportedClasses();
        int cNum=classes.length;
        for (int i = 0; i < cNum; i++) {
            OntClass cls = classes[i];
            if(cls.getID().getLocalName()==null || cls.getID().getLocalName().equals(""))
            	continue;
            ObjectId[] eid=cls.getEquivalentClasses();
            String className=model.getTableName(cls.getID());
            model.getOntSeq(cls.getID().getNameSpace());
            // A class with no equivalents keeps the view left by flushSubs.
            if(eid==null)
                continue;
            int sn=eid.length;
            if(sn>0){
            	//drop view
                String vName=className+"_"+String.valueOf(ontSeq)+"_view";
                String dv="DROP TABLE "+vName;
                
                //recreate view
                String def=model.getViewDefinition(vName);
                if(def==null)
                    continue;
                // The rebuild extends the definition as flushSubs left it.
                StringBuffer cvb=new StringBuffer(def);
	            // an equivalent without a stored definition adds nothing
	            for (int j = 0; j < sn; j++) {
	            	ObjectId oid=eid[j];
	            	String tName=model.getTableName(oid);
	            	model.getOntSeq(oid.getNameSpace());
	            	String avName=tName+"_"+ontSeq+"_view";
	            	String vdef = model.getViewDefinition(avName);
	            	if(vdef!=null){
	            		int ind=vdef.indexOf(" FROM");
	            		vdef=vdef.substring(ind+5);
	            		// Unlike flushSubs, the equivalent's whole definition after FROM is
	            		// appended, not its view name. So a definition holding UNIONs of its own
	            		// adds all its parts.
	            		cvb.append(" UNION SELECT * FROM ").append(vdef);
	            	}
	            }
	            
	            try {
		            String cv=cvb.toString();
		            // The old view is dropped before the same name is created from the extended
		            // text.
		            stmt.execute(dv);
		        	stmt.execute(cv);
		            updateViewDefinition(vName, cv);
		        } catch (SQLException e) {
		            System.out.println("error when recreate class hierarchy");
		            System.out.println(cvb.toString());
		            System.out.println(
		                            "SQLState:" + e.getSQLState());
		            System.out.println(
		                        "Message :" + e.getMessage());
		            System.out.println(
		                        "Vendor  :" + e.getErrorCode());
		        }
            }            
        }
        
        //flush property equivalents
        OntProperty[] Properties=getAllPlusImportedProperties();
        int pNum=Properties.length;
        for (int i = 0; i < pNum; i++) {
            OntProperty cls = Properties[i];
            if(cls.getID().getLocalName()==null || cls.getID().getLocalName().equals(""))
            	continue;
            // Equivalent properties are merged into the view in the same way as equivalent
            // classes.
            ObjectId[] eid=cls.getEquivalentProperties();
            String PropertyName=model.getTableName(cls.getID());
            model.getOntSeq(cls.getID().getNameSpace());
            
            if(eid==null)
                continue;
            
            int sn=eid.length;
            if(sn>0){
            	//drop view
                String vName=PropertyName+"_"+String.valueOf(ontSeq)+"_view";
                String dv="DROP TABLE "+vName;
                
                //recreate view
                String def=model.getViewDefinition(vName);
                // With no stored definition there is no text to extend, so the property is
                // skipped.
                if(def==null)
                    continue;
                StringBuffer cvb=new StringBuffer(def);
	            // an equivalent without a stored definition adds nothing
	            for (int j = 0; j < sn; j++) {
	            	ObjectId oid=eid[j];
	            	String tName=model.getTableName(oid);
	            	model.getOntSeq(oid.getNameSpace());
	            	String avName=tName+"_"+ontSeq+"_view";
	            	String vdef = model.getViewDefinition(avName);
	            	if(vdef!=null){
	            		int ind=vdef.indexOf(" FROM");
	            		vdef=vdef.substring(ind+5);
	            		cvb.append(" UNION SELECT * FROM ").append(vdef);
	            	}
	            }
	            
	            try {
		            String cv=cvb.toString();
		            stmt.execute(dv);
			        stmt.execute(cv);
			        // The stored text is updated last; it is the final form of the view after
			        // flush.
			        updateViewDefinition(vName, cv);
		        } catch (SQLException e) {
		            System.out.println("error when recreate Property hierarchy");
		            System.out.println(cvb.toString());
		            System.out.println(
		                            "SQLState:" + e.getSQLState());
		            System.out.println(
		                        "Message :" + e.getMessage());
		            System.out.println(
		                        "Vendor  :" + e.getErrorCode());
		        }
            }
            
        }
    }
    /**
     * Each row pairs a view name with the full CREATE VIEW text that the flush steps later read
     * and extend. The statement is closed even if the insert fails.
     */
    private void insertViewDefinition(String viewName, String definition) throws SQLException {
        PreparedStatement ps = stmt.getConnection().prepareStatement(
            "INSERT INTO view_definition VALUES (?, ?)");
        try {
            ps.setString(1, viewName);
            ps.setString(2, definition);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * The row is found by view name. If no row matches, nothing is changed and no error is raised.
     */
    private void updateViewDefinition(String viewName, String definition) throws SQLException {
        PreparedStatement ps = stmt.getConnection().prepareStatement(
            "UPDATE view_definition SET definition=? WHERE view=?");
        try {
            ps.setString(1, definition);
            ps.setString(2, viewName);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Records a table as "datatype" or "object" for the query code that reads property types.
     */
    private void insertPropertyType(String tableName, String type) throws SQLException {
        PreparedStatement ps = stmt.getConnection().prepareStatement(
            "INSERT INTO propertytypes VALUES(?, ?)");
        try {
            ps.setString(1, tableName);
            ps.setString(2, type);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Flush imports
     *
     */
    private void flushImports(){
        // A null import list means nothing is added.
        DocId[] dids = getImports();
        if (dids == null) {
            return;
        } 
        
        int len = dids.length;
        for (int i = 0; i < len; i++) {
            DocId did = dids[i];
            Document doc=(Document)model.getDocument(did.getId());
            // An import that is not this Ontology type is passed over, and the remaining imports
            // are still processed.
            if(! (doc instanceof Ontology))
                continue;
            Ontology ionto=(Ontology)doc;
            // iseq is the imported ontology's sequence, used to name its views. For example, table
            // "T" with iseq 2 gives "T_2_view".
            int iseq=model.getOntSeq(did.getId());
            OntClass[] iclss = ionto.getAllPlusImportedClasses();
            
            //import classes
            int clen=iclss.length;
            for (int j = 0; j < clen; j++) {
                OntClass icls = iclss[j];
                ObjectId cid = icls.getID();
                String tableName=model.getTableName(cid);
                // For each class the imported ontology has, including those it imports itself,
                // this ontology gets a view of its own under its own sequence number.
                String viewName=tableName+"_"+ontSeq+"_view";
                //import include new classes add into importing ontology.  
                String ivName=tableName+"_"+iseq+"_view";
                // The view unions the imported ontology's view with the rows this ontology stores
                // in the same table.
                String qs2="CREATE VIEW "+viewName+" AS\n"
		            +" SELECT * FROM "+ivName+" UNION SELECT * FROM "+
                	tableName+" WHERE ONTO="+ontSeq;
                StringBuffer cvb = new StringBuffer(qs2);
                String vdef = model.getViewDefinition(ivName);	
                Vector v = viewDefToTabNames(vdef);
                int vLen=v.size();
                // Each name from viewDefToTabNames, starting at index 1, adds that table's rows
                // tagged with this ontology's number. The entry at index 0 is not added.
                for(int k=1; k<vLen;k++){
                	String tname = (String)v.get(k);
                	cvb.append(" UNION SELECT * FROM "+tname).
                		append(" WHERE ONTO="+ontSeq);
                }
                qs2=cvb.toString();
                //create view definiton record
	            try{
			        //execute the create class view sql
			        stmt.executeUpdate(qs2);
			        //execute the view definition insertion sql
			        insertViewDefinition(viewName, qs2);
				}catch (SQLException e) {
					System.out.println(qs2);
					System.out.println("error when store class, create view");
					System.out.println(
									"SQLState:" + e.getSQLState());
					System.out.println(
								"Message :" + e.getMessage());
					System.out.println(
								"Vendor  :" + e.getErrorCode());
				}   
            }
            
            //import properties
            OntProperty[] iprops = ionto.getAllPlusImportedProperties();
            // Properties get views in the same way as classes.
            int plen=iprops.length;
            for (int j = 0; j < plen; j++) {
                OntProperty iprop = iprops[j];
                ObjectId pid = iprop.getID();
                String tableName=model.getTableName(pid);
                String viewName=tableName+"_"+ontSeq+"_view";
                //import include new properties add into importing ontology.  
                String ivName=tableName+"_"+iseq+"_view";
                String qs2="CREATE VIEW "+viewName+" AS\n"
		            +" SELECT * FROM "+ivName+" UNION SELECT * FROM "+
                	tableName+" WHERE ONTO="+ontSeq;
                StringBuffer cvb = new StringBuffer(qs2);
                String vdef = model.getViewDefinition(ivName);	
                Vector v = viewDefToTabNames(vdef);
                int vLen=v.size();
                for(int k=1; k<vLen;k++){
                	String tname = (String)v.get(k);
                	cvb.append(" UNION SELECT * FROM "+tname).
                		append(" WHERE ONTO="+ontSeq);
                }
                // The finished text is stored after it runs, so flushSubs and flushEquivals can
                // extend these views later.
                qs2=cvb.toString();
                //create view definiton record
	            try{
			        //execute the create property view sql
			        stmt.executeUpdate(qs2);
			        //execute the view definition insertion sql
			        insertViewDefinition(viewName, qs2);
				}catch (SQLException e) {
					System.out.println(qs2);
					System.out.println("error when store Property, create view");
					System.out.println(
									"SQLState:" + e.getSQLState());
					System.out.println(
								"Message :" + e.getMessage());
					System.out.println(
								"Vendor  :" + e.getErrorCode());
				}   
                
            }          
        }
    }
}
