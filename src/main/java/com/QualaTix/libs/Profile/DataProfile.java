/*
 * Holds one profile's values. It is Serializable, so it can travel as an intent extra;
 * AddMyProgram reads it under "DataProfile". All fields are set in the constructor, and only music
 * and profile_id can change afterwards.
 */
package com.QualaTix.libs.Profile;

import java.io.Serializable;

public class DataProfile implements Serializable{
	private long id;
	private String Name; 
	private int image_index;
	private int complex_count; //количество комплексов
	private String music;
	private int profile_id;
	
	public DataProfile(long id_, String Name_, int image_index_, 
			int complex_count_, int profile_id_, String music_){
		
		id = id_;
		Name = Name_;
		image_index = image_index_;
		complex_count = complex_count_;
		profile_id = profile_id_;
		music = music_;
	}

	public long getID(){
		return id;
	}
	
	public String getName(){
		return Name;
	}
	
	
	public int getImage_index(){
		return image_index;
	}
	
	public int getComplex_count(){
		return complex_count;
	}
	public int getProfile_id(){
		return profile_id;
	}
	
	public String getMusic(){
		return music;
	}
	public void setMusic(String music_){
		music = music_;
	}
	
	public void setProfile_id(int id_){
		profile_id = id_;
	}
}
