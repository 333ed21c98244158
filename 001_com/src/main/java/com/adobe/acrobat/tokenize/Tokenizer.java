/*
 * Reads bytes through its own 512-byte buffer and turns them, one nextToken call at a time, into
 * PDF tokens; the accessors report that token until the next call. It tracks the stream offset of
 * the buffer's start, so streamDataOffset can tell where a stream's data begins. Whenever a token
 * ends on a byte that belongs to the next one, unread steps back over that byte. integerValue and
 * realValue are not cleared between tokens, so read only the one that matches type().
 */
package com.adobe.acrobat.tokenize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	Splits a stream into the tokens of the PDF syntax. Comments and white space are skipped.
//----------------------------------------------------------------------------------------------------------------

public class Tokenizer {

	// Token types:

	public static final int				kEOF = 0;
	public static final int				kReal = 1;
	public static final int				kInteger = 2;
	public static final int				kString = 3;		// literal or hex
	public static final int				kName = 4;
	public static final int				kKeyword = 5;
	public static final int				kDelimiter = 6;		// [ ] { } << >> and a stray ) or >

	// Constructor:

	public								Tokenizer(InputStream anIS) {
		in = anIS;
		}

	// Reading:

	public void							nextToken() throws IOException {
		int c = skipSpace();
		// Clearing both leaves a string token with a null literal and every other token with null
		// bytes.
		bytes = null;
		literal = null;
		if (c < 0) {
			type = kEOF;
			return;
			}
		switch (c) {
			case '(':
				type = kString;
				bytes = readLiteralString();
				return;
			case '/':
				type = kName;
				literal = readName();
				return;
			// "<<" opens a dictionary; a single '<' starts a hex string, so the byte after it is
			// put back for readHexString.
			case '<':
				c = read();
				if (c == '<') {
					type = kDelimiter;
					literal = "<<";
					}
				else {
					unread(c);
					type = kString;
					bytes = readHexString();
					}
				return;
			case '>':
				// After '>' one byte is peeked: ">>" closes a dictionary, otherwise the byte goes
				// back and '>' stands alone.
				c = read();
				type = kDelimiter;
				if (c == '>')
					literal = ">>";
				else {
					unread(c);
					literal = ">";
					}
				return;
			case '[': case ']': case '{': case '}': case ')':
				type = kDelimiter;
				literal = String.valueOf((char)c);
				return;
			}
		// Anything else runs up to the next space or delimiter. c cannot be one of these here,
		// since every delimiter is handled above or by skipSpace, so literal has at least one
		// character.
		StringBuffer theBuf = new StringBuffer();
		while (c >= 0 && !isSpace(c) && !isDelimiter(c)) {
			theBuf.append((char)c);
			c = read();
			}
		// The space or delimiter that ended the token is put back for the next call.
		unread(c);
		literal = theBuf.toString();
		type = kKeyword;
		c = literal.charAt(0);
		// Only tokens that start like a number are tried: "12" becomes kInteger 12, "-3.5" and
		// ".5" become kReal, while "-" or "1-2" fail both parses and stay kKeyword.
		if (c == '+' || c == '-' || c == '.' || (c >= '0' && c <= '9')) {
			try {
				if (literal.indexOf('.') < 0) {
					// A leading '+' is dropped before the int parse, so "+7" gives 7.
					integer = Integer.parseInt(c == '+' ? literal.substring(1) : literal);
					type = kInteger;
					}
				else {
					real = Double.parseDouble(literal);
					type = kReal;
					}
				}
			catch (NumberFormatException anExc) {
				// For example, "3000000000" overflows the int parse and ends as kReal 3.0E9.
				try {
					real = Double.parseDouble(literal);		// an integer too big for an int
					type = kReal;
					}
				catch (NumberFormatException anExc2) {
					}
				}
			}
		}

	// Consumes the end of line after the keyword stream; returns the offset in the stream of the
	// byte that follows it, where the stream's data starts.
	public int							streamDataOffset() throws IOException {
		// A CR LF pair or a lone LF is consumed; after a lone CR the next byte is put back.
		int c = read();
		if (c == '\r')
			c = read();
		if (c != '\n')
			unread(c);
		// position is the offset of buf[0], so adding bufPos gives the offset of the next unread
		// byte; for "stream\r\nXYZ" that is the X.
		return position + bufPos;
		}

	public void							close() throws IOException {
		in.close();
		}

	// The current token:

	public int							type() {
		return type;
		}

	public int							integerValue() {
		return integer;
		}

	public double						realValue() {
		return real;
		}

	// A keyword, a name (its #xx escapes decoded) or a delimiter; null for a string.
	public String						literalValue() {
		return literal;
		}

	public byte[]						bytesValue() {
		return bytes;
		}

	// Token readers:

	private byte[]						readLiteralString() throws IOException {
		ByteArrayOutputStream theOut = new ByteArrayOutputStream();
		// nextToken already took the opening '(', so depth starts at 1; nested parentheses are
		// kept in the bytes, and only the balancing ')' ends the string.
		int theDepth = 1;
		int c;
		// The loop also stops at end of input, so an unclosed string yields what was read.
		while ((c = read()) >= 0) {
			if (c == '(')
				theDepth++;
			else if (c == ')' && --theDepth == 0)
				break;
			else if (c == '\r') {
				// CR and CR LF inside the string become a single LF.
				c = read();
				if (c != '\n')
					unread(c);
				c = '\n';
				}
			else if (c == '\\') {
				c = read();
				switch (c) {
					case 'n':	c = '\n'; break;
					case 'r':	c = '\r'; break;
					case 't':	c = '\t'; break;
					case 'b':	c = '\b'; break;
					case 'f':	c = '\f'; break;
					// A backslash before an end of line joins the lines, and both are dropped.
					case '\r':
						c = read();
						if (c != '\n')
							unread(c);
						continue;
					case '\n':
						continue;
					// Other escaped characters, such as \( \) or \\, are written as themselves.
					default:
						// Up to three octal digits, masked to a byte: "\101" gives 65, and "\0053"
						// gives 5 then '3'.
						if (c >= '0' && c <= '7') {
							int theCode = c - '0';
							for (int i = 0; i < 2; i++) {
								c = read();
								if (c < '0' || c > '7') {
									unread(c);
									break;
									}
								theCode = theCode * 8 + c - '0';
								}
							c = theCode & 0xFF;
							}
						else if (c < 0)
							continue;		// a \ at the end: the string ends there
					}
				}
			theOut.write(c);
			}
		return theOut.toByteArray();
		}

	private byte[]						readHexString() throws IOException {
		ByteArrayOutputStream theOut = new ByteArrayOutputStream();
		int theHigh = -1;
		int c;
		// Reads to '>' or the end of input; white space and any other non-hex byte are skipped.
		while ((c = read()) >= 0 && c != '>') {
			int d = Character.digit((char)c, 16);
			if (d < 0)
				continue;
			if (theHigh < 0)
				theHigh = d;
			else {
				theOut.write(theHigh * 16 + d);
				theHigh = -1;
				}
			}
		// An odd digit count pads the last digit with 0: "<ABC>" gives the bytes AB and C0.
		if (theHigh >= 0)
			theOut.write(theHigh * 16);
		return theOut.toByteArray();
		}

	private String						readName() throws IOException {
		StringBuffer theBuf = new StringBuffer();
		int c;
		while ((c = read()) >= 0 && !isSpace(c) && !isDelimiter(c)) {
			// "#xx" with two hex digits becomes that one character, so "#20" gives a space.
			if (c == '#') {
				int h = Character.digit((char)read(), 16);
				int l = Character.digit((char)read(), 16);
				if (h >= 0 && l >= 0)
					c = h * 16 + l;
				}
			theBuf.append((char)c);
			}
		unread(c);
		return theBuf.toString();
		}

	private int							skipSpace() throws IOException {
		int c;
		while (true) {
			c = read();
			// A '%' comment runs to CR, LF or the end, and the loop then carries on, so any run of
			// comments and white space is skipped.
			if (c == '%') {
				while (c >= 0 && c != '\r' && c != '\n')
					c = read();
				}
			else if (c < 0 || !isSpace(c))
				return c;
			}
		}

	// Characters:

	private static boolean				isSpace(int c) {
		// NUL counts as white space along with the usual five.
		return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
		}

	private static boolean				isDelimiter(int c) {
		return "()<>[]{}/%".indexOf(c) >= 0;
		}

	private int							read() throws IOException {
		// Refills when the buffer is used up; position first moves past the old contents, so it
		// stays the offset of buf[0].
		if (bufPos >= bufCount) {
			if (bufCount < 0)
				return -1;
			position += bufCount;
			bufPos = 0;
			bufCount = in.read(buf, 0, buf.length);
			// End of input is kept as bufCount -1, so later calls return -1 without reading the
			// stream again.
			if (bufCount <= 0) {
				bufCount = -1;
				return -1;
				}
			}
		return buf[bufPos++] & 0xFF;
		}

	// Steps back over c, the last byte read.
	private void						unread(int c) {
		// Only the last byte read may be put back; -1 is ignored, so end of input is never undone.
		if (c >= 0)
			bufPos--;
		}

	// Data members:

	private InputStream					in;
	/**
	 * Bytes read ahead from in: bufPos is the next one to hand out, bufCount how many are valid.
	 */
	private byte[]						buf = new byte[512];
	private int							bufPos;
	private int							bufCount;
	private int							position;		// of buf[0] in the stream
	private int							type;
	private int							integer;
	private double						real;
	private String						literal;
	private byte[]						bytes;

	}

//----------------------------------------------------------------------------------------------------------------
