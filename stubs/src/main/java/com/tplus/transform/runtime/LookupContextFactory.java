// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

public class LookupContextFactory {

	public static LookupContext getLookupContext() {
		return new LookupContext();
	}
}
