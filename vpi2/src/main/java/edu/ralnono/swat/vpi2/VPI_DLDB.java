/*
 * A VPI backed by DldbStorage. The constructor opens storage at dbpath, attaches an OwlRdfReader,
 * seeds the loaded-document map from storage and records the database's directory. flushOut reads
 * a URI, writes each pending generated document under that directory, and reads each file back
 * through the reader. issueQuery rewrites a query's terms into perspective-qualified names before
 * sending it to storage, while issueQueryWithoutVP sends it as is. exit closes storage.
 */
package edu.ralnono.swat.vpi2;

import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.owl.OwlRdfReader;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.dldb.DldbStorage;
import edu.ralnono.swat.hawk.storage.simpledb.Atom;
import edu.ralnono.swat.hawk.storage.simpledb.Query;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class VPI_DLDB extends VPI {
  private DldbStorage dbStorage;
  /**
   * Directory of the database file with its trailing separator, or empty when dbpath has no
   * separator after index 0.
   */
  private String defaultPath;

  public VPI_DLDB(String dbpath)  {
    super();
    dbStorage = new DldbStorage(dbpath);
    dbStorage.open();
    dbReader = new OwlRdfReader(dbStorage);

    // Called for its side effect of filling loadedDocuments from storage; the returned array is
    // discarded.
    getLoadedDocuments();

    defaultPath = "";
    // Backslash is tried first, then slash. Example: "C:\db\test.mdb" gives index 5 and
    // defaultPath "C:\db\". A separator only at index 0 leaves defaultPath empty.
    int slash = dbpath.lastIndexOf('\\');
    if (slash < 0)
      slash = dbpath.lastIndexOf('/');
    if (slash > 0)  {
      defaultPath = dbpath.substring(0, slash + 1);
      System.setProperty("user.dir", defaultPath);
    }
  }

  /**
   * when dbReader read a document, it will generate some new documents. this function stored these documents on disk and update db at the same time
   */
  public void flushOut(String uri)  {
    try {
      System.out.println(uri);
      dbReader.read(uri);
      // llen is fixed here, but removeAllElements below clears every entry, including any beyond
      // llen.
      int llen = needToLoadDocuments.size();
      for (int j = 0; j < llen; j++) {
        Document ldoc = (Document)needToLoadDocuments.get(j);
        int ulslash = uri.lastIndexOf('/');
        String uname = uri.substring(ulslash + 1);
        String fname = "";
        String did = ldoc.getID().getId();
        int lslash = did.lastIndexOf('/');
        fname = did.substring(lslash + 1);
        if (fname.equalsIgnoreCase(uname) == false)
          fname = uname + "-" + fname;
        if (did.startsWith("vpi."))
          fname = "vpi-" + fname;
        if (did.startsWith("typ."))
          fname = "typ-" + fname;

        // Unlike VPI_Basic, files go into the database's directory rather than the working
        // directory.
        String fullpath = defaultPath + fname;
        // the streams are closed also when writing or reading fails
        try (FileOutputStream fos = new FileOutputStream(fullpath)) {
          writer.write(fos, ldoc);
        }

        // load generated file
        try (FileInputStream in = new FileInputStream(fullpath)) {
          System.out.println(fullpath);
          // Reading the file back through dbReader, which was built on dbStorage, loads the
          // generated document's content into the database.
          dbReader.read(in, "");
        }
      }
      needToLoadDocuments.removeAllElements();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public Object[] getLoadedDocuments()  {
    // Storage is consulted only while the map is empty; once it holds anything, later calls just
    // return its keys.
    if (loadedDocuments.isEmpty())  {
      Hashtable knowOnto = dbStorage.getKnownOntologies();
      Set oset = knowOnto.keySet();
      Iterator it = oset.iterator();
      while(it.hasNext()) {
        String on = (String)it.next();
        // Names starting "vpi." or "typ." are the generated documents that flushOut also marks by
        // these prefixes, so they are kept out of the user-visible list.
        if (on.startsWith("vpi.") == false && on.startsWith("typ.") == false)  {
          Document doc = dbStorage.getDocument(on);
          loadedDocuments.put(on, doc);
        }
      }
    }
    Set set = loadedDocuments.keySet();
    Vector v = new Vector(set);
    return v.toArray();
  }

  public ResultSet issueQueryWithoutVP(Query q) {
    return dbStorage.issueQuery(q);
  }

  public ResultSet issueQuery(Query query)  {
    // With no default perspective, an error is printed and null is returned, which AppFrame checks
    // for.
    if (defaultPerspective == null) {
      System.err.println("!! undefined default perspective !!");
      return null;
    }

    return issueQuery(query, defaultPerspective);
  }

  public ResultSet issueQuery(Query query, String perspective)  {
    // Only the predicate and the first argument are rewritten; the second argument is copied
    // unchanged. Terms starting with "@" or "?" are left alone. Example with perspective "P":
    // "Pfoo" becomes "vpi.Pfoo", "knows" becomes "vpi.P#knows", and "ont#knows" becomes
    // "vpi.Pont#knows".
    Vector atoms = query.getAtoms();
    int size = atoms.size();
    Query vq = new Query();
    System.out.println("\n");
    for (int i = 0; i < size; i++) {
      Atom atom = (Atom)atoms.get(i);
      String pre = atom.getPredicate();
      // Each atom must have at least two arguments, or indexing [1] throws.
      String arg1 = atom.getArguments()[0];
      String arg2 = atom.getArguments()[1];
      String[] args = {pre, arg1};
      for (int j = 0; j < 2; j++) {
        String arg = args[j];
        if (arg.startsWith("@") == false && arg.startsWith("?") == false) {
          if (arg.startsWith(perspective) == true)  {
            arg = "vpi." + arg;
          }
          else  {
            int sharp = arg.indexOf('#');
            if (sharp < 0)  {
              arg = "vpi." + perspective + "#" + arg;
            }
            else
              arg = "vpi." + perspective + arg;
          }
          args[j] = arg;
        }
      }
      Atom vatom = new Atom(args[0], args[1], arg2);
      vq.addConjunct(vatom);
      System.out.println(vatom.toString());
    }

    // The rewritten query goes to storage by the same path as an unrewritten one.
    return issueQueryWithoutVP(vq);
  }

  public void exit()  {
    // Closing storage ends the use of this object; TestApp and the frame call it just before
    // System.exit.
    dbStorage.close();
  }
}
