// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

/**
 * The values of the fields that its meta info names, by index.
 */
public class DataObject {

	private final DataObjectMetaInfo metaInfo;
	private final Object[] values;

	public DataObject(DataObjectMetaInfo metaInfo) {
		this.metaInfo = metaInfo;
		values = new Object[metaInfo.getFieldCount()];
	}

	public DataObjectMetaInfo getMetaInfo() {
		return metaInfo;
	}

	public int getFieldCount() {
		return values.length;
	}

	public Object getField(int index) {
		return values[index];
	}

	public void setField(int index, Object value) {
		values[index] = value;
	}

	public DesignerType getFieldDesignerType(int index) {
		return metaInfo.getFieldMetaInfo(index).getDesignerType();
	}
}
