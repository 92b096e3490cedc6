/*
 * Collects Result objects in insertion order in a Vector and renders them for display; the VPI
 * query methods fill it and the frame shows its string.
 */
package edu.ralnono.swat.vpi;

import java.util.Vector;

/**
 * A class similar to result set in Java...
 * 
 */

public class ResultSet {
	
	public ResultSet() {
		results = new Vector();
	}
	
	private Vector results;
	
	public void addResult(Result r) {
		results.add(r);
	}
	public void deleteResult(Result r) {
		results.remove(r);
	}
	public Result getNextResult() {
		return null;
	}
	public int getResultsNumber() {
		return results.size();
	}
	public boolean hasMoreResults() {
		return false;
	}
	
	
	public String toString() {
		// An empty set renders as a single newline.
		String s = "\n";
		int size = results.size();
		for (int i = 0; i < size; i++){
			s = s + results.get(i).toString() + "\n";
		}
		return s;
	}

}
