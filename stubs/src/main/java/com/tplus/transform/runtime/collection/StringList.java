// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime.collection;

import java.util.ArrayList;
import java.util.Collection;

public class StringList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public StringList(Collection<String> strings) {
		super(strings);
	}
}
