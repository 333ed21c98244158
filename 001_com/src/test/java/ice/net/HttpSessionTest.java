/*
 * Checks that HttpSession takes its settings from ice.net.* system properties when it is
 * constructed. It also checks the defaults it falls back on when properties are absent or
 * unusable, and that its default request headers ignore case in names. prop records each property
 * it sets so that clear can remove them after every test, keeping settings from leaking into the
 * next test.
 */
package ice.net;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class HttpSessionTest {

	Vector set = new Vector();

	void prop(String name, String value) {
		System.setProperty("ice.net." + name, value);
		set.addElement("ice.net." + name);
	}

	@After
	public void clear() {
		// This runs after each test even when the test fails, so a property set by prop never
		// outlives its test.
		for (Enumeration e = set.elements(); e.hasMoreElements();)
			System.clearProperty((String) e.nextElement());
	}

	@Test
	public void sessionTakesItsSettingsFromProperties() {
		prop("httpVersion", "1.0");
		prop("so_timeout", "5000");
		prop("persistent", "false");
		// An upper-case FALSE is still read as false.
		prop("enablenagle", "FALSE");
		// debug.request turns on verboseRequests but leaves debugMode off.
		prop("debug.request", "true");
		prop("retry", "false");
		prop("alwaysrevalidate", "true");
		// A limit turns useLimits on and sets maxInstances to its value.
		prop("limit", "2");
		prop("timeout", "30");
		prop("forgiveoldcookies", "true");
		HttpSession s = new HttpSession();
		assertEquals(s.VERSION_1_0, s.HTTPVersion);
		assertEquals(5000, s.so_Timeout);
		assertFalse(s.isPersistent);
		assertFalse(s.enableNagle);
		assertTrue(s.verboseRequests);
		assertFalse(s.debugMode);
		assertFalse(s.retryBrokenConnections);
		assertTrue(s.alwaysRevalidate);
		assertTrue(s.useLimits);
		assertEquals(2, s.maxInstances);
		assertEquals(30, s.TIMEOUTVALUE);
		assertTrue(s.ieCookieExpiresForgive);
		assertEquals("*/*", s.defaultRequestProperties.put("Accept", "text/html"));
		// getDefaultSession returns one shared session every time.
		assertSame(HttpSession.getDefaultSession(), HttpSession.getDefaultSession());
	}

	@Test
	public void defaultsAndRules() {
		HttpSession s = new HttpSession();
		assertEquals(s.VERSION_1_1, s.HTTPVersion);
		assertFalse(s.useLimits);
		assertFalse(s.debugMode);
		assertTrue(s.isPersistent);
		// header names differing only in case land on one entry
		assertEquals("*/*", s.defaultRequestProperties.put("aCCEPT", "text/html"));
		assertEquals("text/html", s.defaultRequestProperties.put("accept", "*/*"));
		assertNull(s.defaultRequestProperties.put("accept-language", "en"));

		// Version 2.0 is not accepted and 1.1 stays in force, debug.all sets reportAll and
		// debugMode, a limit of 0 still turns limits on, and a non-numeric timeout gives 0.
		prop("httpVersion", "2.0");
		prop("debug.all", "true");
		prop("limit", "0");
		prop("so_timeout", "soon");
		s = new HttpSession();
		assertEquals(s.VERSION_1_1, s.HTTPVersion);
		assertTrue(s.reportAll);
		assertTrue(s.debugMode);
		assertTrue(s.useLimits);
		assertEquals(0, s.maxInstances);
		assertEquals(0, s.so_Timeout);
	}
}
