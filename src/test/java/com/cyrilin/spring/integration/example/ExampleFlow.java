package com.cyrilin.spring.integration.example;

import java.io.IOException;

import com.tplus.transform.runtime.CachedMessage;
import com.tplus.transform.runtime.DataObject;
import com.tplus.transform.runtime.DataObjectMetaInfo;
import com.tplus.transform.runtime.DesignerType;
import com.tplus.transform.runtime.FieldMetaInfo;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.runtime.RawMessage;
import com.tplus.transform.runtime.TransformContextImpl;
import com.tplus.transform.runtime.TransformException;

/**
 * Example message flow: it turns a body into a letter to the customer that the "customer" header
 * names, the body upper-cased below the greeting.
 *
 * Input: body (raw message), customer (string, required), letter (in/out raw message, written
 * into when given). Output: letter (the letter, with the body's word count as its "words"
 * property), lines (the body's line count).
 */
public class ExampleFlow extends MessageFlow {

	private static final DataObjectMetaInfo OUTPUT = new DataObjectMetaInfo(
			new FieldMetaInfo("letter", DesignerType.DESIGNER_RAW_MESSAGE_TYPE, "out"),
			new FieldMetaInfo("lines", DesignerType.DESIGNER_STRING_TYPE, "out"));

	public ExampleFlow() {
		super(new DataObjectMetaInfo(
				new FieldMetaInfo("body", DesignerType.DESIGNER_RAW_MESSAGE_TYPE, "in"),
				new FieldMetaInfo("customer", DesignerType.DESIGNER_STRING_TYPE, "in"),
				new FieldMetaInfo("letter", DesignerType.DESIGNER_RAW_MESSAGE_TYPE, "inout")));
	}

	@Override
	public DataObject run(DataObject input, TransformContextImpl context) throws TransformException {
		String customer = (String) input.getField(1);
		if (customer == null)
			throw new TransformException("The header customer is missing");
		try {
			String text = ((RawMessage) input.getField(0)).getAsString();
			String letter = "Dear " + customer + ",\n" + text.toUpperCase();
			DataObject output = new DataObject(OUTPUT);
			output.setField(0, letter);
			// A given letter is written into and handed back in place of the text.
			if (input.getField(2) instanceof CachedMessage) {
				CachedMessage cached = (CachedMessage) input.getField(2);
				cached.getOutputStream().write(letter.getBytes());
				cached.setProperty("words", String.valueOf(text.trim().split("\\s+").length));
				output.setField(0, cached);
			}
			output.setField(1, String.valueOf(text.split("\r?\n").length));
			return output;
		}
		catch (IOException e) {
			throw new TransformException("Cannot read the body", e);
		}
	}
}
