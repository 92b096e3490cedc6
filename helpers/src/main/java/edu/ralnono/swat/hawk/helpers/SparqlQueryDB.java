/*
 * Translates a SPARQL-like query text, read from a file or a string, into SQL over a relational
 * triple store, and from main runs each translated query against storage and reports its time and
 * result count. ConfigParser reads trimmed non-empty lines and passes each to handleLine, then
 * calls translateQuery whenever the line contains '}'. SQueryConfigParser's handleLine gathers
 * select variables, triples, FILTER tokens and text-search keys into shared fields. translateQuery
 * turns the queued triples into FROM and WHERE fragments with parameter values, and when a section
 * ends it assembles them into the current SparqlQuery, which is appended to queryList when the
 * next SELECT starts or the input ends. The static storage must be set before a parser is built,
 * because its property types are read at construction.
 */
package edu.ralnono.swat.hawk.helpers;

import edu.ralnono.swat.hawk.core.DocId;
import edu.ralnono.swat.hawk.core.ObjectId;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.ontper.dldb.DldbStorage;
import edu.ralnono.swat.hawk.storage.simpledb.DatabaseStorage;
import edu.ralnono.swat.hawk.storage.simpledb.SparqlQuery;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The streams and storage are static, so every instance and both inner parser classes share them,
 * and any constructor call changes them for all.
 */
public class SparqlQueryDB {

	// The query parser is very sensitive to white space in the query files.
	public static DatabaseStorage storage;
    /**
     * These are bit flags for the two-argument constructor: OUT is 1 and ERR is 2, so a streamType
     * of 3 redirects both streams and 1 redirects only standard output.
     */
    public static final int OUT = 1;
    public static final int ERR = 2;
    public String ontoName = "";
    public String ontoReference = "";
    /**
     * Maps a prefix name as written in a PREFIX line, colon included (for example swat:), to its
     * namespace IRI without angle brackets. Names of the form prefix:local are expanded by
     * concatenating that IRI with the local part.
     */
    public HashMap ontoReferenceMap = new HashMap();
    public String perspective = "";
    /**
     * Holds the ontology sequence number looked up for the perspective line. The value -1 means
     * none was given, and then no _<seq> suffix is added to table names.
     */
    public int perspectiveSeq = -1;
    /**
     * This is static, so redirecting it here also redirects the debug output of every parser.
     * outPrintln prints nothing while streamOut is still System.out.
     */
    protected static PrintStream streamErr = System.err;
    protected static PrintStream streamOut = System.out;
    protected static boolean _verbose = false;

    public SparqlQueryDB(){
	// Resets the shared static streams to the console, which undoes any redirection made earlier
	// through another instance.
	streamErr = System.err;
	streamOut = System.out;
    }

    public SparqlQueryDB(PrintStream stream, int streamType){
	// Masking with each flag lets one call redirect either stream or both. A stream whose flag is
	// absent keeps its current static value.
	if(ERR == (streamType & ERR))
	    streamErr = stream;
	if(OUT == (streamType & OUT))
	    streamOut = stream;
    }
    
    public SparqlQueryDB(PrintStream err, PrintStream out){
	// Sets both shared streams at once. A null err silences errPrintln, because that method checks
	// for null before printing.
	streamErr = err;
	streamOut = out;
    }
   
    public static void setStreamErr(PrintStream err){
    	streamErr = err;
	}
    
    public static void setStreamOut(PrintStream out){
    	streamOut = out;
	}
	   
    public static PrintStream getStreamErr(){
    	return streamErr;
	}

    public static PrintStream getStreamOut(){
    	return streamOut;
	}
    
    public static void main(String[] args){
    	
	// Exactly two arguments are expected, the storage file and the query file. Any other count
	// prints the usage line and exits with status 0.
	if(args.length != 2){
	    streamErr.println("usage: java SparqlQueryDB DB_File_Name query_File_Name");
	    System.exit(0);
	}

	SparqlQueryDB test = new SparqlQueryDB();
	// Echoes the two file names directly on the console, not through streamOut.
	System.out.println(args[0]);
	System.out.println(args[1]);
	// Assigns the shared static storage before parseQuery runs, because SQueryConfigParser reads
	// property types from it when it is constructed.
	storage = new DldbStorage(args[0]);
	
	storage.open();
	ResultSet rs = null;
	SparqlQuery qry=null;
	long startTime = 0;
	int i = 0;
	// All queries in the file are parsed up front, so a parsing error exits the process before any
	// query runs.
	ArrayList queryList = test.parseQuery(args[1]);
	while(queryList != null && i < queryList.size()){
	    qry = (SparqlQuery)queryList.get(i);	
	    
	    streamOut.println("-----------------\nQuery " + (i+1) + ":");
	    // Only the issueQuery call is timed. The result count below is read after the clock stops.
	    startTime = System.currentTimeMillis();
			rs = storage.issueQuery(qry);
	    
	    long time = System.currentTimeMillis() - startTime;
	    streamOut.println("\nTime used: "+time+" ms.");
	    
	    // Only the count of results is printed; the rows themselves are not read here.
	    int n = rs.getResultsNumber();
	    streamOut.println("Total number of results: "+n+"\n------------------\n");
			
	    i++;
	}
		
	storage.close();
    }

    /**
     * Replaces the static storage shared by all instances. Call this before parseQuery or
     * parseQueryString when not going through main.
     */
    public void setStorage(DatabaseStorage strg){
	storage = strg;
    }

    public ArrayList parseQuery(String fn) {
    	// A new parser is built for each call, so query lists from different files never mix. A
    	// missing file prints a stack trace and exits the process.
    	SQueryConfigParser qcp = new SQueryConfigParser(fn);
		qcp.parse();
		// Returns the list filled during parse, in the order the SELECT sections appear. The list
		// is empty when the input holds no SELECT line.
		return qcp.queryList;
    }
    
    /* As an alternative to accept file names as arguments, this can
	accept a query string as an argument and parse the string in the
	same way as in parseQuery which accepts the name of the file as an  argument.
     */
    public ArrayList parseQueryString(String query) {
    	// Wrapping the text in a StringReader lets the same line-based parser run on it. Error
    	// messages then report a null file name, since none is passed to the base class.
    	StringReader reader = new StringReader(query);
    	SQueryConfigParser qcp = new SQueryConfigParser(reader);
	qcp.parse();
	return qcp.queryList;
    }

    /*** Reads queries line by line; a query is translated whenever a line contains '}' ***/

    private abstract class ConfigParser {
		protected static final char C_SEC_BEGIN = '['; 
		protected static final char C_SEC_END = '}';
	
		private String fileName_;
		public LineNumberReader reader_;

		/**
		 * Keeps the name only for error messages. Subclasses must assign reader_ before parse is
		 * called.
		 */
		public ConfigParser(String fileName) {
			fileName_ = fileName;
		}
	
		/**
		 * handleLine always runs before translateQuery for the same line, so triples on a closing
		 * line are queued before they are translated. Any '}' anywhere in the line triggers
		 * translation, not only one at the end of the line.
		 */
		public void parse() {
			handleBeginOfFile();
			String line;
			while ((line = readLine()) != null) {
				handleLine(line);
				if (line.contains( "}" )) translateQuery();
			}
			// Gives subclasses a chance to flush the last section, which has no following SELECT
			// line to close it.
			handleEndOfFile();
		}

		// functions to be implemented
		protected abstract void handleLine(String line);
		protected abstract void translateQuery();

		// functions to be overriden
		protected void handleBeginOfFile() {}
		protected void handleEndOfFile() {}
	
		/**
		 * @return the next non-empty line, or null at the end of the input
		 */
		private String readLine() {
			// Lines are trimmed before being returned, so handleLine's startsWith checks never see
			// leading blanks. A line of only spaces counts as empty and is skipped.
			String line=null;
			try {
				// skip empty lines
				do {
					line = reader_.readLine();
					// At end of input the loop stops without trimming and returns null, which ends
					// the parse loop.
					if (line == null) break;
					line = line.trim();
				} while (line.length() <= 0);
			} catch (IOException e) {
				// A read failure ends the whole process with status 1 rather than returning
				// partial input.
				e.printStackTrace();
				System.exit(1);
			}
			return line;
		}
	
		/**
		 * Prints only when streamOut has been redirected away from System.out, so the many debug
		 * traces stay silent with the default streams.
		 */
		protected void outPrintln(String str){
			if(streamOut != System.out) streamOut.println(str);
		}
	
		protected void errPrintln(String str){
			if(streamErr != null)  streamErr.println(str);
		}
	
		/**
		 * Reports the line number of the line just read, then ends the process with status 1, so
		 * callers never see a return.
		 */
		protected void error(String error){
			errPrintln(fileName_+": Line "+reader_.getLineNumber()+": "+error);
			System.exit(1);
		}
	
		/**
		 * The check is case-sensitive: a line must begin with upper-case SELECT to start a new
		 * query.
		 */
		protected boolean isStartOfSection(String line){
			if (line.startsWith("SELECT"))
			  return true;
		   return false;
		}
	
		/**
		 * parse reacts to '}' anywhere in a line, but only a line ending in '}' marks the end of
		 * the section and so triggers final SQL assembly.
		 */
		protected boolean isEndOfSection(String line){
			if (line.endsWith("}"))
			  return true;
		   return false;
		}
		    
    }


    /**
     * The whole translation state lives in fields, so one instance must parse one input from start
     * to end. Per-query state is reset partly in endPrevSection, on each SELECT line and at end of
     * input, and partly when translateQuery finishes a section.
     */
    private class SQueryConfigParser extends ConfigParser {
		protected static final char C_ATOM_BEGIN = '(';
		protected static final char C_ATOM_END = ')';
		protected static final char C_ARG_DELIM = ' ';
		protected static final char C_WHERE_BEGIN = '{';
		protected static final char C_WHERE_END = '}';
		public SparqlQuery query_;
		public ArrayList queryList; 
		/* hash maps a variable to a property in the DB. It is initialized each time we parse a where section in *.conf file */
		public HashMap varToUri = new HashMap(); //If the variable is in the select clause
		StringBuffer selectClause = new StringBuffer();
		StringBuffer whereClause = new StringBuffer();
		StringBuffer fromClause = new StringBuffer();
		// values of the placeholders of the FROM and WHERE clauses, in order
		Vector fromParams = new Vector();
		/**
		 * Holds the values for the '?' placeholders written into whereClause, in the same order.
		 */
		Vector whereParams = new Vector();
		/**
		 * Maps a variable to the raw column that binds it (view.subject, view.object or class id).
		 * Comparison filters use it, and it is not reset between queries.
		 */
		HashMap variablesHash = new HashMap();
		/**
		 * Maps each select variable to its output position. An entry is removed once its column
		 * has been placed.
		 */
		HashMap selectVars = new HashMap();
		/**
		 * Holds the triple currently being filled, with subject, predicate and object keys.
		 */
		HashMap hash = new HashMap();
		boolean insideWhere = false;
		boolean inFilter = false;
		// parentheses the filter tokens collected so far leave open
		int filterDepth = 0;
		boolean inTextSearch = false;
		boolean isOrderByClause = false;
		/**
		 * Holds completed triples waiting for the next translateQuery call.
		 */
		ArrayList triplesList = new ArrayList();
		int triple = 0;
		boolean endOfSection = false;
		/**
		 * Maps each FROM name or alias to its kind: property, datatype or class. The map is handed
		 * to the query through setDBTables.
		 */
		HashMap tables = new HashMap();
		/**
		 * Maps a variable to the column of the property triple that first bound it. Later triples
		 * use it to join on equality.
		 */
		HashMap properties = new HashMap();
		/**
		 * Maps a variable to the id column of the class table that binds it.
		 */
		HashMap classes = new HashMap();
		ArrayList vcol = new ArrayList();
		String[] selectVariables = null;
		String[] columnNames = null;
		/**
		 * Supplies the alias number for the current triple. It rises once per triple and is reset
		 * when the section ends.
		 */
		int count = 0;
		/**
		 * Maps a text-search variable to its search key, filled by extractTextSearchTokens.
		 */
		private Hashtable<String,String> textSearchTokens = new Hashtable<String,String>();
		private ArrayList<String> filterTokens = new ArrayList<String>();
		/**
		 * Maps a property table name to its type string. It is read from the static storage when
		 * the parser is created, so storage must already be set.
		 */
		private Hashtable propertyTypes = storage.getPropertyTypes();
		/**
		 * Holds the match clause that expandView adds to each leaf select. It must be set before
		 * expandView is called.
		 */
		private String fullTextClause;
		/**
		 * Numbers derived-table aliases in expanded views across the whole parse.
		 */
		private int counter = 0;
		private String extensionFunctions = "http://swat.cse.ralnono.edu/func#";
		
		public SQueryConfigParser(String CONFIG_FILE_QUERY) {
			super(CONFIG_FILE_QUERY);
			try {
				// A missing file prints a stack trace and exits with status 1.
				reader_ = new LineNumberReader(new FileReader(CONFIG_FILE_QUERY));
				query_ = null;
			    queryList = new ArrayList();
			} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
			}
		}
		
		public SQueryConfigParser(Reader rdr) {
			// Passes null to the base class, so error messages from string input start with "null:
			// Line".
			super(null);
			reader_ = new LineNumberReader(rdr);
			query_ = null;
			queryList = new ArrayList();
		}
	
		protected void handleLine(String line) {
			// Lines are already trimmed, so '#' must be the first visible character for the line
			// to be ignored.
			if (line.startsWith("#")) {
				return; // ignore comment
			}
			else if (line.startsWith("[")){
				// A bracketed line such as [name] sets the perspective to the text between its
				// first and last characters. It also looks up the perspective's sequence number,
				// which later suffixes every table name.
				perspective = line.substring(1, line.length() - 1);
				perspectiveSeq = storage.getOntSeq(perspective);
				outPrintln("perspectiveSeq: " + perspectiveSeq);
			}
			else if (line.startsWith("PREFIX")){
				// The line is split on single spaces, so it must read PREFIX name: <iri> with one
				// space between the parts. The angle brackets are stripped before the IRI is
				// stored.
				String[] prefixToks = line.split(" ");
				ontoName = prefixToks[1];
				ontoReference = prefixToks[2];
				ontoReference = ontoReference.substring(1, ontoReference.length() - 1);
				ontoReferenceMap.put(ontoName, ontoReference);
			}
			else {
			// A SELECT line first closes the previous query, adding it to queryList and resetting
			// per-query state, before a new SparqlQuery is started.
			if (isStartOfSection(line)){ 
				endPrevSection();
				endOfSection = false;
				query_ = new SparqlQuery();
				// This map is reset here and not in endPrevSection, so it keeps the previous
				// query's bindings until the next SELECT line.
				varToUri = new HashMap();
					//query with a perspective
					String did = line.substring(1, line.length() - 1);
					// The perspective id is the SELECT line with its first and last characters
					// removed. An empty result ends the process through error.
					if (did.length() <= 0) error("Empty Id!");
					query_.setPerspective(new DocId(did));
					// Only the fixed head of the SQL is added now. The select list, FROM and WHERE
					// text follow when the section ends.
					query_.addToSql("SELECT DISTINCT ");
			}
			
			// translateQuery assembles the final SQL only when this flag is set. The flag stays
			// set until the next SELECT line.
			if(isEndOfSection(line)){
				endOfSection = true;
			}
			
			// Runs of spaces separate tokens; tabs do not.
			String[] tokens = line.split("[ ]+");
			// Positions restart at zero on each line, so a variable's output column is its place
			// among the '?' tokens on its own line.
			int countSelects = 0;
			for(int n = 0; n<tokens.length; n++){
				// Before WHERE is seen, every '?' token is a select variable. A comma-joined token
				// like ?x,?y gives one entry per name, and a repeated name keeps only its last
				// position.
				if(tokens[n] != null && !"".equals(tokens[n]) && tokens[n].charAt(0) == '?' && !insideWhere){
					String tok = tokens[n].substring(0);
					String[] vars = tok.split(",");
					for (int i=0; i < vars.length; i++) selectVars.put(vars[i], new Integer(countSelects++));
					outPrintln("putting into selectVars: " + selectVars);
				}
				else if("WHERE".equals(tokens[n])){
					insideWhere = true;
					// WHERE must be the last token or be followed on the same line by a token
					// starting with '{'. Otherwise parsing stops with an error.
					if(n + 1 < tokens.length && !tokens[n+1].startsWith("{")){
						error("Syntax error!, Expected { after WHERE");
					}
				}
				else if("FILTER".equals(tokens[n])){
					// The filter is a text search when the next token names textSearch, either
					// through a swat: prefix bound to the extension namespace or through the full
					// namespace IRI. Any other FILTER is collected as an ordinary filter.
					if(n + 1 < tokens.length && ((tokens[n+1].startsWith("swat:textSearch") && ontoReferenceMap.get("swat:") != null && ontoReferenceMap.get("swat:").equals(this.extensionFunctions))
					   ||
					   tokens[n+1].startsWith(this.extensionFunctions + "textSearch"))
							    ){
						inTextSearch = true;
					}
					else{
						inFilter = true;
					}
				}
				else if("ORDER".equals(tokens[n])){
					// From ORDER onward the remaining tokens of the section are ignored. The flag
					// is cleared only by endPrevSection.
					isOrderByClause = true;
				}

				// This is a separate if chain, so the WHERE, FILTER and ORDER tokens matched above
				// also reach it. WHERE is skipped below, and FILTER becomes the first token of the
				// filter or text-search branch.
				if(insideWhere && !inFilter && !inTextSearch && !isOrderByClause ){
					String token = tokens[n];
					// A trailing ".}" or a single trailing '.' or '}' is cut; failing those, a
					// leading '{' is cut. So ?x} becomes ?x, and a lone { becomes empty and is
					// skipped.
					if(token.endsWith(".}")){
						token = token.substring(0, token.length() - 2);
					}
					else
						if(token.endsWith(".") || token.endsWith("}")){
							token = token.substring(0, token.length() -1);
						}
					else
						if(token.startsWith("{"))
								token = token.substring(1);

					if(token.equals("WHERE") || token.equals("WHERE{") || "".equals(token) || " ".equals(token)) continue;
					outPrintln("triple: " + triple);
					outPrintln("token: '" + token +"'");
					// A quoted literal containing spaces, such as "New York", arrives as several
					// tokens. Following tokens are appended with one space until one ends in a
					// closing quote, and n is advanced past them.
					if(token.startsWith("\"") && !token.endsWith("\"") && !token.endsWith("\"}") ){
						// join a quoted literal that was split over several tokens
						while(!token.endsWith("\"") && !token.endsWith("\"}") && !token.endsWith("\".")){
							token += " " + tokens[n+1];
							n++;
						}
						// After joining, a trailing '}' or '.' is removed while the quotes stay in
						// place; translateQuery strips the quotes when it binds the value.
						if(token.endsWith("}") || token.endsWith("."))
							token = token.substring(0, token.length() - 1);
						outPrintln("token: '" + token +"'");
					}
					// Tokens fill subject, predicate and object in turn. The position counter
					// survives across lines, so a triple may span lines, and only a completed
					// triple is queued.
					if(triple == 0){
						hash.put("subject", token);
						triple++;
					}
					else if(triple == 1){
						hash.put("predicate", token);
						triple++;
					}
					else if(triple == 2 ){
						hash.put("object", token);
						outPrintln("hash: " + hash);
						triplesList.add(hash);
						triple = 0;
						hash = new HashMap();
					}	
				}
				else if(inFilter && !isOrderByClause){
					// Consumes the rest of the line into filterTokens while tracking open minus
					// closed parentheses. The filter ends at the first token holding ')' that
					// brings the balance to zero or below. For FILTER (regex(?x, "a")) the balance
					// goes 0, +2, 0. If the line runs out first, inFilter stays set and the next
					// line continues the filter.
					int numTokensLeft = tokens.length - n;
					for(int k = 0; k < numTokensLeft; k++){
						outPrintln("Filter Tokens: " + tokens[n]);
						filterTokens.add(tokens[n++]);
						filterDepth += tokens[n-1].replaceAll("[^(]", "").length() - tokens[n-1].replaceAll("[^)]", "").length();
						if(tokens[n-1].contains(")") && filterDepth <= 0){
							filterDepth = 0;
							inFilter = false;
							break;
						}	
					}
				}
				else if(inTextSearch && !isOrderByClause){
					// Collects tokens up to the first one containing ')', then extracts the
					// variable and key from them.
					int numTokensLeft = tokens.length - n;
					// This local array hides the Hashtable field of the same name;
					// extractTextSearchTokens writes to the field.
					String[] textSearchTokens = new String[numTokensLeft];
					for(int k = 0 ; k < numTokensLeft; k++){
						textSearchTokens[k] = tokens[n++];
						outPrintln("Full Text Tokens " + textSearchTokens[k]);
						if(textSearchTokens[k].contains(")")){
							inTextSearch = false;
							break;
						}
					}
					extractTextSearchTokens(textSearchTokens);
				}
				else if(isOrderByClause){
				}
			}
			}
		}

		protected void translateQuery() {
			String subject = "";
			String predicate = "";
			String object = "";
			int ptype = 0;//0 for property and 1 for class
			String tn = "";
			
			outPrintln("selectVars before switch statement: " + selectVars);
			outPrintln("selectVars.size(): " + selectVars.size());
			// The arrays are sized once per query from the select variables at the first call.
			// They are kept across calls until the section ends, so placements made in earlier
			// calls survive.
			if(selectVariables == null) selectVariables = new String[selectVars.size()];
			if(columnNames == null) columnNames = new String[selectVars.size()];
			outPrintln("triplesList = " + triplesList.size());
			if (triplesList == null)
				System.exit(0);
			int tlsize = triplesList.size();
			for(int i = 0; i < tlsize; i++){
					// Each queued triple becomes one or more FROM entries and WHERE conditions.
					// Alias numbers come from count.
					hash = (HashMap)triplesList.get(i);
					subject = hash.get("subject").toString();
					predicate = hash.get("predicate").toString();
					object = hash.get("object").toString();
					ptype = 0;
					// Any predicate whose text contains "type", such as rdf:type, is treated as
					// class membership; every other predicate as a property table.
					if(predicate.contains("type")) ptype = 1;
					outPrintln("ptype: " + ptype);
					outPrintln("hash: " + hash);
					String vn;
					switch(ptype){
					case 0:
						ObjectId oid = null;
						// The predicate IRI comes from <iri> with the brackets stripped, from
						// prefix:local through ontoReferenceMap, or otherwise from the perspective
						// text followed by the bare name.
						if (predicate.startsWith("<") && predicate.endsWith(">"))
							oid = new ObjectId(predicate.substring(1, predicate.length() - 1));
						else
							if(predicate.indexOf(":") > 0){
								int index = predicate.indexOf(":");
								oid = new ObjectId(ontoReferenceMap.get(predicate.substring(0, index+1)) + predicate.substring(index+1));
							}
							else
								oid = new ObjectId(perspective + predicate);
						// Property tables carry a _p suffix. The queried name adds the perspective
						// sequence and _view, except label_rdfs_p, which is used as is only when
						// no perspective is set. With a table named author and perspective 3, the
						// name is author_p_3_view.
						tn = storage.getTableName(oid);
						tn += "_p";
						outPrintln("oid: " + oid.getId());
						outPrintln("tn: " + tn);
						vn = tn;
						if(perspectiveSeq != -1)
							vn = vn + "_" + perspectiveSeq;
						if(!vn.equals("label_rdfs_p"))
							vn += "_view";
						
						String varName = vn;
						// A name already in the query is aliased with count: a view keeps its full
						// name plus count, a plain table its _p name plus count. A second
						// author_p_3_view at count 2 reads author_p_3_view AS author_p_3_view2.
						if(!tables.containsKey(vn)){
							fromClause.append(vn).append(", ");
							tables.put(vn, "property");
						}
						else{
							if(vn.contains("_view"))
								varName = vn + count;
							else
								varName = tn + count;
							fromClause.append(vn).append(" AS " + varName).append(", ");
							outPrintln("From Clause: " + fromClause);
							tables.put(varName, "property");
						}
						// A variable object is joined by an equality condition to any earlier
						// binding of the same variable, whether a class id or a property column.
						if(object.startsWith("?")){
							variablesHash.put(object, varName+".object");
							if(classes.get(object) != null){
								whereClause.append(classes.get(object)).append("=").append(varName).append(".object");
								whereClause.append(" AND ");
							}
							if(properties.get(object) != null){
								whereClause.append(properties.get(object)).append("=").append(varName).append(".object");
								whereClause.append(" AND ");
							} 
							// An object variable seen for the first time becomes a new binding.
							// The property type recorded for the table decides whether its value
							// is a literal or a URI id.
							if(properties.get(object) == null && classes.get(object) == null){
								String select_column_name = varName + ".object";
								outPrintln("select_column_name: " + select_column_name);
								outPrintln("object: " + object);
								String type = (String) propertyTypes.get(tn);
								varToUri.put(object, select_column_name);
								// Literal types (datatype, date, int, float, fulltext) are
								// selected straight from the object column, and the table is
								// marked datatype. Otherwise a selected variable's id is joined to
								// uri_index as uio<count>, so that its URI text is returned.
								if(type != null && (type.equalsIgnoreCase("datatype") || type.equalsIgnoreCase("date") || type.equalsIgnoreCase("int") || type.equalsIgnoreCase("float") || type.equalsIgnoreCase("fulltext"))){
									outPrintln(tn + " === " + type);
									if(selectVars.containsKey(object)){
										int placement = new Integer(selectVars.get(object).toString());
										columnNames[placement] = object.substring(1, object.length());
										selectVariables[placement] = select_column_name + ", ";
										// Removal from selectVars marks the position as filled, so
										// the variable is placed only once.
										selectVars.remove(object);
									}
									tables.remove(varName);
									tables.put(varName, "datatype");
								}
								else
									if(selectVars.containsKey(object)){
										fromClause.append("uri_index AS uio" + count + ", ");
										whereClause.append(select_column_name + " = uio" + count + ".id AND ");  
										varToUri.put(object,"uio" + count + ".uri");
										outPrintln("selectVars: " + selectVars);
										outPrintln("object: " + object);
										int placement = new Integer(selectVars.get(object).toString());
										columnNames[placement] = object.substring(1, object.length());
										selectVariables[placement] = "uio" + count + ".uri, ";
										selectVars.remove(object);
									}	
								properties.put(object, select_column_name);
								vcol.add(object);
							}
						}
						else{
							outPrintln("object is not a variable: " + object);
							// A constant IRI object is matched by joining uri_index as uio<count>
							// on a uri=? parameter. A literal is compared directly with its
							// surrounding double quotes removed, so "2004" is bound as 2004.
							if (object.startsWith("<") && object.endsWith(">")){
							 	fromClause.append("uri_index AS uio" + count + ", ");
								object = object.substring(1, object.length() - 1);
								whereClause.append("uio" + count + ".uri=? AND ");
								// Parameters are added in the same order as the '?' marks written
								// into whereClause, which lets setParams line them up.
								whereParams.add(object);
								whereClause.append(varName).append(".object").append("=uio" + count + ".id AND ");
							}
							else{
								String select_column_name = varName + ".object";
							 	whereClause.append(select_column_name).append("=? AND ");
							 	whereParams.add(object.replaceAll("^\"(.*)\"$", "$1"));
							}
							String type = (String) propertyTypes.get(tn);
							if(type != null && (type.equalsIgnoreCase("datatype") || type.equalsIgnoreCase("date") || type.equalsIgnoreCase("int") || type.equalsIgnoreCase("float") || type.equalsIgnoreCase("fulltext"))){ 
								tables.remove(varName);
								tables.put(varName, "datatype");
							}		
						}

						// A variable subject follows the same rules as an object: it is joined to
						// any earlier binding, and only a first, selected occurrence adds a
						// uri_index join.
						if(subject.startsWith("?")){
							variablesHash.put(subject, varName+".subject");
							outPrintln("properties: " + properties);
							outPrintln("classes: " + classes);
							if(properties.get(subject) != null){
								whereClause.append(properties.get(subject)).append("=").append(varName).append(".subject ").append(" AND ");
							}	
							if(classes.get(subject) != null)
								whereClause.append(classes.get(subject)).append("=").append(varName).append(".subject").append(" AND ");	
							if(properties.get(subject) == null && classes.get(subject) == null){
								String select_column_name = varName + ".subject";
								if(selectVars.containsKey(subject)){
									// count is pre-incremented here, so the subject's uis number
									// is one above the uio number used for the object in the same
									// triple. With count 0 the object gets uio0 and the subject
									// uis1, and the count++ after the triple makes the next triple
									// use 2.
									fromClause.append("uri_index AS uis" + (++count) + ", ");
									varToUri.put(subject, "uis" + count + ".uri");
									whereClause.append(select_column_name).append(" = ").append("uis" + count + ".id");
									whereClause.append(" AND ");
									outPrintln("selectVars: " + selectVars);
									outPrintln("subject: " + subject);
									outPrintln("select_column_name: " + select_column_name);
									int placement = new Integer(selectVars.get(subject).toString());
									columnNames[placement] = subject.substring(1, subject.length());
									selectVariables[placement] = "uis" + count + ".uri, ";
									selectVars.remove(subject);
								}	
								vcol.add(subject);
								properties.put(subject, select_column_name);
								outPrintln("properties:" + properties);
							}		
						}
						else{
							// A constant subject is expanded like the predicate: prefix:local goes
							// through ontoReferenceMap and <iri> loses its brackets. It is then
							// matched through uri_index as uis<count>.
							if(!subject.startsWith("<")){
								if(subject.indexOf(":") > 0){
									int index = subject.indexOf(":");
									subject = ontoReferenceMap.get(subject.substring(0, index+1)) + subject.substring(index+1);
								}
							}	
							else
								if (subject.endsWith(">"))
									subject = subject.substring(1, subject.length() - 1);
							fromClause.append("uri_index AS uis" + count + ", ");
							whereClause.append("uis" + count + ".uri=? AND ");
							whereParams.add(subject);
							whereClause.append(varName).append(".subject=uis" + count + ".id AND ");
						}
					break;
					case 1:
						// In a type triple the object names the class and the subject is the
						// instance.
						String arg = object;
						String arg2 = subject;
						ObjectId objid = null;
						// The class IRI comes from <iri> with the brackets stripped, or from
						// prefix:local through ontoReferenceMap.
						if (arg.startsWith("<") && arg.endsWith(">"))
							objid = new ObjectId(arg.substring(1, arg.length() - 1));
						else{
							int index = arg.indexOf(":");
							objid = new ObjectId(ontoReferenceMap.get(arg.substring(0, index+1)) + arg.substring(index+1));
						}
						outPrintln("objid: " + objid.getId());
						tn = storage.getTableName(objid);
						// When no table exists for the class, the method returns at once, so the
						// remaining triples of this call and the end-of-section assembly do not
						// run.
						if(tn == null){
							outPrintln("table not found for " + objid.getId() + "!");	
							return;
						}
						// Class tables take the perspective suffix and then _view, except a bare
						// thing_owl with no perspective. A class table already in use is aliased
						// as its name plus count.
						if(perspectiveSeq != -1) tn = tn + "_" + perspectiveSeq;
						if(!tn.equals("thing_owl")) tn += "_view";
						vn = tn;
						// the same class table already appears in the query, so alias it
						if(tables.containsKey(tn)){
							vn = tn + count;	
							fromClause.append(tn).append(" AS " + vn).append(", ");
						}
						else
							fromClause.append(vn).append(", ");
						outPrintln("adding to fromClause:" + fromClause);
						tables.put(vn, "class");
						
						// The subject's URI column is recorded as ui<count>.uri even when no
						// uri_index join is added below.
						varToUri.put(arg2, "ui" + count + ".uri");
						variablesHash.put(arg2, vn + ".id");
						// If no property binds the subject yet, a selected subject gets its URI
						// through uri_index as ui<count>, or an earlier class binding is joined by
						// id. The class id column then becomes its binding. If a property already
						// binds it, that column is equated with the class id.
						if(properties.get(arg2) == null){
							if(selectVars.containsKey(arg2)){ 
								fromClause.append("uri_index AS ui" + count + ", ");
								int placement = new Integer(selectVars.get(arg2).toString());
								columnNames[placement] = arg2.substring(1, arg2.length());
								selectVariables[placement] = "ui" + count + ".uri, ";
								selectVars.remove(arg2);
								whereClause.append(vn + ".id = ui" + count + ".id AND ");
							}
							else
								if(classes.get(arg2) != null){
									whereClause.append(classes.get(arg2)).append("=");
									whereClause.append(vn).append(".id AND ");
								}	
									
							vcol.add(arg);
							classes.put(arg2, vn + ".id");
							outPrintln("classes after the add: " + classes);
						}	
						else{
							whereClause.append(properties.get(arg2)).append("=");
							whereClause.append(vn).append(".id AND ");
						}	
						break;
					}
				// Advances once per triple, so each triple's aliases differ from those of the one
				// before.
				count++;
			}
			// Queued triples are consumed here, so the next '}' line translates only new triples.
			// The fragments stay in the buffers until the section ends.
			triplesList = new ArrayList();
			// filterTokens is cleared only at the end of the section. Filters are turned into
			// WHERE conditions after the triples that bind their variables.
			if(!filterTokens.isEmpty()) handleFilters();
			
			if(endOfSection){
				outPrintln("selectVariables.length = " + selectVariables.length);
				// Select expressions are emitted in their recorded positions. Slots never filled
				// stay null and are skipped, and their headers remain null in columnNames.
				for(int k = 0; k < selectVariables.length; k++){
					if(selectVariables[k] != null)
						selectClause.append(selectVariables[k]);
				}
				outPrintln("selectClause: " + selectClause.toString());
				query_.setHeaders(columnNames);
				// Each buffer ends with a separator: ", " (two characters) for the select list and
				// FROM, and "AND " (four characters) for WHERE. These are cut here, so "a=b AND "
				// becomes " WHERE a=b ".
				if(selectClause.length() > 0) selectClause = new StringBuffer(selectClause.toString().substring(0,selectClause.toString().length() - 2));
				if(fromClause.length() > 0) fromClause = new StringBuffer(" FROM " + fromClause.toString().substring(0,fromClause.toString().length() - 2));
				if(whereClause.length() > 0) whereClause = new StringBuffer(" WHERE " + whereClause.toString().substring(0, whereClause.toString().length() - 4));
				outPrintln("From Clause " + fromClause);

				if(!textSearchTokens.isEmpty()){
					Iterator<String> it = textSearchTokens.keySet().iterator();
					while(it.hasNext()){
						String ftsToken = it.next();
						outPrintln("FTS TOKEN ========> " + ftsToken + " " + varToUri.get(ftsToken));
						 
						// The column is the one bound to the text-search variable: either a
						// property view's object column or a uri column from uri_index. Only these
						// two forms are handled.
						String column = varToUri.get(ftsToken).toString().trim(); // Get the column name
						outPrintln("Column Name " + column);
						if(column.substring(column.indexOf(".")+1).equals("object")){
							String viewName = column.substring(0, column.indexOf("."));
							outPrintln("View Name " + viewName);
							// The base table name ends at the first "_p_", so title_p_3_view
							// yields title_p, which is the key used in propertyTypes.
							String tableName = viewName.substring(0, viewName.indexOf("_p_") + 2);
							String indexType = (String) propertyTypes.get(tableName);
							// A fulltext index is created on first use, and the new type is
							// recorded both in the propertytypes table and in the cached map, so
							// later queries skip this step. A failure is only printed.
							if(!indexType.equalsIgnoreCase("fulltext")){
								// Create fulltext index for the underlying table and record it in propertytypes
								long ft0, ft1;
								outPrintln("---------###------- Create fulltext index for " + tableName + " now.......");
								ft0 = System.currentTimeMillis();
								try{
									storage.getStatement().execute("CREATE FULLTEXT INDEX object ON " + tableName +" (object)");
									String qsu = "UPDATE propertytypes SET type='fulltext' WHERE pname='" + tableName + "'";
									storage.getStatement().execute(qsu);
									propertyTypes.put(tableName, "fulltext");
								}
								catch(Exception e){
									outPrintln(e.getMessage());	
								}
								ft1 = System.currentTimeMillis() - ft0;
								outPrintln("++++++++++###------- done in " + ft1 + "ms!");		
							}

							// The replacement alias swaps the trailing view for modifiedView, so
							// title_p_3_view becomes title_p_3_modifiedView.
							String modifiedViewName = (viewName.substring(0, viewName.indexOf("view"))) + "modifiedView";
						        fullTextClause = "match(object) against(? in boolean mode)"; 
							// expandView reads fullTextClause, so the clause is set just before
							// the call. The result holds one match placeholder per leaf select.
							String viewDefnition = "( " + expandView(viewName) + " )"; 

							//Replace selectClause	
							if(viewName.endsWith("_view")){
								// Only occurrences followed by '.' are renamed, so only column
								// references change, not other names that merely begin with the
								// view name.
								while( selectClause.toString().contains( viewName ) && selectClause.charAt(selectClause.indexOf(viewName) + viewName.length()) == '.')
									selectClause.replace(selectClause.indexOf(viewName), selectClause.indexOf(viewName) + viewName.length(), modifiedViewName);
							}
							//Replace fromClause; each match in the definition takes the key, after the placeholders before it
							if(fromClause.toString().contains(viewName)){
								// The expanded view sits inside FROM, so its copies of the search
								// key go into fromParams at the index given by the '?' marks
								// already written before the view. With one earlier mark and a
								// definition of two UNION branches, the key goes in at positions 1
								// and 2.
								fromParams.addAll(marks(fromClause.substring(0, fromClause.indexOf(viewName))), Collections.nCopies(marks(viewDefnition), this.textSearchTokens.get(ftsToken)));
								// An aliased view, named as a view plus count, keeps its alias:
								// the table name just before " AS alias" is replaced by the
								// subquery. An unaliased view is replaced by the subquery named
								// modifiedViewName.
								if(!viewName.endsWith("_view")){
									outPrintln("VIEW " + viewName);
									outPrintln(fromClause.substring(fromClause.lastIndexOf(" ", fromClause.indexOf(" AS " + viewName) - 1) + 1));
									fromClause.replace((fromClause.lastIndexOf(" ", fromClause.indexOf(" AS " + viewName) - 1) + 1), fromClause.indexOf(" AS " + viewName) , viewDefnition);
								}
								else{
									fromClause.replace(fromClause.indexOf(viewName), fromClause.indexOf(viewName) + viewName.length(), viewDefnition + " as " + modifiedViewName);
								}
							}
							//Replace Where Clause
							if(viewName.endsWith("_view")){
								while(whereClause.toString().contains(viewName) && whereClause.charAt(whereClause.indexOf(viewName) + viewName.length()) == '.')
									whereClause.replace(whereClause.indexOf(viewName), whereClause.indexOf(viewName) + viewName.length(), modifiedViewName);
							}
						}// end of if column is "object"
						else if(column.substring(column.indexOf(".")+1).equals("uri")){
							fullTextClause = " AND match(" + column + ") against(? in boolean mode)";		
							whereClause.append(fullTextClause);	
							whereParams.add(this.textSearchTokens.get(ftsToken));
						}

					} // end of while loop to handle fulltext search	
				}
				// The parts follow the SELECT DISTINCT head that was added when the section
				// started.
				query_.addToSql(selectClause.toString());
			   	query_.addToSql(fromClause.toString());
			    	query_.addToSql(whereClause.toString());
			    	query_.setDBTables(tables);
			    	// FROM parameters go first because FROM text comes before WHERE text in the
			    	// SQL, which matches the order of the placeholders.
			    	fromParams.addAll(whereParams);
			    	query_.setParams(fromParams);
			    	// Only the buffers and counters are reset here. selectVars, tables, properties
			    	// and classes are reset by endPrevSection on the next SELECT line.
			    	fromParams = new Vector();
			    	whereParams = new Vector();
			    
			    	selectClause = new StringBuffer();
			    	fromClause = new StringBuffer();
			    	whereClause = new StringBuffer();
			    	selectVariables = null;
			    	columnNames = null;
			    	count = 0;
					textSearchTokens.clear();
				    	filterTokens.clear();			    
			}// end of end_of_section clause
		}

		protected void handleFilters(){
			// inFilter is reused as a loop guard: the inner loops stop when a token holding '}'
			// clears it, and it is cleared again before return.
			inFilter = true;
			for(int t = 0; t < filterTokens.size(); t++){
				int index1,index2,indexofComma;
				boolean caseSensitive = true;
				String variable = "";
				String varName = "";
				String matches = "";
				String uri = "";
				String comparisonOp="",value="";

				outPrintln("Filter Token ========> " + filterTokens.get(t));
				//Handle filters in case the format is FILTER(?var1 regex("matching string") &&  ?y regex("matching string"))
				//For time being deal with only &&
				if("&&".equals(filterTokens.get(t))){
					uri = varToUri.get(variable).toString();
					varName = variablesHash.get(variable).toString();
					if(!caseSensitive){
						if(matches.startsWith("^") && !matches.endsWith("$")){
							whereClause.append(uri+" LIKE \""+matches.substring(1).toLowerCase()+"%\""+" OR "+ uri +" LIKE \"" + matches.substring(1).toUpperCase()+"%\""+" AND ");
						}
						else
							if( !matches.startsWith("^") && matches.endsWith("$")){
								whereClause.append(uri+" LIKE \"%"+matches.substring(0,matches.length()-1).toLowerCase()+"\""+" OR "+ uri +" LIKE \"%" + matches.substring(0,matches.length()-1).toUpperCase()+"\""+" AND ");
							}
					else
						if (matches.startsWith("^") && matches.endsWith("$")){
							whereClause.append(uri+" LIKE \""+matches.substring(1,matches.length()-1).toLowerCase()+"%"+matches.substring(1,matches.length()-1).toLowerCase()+"\""+" OR "+ uri +" LIKE \"" + matches.substring(1,matches.length()-1).toUpperCase()+"%" + matches.substring(1,matches.length()-1).toUpperCase() + "\""+" AND ");
						}
					else
						whereClause.append(uri+" LIKE \"%"+matches.toLowerCase()+"%\""+" OR "+ uri +" LIKE \"%" + matches.toUpperCase()+"%\""+" AND ");
					}
					else{
						if(matches.startsWith("^") && !matches.endsWith("$")){
							whereClause.append(uri+" LIKE \""+matches.substring(1)+"%\""+" AND ");
						}
						else
							if( !matches.startsWith("^") && matches.endsWith("$")){
								whereClause.append(uri+" LIKE \"%"+matches.substring(0,matches.length()-1)+"\""+" AND ");
							}
						else
							if (matches.startsWith("^") && matches.endsWith("$")){
								whereClause.append(uri+" LIKE \""+matches.substring(1,matches.length()-1)+"%"+matches.substring(1,matches.length()-1)+"\""+" AND ");
							}
						else
							whereClause.append(uri+" LIKE \"%"+matches+"%\""+" AND ");
					}
				}
				else{
					//Handle regex filter
					//FILTER (regex(?x, "Baylor")) || FILTER regex(?z,"test test") || FILTER regex(?z,"test test","i").. Handle case statements...
					if(filterTokens.get(t).contains("regex")){
						for(; t < filterTokens.size() && inFilter && !filterTokens.get(t).equals("FILTER") ; t++){
							if(filterTokens.get(t).contains("?")){	
								index1 = filterTokens.get(t).indexOf("?");
								indexofComma = filterTokens.get(t).indexOf(",");
								if(indexofComma != -1){
									variable = filterTokens.get(t).substring(index1,indexofComma);
								}
								else
									variable = filterTokens.get(t).substring(index1);
							}
							else
								if(filterTokens.get(t).contains("\"")){
								String phrase = filterTokens.get(t);
								// A pattern split by spaces is rejoined into one token until it
								// ends with a quote, optionally followed by ")", ")}" or ").".
								if(phrase.startsWith("\"") && !phrase.endsWith("\"") && !phrase.endsWith("\")") && !phrase.endsWith("\")}") && !phrase.endsWith("\").") ){
									while(!phrase.endsWith("\"") && !phrase.endsWith("\")") && !phrase.endsWith("\")}") && !phrase.endsWith("\")." ) ){
										phrase += " " + filterTokens.get(t + 1);
										t++;
									}
									filterTokens.set(t, phrase);
								}
								index1 = filterTokens.get(t).indexOf("\"");
								index2 = filterTokens.get(t).lastIndexOf("\"");
								outPrintln("filterTokens: " + filterTokens.get(t));
								// The compared text lies between the first and last double quote
								// of the token.
								String compare = filterTokens.get(t).substring(index1+1,index2);
								if("i".equals(compare)) caseSensitive=false;
								else matches = compare;
							}	
							if(filterTokens.get(t).contains("}")){
								inFilter = false;
								break;
							}	
						}
						outPrintln("Variable " + variable);
						outPrintln("URI " + varToUri.get(variable));
						// The condition tests the variable's display column from varToUri. A
						// leading ^ anchors the start and a trailing $ the end, so ^Bay gives LIKE
						// "Bay%" and plain Baylor gives LIKE "%Baylor%". When case is ignored, the
						// lower- and upper-case forms are joined with OR.
						uri = varToUri.get(variable).toString();
						if(!caseSensitive){
							if(matches.startsWith("^") && !matches.endsWith("$")){
								whereClause.append(uri + " LIKE \"" + matches.substring(1).toLowerCase() + "%\"" + " OR "+ uri +" LIKE \"" + matches.substring(1).toUpperCase()+"%\""+" AND ");
							}
							else
								if( !matches.startsWith("^") && matches.endsWith("$")){
									whereClause.append(uri+" LIKE \"%"+matches.substring(0,matches.length()-1).toLowerCase()+"\""+" OR "+ uri +" LIKE \"%" + matches.substring(0,matches.length()-1).toUpperCase()+"\""+" AND ");
								}
							else
								if (matches.startsWith("^") && matches.endsWith("$")){
								whereClause.append(uri+" LIKE \""+matches.substring(1,matches.length()-1).toLowerCase()+"%"+matches.substring(1,matches.length()-1).toLowerCase()+"\""+" OR "+ uri +" LIKE \"" + matches.substring(1,matches.length()-1).toUpperCase()+"%" + matches.substring(1,matches.length()-1).toUpperCase() + "\""+" AND ");
								}
							else
								whereClause.append(uri+" LIKE \"%"+matches.toLowerCase()+"%\""+" OR "+ uri +" LIKE \"%" + matches.toUpperCase()+"%\""+" AND ");
						}
						else{
							if(matches.startsWith("^") && !matches.endsWith("$")){
								whereClause.append(uri + " LIKE \"" + matches.substring(1) + "%\"" + " AND ");
							}
							else
								if(!matches.startsWith("^") && matches.endsWith("$")){
									whereClause.append(uri + " LIKE \"%" + matches.substring(0,matches.length()-1) + "\"" + " AND ");
								}
							else
								if (matches.startsWith("^") && matches.endsWith("$")){
								whereClause.append(uri + " LIKE \"" + matches.substring(1,matches.length()-1)+"%"+matches.substring(1,matches.length()-1)+"\""+" AND ");
								}
							else
								whereClause.append(uri + " LIKE \"%" + matches + "%\"" + " AND ");
						}
					}
					else
						// FILTER ((? x >= 1000) && (? x <= 2000))
						if(filterTokens.get(t).contains("(")){
							while(t < filterTokens.size() && inFilter){
								outPrintln("filterTokens = " + filterTokens.get(t));
								// A new FILTER token ends this one, and the outer loop then
								// handles it.
								if(filterTokens.get(t).equals("FILTER")) break;
								if("&&".equals(filterTokens.get(t))){
								varName = variablesHash.get(variable).toString();
								whereClause.append(varName + " " + comparisonOp + " " + value +" AND ");
								}
								else{	
									if(filterTokens.get(t).contains("?")){//?x >= 1000
										index1 = filterTokens.get(t).indexOf("?");
										indexofComma = filterTokens.get(t).indexOf(",");
										if(indexofComma != -1){
											variable = filterTokens.get(t).substring(index1,indexofComma);
										}
										else
											variable = filterTokens.get(t).substring(index1);
									}
									else
										if(filterTokens.get(t).contains("<") || filterTokens.get(t).contains(">") || filterTokens.get(t).contains("=")){
											// Any token containing <, > or = is taken as the
											// operator.
											comparisonOp = filterTokens.get(t);
										}
									else{								
										if(filterTokens.get(t).endsWith(")")){
											// Trailing parentheses are stripped, so 1000)) becomes
											// 1000.
											value = filterTokens.get(t).replaceAll("\\)+$", "");       
										}
									else
										if(filterTokens.get(t).endsWith(").") ||filterTokens.get(t).endsWith(")}")){
											value = filterTokens.get(t).substring(0, filterTokens.get(t).length() - 2);
										}
									else
										value = filterTokens.get(t);
									
										// Under one of the six standard operators, a value whose
										// inner text (first and last characters dropped) is a
										// yyyy-mm-dd date, like "2004-01-01", is kept with its
										// quotes. Other values of two or more characters must
										// parse as a non-NaN number or become empty. A
										// one-character value skips both checks.
										boolean isDate = true;
										Date date = null;
										try{
											if( value.length() >=2 )
											{
												date =Date.valueOf(value.trim().substring(1,value.trim().length() - 1));
											}
										}
										catch(IllegalArgumentException e){
											isDate = false;
										}
										outPrintln(String.valueOf(date));
										if(!isDate || (!comparisonOp.equals("<") && !comparisonOp.equals(">") && !comparisonOp.equals("=") && !comparisonOp.equals(">=") && !comparisonOp.equals("<=") && !comparisonOp.equals("!=")) ){
											Double dbl = null;
											try{
												dbl = new Double(value.trim());
											}
											catch(Exception e){
												value = "";
											}
											if(dbl != null && dbl.isNaN())
												value = "";
										}
									}
								}
								// The condition is written when the token that closes the
								// comparison is reached.
								if(filterTokens.get(t).contains(")")){
									outPrintln("variable: " + variable);
									varName = variablesHash.get(variable).toString();
									outPrintln(varName);
									whereClause.append(varName + " " + comparisonOp + " " + value +" AND ");
								}	
								// A '}' ends this filter and stops the scan of the section's
								// filter tokens.
								if( filterTokens.get(t).contains("}")){
									inFilter = false;
									break;
								}
								t++;
							}
						}
				}
			} // end of for loop for handling filters
			inFilter = false;
		}//end of handleFilters method
		
		
		protected void extractTextSearchTokens(String[] input)  {
			String variable = "";
			String key="";
			boolean keyStart = false;
			// For each token that opens a textSearch call, the do-while reads on until a token
			// containing ')'. The '?' token gives the variable without its trailing comma. The
			// first quoted token starts the key, and later tokens are appended after a space with
			// the closing quote cut off. For textSearch(?x, "data mining") the result is ?x with
			// key data mining.
			for(int i = 0; i<input.length; i++){
				String token = input[i];
				String temp ="";
				int indexofVar = -1;
				if ( token.startsWith("swat:textSearch") || token.startsWith(this.extensionFunctions + "textSearch")) { // This means the filter token starts with swat
					do{
						temp = input[i];
						if(temp.contains("?")){
							indexofVar = temp.indexOf("?");                   // Gets the index of "?" in ?x where x is a variable
				    			variable = temp.substring(indexofVar);        // Start with the index of the variable to extract the variable
				    			if(variable.charAt(variable.length()-1) == ',') //If the separator character is a ","
				    				variable = variable.substring(0,variable.length() - 1); // Remove the , and store the variable
						}
		    				else
		    					if(temp.startsWith("\"") || keyStart){
		    						if(keyStart == false){
		    							keyStart = true;
		    							outPrintln(temp);
		    							// When the opening and closing quotes are in the same
		    							// token and enclose at least one character, the key is the
		    							// text between them. Otherwise the key runs to the end of
		    							// the token.
		    							if( temp.lastIndexOf("\"") != -1 && temp.indexOf("\"") != temp.lastIndexOf("\"") && (temp.lastIndexOf("\"") - temp.indexOf("\"")) > 1 ){ //Content inside the quote
			    							key = temp.substring(temp.indexOf("\"") +1 ,temp.lastIndexOf("\""));
		    							}
		    							else{
			    							key = temp.substring(temp.indexOf("\"") + 1);
			    						}
		    						}
		    						else{
		    							if(temp.lastIndexOf("\"") != -1)
		    								key += " " + temp.substring(0,temp.lastIndexOf("\""));
			    						else
			    							key += " " + temp;
		    						}
		    					}
						// i advances inside the do-while, so the outer loop resumes after the
						// token holding ')'.
						i++;
						}while( ! temp.contains(")") );
				    	keyStart = false;
					// A later search on the same variable replaces the earlier key.
					textSearchTokens.put(variable, key);
				}
			}
		}
		
		
		/** The number of placeholders in the SQL text. */
		private int marks(String sql){
			// Counts '?' characters, so "a=? AND b=?" gives 2. A '?' inside literal SQL text would
			// also be counted.
			return sql.length() - sql.replace("?", "").length();
		}

		public String expandView(String viewName){
				
			StringBuffer expandedView = new StringBuffer("");
				
			// An aliased name such as title_p_3_view2 is cut back to the part ending in _view
			// before the definition is fetched.
			if(!viewName.endsWith("_view")) viewName = viewName.substring(0, viewName.indexOf("_view") + 5);
			outPrintln("VIEW NAME =========> " + viewName);
		    outPrintln("VIEW DEFINITION =========> "+ storage.getViewDefinition(viewName));
			String viewDefinition = storage.getViewDefinition(viewName);
			// The stored definition is cut to start at its first select. " distinct " is inserted
			// seven characters later, just after "select ".
			viewDefinition = viewDefinition.substring(viewDefinition.toLowerCase().indexOf("select"));
			StringBuffer temp = new StringBuffer(viewDefinition);
			temp.insert((temp.toString().toLowerCase().indexOf("select")+7)," distinct ");
			viewDefinition = temp.toString();
			outPrintln("VIEW DEFINITION =========> "+ viewDefinition);
			// Each UNION branch is handled on its own. A branch that reads from another view has
			// the text from that view name on replaced by the recursively expanded view as a
			// numbered derived table. A leaf branch gets the match clause, either as "where
			// match..." or by wrapping its existing condition, so "where x=1" becomes "where (x=1)
			// and match(...)".
			String tokens[] = viewDefinition.trim().split(" UNION ");
				
			for(int i = 0; i < tokens.length; i++){
				if(tokens[i].contains("_view")){
					String view = tokens[i].substring((tokens[i].lastIndexOf(" ",tokens[i].indexOf("_view")) + 1), tokens[i].indexOf("_view") + 5 );
					//Replace the view by its definition and then go to the recursion
					tokens[i] = tokens[i].substring(0,tokens[i].indexOf(view) - 1) + " ( " + expandView(view) + " ) as table" + (++counter);
				}
				else{
					if(!tokens[i].toLowerCase().contains("where")) tokens[i] = tokens[i] + " where " + fullTextClause;
					else{
						temp = new StringBuffer(tokens[i]);
						tokens[i] = temp.insert((temp.toString().toLowerCase().indexOf("where") + 6), "(").append(") and ").append(fullTextClause).toString();
					}
				}	
			}
	
			// The branches are rejoined with the same " UNION " separator they were split on.
			for(int i = 0; i < tokens.length; i++){
				expandedView.append(tokens[i]);
			   	if(i < tokens.length - 1)
			   		expandedView.append(" UNION ");
			}	
			return expandedView.toString().trim();
		}
		
		@Override
		protected void handleEndOfFile() {
			// Adds the last query, which no following SELECT line closes. Nothing is added when
			// the input had no SELECT line.
			if (query_ != null) endPrevSection();
		}
		
		/**
		 * This runs on every SELECT line and at end of input. The first call finds query_ null and
		 * only resets state.
		 */
		private void endPrevSection() {
			if (query_ != null) {
				outPrintln("adding query: " + query_.getSql());
				queryList.add(query_);				
			}
		    // Resets the triple position, the section flags and the binding maps. variablesHash,
		    // count and the SQL buffers are not reset here.
		    triplesList = new ArrayList();
			triple = 0;
		    insideWhere = false;
		    inFilter = false;
		    isOrderByClause = false;
		    selectVars = new HashMap();
		    tables = new HashMap();
		    properties = new HashMap();
		    classes = new HashMap();
		    vcol = new ArrayList();
		}
	}
}
