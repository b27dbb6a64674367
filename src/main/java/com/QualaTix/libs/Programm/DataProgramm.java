/*
 * Serializable record of one program: its name, frequency count, owning complex id, two times,
 * list position and image key. AdapterProgramm turns the key from getImage into an icon through
 * getImageId and formats getProgramm_time for display. Only the two times and the position can
 * change after construction.
 */
package com.QualaTix.libs.Programm;

import java.io.Serializable;

public class DataProgramm implements Serializable {
	long _id;
	String Name;
	int Count_freq;
	long Complex_id; 
	int Programm_time;
	int Freq_time;
	int Position; 
	String image_index;
	
	/**
	 * The parameter order differs from the field order: image_index comes before freq_time here.
	 */
	public DataProgramm(long _id, String name, int count, long complex_id, int programm_time, String image_index, int freq_time, int _position){
		this._id = _id;
		Name = name;
		Count_freq = count;
		Complex_id = complex_id;
		Programm_time = programm_time;
		this.image_index = image_index;
		Freq_time = freq_time;
		Position = _position;
	}
	
	public long get_id(){
		return this._id;
	}
	
	public String getName(){
		return this.Name;
	}
	
	public int getCount_freq(){
		return this.Count_freq;
	}
	
	public long getComplex_id(){
		return this.Complex_id;
	}
	
	public int getProgramm_time(){
		return this.Programm_time;
	}
	
	public void setProgramm_time(int time){
		this.Programm_time = time;
	}
	
	public String getImage(){
		return this.image_index;
	}
	
	public int getFreq_time(){
		return this.Freq_time;
	}
	
	public void setFreq_time(int time){
		this.Freq_time = time;
	}
	
	public int getPosition(){
		return this.Position;
	}
	
	public void setPosition(int position){
		this.Position = position;
	}
	
}
