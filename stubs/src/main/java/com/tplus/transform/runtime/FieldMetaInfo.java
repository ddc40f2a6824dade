// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * A field's name, type and string properties. Every field has a "scope" property: "in", "out" or
 * "inout".
 */
public class FieldMetaInfo {

	private final String name;
	private final DesignerType designerType;
	private final Map<String, String> properties = new HashMap<String, String>();

	public FieldMetaInfo(String name, DesignerType designerType, String scope) {
		this.name = name;
		this.designerType = designerType;
		properties.put("scope", scope);
	}

	public String getName() {
		return name;
	}

	public DesignerType getDesignerType() {
		return designerType;
	}

	public String getStringProperty(String property) {
		return properties.get(property);
	}
}
