/*
 * Runs a Volante message flow as a Spring Integration transformer. transform reads boolean
 * switches from the message headers, resolves and caches the flow by name, and builds the flow's
 * input data object from the message. In plain mode the payload fills input field 0 and the
 * headers fill the other fields by name; in XML mode the whole payload is parsed into the input as
 * XML. The result comes back either as an XML string or with output field 0 as payload and the
 * other output fields as headers. The static helpers convert values between Spring payload types
 * and the flow's designer types.
 */
package com.cyrilin.spring.integration;

import com.tplus.transform.runtime.Binary;
import com.tplus.transform.runtime.ByteArrayInputSource;
import com.tplus.transform.runtime.CachedMessage;
import com.tplus.transform.runtime.DataObject;
import com.tplus.transform.runtime.DataObjectMetaInfo;
import com.tplus.transform.runtime.DataObjectSection;
import com.tplus.transform.runtime.DesignerType;
import com.tplus.transform.runtime.FieldMetaInfo;
import com.tplus.transform.runtime.FileInputSource;
import com.tplus.transform.runtime.InputStreamRawMessage;
import com.tplus.transform.runtime.LookupContext;
import com.tplus.transform.runtime.LookupContextFactory;
import com.tplus.transform.runtime.MessageFlow;
import com.tplus.transform.runtime.RawMessage;
import com.tplus.transform.runtime.Result;
import com.tplus.transform.runtime.StreamInputSource;
import com.tplus.transform.runtime.StringInputSource;
import com.tplus.transform.runtime.TransformContextImpl;
import com.tplus.transform.runtime.TransformException;
import com.tplus.transform.runtime.VolanteFlowWrapper;
import com.tplus.transform.runtime.WrapperRawMessage;
import com.tplus.transform.runtime.collection.StringList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.integration.context.IntegrationObjectSupport;
import org.springframework.integration.transformer.Transformer;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.messaging.MessagingException;
import org.springframework.messaging.support.MessageBuilder;

/*
Input:													|	Output
		-----------------------									|
Body	->	parameters[0]										| 	parameters[0]
Header	->	parameters parameters[1],parameters[2],parameters[3]	|parameters parameters[1],parameters[2], parameters[3]
*/
public class VolanteSpringTransformer extends IntegrationObjectSupport implements Transformer, BeanNameAware, InitializingBean {

    private static final Log logger = LogFactory.getLog(VolanteSpringTransformer.class);
  	
	/**
	 * Name the flow is looked up by; set from the element's messageFlow attribute.
	 */
	String messageFlow;
	/**
	 * Flow resolved from messageFlow on the first transform and reused after that.
	 */
	MessageFlow messageFlowObj;

	public void setMessageFlow(String messageFlow) {
		this.messageFlow = messageFlow;
	}	

	/**
	 * A header that is present must hold a String, or the cast fails and transform wraps the
	 * error. Boolean.valueOf turns only "true" (in any case) into true, so "yes" or "1" give
	 * false, as does a missing header.
	 */
	private boolean getBooleanParameter(String param, Map<String, Object> map) {
		if (map.containsKey(param)) {
			String val = (String) map.get(param);
			return Boolean.valueOf(val);
		}
		return false;
	}	
 
	@Override
	public String getComponentType() {
		return "volante-transformer";
	}

	/**
	 * A null or empty list gives null. A list holding one TransformException returns that
	 * exception itself; any other non-empty list is wrapped as a whole.
	 */
	private static TransformException toTransformException(List exceptions) {
		if (exceptions != null && exceptions.size() > 0) {
			if (exceptions.size() == 1 && exceptions.get(0) instanceof TransformException)
				return (TransformException) exceptions.get(0);
			
			return new TransformException(exceptions);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Message<?> transform(Message<?> message) {

		try {			
			// Mutable copy, because the received MessageHeaders cannot be changed and this map is
			// copied onto the reply.
			Map<String, Object> headerMap = new HashMap<String, Object>(message.getHeaders());// Copy headers
	
			boolean outputAsXML = getBooleanParameter("output-as-xml", headerMap);
			boolean inputAsXML = getBooleanParameter("input-as-xml", headerMap);
			boolean inputAsPOJO = getBooleanParameter("input-as-pojo", headerMap);

			MessageFlow messageFlow = getMessageFlow();
	
			DataObject inputObject = prepareInputParameters(message, messageFlow, inputAsXML, inputAsPOJO);
			
			Message<?> out = null;
			
			if (outputAsXML == true) {
				
				// run2 returns the flow's errors beside its output instead of throwing them, so
				// they can be handed to the XML mapper below.
				Result result = messageFlow.run2(inputObject, new TransformContextImpl());
			
				DataObject outputObject = (DataObject) result.getOutput();
				
				List exceptions = result.getExceptions();
				String outXML = VolanteFlowWrapper.mapOutputDataObjectToXML(outputObject, toTransformException(exceptions));
				MessageBuilder<String> objectMessageBuilder = MessageBuilder.withPayload(outXML).copyHeaders(headerMap);
				out = objectMessageBuilder.build();
			}
			else {
				// Plain mode puts output field 0 in the payload and output fields 1 and up in the
				// headers.
				DataObject outputObject = messageFlow.run(inputObject, new TransformContextImpl());
		
				// Create the message
				if (outputObject.getFieldCount() > 0) {			
					Object firstOutput = outputObject.getField(0);
					Object outBody = prepareOutputBody(firstOutput, outputObject.getFieldDesignerType(0));	
					
					MessageBuilder<Object> objectMessageBuilder = MessageBuilder.withPayload(outBody);
					objectMessageBuilder.copyHeaders(headerMap);
					// Headers are applied in this order: the copied input headers, then the raw
					// output's properties, then the named output fields. A later value wins, so an
					// output field named "priority" replaces a "priority" header taken from the
					// input.
					copyHeader(firstOutput, objectMessageBuilder);
					prepareOutputParameters(objectMessageBuilder, outputObject);
					out = objectMessageBuilder.build();
				}	
			}
			if (out == null) {
				out = MessageBuilder.withPayload("").copyHeaders(headerMap).build();
			}
			return out;
		} 
		catch (Throwable e) {
			e.printStackTrace();
			throw new MessagingException(message, "failed to transform message headers", e);
		}
	}

	/**
	 * Starts at 1 because field 0 has already become the payload. Each remaining field becomes a
	 * header named after the field. Spring's MessageBuilder.setHeader removes the header when the
	 * value is null.
	 */
	static void prepareOutputParameters(MessageBuilder<Object> out, DataObject outputs) throws NamingException,
			RemoteException, TransformException {

		DataObjectMetaInfo metaInfo = outputs.getMetaInfo();

		for (int i = 1; i < metaInfo.getFieldCount(); i++) {
			FieldMetaInfo fieldMetaInfo = metaInfo.getFieldMetaInfo(i);
			String name = fieldMetaInfo.getName();
			out.setHeader(name, outputs.getField(i));			
		}			
	}

	static Object prepareOutputBody(Object output, DesignerType type) throws IOException, TransformException {
		Object outBody = null;

		// Output collected in a CachedMessage is returned as a stream rather than converted.
		if (output instanceof CachedMessage) {
			CachedMessage outputMessage = (CachedMessage) output;
			outBody = outputMessage.getAsStream();
		} else {
			outBody = toPayload(output, type);
		}
		return outBody;
	}	
	
	/**
	 * A raw message is unwrapped to its object: a WrapperRawMessage gives back the object it
	 * wraps, and any other raw message gives getAsObject. A Binary is then turned into bytes, and
	 * every other object passes unchanged. A value that is not raw is returned as is when it is a
	 * byte[], DataObject or DataObjectSection; anything else becomes text through the designer
	 * type's format.
	 */
	private static Object toPayload(Object body, DesignerType type) throws TransformException {

		if (body instanceof RawMessage) {
			Object object;
			if (body instanceof WrapperRawMessage) {
                object = ((WrapperRawMessage) body).getObject();
			}
            else {
                RawMessage rawMessage = (RawMessage) body;
                object = rawMessage.getAsObject();
            }
			if (object instanceof String) 
				return object;
			if (object instanceof byte[]) 
				return object;
			if (object instanceof Binary)
				return ((Binary) object).getAsBytes();
			
			return object;
		}
		
		if (body instanceof byte[])
			return body;
		if (body instanceof DataObject || body instanceof DataObjectSection)
			return body;
		
		// Convert to a String.
		return type.format(body);
	}

	/**
	 * XML mode takes the whole payload from the message and no headers. Plain mode fills field 0
	 * from the payload, then each later field from the header with the same name. A header that is
	 * absent gives null, and toType passes null through.
	 */
	static DataObject prepareInputParameters(Message in, MessageFlow flow, boolean inputAsXML, boolean inputAsPOJO) throws NamingException, IOException, TransformException {
		
		DataObject inputDataObject = flow.createInputDataObject();
		
		if (inputAsXML) {
			VolanteFlowWrapper.parseInputObjectFromXML(inputDataObject, toRawMessage(in.getPayload()));
		}
		else {
	
			DataObjectMetaInfo metaInfo = inputDataObject.getMetaInfo();
			DesignerType firstParamType = metaInfo.getFieldMetaInfo(0).getDesignerType();
			
			Object body = getBody(in, firstParamType, inputAsPOJO);
			
			Object bodyParam = toType(body, firstParamType);
			
			// When field 0 is a raw message, every inbound header is stored on it as a property,
			// so the flow can read the headers.
			copyHeader(in, bodyParam);
			
			inputDataObject.setField(0, bodyParam);
	
			for (int i = 1; i < metaInfo.getFieldCount(); i++) {
				FieldMetaInfo fieldMetaInfo = metaInfo.getFieldMetaInfo(i);
				String name = fieldMetaInfo.getName();
				
				// An out-scoped raw-message field gets an empty CachedMessage for the flow to
				// write into instead of a header value; prepareOutputBody later returns such
				// output as a stream.
				if (isInOut(fieldMetaInfo) && fieldMetaInfo.getDesignerType() == DesignerType.DESIGNER_RAW_MESSAGE_TYPE) {
	
					CachedMessage outputStreamRawMessage = new CachedMessage(null);
					inputDataObject.setField(i, outputStreamRawMessage);
				} 
				else {
					MessageHeaders headers = in.getHeaders();
					Object paramValue = headers.get(name);
					
					Object param = toType(paramValue, fieldMetaInfo.getDesignerType());
					
					inputDataObject.setField(i, param);
				}
			}
		}
		return inputDataObject;
	}

	/**
	 * The match ignores case and searches for a substring, so scopes such as "out", "inout" and
	 * "InOut" all count.
	 */
	private static boolean isInOut(FieldMetaInfo fieldMetaInfo) {
		String scope = fieldMetaInfo.getStringProperty("scope");
		return scope.toLowerCase().indexOf("out") != -1;
	}

	/**
	 * Does nothing unless the target is a RawMessage; otherwise each header, including the id and
	 * timestamp headers, becomes a property.
	 */
	private static void copyHeader(Message in, Object bodyParam) throws IOException {

		if (bodyParam instanceof RawMessage) {

			@SuppressWarnings("unchecked")
			Map<String, Object> headers = in.getHeaders();

			RawMessage raw = (RawMessage) bodyParam;

			for (Iterator iterator = headers.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				raw.setProperty(key, value);
			}
		}
	}

	/**
	 * Reverse of the other copyHeader: each property of a raw output becomes a reply header under
	 * the same name.
	 */
	static void copyHeader(Object bodyParam, MessageBuilder<Object> out) {

		if (bodyParam instanceof RawMessage) {
			
			RawMessage raw = (RawMessage) bodyParam;
			
			StringList propertyNames = raw.getPropertyNames();
			
			for (int i = 0; i < propertyNames.size(); i++) {
				String name = propertyNames.get(i);
				Object value = raw.getProperty(name);
				out.setHeader(name, value);
			}
		}
	}	
	
	/**
	 * Checks the payload against field 0's designer type before conversion. Any InputStream
	 * payload goes straight to toType. A string field needs a String payload and a binary field
	 * needs a byte[]. A DataObject or section payload for any other type is checked by toType, and
	 * any other payload is returned for the caller's toType.
	 */
	private static Object getBody(Message in, DesignerType firstParamType, boolean inputAsPOJO) throws TransformException {

		Object body = in.getPayload();

		if (body instanceof InputStream) {
			return toType(body, firstParamType);
		} 
		
		if (firstParamType == DesignerType.DESIGNER_STRING_TYPE) {

			if (body instanceof String == false) {
				throw new TransformException("Conversion error found class "
						+ body.getClass().getName()
						+ ". Cannot convert to String");
			}

		} else if (firstParamType == DesignerType.DESIGNER_BINARY_TYPE) {
			if (body instanceof byte[] == false)
				throw new TransformException("Conversion error found class "
						+ body.getClass().getName()
						+ ". Cannot convert to byte[]");

		} else if (firstParamType == DesignerType.DESIGNER_RAW_MESSAGE_TYPE) {

			// For a raw-message field, toRawMessage already accepts String, byte[], File,
			// InputStream and RawMessage payloads. Any other payload is wrapped when input-as-pojo
			// is true and otherwise ends in the TransformException below.
			RawMessage rawMessage = toRawMessage(body);

			if (rawMessage != null) {
				body = rawMessage;
			} else {
				
				// POJO
				if (inputAsPOJO) {
					body = new WrapperRawMessage(body);
				}				
				else if (body instanceof byte[]) {
					body = new ByteArrayInputSource((byte[]) body);
				} else if (body instanceof String) {
					body = new StringInputSource((String) body);
				} else {
					throw new TransformException("Conversion error found class "
							+ body.getClass().getName()
							+ ". Cannot convert to byte[] or String");
				}
			}

		}	
		else if (body instanceof DataObject || body instanceof DataObjectSection) {
			return toType(body, firstParamType);
		} 
		return body;
	}

	/**
	 * Null passes through. A raw-message type uses toRawMessage, and values it cannot convert fall
	 * through to the text conversion. A binary type reads a File or InputStream fully into bytes.
	 * A section type accepts only a DataObject or DataObjectSection. Whatever is left becomes text
	 * and is parsed by the type. For example, a header holding the String "42" is parsed, but a
	 * Long 42 fails because only String, InputStream and byte[] can become text.
	 */
	private static Object toType(Object value, DesignerType type)
			throws TransformException {

		if (value == null) {
			return value;
		}

		if (type == DesignerType.DESIGNER_RAW_MESSAGE_TYPE) {
			RawMessage rawMessage = toRawMessage(value);
			if (rawMessage != null)
				return rawMessage;
		} else if (type == DesignerType.DESIGNER_BINARY_TYPE) {

			if (value instanceof File) {
				try {
					FileInputSource inputSource = new FileInputSource(
							((File) value).getAbsolutePath());
					return inputSource.getAsBytes();
				} catch (IOException e) {
					throw new TransformException("Error reading input stream",
							e);
				}
			} else if (value instanceof byte[])
				return value;
			else if (value instanceof InputStream) {
				try {
					return new StreamInputSource((InputStream) value, true)
							.getAsBytes();
				} catch (IOException e) {
					throw new TransformException("Error reading input stream",
							e);
				}
			} else if (value instanceof String) {
				// Uses the platform's default charset.
				return ((String) value).getBytes();
			}

		} else if (type == DesignerType.DESIGNER_SECTION_TYPE) {

			if (value instanceof DataObject == false
					&& value instanceof DataObjectSection == false) {
				throw new TransformException("Data Object type expected.");
			}
			return value;
		}

		String str = toText(value);
		
		if (str != null) {
			return type.parse(str);
		}

		throw new TransformException(
				"Error converting parameter to type " + type);
	}

	/**
	 * Returns null for any value that is not a String, InputStream or byte[]; toType turns that
	 * null into its conversion error. Bytes are decoded with the platform's default charset.
	 */
	private static String toText(Object body) throws TransformException {
		if (body instanceof String) {
			return (String) body;
		} else if (body instanceof InputStream) {
			try {
				return new StreamInputSource((InputStream) body, true)
						.getAsString();
			} catch (IOException e) {
				throw new TransformException("Error reading input stream", e);
			}
		} else if (body instanceof byte[]) {
			return new String((byte[]) body);
		}

		return null;
	}	
	
	/**
	 * Returns null for payload types it cannot convert, which lets callers try other conversions.
	 */
	private static RawMessage toRawMessage(Object body)
			throws TransformException {
		RawMessage raw = null;
		if (body instanceof RawMessage) {
			raw = (RawMessage) body;
		} else {
			if (body instanceof String) {
				return new StringInputSource((String) body);
			}
			if (body instanceof byte[]) {
				return new ByteArrayInputSource((byte[]) body);
			}
			if (body instanceof File) {
				try {
					raw = new FileInputSource(((File) body).getAbsolutePath());
				} catch (IOException e) {
					throw new TransformException(e.getMessage(), e);
				}
			} else if (body instanceof InputStream) {
				// The body is converted to stream only when it is needed.
				try {
					// createStream hands back the payload stream itself, not a copy.
					raw = new InputStreamRawMessage(true) {

						@Override
						protected InputStream createStream() throws IOException {
							return (InputStream) body;
						}
					};
				} catch (Exception e) {
					throw new TransformException("Error reading input stream",
							e);
				}
			} 
		}
		return raw;
	}
	
	/**
	 * A missing messageFlow only produces a warning, and startup goes on.
	 */
	public void onInit( ) throws Exception {
		if (messageFlow == null) {
			logger.warn(getComponentName() + " is configured to not overwrite existing headers.");
		}
	}

	/**
	 * Looks the flow up once and caches it. Changing messageFlow after a successful lookup has no
	 * effect. A failed lookup throws and leaves the cache empty, so the next call tries again.
	 */
	private MessageFlow getMessageFlow() throws NamingException {

		if (messageFlowObj == null) {
			LookupContext lookupContext = LookupContextFactory.getLookupContext();
			messageFlowObj = lookupContext.lookupMessageFlow(messageFlow);
		}
		
			return messageFlowObj;
	}	
}
