// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.IOException;

/**
 * A field's type. parse turns text into the type's own value, format turns a value into text.
 */
public enum DesignerType {

	DESIGNER_STRING_TYPE, DESIGNER_BINARY_TYPE, DESIGNER_RAW_MESSAGE_TYPE, DESIGNER_SECTION_TYPE;

	public Object parse(String text) throws TransformException {
		switch (this) {
		case DESIGNER_BINARY_TYPE:
			return text.getBytes();
		case DESIGNER_RAW_MESSAGE_TYPE:
			return new StringInputSource(text);
		case DESIGNER_SECTION_TYPE:
			throw new TransformException("A section cannot be parsed from text");
		default:
			return text;
		}
	}

	/**
	 * A null value gives empty text.
	 */
	public String format(Object value) throws TransformException {
		if (value == null)
			return "";
		if (value instanceof byte[])
			return new String((byte[]) value);
		if (value instanceof RawMessage) {
			try {
				return ((RawMessage) value).getAsString();
			}
			catch (IOException e) {
				throw new TransformException(e.getMessage(), e);
			}
		}
		return String.valueOf(value);
	}
}
