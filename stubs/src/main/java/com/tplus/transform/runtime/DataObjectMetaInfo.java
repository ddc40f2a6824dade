// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

/**
 * The ordered fields of a data object.
 */
public class DataObjectMetaInfo {

	private final FieldMetaInfo[] fields;

	public DataObjectMetaInfo(FieldMetaInfo... fields) {
		this.fields = fields;
	}

	public int getFieldCount() {
		return fields.length;
	}

	public FieldMetaInfo getFieldMetaInfo(int index) {
		return fields[index];
	}
}
