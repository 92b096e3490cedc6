package edu.ralnono.swat.vpi;

/**
 * A simple class to hold the result of a query
 * 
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
		int len = data.length;
		for (int i = 0; i < len; i++){
			s += data[i] + "     ";
		}
		
		return s;
	}
}
