// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content read from a stream that a subclass creates when it is first needed. The stream is closed
 * after reading only when closeAfterRead is set.
 */
public abstract class InputStreamRawMessage extends RawMessage {

	private final boolean closeAfterRead;

	public InputStreamRawMessage(boolean closeAfterRead) {
		this.closeAfterRead = closeAfterRead;
	}

	protected abstract InputStream createStream() throws IOException;

	@Override
	public InputStream getAsStream() throws IOException {
		return createStream();
	}

	@Override
	protected void release(InputStream stream) throws IOException {
		if (closeAfterRead)
			stream.close();
	}
}
