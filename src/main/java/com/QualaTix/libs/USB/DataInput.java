/*
 * Holds the device upload bytes together with the length announced in the upload header, both
 * returned exactly as given.
 */
package com.QualaTix.libs.USB;

import java.util.List;

public class DataInput {
	
	List<Byte> arrayByte;
	int length;
	
	public DataInput (List<Byte> arrayByte, int length){
		this.arrayByte=arrayByte;
		this.length = length;
		
	}
	
	public List<Byte> getArrayByte() {
		return arrayByte;
	}
	
	public int getLength() {
		return length;
	}
	

}
