/*
 * One stored frequency: its database id, its value as text, and the id of the program it belongs
 * to. The id can be changed because AddMyProgram reorders rows by swapping ids.
 */
package com.QualaTix.libs.Programm;

public class DataFreq {
	long id;
	String freq;
	long id_program;
	
	public DataFreq(long _id, String _freq, long _id_program){
		id = _id;
		freq = _freq;
		id_program = _id_program;
	}
	
	public long getId(){
		return this.id;
	}
	
	public void setId(long _id){
		this.id = _id;
	}
	
	public String getFreq(){
		return this.freq;
	}
	
	public void setFreq(String _freq){
		this.freq = _freq;
	}
	
	public long getId_program(){
		return this.id_program;
	}
	
}
