/*
 * Builds small PDF files byte by byte, in memory or on disk, and opens them through PDFObjStore.
 * The tests check how objects are found and resolved: through a chain of cross-reference sections
 * joined by /Prev, through filtered and external streams, through a table rebuilt when it is
 * unusable, and through references that lead to nothing. They also cover encrypted fixtures and
 * the linearization dictionary. Every value is read through its V value with a null requester, and
 * each test walks down from trailer() via Root or Info.
 */
package com.adobe.acrobat.pdfobjstore;

import static org.junit.Assert.*;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.MemoryByteArray;
import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.FileByteArraySource;
import com.adobe.acrobat.file.VByteArraySource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.Deflater;

import org.junit.Test;

public class PDFObjStoreTest {

	/** Writes a PDF file: objects, then xref sections of the entries given since the last one. */
	static class Doc {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		/**
		 * Xref entry lines for objects written since the last xref() call; xref() empties it, so
		 * each section lists only the newer objects.
		 */
		Vector entries = new Vector();
		Doc() { add("%PDF-1.4\n"); }
		Doc add(String s) { byte b[] = latin1(s); out.write(b, 0, b.length); return this; }
		Doc entry(int n, int offset) {
			// Each entry is its own one-object subsection with generation 0, so object numbers
			// need not be consecutive; the offset is zero-padded by cutting the prefix, so 9
			// becomes 000000009.
			entries.addElement(n + " 1\n" + ("000000000" + offset).substring(("" + offset).length()) + " 00000 n \n");
			return this;
		}
		/**
		 * The offset is taken before writing, so it points at the n 0 obj line.
		 */
		Doc obj(int n, String body) { entry(n, out.size()); return add(n + " 0 obj\n" + body + "\nendobj\n"); }
		Doc stream(int n, String dict, byte data[]) {
			entry(n, out.size());
			// The keyword ends with CR LF and the raw data follows at once; the LF before
			// endstream lies outside the data.
			add(n + " 0 obj\n" + dict + "\nstream\r\n");
			out.write(data, 0, data.length);
			return add("\nendstream\nendobj\n");
		}
		int xref(String trailer) {
			// Offset of the xref keyword, written after startxref and returned so that a later
			// section can name it in /Prev.
			int x = out.size();
			add("xref\n");
			for (int i = 0; i < entries.size(); i++)
				add((String)entries.elementAt(i));
			entries.removeAllElements();
			add("trailer\n" + trailer + "\nstartxref\n" + x + "\n%%EOF\n");
			return x;
		}
		byte[] bytes() { return out.toByteArray(); }
	}

	static byte[] latin1(String s) {
		// ISO-8859-1 maps each char to one byte, so string positions equal file offsets; getBytes
		// declares UnsupportedEncodingException, which is an IOException, hence the catch.
		try { return s.getBytes("ISO-8859-1"); } catch (IOException e) { throw new RuntimeException(e); }
	}

	static PDFObjStore open(final byte b[]) {
		return new PDFObjStore(new VByteArraySource(new ByteArraySource() {
			public ByteArray getByteArray() { return new MemoryByteArray(b); }
		}));
	}

	static PDFObjStore open(File f) {
		return new PDFObjStore(new VByteArraySource(new FileByteArraySource(f)));
	}

	static PDFDict trailer(PDFObjStore s) throws Exception {
		return s.getVTrailerDict().pdfReferenceValue(null).dictValue(null);
	}

	static String string(PDFObj o) throws Exception {
		return new String(o.bytesValue(null), "ISO-8859-1");
	}

	static byte[] read(PDFObj streamRef, boolean filtered) throws Exception {
		// With filtered false the stream's bytes come back as stored in the file; otherwise they
		// are decoded through its /Filter chain.
		InputStream in = ((PDFReference)streamRef).getVPDFStreamFactory(false, filtered).streamFactoryValue(null).getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0)
			out.write(c);
		in.close();
		return out.toByteArray();
	}

	static File write(File f, byte b[]) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
		return f;
	}

	@Test
	public void objectsOfALocalFileThroughAPrevChain() throws Exception {
		Doc d = new Doc();
		d.obj(1, "<< /Type /Catalog /Pages 2 0 R >>").obj(2, "<< /Type /Pages /Kids [] /Count 3 >>");
		d.obj(3, "<< /Title (old) >>");
		// The first section holds objects 1 to 3; its offset becomes /Prev of the second section,
		// which lists only the rewritten object 3.
		int x = d.xref("<< /Size 4 /Root 1 0 R /Info 3 0 R >>");
		d.obj(3, "<< /Title (new) /Pages 2 0 R >>");
		d.xref("<< /Size 4 /Root 1 0 R /Info 3 0 R /Prev " + x + " >>");
		File f = write(File.createTempFile("prev", ".pdf"), d.bytes());
		try {
			PDFObjStore s = open(f);
			PDFDict t = trailer(s);
			assertEquals("[Size, Root, Info, Prev]", java.util.Arrays.asList(t.getKeys()).toString());
			assertEquals(3, t.get("Root").dictValue(null).get("Pages").dictValue(null).get("Count").integerValue(null));
			PDFDict info = t.get("Info").dictValue(null);
			assertEquals("new", string(info.get("Title")));
			// Both paths resolve 2 0 R to the same instance.
			assertSame(info.get("Pages"), t.get("Root").dictValue(null).get("Pages"));
			assertNull(s.getVLinearizerInfo().linearizerInfoValue(null).getLinearizationDict());
		} finally {
			f.delete();
		}
	}

	@Test
	public void contentStreamThroughFlateWithPngPredictor() throws Exception {
		// Two PNG Up rows of three bytes: the first adds zeros and stays 1,2,3; the second adds it
		// to 1,1,1, giving 2,3,4.
		byte rows[] = {2, 1, 2, 3, 2, 1, 1, 1};
		Deflater z = new Deflater();
		z.setInput(rows);
		z.finish();
		byte flate[] = new byte[100];
		flate = java.util.Arrays.copyOf(flate, z.deflate(flate));
		Doc d = new Doc();
		d.obj(1, "<< /Contents 2 0 R >>");
		d.stream(2, "<< /Length 3 0 R /Filter [/FlateDecode] /DecodeParms [<< /Predictor 12 /Columns 3 >>] >>", flate);
		// /Length is an indirect object written after the stream it measures.
		d.obj(3, "" + flate.length);
		d.xref("<< /Size 4 /Root 1 0 R >>");
		PDFObj contents = trailer(open(d.bytes())).get("Root").dictValue(null).get("Contents");
		assertArrayEquals(new byte[] {1, 2, 3, 2, 3, 4}, read(contents, true));
		assertArrayEquals(flate, read(contents, false));
	}

	@Test
	public void brokenTableIsRebuiltAndAPrevLoopRefused() throws Exception {
		Doc d = new Doc();
		d.obj(1, "<< /V (first) >>").obj(2, "<< /Type /Catalog >>");
		d.xref("<< /Size 3 /Root 2 0 R >>");
		byte b[] = d.bytes();
		// Offset 3 falls inside the header line rather than at an xref keyword, yet Root is still
		// found.
		String wrong = new String(b, "ISO-8859-1").replaceFirst("startxref\n(\\d+)", "startxref\n3");
		PDFObjStore s = open(latin1(wrong));
		assertEquals("Catalog", trailer(s).get("Root").dictValue(null).get("Type").nameValue(null));

		// The table points at the first object 1; the rebuilt map at the later one.
		d = new Doc();
		int first = d.out.size();
		d.obj(1, "<< /V (first) >>").obj(1, "<< /V (later) >>");
		// Drops the entry for the later object 1, so the only entry points at the first.
		d.entries.removeAllElements();
		d.entry(1, first);
		// x equals the offset that the next xref() writes, so /Prev names this same section.
		int x = d.out.size();
		d.xref("<< /Size 2 /Root 1 0 R /Prev " + x + " >>");
		assertEquals("later", string(trailer(open(d.bytes())).get("Root").dictValue(null).get("V")));
	}

	@Test
	public void freeUnknownAndMisplacedObjects() throws Exception {
		Doc d = new Doc();
		// /Unknown names an object with no entry; /OldGeneration asks for generation 5 of object
		// 1, whose entry has generation 0.
		d.obj(1, "<< /Free 2 0 R /Unknown 9 0 R /OldGeneration 1 5 R /Misplaced 3 0 R >>");
		d.entries.addElement("2 1\n0000000000 00001 f \n");
		// Offset 9 is where 1 0 obj starts, just after the nine-byte header line, so the entry for
		// object 3 finds a different object there.
		d.entry(3, 9);
		d.xref("<< /Size 4 /Root 1 0 R >>");
		PDFDict root = trailer(open(d.bytes())).get("Root").dictValue(null);
		// Free, absent and wrong-generation references all resolve to the shared PDFNull, while an
		// entry that points at the wrong object throws.
		assertSame(PDFNull.getPDFNull(), root.get("Free").resolve(null));
		assertSame(PDFNull.getPDFNull(), root.get("Unknown").resolve(null));
		assertSame(PDFNull.getPDFNull(), root.get("OldGeneration").resolve(null));
		try {
			root.get("Misplaced").resolve(null);
			fail();
		} catch (IndirectObjectNFExc e) {
		}
		try {
			root.get("Free").dictValue(null);
			fail();
		} catch (Exception e) {
			assertEquals("Expected a PDF Dict, found Null", e.getMessage());
		}
	}

	static PDFObjStore fixture(String name) throws Exception {
		InputStream in = PDFObjStoreTest.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0)
			out.write(c);
		return open(out.toByteArray());
	}

	@Test
	public void encryptedFilesOpenWithTheEmptyUserPasswordOnly() throws Exception {
		String names[] = {"encrypted-r2.pdf", "encrypted-r3.pdf"};
		for (int i = 0; i < names.length; i++) {
			PDFDict t = trailer(fixture(names[i]));
			assertEquals("Secret title", string(t.get("Info").dictValue(null).get("Title")));
			PDFObj page = t.get("Root").dictValue(null).get("Pages").dictValue(null).get("Kids").arrayValue(null).get(0);
			assertEquals("BT /F1 12 Tf (Hello) Tj ET", new String(read(page.dictValue(null).get("Contents"), true), "ISO-8859-1"));
		}
		PDFDict t = trailer(fixture("encrypted-r3-password.pdf"));
		// The trailer itself is still read; the failure comes only when Root is resolved.
		try {
			t.get("Root").dictValue(null);
			fail();
		} catch (Exception e) {
			assertEquals("Incorrect password", e.getMessage());
		}
	}

	@Test
	public void externalStreamFileAndUnknownFilter() throws Exception {
		File dir = File.createTempFile("ext", "");
		// createTempFile gives a unique name, and the file is replaced by a directory of that name
		// to hold both files.
		dir.delete();
		dir.mkdir();
		File ext = write(new File(dir, "data.bin"), new byte[] {2, 'a', 'b', 'c', (byte) 254, 'x', (byte) 128});
		Doc d = new Doc();
		d.obj(1, "<< /External 2 0 R /Image 3 0 R >>");
		// /F names a file found beside doc.pdf, and its bytes are decoded by /FFilter, so the
		// /Filter entry is not applied to them.
		d.stream(2, "<< /Length 0 /F (data.bin) /FFilter /RunLengthDecode /Filter /DCTDecode >>", new byte[0]);
		d.stream(3, "<< /Length 1 /Filter /DCTDecode >>", new byte[] {0});
		d.xref("<< /Size 4 /Root 1 0 R >>");
		File f = write(new File(dir, "doc.pdf"), d.bytes());
		try {
			PDFDict root = trailer(open(f)).get("Root").dictValue(null);
			assertEquals("abcxxx", new String(read(root.get("External"), true), "ISO-8859-1"));
			try {
				read(root.get("Image"), true);
				fail();
			} catch (Exception e) {
				assertEquals("No decoder for the filter DCTDecode", e.getMessage());
			}
			assertArrayEquals(new byte[] {0}, read(root.get("Image"), false));
		} finally {
			ext.delete();
			f.delete();
			dir.delete();
		}
	}

	@Test
	public void linearizationDictionaryWhenItsLengthIsTheFiles() throws Exception {
		for (int extra = 0; extra < 2; extra++) {
			Doc d = new Doc();
			// /L is ten zeros so that the file length can be written over it with %010d without
			// moving any offset.
			d.obj(1, "<< /Linearized 1 /L 0000000000 /N 1 >>").obj(2, "<< >>");
			d.xref("<< /Size 3 /Root 2 0 R >>");
			byte b[] = d.bytes();
			b = latin1(new String(b, "ISO-8859-1").replaceFirst("/L 0+", String.format("/L %010d", b.length + extra)));
			// The dictionary is returned only when /L equals the file length; one byte more gives
			// null.
			PDFDict lin = open(b).getVLinearizerInfo().linearizerInfoValue(null).getLinearizationDict();
			if (extra == 0)
				assertEquals(1, lin.get("N").integerValue(null));
			else
				assertNull(lin);
		}
	}
}
