// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayInputSource extends RawMessage {

	private final byte[] bytes;

	public ByteArrayInputSource(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public InputStream getAsStream() {
		return new ByteArrayInputStream(bytes);
	}
}
