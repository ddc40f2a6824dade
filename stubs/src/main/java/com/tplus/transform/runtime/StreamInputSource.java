// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.InputStream;

/**
 * The content of a given stream, which can be read once.
 */
public class StreamInputSource extends InputStreamRawMessage {

	private final InputStream stream;

	public StreamInputSource(InputStream stream, boolean closeAfterRead) {
		super(closeAfterRead);
		this.stream = stream;
	}

	@Override
	protected InputStream createStream() {
		return stream;
	}
}
