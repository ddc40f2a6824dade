// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A plain object carried as a raw message; its stream holds the object's text.
 */
public class WrapperRawMessage extends RawMessage {

	private final Object object;

	public WrapperRawMessage(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	@Override
	public InputStream getAsStream() {
		return new ByteArrayInputStream(String.valueOf(object).getBytes());
	}
}
