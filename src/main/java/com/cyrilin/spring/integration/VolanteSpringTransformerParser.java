/*
 * Bean definition parser for the "transformer" element. It creates a VolanteSpringTransformer and
 * copies the element's messageFlow attribute onto the bean's messageFlow property.
 */
package com.cyrilin.spring.integration;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.integration.config.xml.AbstractTransformerParser;
import org.springframework.integration.config.xml.IntegrationNamespaceUtils;
import org.w3c.dom.Element;

public class VolanteSpringTransformerParser extends AbstractTransformerParser 
{

	@Override
	protected String getTransformerClassName() {
		return "com.cyrilin.spring.integration.VolanteSpringTransformer";
	}

	@Override
	protected void parseTransformer(Element element, ParserContext parserContext, BeanDefinitionBuilder builder)
	{
		// When the attribute is absent, the property stays unset and the transformer's onInit logs
		// a warning.
		IntegrationNamespaceUtils.setValueIfAttributeDefined(builder, element, "messageFlow");
	}

}
