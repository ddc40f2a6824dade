// Stand-in for the transform runtime library (com.tplus.transform.runtime), which no registry serves.
package com.tplus.transform.runtime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Maps data objects from and to XML, one element per field, named after the field.
 */
public class VolanteFlowWrapper {

	/**
	 * Each input field takes the text of the first element named after it, through its type's
	 * parse. A field with no element stays unset.
	 */
	public static void parseInputObjectFromXML(DataObject input, RawMessage xml) throws IOException, TransformException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getAsBytes())).getDocumentElement();
		}
		catch (ParserConfigurationException | SAXException e) {
			throw new TransformException("Cannot parse the input XML", e);
		}
		DataObjectMetaInfo metaInfo = input.getMetaInfo();
		for (int i = 0; i < metaInfo.getFieldCount(); i++) {
			FieldMetaInfo field = metaInfo.getFieldMetaInfo(i);
			NodeList elements = root.getElementsByTagName(field.getName());
			if (elements.getLength() > 0)
				input.setField(i, field.getDesignerType().parse(elements.item(0).getTextContent()));
		}
	}

	/**
	 * An "output" element holding each output field's formatted value, then an "error" element
	 * with the exception's message. A null output gives the error alone.
	 */
	public static String mapOutputDataObjectToXML(DataObject output, TransformException exception) throws TransformException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("output");
			document.appendChild(root);
			for (int i = 0; output != null && i < output.getFieldCount(); i++) {
				String name = output.getMetaInfo().getFieldMetaInfo(i).getName();
				append(root, name, output.getFieldDesignerType(i).format(output.getField(i)));
			}
			if (exception != null)
				append(root, "error", exception.getMessage());
			StringWriter xml = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
			return xml.toString();
		}
		catch (ParserConfigurationException | TransformerException e) {
			throw new TransformException("Cannot write the output XML", e);
		}
	}

	private static void append(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		element.setTextContent(text);
		parent.appendChild(element);
	}
}
