// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

/**
 * The context of one flow run. The stand-in's flows need nothing from it.
 */
public class TransformContextImpl {
}
