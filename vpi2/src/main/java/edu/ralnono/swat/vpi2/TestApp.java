/*
 * Opens a DLDB-backed interface, loads one OWL document into it, then closes storage and exits.
 */
package edu.ralnono.swat.vpi2;

public class TestApp {
  static public void main(String[] args)  {
    VPI_DLDB vpi = new VPI_DLDB("test.mdb");
    vpi.loadDocument("file:///d:/dione/testcases/data2.owl");

    vpi.exit();
    System.exit(0);
  }
}
