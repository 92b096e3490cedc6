/*
 * Holds one query atom: a predicate and its arguments, which the storage reads by position.
 * toString prints it as "(predicate arg1 arg2)" in argument order.
 */
package edu.ralnono.swat.hawk.storage.simpledb;

public class Atom {

     String predicate;
     String [] arguments;

	/**
	 * The given array is stored as is, and getArguments returns that same array, so changes to it
	 * show through.
	 */
	public Atom(String predicate, String [] arguments) {
		super();
		this.predicate = predicate;
		this.arguments = arguments;
	   
	   }

	public Atom(String predicate, String arg1, String arg2) {
		super();
		this.predicate = predicate;
		this.arguments = new String[2];
		this.arguments[0] = arg1;
		this.arguments[1] = arg2;

	}

	public Atom(String predicate, String arg1) {
		super();
		this.predicate = predicate;
		this.arguments = new String[1];
		this.arguments[0] = arg1;

	}

	public String getPredicate() {
		return predicate;
	}

	public String [] getArguments() {
		return arguments;
	}
	
	@Override
	public String toString() {
		StringBuffer sbuf=new StringBuffer();
		sbuf.append("(" + predicate);
		for (int i=0;i<arguments.length;i++)
		    sbuf.append(" " + arguments[i]);
		sbuf.append(")");
		return sbuf.toString();
	}

	

}
