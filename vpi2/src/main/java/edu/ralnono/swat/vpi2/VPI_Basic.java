/*
 * A VPI variant with no database. It lists the keys of the inherited loaded-document map and
 * writes each pending generated document to a file in the working directory. Its query methods all
 * return null, and exit does nothing.
 */
package edu.ralnono.swat.vpi2;

import edu.ralnono.swat.hawk.core.Document;
import edu.ralnono.swat.hawk.storage.ResultSet;
import edu.ralnono.swat.hawk.storage.simpledb.Query;

import java.io.FileOutputStream;
import java.util.Set;
import java.util.Vector;

public class VPI_Basic extends VPI {
  public VPI_Basic()  {
  }

  public Object[] getLoadedDocuments()  {
    Set set = loadedDocuments.keySet();
    // Copying the keys into a Vector makes the returned array a snapshot of the map's keys.
    Vector v = new Vector(set);
    return v.toArray();
  }

  public void flushOut(String uri)  {
    try {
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

        // the stream is closed also when writing fails
        try (FileOutputStream fos = new FileOutputStream(fname)) {
          writer.write(fos, ldoc);
        }

        System.out.println(fname);
      }
      // An exception in any write jumps to the catch and skips this clear, so the pending list
      // keeps its entries.
      needToLoadDocuments.removeAllElements();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public ResultSet issueQueryWithoutVP(Query q) {
    return null;
  }

  public ResultSet issueQuery(Query query)  {
    return null;
  }

  public ResultSet issueQuery(Query query, String perspective)  {
    return null;
  }

  public void exit()  {
  }
}
