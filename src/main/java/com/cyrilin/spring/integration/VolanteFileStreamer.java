/*
 * Turns a message whose payload is a File into a message whose payload is an open FileInputStream
 * on that file, keeping all the original headers. Any other payload passes through unchanged.
 */
package com.cyrilin.spring.integration;

import java.io.File;
import java.io.FileInputStream;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.integration.context.IntegrationObjectSupport;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.integration.transformer.Transformer;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessagingException;

public class VolanteFileStreamer extends IntegrationObjectSupport implements Transformer, BeanNameAware, InitializingBean 
{

	@Override
	public Message<?> transform(Message<?> message) {

		// A missing or unreadable file fails when the stream is opened, and that failure becomes a
		// MessagingException for the caller. The stream is left open, so whoever consumes the new
		// payload is responsible for closing it.
		try {
			Object obj = message.getPayload();
			if (obj instanceof File == false)
				return message;
			
			FileInputStream inputStream = new FileInputStream( (File) obj );
			MessageBuilder<FileInputStream> builder = MessageBuilder.withPayload(inputStream);
			builder.copyHeaders(message.getHeaders());
			return builder.build();
		} 
		catch (Throwable e) {
			e.printStackTrace();
			throw new MessagingException(message, "failed to transform message headers", e);
		}		
	}


}
