// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Content kept in memory, which a flow can write into through getOutputStream. A null content
 * starts it empty.
 */
public class CachedMessage extends RawMessage {

	private final ByteArrayOutputStream content = new ByteArrayOutputStream();

	public CachedMessage(byte[] initialContent) {
		if (initialContent != null)
			content.write(initialContent, 0, initialContent.length);
	}

	public OutputStream getOutputStream() {
		return content;
	}

	@Override
	public InputStream getAsStream() {
		return new ByteArrayInputStream(content.toByteArray());
	}
}
