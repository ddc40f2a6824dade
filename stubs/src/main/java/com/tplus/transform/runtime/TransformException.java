// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.util.List;

public class TransformException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransformException(String message) {
		super(message);
	}

	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * One exception for several: its message joins theirs, one a line.
	 */
	public TransformException(List exceptions) {
		super(join(exceptions));
	}

	private static String join(List exceptions) {
		StringBuilder text = new StringBuilder();
		for (Object exception : exceptions) {
			if (text.length() > 0)
				text.append('\n');
			text.append(exception instanceof Throwable ? ((Throwable) exception).getMessage() : exception);
		}
		return text.toString();
	}
}
