/*
 * Bean definition parser for the "filestreamer" element: it points the transformer bean at
 * VolanteFileStreamer by class name and copies no element attributes onto it.
 */
package com.cyrilin.spring.integration;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.integration.config.xml.AbstractTransformerParser;
import org.w3c.dom.Element;

public class VolanteFileStreamerTransformerParser extends AbstractTransformerParser {

	@Override
	protected String getTransformerClassName() {
		return "com.cyrilin.spring.integration.VolanteFileStreamer";
	}


	/**
	 * The bean needs no properties, so nothing is read from the element here.
	 */
	@Override
	protected void parseTransformer(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		// No attributes to parse.
	}

}
