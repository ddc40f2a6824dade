// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.util.Collections;

/**
 * A named transformation from an input data object to an output data object. A flow subclasses it
 * with a no-argument constructor and is looked up by its class name.
 */
public abstract class MessageFlow {

	private final DataObjectMetaInfo inputMetaInfo;

	protected MessageFlow(DataObjectMetaInfo inputMetaInfo) {
		this.inputMetaInfo = inputMetaInfo;
	}

	public DataObject createInputDataObject() {
		return new DataObject(inputMetaInfo);
	}

	public abstract DataObject run(DataObject input, TransformContextImpl context) throws TransformException;

	/**
	 * Runs the flow, and holds its exception in the result instead of throwing it.
	 */
	public Result run2(DataObject input, TransformContextImpl context) {
		try {
			return new Result(run(input, context), null);
		}
		catch (TransformException e) {
			return new Result(null, Collections.singletonList(e));
		}
	}
}
