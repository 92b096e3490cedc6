package edu.ralnono.swat.hawk.storage;

import java.util.Vector;

/**
 * The rows a query returned, in order.
 */
public class ResultSet {

	private Vector results = new Vector();

	public void addResult(Result r) {
		results.add(r);
	}

	public int getResultsNumber() {
		return results.size();
	}

	/**
	 * Starts with a newline and ends each result with one.
	 */
	public String toString() {
		String s = "\n";
		for (int i = 0; i < results.size(); i++){
			s = s + results.get(i).toString() + "\n";
		}
		return s;
	}
}
