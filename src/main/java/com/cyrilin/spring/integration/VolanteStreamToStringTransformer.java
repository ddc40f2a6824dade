package com.cyrilin.spring.integration;

import java.io.InputStream;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.integration.context.IntegrationObjectSupport;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.integration.transformer.Transformer;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessagingException;

import com.tplus.transform.runtime.StreamInputSource;

/**
 * Transformer that replaces an InputStream payload with its text and keeps every header of the
 * input message.
 */
public class VolanteStreamToStringTransformer extends IntegrationObjectSupport implements Transformer, BeanNameAware, InitializingBean 
{

	@Override
	public Message<?> transform(Message<?> message) {

		try {
			Object obj = message.getPayload();
			// Any payload that is not an InputStream passes through as the same message instance,
			// unchanged.
			if (obj instanceof InputStream == false)
				return message;
			
			// The stream is closed after reading; a read failure reaches the caller as a
			// MessagingException.
			String text = new StreamInputSource((InputStream) obj, true).getAsString();
			MessageBuilder<String> builder = MessageBuilder.withPayload(text);
			builder.copyHeaders(message.getHeaders());
			return builder.build();
		} 
		catch (Throwable e) {
			e.printStackTrace();
			throw new MessagingException(message, "failed to read the message stream", e);
		}		
	}


}
