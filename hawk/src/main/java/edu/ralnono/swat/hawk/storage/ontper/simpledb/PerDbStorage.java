/*
 * Translates a list of atoms into one SQL SELECT over per-perspective views, runs it through the
 * inherited statement and returns each row as a Result. issueQuery walks the atoms in order and
 * grows the SELECT, FROM and WHERE buffers together. The maps classes and properties record the
 * column each variable is bound to, so later atoms join on it. vcol records the variables in the
 * order their columns were selected. addView names each use of a view, and createOntology hands
 * new ontologies the shared statement and this storage.
 */
package edu.ralnono.swat.hawk.storage.ontper.simpledb;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.storage.Result;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.simpledb.Atom;
import edu.ralnono.swat.hawk.storage.simpledb.DatabaseStorage;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class PerDbStorage extends DatabaseStorage  {
 	

	public PerDbStorage (String DBName) {
		super(DBName);
	} // end of PerDbStorage()
	
	@Override
    public edu.ralnono.swat.hawk.core.Ontology createOntology() { 
		edu.ralnono.swat.hawk.storage.simplememory.Ontology mOnto= new edu.ralnono.swat.hawk.storage.simplememory.Ontology();
		Ontology onto=new  Ontology(mOnto);
		// Both counters are pre-incremented, so each new ontology takes the number after the last
		// one handed out; the inherited statement and this storage are passed to it as well.
		onto.setDocSeq(++sourceSeqNum);
		onto.setOntSeq(++ontSeqNum);
		onto.setSQLStatement(stmt);
		onto.setModel(this);
	    return onto;
	}

	/**
	 * Adds the view "[tn]_view" to the FROM clause and returns the name to refer to it by: tn the
	 * first time, then for each repeated use an alias "[tn]a[atom]" of its own, from whose name
	 * "_view" and the last "_" part still come off to give the table.
	 */
	private static String addView(StringBuffer tableName, Vector tables, String tn, int atom) {
		// For example, with tn "p_3" the first call appends "p_3_view, " and returns "p_3". A
		// later call from atom 4 appends "p_3_view AS p_3a4_view, " and returns "p_3a4", so both
		// uses can be joined separately.
		if (!tables.contains(tn)) {
			tableName.append(tn + "_view, ");
			tables.add(tn);
			return tn;
		}
		tableName.append(tn + "_view AS " + tn + "a" + atom + "_view, ");
		return tn + "a" + atom;
	}

	// doubles single quotes so a value can sit inside a SQL string literal
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}
	
	public ResultSet issueQuery(edu.ralnono.swat.hawk.storage.Query qry)
	 {
		Query query = (Query) qry; 
		DocId persp=query.getPerspective();
		// The perspective id plus "#" serves as the prefix for predicates and classes written
		// without a '#'. It is also the key for the perspective number appended to every table
		// name.
		String nameSpace = persp.getId().concat("#");
		
		int perspSeq = getOntSeq(nameSpace);

		 // getPropertyTypes is called only when propertyTypes is still null; its values are later
		 // compared with "object" and "datatype".
		 if (this.propertyTypes==null) getPropertyTypes();
		 
		 int ptype=0;
		 Vector atoms = query.getAtoms();
		 int atomCount = atoms.size();
		 
		 String lastarg1="", lastarg2="";
		 String lastpre="";
		 String catfor = "";
		 String catname = "";
		 
		 StringBuffer colName = new StringBuffer("SELECT ");
		 StringBuffer tableName = new StringBuffer("FROM ");
		 StringBuffer condition = new StringBuffer("WHERE ");
		 int hasname=0;
		 
		 int colnum=0;
		 Vector vcol = new Vector();
		 vcol.clear();
		 Vector tables = new Vector();
		 tables.clear();
		 boolean same_colname = false;
		 Hashtable classes = new Hashtable();
		 Hashtable properties = new Hashtable();
					int i;
					
					for (i=0; i< atomCount; i++) {
						// ptype is reset for each atom, so a predicate with neither marker falls
						// to default and is taken as a property name.
						ptype=0;
						Atom am = (Atom) atoms.get(i);
						
						String sp = am.toString();
						
						System.out.println(sp);
						 
						String amp = am.getPredicate();
						String [] ama = am.getArguments();

						// @every declares class membership, @string matches a string value
					    if (amp.startsWith("@every")) {
							ptype = 1;	
					    }
							  
						  if (amp.startsWith("@string")) {
							ptype = 2;
						  }
						  
						  String tn;
						
						 switch (ptype) {
							 
							   // ama[0] is the class and ama[1] the variable. A new variable's URL
							   // is selected and its id column recorded for later atoms; a bound
							   // one is joined to this view.
							   case 1:
							   {
								   ObjectId objid;
								   if (ama[0].indexOf('#')>=0)
									   objid = new ObjectId (ama[0]);
								   else
									   objid = new ObjectId (nameSpace + ama[0]);
								   
								   tn = getTableName(objid);
								   tn=tn+"_"+perspSeq;
								   tn = addView(tableName, tables, tn, i);
								   // A variable already bound by an earlier class or property atom
								   // is only joined to this view's id and selects no new column.
								   if (classes.get(ama[1])!=null || properties.get(ama[1])!=null) {
									   condition.append(classes.get(ama[1])!=null ? classes.get(ama[1]) : properties.get(ama[1]));
									   condition.append("=").append(tn).append("_view.id AND ");
									   break;
								   }
								   // Aliases carry the atom index, so every url_index join gets
								   // its own name.
								   tableName.append("url_index AS ui"+i+", ");
								   colName.append("ui"+i+".url, ");
								   condition.append(tn+"_view.id = ui"+i+".id AND ");
								   vcol.add(ama[1]);
								   // The id column stored here is what later property atoms
								   // compare with their subject or object.
								   classes.put(ama[1], tn+"_view.ID");
								   break;
							   }
							  case 2:
								  // @string on a variable not yet bound adds nothing to the query.
								  if (properties.get(ama[0])!=null) {
									  String fullname = (String) properties.get(ama[0]);
									  int dot = fullname.indexOf('.');
									  // Drops "_view" (5 chars) before the dot and then the
									  // perspective number, e.g. "p_3_view.object" gives "p_3" and
									  // then "p", the key into propertyTypes.
									  String tname = fullname.substring(0, dot-5).toLowerCase();
									  tname = tname.substring(0, tname.lastIndexOf('_'));
									  String type = "";
									  try {
										  type = (String) this.propertyTypes.get(tname);
									  } catch (Exception e) {
										  System.err.println(e.getMessage());
									  }
									  // For "object" properties the column holds ids, so the
									  // pattern is matched against the URL through url_index;
									  // other types are matched with LIKE on the stored column
									  // itself.
									  if (type.equalsIgnoreCase("object")) {
										  tableName.append("url_index AS ui"+i+", ");
										  condition.append("ui"+i+".url");
										  condition.append(" LIKE '").append(escapeSql(ama[1])).append("' AND ");
										  condition.append(properties.get(ama[0]));
										  condition.append("=").append("ui"+i+".id AND ");
										  break;
									  }
									  condition.append(properties.get(ama[0]));
									  condition.append(" LIKE '").append(escapeSql(ama[1])).append("' AND ");
								  }
								  break;
							  default:
							  {
								  ObjectId oid;
								  if (amp.indexOf('#')>=0)
									  oid = new ObjectId (amp);
								  else
									  oid = new ObjectId (nameSpace + amp);
								  
								  tn = getTableName(oid).toLowerCase();
								  tn=tn+"_"+perspSeq;
								   tn = addView(tableName, tables, tn, i);
								   
								   if (ama[1].startsWith("?")){  
								       if (classes.get(ama[1])!=null) {
								    	   // When the object is a class-bound variable, the
								    	   // subject's URL is selected under the name ama[0] and
								    	   // the view's object is joined to the class id.
								    	   String select_column_name = tn+"_view.subject";
								    	   tableName.append("url_index AS ui"+i+", ");
								    	   colName.append("ui"+i+".url, ");
								    	   condition.append(select_column_name).append(" = ");
								    	   condition.append("ui"+i+".id AND ");
								    	   vcol.add(ama[0]);
								    	   condition.append(classes.get(ama[1])).append("=");
								    	   condition.append(tn).append("_view.object AND ");
								    	   if (ama[0].startsWith("?")){
								    		   properties.put(ama[0], select_column_name);
								    	   }
								       } else if (properties.get(ama[1])!=null) {
									       // an object variable bound by an earlier property atom
									       condition.append(properties.get(ama[1])).append("=");
									       condition.append(tn).append("_view.object AND ");
								       } else {
								    	   String select_column_name = tn+"_view.object";
								    	   // For an object variable not yet bound, the property's
								    	   // type decides: datatype values are selected as stored,
								    	   // others are ids turned into URLs through url_index.
								    	   String type = (String) this.propertyTypes.get(getTableName(oid).toLowerCase());
								    	   if (type.equalsIgnoreCase("datatype")) {
								    		   colName.append(select_column_name).append(", ");
								    	   } else {
								    		   tableName.append("url_index AS ui"+i+", ");
								    		   colName.append("ui"+i+".url, ");
								    		   condition.append(select_column_name+" = ui"+i+".id AND ");
								    	   }
								    	   properties.put(ama[1], select_column_name);
								    	   vcol.add(ama[1]);
								       }
								   }
								   
								   // A subject already bound to a property column or class id is
								   // joined to this view's subject, which links this atom to the
								   // earlier ones.
								   if (properties.get(ama[0])!=null && classes.get(ama[0])==null) {
									   condition.append(properties.get(ama[0])).append("=");
									   condition.append(tn).append("_view.subject ").append(" AND ");
								   }
								   if (classes.get(ama[0])!=null) {
									   condition.append(classes.get(ama[0])).append("=");
									   condition.append(tn).append("_view.subject AND ");
								   }
								   // A subject variable first met here is recorded, so later atoms join it.
								   if (ama[0].startsWith("?") && properties.get(ama[0])==null && classes.get(ama[0])==null)
									   properties.put(ama[0], tn+"_view.subject");
								   // A constant subject or object must equal a URL exactly, quotes
								   // doubled, unlike @string, which uses LIKE.
								   if (!ama[0].startsWith("?")) {
									   tableName.append("url_index AS uis"+i+", ");
									   condition.append("uis"+i+".url='").append(escapeSql(ama[0])).append("' AND ");
									   condition.append(tn).append("_view.subject=uis"+i+".id AND ");
								   }
								   if (!ama[1].startsWith("?")) {
									   tableName.append("url_index AS uio"+i+", ");
									   condition.append("uio"+i+".url='").append(escapeSql(ama[1])).append("' AND ");
									   condition.append(tn).append("_view.object=uio"+i+".id AND ");
								   }
								  break;
							  }
											   
								 }

						}
						
							// strip the trailing separators
							int len=colName.length();
							// Each column and table entry ends in ", ", so two characters come off
							// the end.
							colName.delete(len-2,len);
							colName.append("\n");			
							
							len=tableName.length();
							tableName.delete(len-2,len);
							tableName.append("\n");	
							
							len=condition.length();
							// Each condition ends in "AND ", so four characters come off the end.
							// With no conditions, "WHERE " becomes "WH\n" of length 3, so the
							// length test below leaves the clause out.
							condition.delete(len-4,len);
							condition.append("\n");				
							
							String colNames=colName.toString();
							
							String tableNames=tableName.toString();
							
							String conditions=condition.toString();
							
							if (conditions.length()> 6)
							    System.out.println (colNames+tableNames+conditions);
							else
								System.out.println (colNames+tableNames);
							
							// Every branch that adds to vcol also appends exactly one SELECT
							// column, so result column i+1 belongs to the i-th variable in vcol.
							colnum = vcol.size();
							String [] varnames;
							varnames = new String[vcol.size()];
							for (i=0;i<colnum;i++){
								varnames[i] = (String)vcol.elementAt(i);
							}
							
							ResultSet rset= new ResultSet();
							
						    try {
				    			   long t0 = System.currentTimeMillis();
				    			 
				    			   java.sql.ResultSet rs;
				    			 
				    			   if (conditions.length()>6)
				    				   rs = stmt.executeQuery(colNames+tableNames+conditions);
				    			   else
				    				   rs= stmt.executeQuery(colNames+tableNames);
				    			   
				    			   long t1 = System.currentTimeMillis();
				    			   long t = t1-t0;
				    			   System.out.println ("\n\ntime in SQL query: "+t+ "ms.");
				                   
				                   while (rs.next())
				                   {
				                	 // Each row is read as strings from the first colnum columns,
				                	 // in selection order.
				                	 String[] data = new String[colnum];
				    	               
				    	               for (i=0;i<colnum;i++){

				    	            	   data[i] = rs.getString(i+1);	
				    	            	   							
				    	               }
				    	               rset.addResult(new Result(data)); 
				                   }
							    
						    }
			        catch (SQLException e)
			        {
			            // On an SQLException the message is printed and rset is returned with the
			            // rows added before the failure, or empty if the query itself failed.
			            System.out.println ("error when do query");
			            System.out.println (e.getMessage());
			        }
	
						    return rset;
						  
						   
	}

	
  
}
