/*
 * Sends messages into named channels of one shared Spring context and reads each result from a
 * pollable queue, checking payloads, headers and the exceptions that surface from send. The
 * context is built once in start and closed in stop, so all tests share the same beans, while each
 * test's files live in that test's own temporary folder.
 */
package com.cyrilin.spring.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.MessagingException;
import org.springframework.messaging.PollableChannel;
import org.springframework.util.StreamUtils;

/**
 * Runs the jobs through test-context.xml, which imports the example context: "files" leads through
 * filestreamer, stream-to-string and the example flow to the queue "out".
 */
public class VolanteIntegrationTest {

	private static ClassPathXmlApplicationContext context;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("com/cyrilin/spring/integration/test-context.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	private static Message<?> send(String channel, String queue, Message<?> message) {
		context.getBean(channel, MessageChannel.class).send(message);
		// receive(0) does not wait: the result must already be on the queue when send returns,
		// otherwise null comes back.
		return context.getBean(queue, PollableChannel.class).receive(0);
	}

	private static String text(Object stream) throws IOException {
		// Decodes with the default charset, the same charset file uses to encode, so text written
		// there reads back unchanged.
		return StreamUtils.copyToString((InputStream) stream, Charset.defaultCharset());
	}

	private File file(String content) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes());
		return file;
	}

	@Test
	public void fileRunsThroughTheFlow() throws IOException {
		Message<?> out = send("files", "out", MessageBuilder.withPayload(file("hello world\n"))
				.setHeader("customer", "Ann").setHeader("ticket", 7).build());

		// The body "hello world\n" is upper-cased below the greeting; the line count is 1 because
		// splitting on the newline drops the trailing empty string, and the word count is 2.
		assertEquals("Dear Ann,\nHELLO WORLD\n", text(out.getPayload()));
		assertEquals("1", out.getHeaders().get("lines"));
		assertEquals("2", out.getHeaders().get("words"));
		assertEquals("Ann", out.getHeaders().get("customer"));
		// The header keeps its Integer type, so it compares equal to 7 and not to "7".
		assertEquals(7, out.getHeaders().get("ticket"));
	}

	@Test
	public void outputAsXmlHoldsTheFieldsOrTheError() throws IOException {
		Message<?> out = send("files", "out", MessageBuilder.withPayload(file("hi")).setHeader("customer", "Ann")
				.setHeader("output-as-xml", "true").build());
		// Matched with endsWith because the serialized document begins with an XML declaration;
		// only letter and lines appear as elements, since those are the output fields.
		assertTrue(out.getPayload().toString().endsWith("<output><letter>Dear Ann,\nHI</letter><lines>1</lines></output>"));

		// Without the customer header the flow's exception comes back as an error element instead
		// of being thrown, and with no output no field elements come before it.
		out = send("files", "out", MessageBuilder.withPayload(file("hi")).setHeader("output-as-xml", "true").build());
		assertTrue(out.getPayload().toString().endsWith("<output><error>The header customer is missing</error></output>"));
	}

	@Test
	public void inputAsXmlFillsEveryField() {
		// Each field takes its element's text; letter has no element and stays unset, so the flow
		// returns the letter as a plain String, compared without text().
		Message<?> out = send("files", "out", MessageBuilder.withPayload("<in><body>hi</body><customer>Bo</customer></in>")
				.setHeader("input-as-xml", "true").build());

		assertEquals("Dear Bo,\nHI", out.getPayload());
	}

	@Test
	public void inputAsPojoWrapsAnObjectPayload() throws IOException {
		// With input-as-pojo the Integer payload is taken as the body and its text "42" appears in
		// the letter; without the header the same payload fails conversion.
		Message<?> out = send("files", "out", MessageBuilder.withPayload(42).setHeader("customer", "Ann")
				.setHeader("input-as-pojo", "true").build());
		assertEquals("Dear Ann,\n42", text(out.getPayload()));

		MessagingException e = assertThrows(MessagingException.class,
				() -> send("files", "out", MessageBuilder.withPayload(42).setHeader("customer", "Ann").build()));
		assertTrue(e.getMostSpecificCause().getMessage().endsWith("Cannot convert to byte[] or String"));
	}

	@Test
	public void wrongPayloadClassAndUnknownFlowFail() {
		MessagingException e = assertThrows(MessagingException.class,
				() -> send("textIn", "out", MessageBuilder.withPayload(42).build()));
		assertTrue(e.getMostSpecificCause().getMessage().endsWith("Cannot convert to String"));

		e = assertThrows(MessagingException.class,
				() -> send("missingFlowIn", "out", MessageBuilder.withPayload("x").build()));
		// contains walks the cause chain, where a flow name that cannot be resolved shows up as a
		// NamingException.
		assertTrue(e.contains(NamingException.class));
	}

	@Test
	public void fileStreamerOpensTheFile() throws IOException {
		Message<?> out = send("fileIn", "fileStreams", MessageBuilder.withPayload(file("bytes")).setHeader("h", "v").build());
		// A File payload becomes an open FileInputStream, and the incoming headers are kept.
		assertTrue(out.getPayload() instanceof FileInputStream);
		assertEquals("bytes", text(out.getPayload()));
		assertEquals("v", out.getHeaders().get("h"));

		Message<String> other = MessageBuilder.withPayload("x").build();
		// A payload that is not a File passes through as the very same message instance.
		assertSame(other, send("fileIn", "fileStreams", other));

		assertThrows(MessagingException.class,
				() -> send("fileIn", "fileStreams", MessageBuilder.withPayload(new File(folder.getRoot(), "none")).build()));
	}

	@Test
	public void streamToStringReadsTheStream() {
		Message<?> out = send("streamIn", "streamTexts",
				MessageBuilder.withPayload(new ByteArrayInputStream("text".getBytes())).setHeader("h", "v").build());
		// The stream's bytes become a String payload; a String payload is returned as the same
		// instance.
		assertEquals("text", out.getPayload());
		assertEquals("v", out.getHeaders().get("h"));

		Message<String> other = MessageBuilder.withPayload("x").build();
		assertSame(other, send("streamIn", "streamTexts", other));
	}
}
