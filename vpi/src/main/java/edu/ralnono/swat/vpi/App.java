package edu.ralnono.swat.vpi;

/**
 * Starts the VPI window.
 */
public class App {
  public static void main(String[] args) {
    new AppFrame().setVisible(true);
  }
}
