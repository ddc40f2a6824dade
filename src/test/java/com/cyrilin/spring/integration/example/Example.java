/*
 * Splits the arguments into headers and file paths, sends each file through the "files" channel
 * and prints the result taken from "out" with its headers. A stream payload is read to text with
 * the default charset before printing. A MessagingException for one file prints the message of its
 * innermost cause, and the loop goes on with the next file.
 */
package com.cyrilin.spring.integration.example;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.MessagingException;
import org.springframework.messaging.PollableChannel;
import org.springframework.util.StreamUtils;

/**
 * Loads example-context.xml and sends each file named on the command line through it as a File
 * payload. Arguments of the form name=value become headers of every message.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Map<String, Object> headers = new HashMap<String, Object>();
		List<File> files = new ArrayList<File>();
		for (String arg : args) {
			int equals = arg.indexOf('=');
			// Splits at the first '=': "customer=Ann" gives header customer with value Ann, and
			// "a=b=c" gives key a with value "b=c"; an argument starting with '=' is taken as a
			// file path.
			if (equals > 0)
				headers.put(arg.substring(0, equals), arg.substring(equals + 1));
			else
				files.add(new File(arg));
		}
		// try-with-resources closes the context after the last file.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				"com/cyrilin/spring/integration/example/example-context.xml")) {
			MessageChannel in = context.getBean("files", MessageChannel.class);
			PollableChannel out = context.getBean("out", PollableChannel.class);
			for (File file : files) {
				try {
					// Every message gets a copy of the same headers.
					in.send(MessageBuilder.withPayload(file).copyHeaders(headers).build());
					Message<?> result = out.receive(0);
					Object payload = result.getPayload();
					if (payload instanceof InputStream)
						payload = StreamUtils.copyToString((InputStream) payload, Charset.defaultCharset());
					System.out.println(payload);
					System.out.println(result.getHeaders());
				}
				catch (MessagingException e) {
					System.out.println("Error: " + e.getMostSpecificCause().getMessage());
				}
			}
		}
	}
}
