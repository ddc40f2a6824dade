// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tplus.transform.runtime.collection.StringList;

/**
 * A message body in its raw form, with named properties. Every kind reads its content through
 * getAsStream, and getAsBytes is the one routine that reads that stream.
 */
public abstract class RawMessage {

	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public StringList getPropertyNames() {
		return new StringList(properties.keySet());
	}

	public abstract InputStream getAsStream() throws IOException;

	/**
	 * Called once reading is over; the streams of most kinds are their own and are closed.
	 */
	protected void release(InputStream stream) throws IOException {
		stream.close();
	}

	public byte[] getAsBytes() throws IOException {
		InputStream stream = getAsStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		finally {
			release(stream);
		}
	}

	/**
	 * The bytes are decoded with the platform default charset.
	 */
	public String getAsString() throws IOException {
		return new String(getAsBytes());
	}

	/**
	 * The object form of raw content is its bytes, as a Binary.
	 */
	public Object getAsObject() throws TransformException {
		try {
			return new Binary(getAsBytes());
		}
		catch (IOException e) {
			throw new TransformException(e.getMessage(), e);
		}
	}
}
