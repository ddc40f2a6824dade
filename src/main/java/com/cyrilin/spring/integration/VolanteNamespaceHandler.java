/*
 * Maps the namespace's three element names to their parsers, so each element in XML configuration
 * builds the matching transformer bean.
 */
package com.cyrilin.spring.integration;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class VolanteNamespaceHandler extends NamespaceHandlerSupport {

	@Override
	public void init() {
		registerBeanDefinitionParser("transformer", new VolanteSpringTransformerParser());
		registerBeanDefinitionParser("filestreamer", new VolanteFileStreamerTransformerParser());
		registerBeanDefinitionParser("stream-to-string", new VolanteStreamToStringTransformerParser());
	}

}
