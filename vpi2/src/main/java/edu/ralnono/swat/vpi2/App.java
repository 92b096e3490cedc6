package edu.ralnono.swat.vpi2;

/**
 * Starts the VPI window over the database whose path is the one argument.
 */
public class App {
  public static void main(String[] args) {
    if (args.length != 1) {
      System.err.println("usage: java edu.ralnono.swat.vpi2.App DB_File_Name");
      System.exit(0);
    }
    new AppFrame(args[0]).setVisible(true);
  }
}
