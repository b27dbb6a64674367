/*
 * Serializable, unchangeable category record holding a numeric id, a display name and an
 * image_index string. AdapterCats reads only the id and the name.
 */
package com.QualaTix.libs.EditProgramm;

import java.io.Serializable;

public class DataCats implements Serializable
{
	private long		_id;
	private String	Name;
	private String	image_index;
	
	public DataCats(long _id, String Name, String image_index)
	{
		this._id = _id;
		this.Name = Name;
		this.image_index = image_index;
	}

	public long get_id() {
		return _id;
	}

	public String getName() {
		return Name;
	}

	public String getImage_index() {
		return image_index;
	}

}
