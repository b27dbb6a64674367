/*
 * Serializable subcategory record linked to its parent category through Cats_id. Its Image string
 * is the key that getImageId maps, from "r0" to "r3", to a drawable.
 */
package com.QualaTix.libs.EditProgramm;

import java.io.Serializable;

public class DataSubCats implements Serializable
{
	long		_id;
	String		Name;
	int 		Cats_id;
	String		Image;
	
	public DataSubCats(long _id, String Name, int Cats_id, String Image)
	{
		this._id = _id;
		this.Name = Name;
		this.Cats_id = Cats_id;
		this.Image = Image;
	}

	public long get_id() {
		return _id;
	}

	public String getName() {
		return Name;
	}

	public int getCats_id() {
		return Cats_id;
	}

	public String getImage() {
		return Image;
	}

}
