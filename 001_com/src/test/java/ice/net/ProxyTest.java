/*
 * Checks that Proxy stores host and protocol in lower case, and that a known-bad status lapses
 * after twenty minutes while a known-good one does not. It also checks that a proxy with its
 * Authentication survives Java serialization.
 */
package ice.net;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class ProxyTest {

	@Test
	public void knownBadStaysUntilTheRetestInterval() throws Exception {
		Proxy p = new Proxy("Proxy.Example", 8080, "HTTP", true);
		assertEquals("proxy.example", p.getHost());
		assertEquals("http", p.getProtocol());
		assertEquals(Proxy.STATUS_NOT_TESTED, p.getStatus());
		p.setStatus(Proxy.STATUS_KNOWN_BAD);
		assertEquals(Proxy.STATUS_KNOWN_BAD, p.getStatus());

		// move the test time back past the 20 minute interval
		Field f = Proxy.class.getDeclaredField("testTimestamp");
		f.setAccessible(true);
		// 20 × 60 × 1000 + 1000 = 1,201,000 ms ago, one second past the interval.
		f.setLong(p, System.currentTimeMillis() - 20 * 60 * 1000 - 1000);
		assertEquals(Proxy.STATUS_NOT_TESTED, p.getStatus());

		p.setStatus(Proxy.STATUS_KNOWN_GOOD);
		// A timestamp of 0 is far older than the interval, yet a known-good status still holds.
		f.setLong(p, 0L);
		assertEquals(Proxy.STATUS_KNOWN_GOOD, p.getStatus());

		// a proxy, with its authentication, is written and read back whole
		p.setProxyAuthentication(new Authentication());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(p);
		out.close();
		Proxy q = (Proxy) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("proxy.example", q.getHost());
		assertNotNull(q.getProxyAuthentication());
		// The deserialized copy accepts and reports a new status just as the original does.
		q.setStatus(Proxy.STATUS_KNOWN_BAD);
		assertEquals(Proxy.STATUS_KNOWN_BAD, q.getStatus());
	}
}
