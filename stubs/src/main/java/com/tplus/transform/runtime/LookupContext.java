// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import javax.naming.NamingException;

/**
 * Finds a message flow by name: the name is the class name of a MessageFlow on the classpath.
 */
public class LookupContext {

	public MessageFlow lookupMessageFlow(String name) throws NamingException {
		try {
			return (MessageFlow) Class.forName(name, true, Thread.currentThread().getContextClassLoader()).newInstance();
		}
		catch (Exception e) {
			NamingException notFound = new NamingException("Message flow not found: " + name);
			notFound.setRootCause(e);
			throw notFound;
		}
	}
}
