/*
 * Checks the stream decoders against data whose decoded form is known. zlib data built here with
 * Deflater is read back through FlateInputStream, both alone and under the TIFF and PNG predictor
 * stream, alongside RunLength, RC4 and MD5. The helpers compress bytes, drain any InputStream into
 * an array, and assemble the FilterParams a predictor reads. Corrupt input must surface as
 * FilterDataFormatException whichever way the stream is read.
 */
package com.adobe.acrobat.filters;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.Deflater;

import org.junit.Test;

public class FiltersTest {

	/**
	 * Runs Deflater to completion; its default zlib wrapping puts a two-byte header before the
	 * blocks and an Adler-32 checksum after them, which the corruption test relies on.
	 */
	static byte[] deflate(byte data[], int level) {
		Deflater d = new Deflater(level);
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buf[] = new byte[4096];
		while (!d.finished())
			out.write(buf, 0, d.deflate(buf));
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buf[] = new byte[1000];
		int n;
		while ((n = in.read(buf, 0, buf.length)) >= 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static FilterParams params(int predictor, int cols, int components, int bits) {
		FilterParams p = new FilterParams();
		p.put(FilterParams.Predictor_K, new Integer(predictor));
		p.put(FilterParams.Cols_K, new Integer(cols));
		p.put(FilterParams.Components_K, new Integer(components));
		p.put(FilterParams.BitsPerComponent_K, new Integer(bits));
		return p;
	}

	static String hex(byte b[]) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			s.append(Integer.toHexString(0x100 + (b[i] & 0xff)).substring(1));
		return s.toString();
	}

	@Test
	public void inflatesStoredFixedAndDynamicBlocks() throws IOException {
		// A fixed seed keeps the 20000-byte text, and so the block types checked below, the same
		// on every run.
		Random r = new Random(7);
		String words[] = {"stream ", "endstream ", "obj ", "/Length ", "0 R ", "<< >> "};
		StringBuffer s = new StringBuffer();
		while (s.length() < 20000)
			s.append(words[r.nextInt(words.length)]).append(r.nextInt(1000));
		byte text[] = s.toString().getBytes("ASCII");
		byte small[] = "hello hello hello".getBytes("ASCII");
		byte cases[][][] = {{text, deflate(text, Deflater.NO_COMPRESSION)},
			{small, deflate(small, 6)}, {text, deflate(text, 9)}};
		int types[] = {0, 1, 2};
		for (int i = 0; i < cases.length; i++) {
			// Byte 2 is the first byte after the zlib header; its bits 1 and 2 give the block type
			// (0 stored, 1 fixed Huffman, 2 dynamic), and bit 0 is the final-block flag.
			assertEquals(types[i], (cases[i][1][2] >> 1) & 3);
			byte got[] = readAll(new FlateInputStream(new ByteArrayInputStream(cases[i][1])));
			assertArrayEquals(cases[i][0], got);
		}
	}

	@Test
	public void corruptFlateDataFailsOnRead() throws IOException {
		byte good[] = deflate("some text to check".getBytes("ASCII"), 6);
		byte badAdler[] = (byte[]) good.clone();
		// Flipping the low bit of the last byte leaves every block intact and changes only the
		// checksum.
		badAdler[badAdler.length - 1] ^= 1;
		byte badHeader[] = (byte[]) good.clone();
		// The two header bytes, read as a 16-bit number, must be a multiple of 31; flipping the
		// low bit of the second changes that number by one, so the check fails.
		badHeader[1] ^= 1;
		byte cases[][] = {badAdler, badHeader};
		for (int i = 0; i < cases.length; i++) {
			try {
				readAll(new FlateInputStream(new ByteArrayInputStream(cases[i])));
				fail("no error for case " + i);
			} catch (FilterDataFormatException e) {
			}
		}
		// the error also reaches a reader taking one byte at a time
		InputStream in = new FlateInputStream(new ByteArrayInputStream(badAdler));
		try {
			while (in.read() >= 0)
				;
			fail("no error from read()");
		} catch (FilterDataFormatException e) {
		}
		// and a predictor reading the Flate output
		try {
			readAll(new TIFFInputStream(new FlateInputStream(new ByteArrayInputStream(badAdler)), params(2, 3, 1, 8)));
			fail("no error through the predictor");
		} catch (FilterDataFormatException e) {
		}
	}

	@Test
	public void runLengthRunsAndMissingEOF() throws IOException {
		// A length byte n below 128 copies the next n+1 bytes, one above 128 repeats the next byte
		// 257-n times, and 128 ends the data: 2 gives abc and 254 gives xxx.
		byte data[] = {2, 'a', 'b', 'c', (byte) 254, 'x', (byte) 128};
		assertEquals("abcxxx", new String(readAll(new RunLengthInputStream(new ByteArrayInputStream(data))), "ASCII"));
		byte noEOF[] = {0, 'a'};
		try {
			readAll(new RunLengthInputStream(new ByteArrayInputStream(noEOF)));
			fail();
		} catch (FilterDataFormatException e) {
			assertEquals("RunLength missing EOF", e.getMessage());
		}
	}

	@Test
	public void pngPredictorRowsThroughFlate() throws IOException {
		// Three rows of a type byte and three samples: Sub turns 10,5,5 into 10,15,20; Up adds
		// that row to 1,1,1 to give 11,16,21; Paeth picks the bytes above, 11, 16 and 21, for
		// 1,2,3, giving 12,18,24.
		byte rows[] = {1, 10, 5, 5, 2, 1, 1, 1, 4, 1, 2, 3};
		InputStream flate = new FlateInputStream(new ByteArrayInputStream(deflate(rows, 6)));
		byte got[] = readAll(new TIFFInputStream(flate, params(12, 3, 1, 8)));
		assertArrayEquals(new byte[] {10, 15, 20, 11, 16, 21, 12, 18, 24}, got);
		// encoding writes each row's type byte as it is, then the rows through the Up predictor
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		TIFFEngine encoder = new TIFFEngine(enc, params(12, 3, 1, 8));
		for (int i = 0; i < got.length; i++)
			encoder.put(got[i] & 0xff);
		// Each byte less the byte above it: the first row against zeros stays 10,15,20, and the
		// third row gives 12-11, 18-16, 24-21.
		assertArrayEquals(new byte[] {2, 10, 15, 20, 2, 1, 1, 1, 2, 1, 2, 3}, enc.toByteArray());
	}

	@Test
	public void tiffPredictor2() throws IOException {
		byte data[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10, 10};
		// Two pixels of three 8-bit samples per row; each sample of the second pixel adds the same
		// sample of the first, and the sums restart on each row, so 4,5,6 becomes 5,7,9.
		byte got[] = readAll(new TIFFInputStream(new ByteArrayInputStream(data), params(2, 2, 3, 8)));
		assertArrayEquals(new byte[] {1, 2, 3, 5, 7, 9, 7, 8, 9, 17, 18, 19}, got);
	}

	@Test
	public void rc4AndMd5Vectors() throws IOException {
		byte key[] = "Key".getBytes("ASCII");
		byte got[] = readAll(new RC4CmpatInputStream(new ByteArrayInputStream("Plaintext".getBytes("ASCII")), key));
		assertEquals("bbf316e8d940af0ad3", hex(got));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", hex(new MD5().digest()));
		MD5 md5 = new MD5();
		md5.update("message digest".getBytes("ASCII"));
		assertEquals("f96b697d7cb7938d525a2f31aaf161d0", hex(md5.digest()));
	}
}
