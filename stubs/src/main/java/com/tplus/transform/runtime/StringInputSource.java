// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Text content; its stream holds the text encoded with the platform default charset.
 */
public class StringInputSource extends RawMessage {

	private final String text;

	public StringInputSource(String text) {
		this.text = text;
	}

	@Override
	public InputStream getAsStream() {
		return new ByteArrayInputStream(text.getBytes());
	}

	@Override
	public Object getAsObject() {
		return text;
	}
}
