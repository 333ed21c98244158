/*
 * Tests the HTTP byte source against a local server. A ranged reader must let the object store
 * open a PDF while fetching less than half of it. It must also cope with multipart answers,
 * credentials, servers that ignore ranges, error codes, bodies cut short and failing connects.
 * Each test gets a fresh server on a free loopback port, stopped afterwards. The last test checks
 * the ByteRange arithmetic alone.
 */
package com.adobe.acrobat.file;

import static org.junit.Assert.*;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.ByteCache;
import com.adobe.acrobat.bytearray.ByteRange;
import com.adobe.acrobat.bytearray.ContiguousByteRange;
import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class URLByteArrayTest {

	/** A PDF whose catalog comes first and whose xref comes last, with 100000 bytes between. */
	static final byte[] file = pdf();

	/**
	 * "%PDF-1.4\n" takes 9 bytes, so the catalog starts at offset 9, as the xref entry says. The
	 * prefix through the '%' is 46 bytes, then come 100000 filler bytes and a newline, so x is
	 * 100047, the offset of "xref" that startxref names. Every character is ASCII, so getBytes
	 * gives one byte each.
	 */
	static byte[] pdf() {
		StringBuffer b = new StringBuffer("%PDF-1.4\n1 0 obj\n<< /Type /Catalog >>\nendobj\n%");
		// The fixed seed gives the same filler every run; the '%' before it makes the filler a
		// single comment line.
		Random r = new Random(1);
		for (int i = 0; i < 100000; i++)
			b.append((char)('a' + r.nextInt(26)));
		int x = b.append('\n').length();
		b.append("xref\n0 2\n0000000000 65535 f \n0000000009 00000 n \ntrailer\n<< /Size 2 /Root 1 0 R >>\nstartxref\n" + x + "\n%%EOF\n");
		return b.toString().getBytes();
	}

	HttpServer server;
	String base;
	volatile int sent;
	volatile String range, auth;

	/** /doc answers ranges (several in a multipart body, whose boundary has capitals), /cut the same but closes halfway, /whole always the whole file, /missing 404, /broken 500. */
	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				String path = x.getRequestURI().getPath();
				// Written on the server's thread and read by the test, hence volatile; each
				// request overwrites the values of the one before.
				range = x.getRequestHeaders().getFirst("Range");
				auth = x.getRequestHeaders().getFirst("Authorization");
				int code = path.equals("/missing") ? 404 : path.equals("/broken") ? 500 : 200;
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (code == 200 && range != null && (path.equals("/doc") || path.equals("/cut"))) {
					code = 206;
					// "bytes=10-19,89990-99999" splits into two parts, served as a multipart body
					// with one section each.
					String[] parts = range.substring("bytes=".length()).split(",");
					for (int i = 0; i < parts.length; i++) {
						int dash = parts[i].indexOf('-');
						int a = Integer.parseInt(parts[i].substring(0, dash));
						// An open end such as "100-" means the last byte; an end past the file is
						// clamped to it.
						int b = dash + 1 == parts[i].length() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(parts[i].substring(dash + 1)));
						String cr = "bytes " + a + "-" + b + "/" + file.length;
						if (parts.length == 1)
							x.getResponseHeaders().set("Content-Range", cr);
						else
							body.write(("\r\n--Sep\r\nContent-Type: application/pdf\r\nContent-Range: " + cr + "\r\n\r\n").getBytes());
						body.write(file, a, b - a + 1);
					}
					if (parts.length > 1) {
						x.getResponseHeaders().set("Content-Type", "multipart/byteranges; boundary=Sep");
						body.write("\r\n--Sep--\r\n".getBytes());
					}
				}
				else if (code == 200)
					body.write(file);
				// A HEAD answer carries the length it would send, but no body.
				if (x.getRequestMethod().equals("HEAD")) {
					x.getResponseHeaders().set("Content-Length", "" + body.size());
					x.sendResponseHeaders(code, -1);
				}
				else {
					// -1 tells the server there is no body, which is the case for 404 and 500.
					x.sendResponseHeaders(code, body.size() == 0 ? -1 : body.size());
					// Announces the full length but sends half of it, so the client sees a body
					// cut short.
					if (path.equals("/cut")) {
						x.getResponseBody().write(body.toByteArray(), 0, body.size() / 2);
						x.close();
						return;
					}
					body.writeTo(x.getResponseBody());
					// Counts only complete bodies, which lets a test see how much of the file
					// crossed the wire.
					sent += body.size();
				}
				x.close();
			}
		});
		server.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
		// One test turns the proxy preference on, and it is static, so it is reset for the tests
		// after.
		ReaderPrefs.setEnableProxySettings(false);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1000];
		int n;
		// read returns -1 at the end; the stream is closed once that is reached.
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	static byte[] cached(ByteCache cache, int pos, int length) throws IOException {
		byte[] b = new byte[length];
		// Loops because the cache may hand back fewer bytes than asked for.
		for (int n = 0; n < length; )
			n += cache.read(pos + n, b, n, length - n);
		return b;
	}

	static byte[] slice(int from, int to) {
		return Arrays.copyOfRange(file, from, to);
	}

	static String error(ByteArray a) {
		try {
			// Reading the first byte is enough to bring out the open or connect error as an
			// IOException.
			a.getByteStream(0).read();
			return null;
		} catch (IOException e) {
			return e.getMessage();
		}
	}

	@Test
	public void objectStoreReadsARemoteFileByRanges() throws Exception {
		URLByteArraySource source = new URLByteArraySource(new URL(base + "/doc"));
		PDFObjStore s = new PDFObjStore(new VByteArraySource(source));
		assertEquals("Catalog", s.getVTrailerDict().pdfReferenceValue(null).dictValue(null).get("Root").dictValue(null).get("Type").nameValue(null));
		// The catalog is at the start and the xref at the end, so fetching under half the file
		// shows the filler was skipped.
		assertTrue(sent < file.length / 2);
		ByteArray a = source.getByteArray();
		assertEquals(file.length, a.getLength());
		assertArrayEquals(slice(50000, 60000), readAll(a.getByteStream(50000, 10000)));
		// A request for 100 bytes from 10 before the end yields just those 10.
		assertArrayEquals(slice(file.length - 10, file.length), readAll(a.getByteStream(file.length - 10, 100)));
		assertArrayEquals(file, readAll(a.getByteStream(0)));
	}

	@Test(timeout = 30000)
	public void multipartAnswerWithCredentialsAndAWholeFileAnswer() throws Exception {
		URLByteArraySource source = new URLByteArraySource(new URL(base + "/doc"));
		source.setAuthHeader("Basic dTpw");
		ReaderPrefs.setEnableProxySettings(true);
		ByteCache cache = new ByteCache();
		// 10-99999 less 20-89989 leaves 10-19 and 89990-99999, which the test expects in one
		// multipart request.
		new URLByteStream((URLByteArray)source.getByteArray(), cache, new ByteRange(new ContiguousByteRange(10, 99999)).subtract(new ContiguousByteRange(20, 89989)));
		assertArrayEquals(slice(10, 20), cached(cache, 10, 10));
		assertArrayEquals(slice(89990, 100000), cached(cache, 89990, 10010));
		assertEquals("bytes=10-19,89990-99999", range);
		// The credentials go out unchanged, also with the proxy settings on.
		assertEquals("Basic dTpw", auth);

		// A server that ignores the Range header: its answer is stored from the file's start.
		ByteArray a = new URLByteArraySource(new URL(base + "/whole")).getByteArray();
		// /whole ignores the range, yet the bytes at 70000 come out right, since its answer is
		// stored from offset 0.
		assertArrayEquals(slice(70000, 70100), readAll(a.getByteStream(70000, 100)));
		assertEquals("bytes=70000-70099", range);
		assertArrayEquals(file, readAll(a.getByteStream(0)));
	}

	@Test(timeout = 10000)
	public void missingFileAndBadCodeAreTold() throws Exception {
		assertEquals("The file " + base + "/missing could not be found.", error(new URLByteArraySource(new URL(base + "/missing")).getByteArray()));
		assertEquals("The server of " + base + "/broken answered with the code 500.", error(new URLByteArraySource(new URL(base + "/broken")).getByteArray()));

		// a range answer cut short is an error, not the end of the file
		ByteCache cache = new ByteCache();
		// Asks for 100-199, of which the server sends only the first 50.
		new URLByteStream(new URLByteArray(new URL(base + "/cut"), null), cache, new ByteRange(new ContiguousByteRange(100, 199)));
		assertArrayEquals(slice(100, 150), cached(cache, 100, 50));
		try {
			// The byte after the cut must be an error, not an end of file.
			cache.read(150, new byte[1], 0, 1);
			fail();
		} catch (IOException e) {
		}
	}

	/** A URL whose first connects fail as an unknown host; later ones reach /doc. */
	URL flaky(final int failures, final int[] attempts) throws IOException {
		return new URL(null, "http://nowhere.invalid/doc", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) throws IOException {
				// The int array lets the anonymous handler count openConnection calls; once
				// `failures` are spent, calls go to the real /doc.
				if (attempts[0]++ >= failures)
					return new URL(base + "/doc").openConnection();
				return new HttpURLConnection(u) {
					public void connect() throws IOException { throw new UnknownHostException("nowhere.invalid"); }
					public void disconnect() { }
					public boolean usingProxy() { return false; }
				};
			}
		});
	}

	@Test
	public void failedConnectsAreRetriedFiveTimes() throws Exception {
		int[] attempts = {0};
		ByteCache cache = new ByteCache();
		new URLByteStream(new URLByteArray(flaky(4, attempts), null), cache, new ByteRange(new ContiguousByteRange(100, 199)));
		assertArrayEquals(slice(100, 200), cached(cache, 100, 100));
		// Four failed connects and then a success make five attempts.
		assertEquals(5, attempts[0]);

		attempts[0] = 0;
		cache = new ByteCache();
		// Five failed connects use up every attempt; the read then fails, naming the host, and no
		// sixth attempt follows.
		new URLByteStream(new URLByteArray(flaky(5, attempts), null), cache, new ByteRange(new ContiguousByteRange(100, 199)));
		try {
			cache.read(100, new byte[1], 0, 1);
			fail();
		} catch (URLByteArrayException e) {
			assertEquals("The file nowhere.invalid could not be found.", e.getMessage());
		}
		assertEquals(5, attempts[0]);
	}

	@Test
	public void byteRangeArithmetic() {
		ByteRange r = new ByteRange(new ContiguousByteRange(0, 99)).subtract(new ContiguousByteRange(10, 19));
		assertEquals("bytes=0-9,20-99", r.toRangeString());
		// Subtracting -5..4 removes 0-4, and 30-39 splits 20-99; truncate(50) then keeps 40-49.
		// The length is 5+10+10 = 25, and the enclosing range 5-49 is 45 bytes.
		r = r.subtract(new ContiguousByteRange(-5, 4)).subtract(new ContiguousByteRange(30, 39)).truncate(50);
		assertEquals("bytes=5-9,20-29,40-49", r.toRangeString());
		assertEquals(25, r.getLength());
		assertEquals(45, r.getEnclosingRange().getLength());
		// Every byte left starts at 5 or later, so truncating at 5 empties the range.
		assertTrue(r.truncate(5).isEmpty());
		assertTrue(r.subtract(new ContiguousByteRange(0, 49)).isEmpty());

		ByteRange u = ByteRange.getUniversalByteRange();
		assertTrue(u.isUniversal());
		assertEquals("bytes=0-", u.toRangeString());
		u = u.subtract(new ContiguousByteRange(0, 99));
		assertFalse(u.isUniversal());
		assertEquals("bytes=100-", u.toRangeString());
		// The open-ended 100- becomes 100-199 when truncated at 200.
		assertEquals("bytes=100-199", u.truncate(200).toRangeString());
		// Removing all 10 bytes of 0-9 leaves null, not an empty range.
		assertNull(new ContiguousByteRange(0, 9).decapitate(10));
		assertEquals(5, new ContiguousByteRange(0, 9).decapitate(5).getLength());
	}
}
