// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

/**
 * Binary content in its object form.
 */
public class Binary {

	private final byte[] bytes;

	public Binary(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getAsBytes() {
		return bytes;
	}
}
