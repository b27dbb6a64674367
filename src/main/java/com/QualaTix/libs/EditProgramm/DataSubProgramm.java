/*
 * Serializable program record tied to a subcategory by subCat_id. The id, the name and count_freq
 * can be changed after construction, while subCat_id and Image stay fixed.
 */
package com.QualaTix.libs.EditProgramm;

import java.io.Serializable;

public class DataSubProgramm implements Serializable
{
	long		_id;
	String		Name;
	int 		count_freq;
	int			subCat_id;
	String		Image;
	
	public DataSubProgramm(long _id, String Name, int count_freq, int subCat_id, String Image)
	{
		this._id = _id;
		this.Name = Name;
		this.count_freq = count_freq;
		this.subCat_id = subCat_id;
		this.Image = Image;
	}

	public long get_id() {
		return _id;
	}
	
	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return Name;
	}

	public int getCount_freq() {
		return count_freq;
	}

	public int getSubCat_id() {
		return subCat_id;
	}

	public String getImage() {
		return Image;
	}
	
	/**
	 * Multiplies count_freq by the caller's time per frequency, so 5 frequencies at 180 give 900.
	 * The product is a plain int and wraps around if it exceeds the int range.
	 */
	public int getTime(int freq_time) {
		return (count_freq * freq_time);
	}
	
	public void setCount_freq(int count_freq) {
		this.count_freq = count_freq;
	};

	public void setName(String name) {
		Name = name;
	};
}
