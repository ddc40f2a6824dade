// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.util.ArrayList;

/**
 * A repeating group of data objects.
 */
public class DataObjectSection extends ArrayList<DataObject> {

	private static final long serialVersionUID = 1L;
}
