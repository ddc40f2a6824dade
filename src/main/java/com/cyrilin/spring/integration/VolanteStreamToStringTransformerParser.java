/*
 * Bean definition parser for the "stream-to-string" element: it names the transformer class as a
 * string and reads no attributes from the element.
 */
package com.cyrilin.spring.integration;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.integration.config.xml.AbstractTransformerParser;
import org.w3c.dom.Element;

public class VolanteStreamToStringTransformerParser extends AbstractTransformerParser 
{

	@Override
	protected String getTransformerClassName() {
		// The class is named as a string, so Spring resolves it only when it loads the bean
		// definition, not at compile time.
		return "com.cyrilin.spring.integration.VolanteStreamToStringTransformer";
	}


	@Override
	protected void parseTransformer(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		// No attributes to parse.
	}

}
