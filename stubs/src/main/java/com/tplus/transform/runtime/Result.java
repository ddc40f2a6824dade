// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.util.List;

/**
 * A flow run's output, with the exceptions it raised instead of throwing them.
 */
public class Result {

	private final Object output;
	private final List exceptions;

	public Result(Object output, List exceptions) {
		this.output = output;
		this.exceptions = exceptions;
	}

	public Object getOutput() {
		return output;
	}

	public List getExceptions() {
		return exceptions;
	}
}
