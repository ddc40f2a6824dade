/*
 * Declares one input field, a string named "text" with scope "in", and reuses the same meta info
 * for the output, so the result carries the trimmed string in field 0.
 */
package com.cyrilin.spring.integration;

import com.tplus.transform.runtime.DataObject;
import com.tplus.transform.runtime.DataObjectMetaInfo;
import com.tplus.transform.runtime.DesignerType;
import com.tplus.transform.runtime.FieldMetaInfo;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.runtime.TransformContextImpl;

/**
 * Test flow whose field 0 is a string: it trims the text.
 */
public class TextFlow extends MessageFlow {

	private static final DataObjectMetaInfo TEXT = new DataObjectMetaInfo(
			new FieldMetaInfo("text", DesignerType.DESIGNER_STRING_TYPE, "in"));

	public TextFlow() {
		super(TEXT);
	}

	@Override
	public DataObject run(DataObject input, TransformContextImpl context) {
		DataObject output = new DataObject(TEXT);
		// The cast throws ClassCastException when field 0 holds something other than a String, and
		// a null field gives NullPointerException.
		output.setField(0, ((String) input.getField(0)).trim());
		return output;
	}
}
