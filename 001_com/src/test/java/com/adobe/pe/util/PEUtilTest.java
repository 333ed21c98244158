/*
 * Checks that PEUtil turns resource keys into text, turns throwables into user messages, finds the
 * Frame that holds a component, and prints a stack dump to System.err.
 */
package com.adobe.pe.util;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PEUtilTest {

	@Test
	public void stringsAndMessages() {
		String oom = PEUtil.getString("Error:OutOfMemory");
		String internal = PEUtil.getString("Error:InternalError");
		// The key must resolve to non-empty text that differs from the key itself.
		assertTrue(oom.length() > 0 && !oom.equals("Error:OutOfMemory"));
		// A key with no text comes back unchanged.
		assertEquals("No:Such:Key", PEUtil.getString("No:Such:Key"));

		// With true, an IllegalStateException gives the internal-error text instead of its own
		// message "x".
		assertEquals(internal, PEUtil.getThrowableMessage(new IllegalStateException("x"), true));
		assertEquals(oom, PEUtil.getThrowableMessage(new OutOfMemoryError(), true));
		assertEquals("plain", PEUtil.getThrowableMessage(new Exception("plain"), true));
		// An exception without a message gives a text that names its class.
		assertEquals("Need to implement getLocalizedMessage() for java.lang.Exception",
				PEUtil.getThrowableMessage(new Exception(), true));
		// With false, the text is the class name followed by the message.
		assertEquals("java.lang.IllegalStateException: x",
				PEUtil.getThrowableMessage(new IllegalStateException("x"), false));
	}

	@Test
	public void frameOfAComponentAndStackDump() {
		Frame f = new Frame();
		try {
			Panel p = new Panel();
			Label l = new Label();
			p.add(l);
			f.add(p);
			// The lookup climbs from the label through the panel to the frame, a frame finds
			// itself, and a label with no parent gives null.
			assertSame(f, PEUtil.getFrame(l));
			assertSame(f, PEUtil.getFrame(f));
			assertNull(PEUtil.getFrame(new Label()));
		} finally {
			f.dispose();
		}

		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is swapped for a buffer so the dump can be read, and the finally block
		// restores it even if the dump throws.
		System.setErr(new PrintStream(out, true));
		try {
			PEUtil.dumpStackTrace();
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("DUMP Exception #"));
		assertTrue(out.toString().contains("stack dump exception"));
	}
}
