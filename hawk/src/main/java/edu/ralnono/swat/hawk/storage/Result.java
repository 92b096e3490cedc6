package edu.ralnono.swat.hawk.storage;

/**
 * One row of a query result.
 */
public class Result {
	String[] data;
	public Result (String[] r) {
		data = r;
	}
	/**
	 * Every value, the last included, is followed by five spaces: {"a","b"} gives "a     b     ".
	 */
	public String toString(){
		String s = "";
		for (int i = 0; i < data.length; i++){
			s += data[i] + "     ";
		}
		return s;
	}
}
