package com.adobe.acrobat.tokenize;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class TokenizerTest {

	static String tokens(String text) throws Exception {
		Tokenizer t = new Tokenizer(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
		StringBuffer s = new StringBuffer();
		for (t.nextToken(); t.type() != Tokenizer.kEOF; t.nextToken()) {
			s.append(t.type()).append(':');
			if (t.type() == Tokenizer.kInteger)
				s.append(t.integerValue());
			else if (t.type() == Tokenizer.kReal)
				s.append(t.realValue());
			else if (t.type() == Tokenizer.kString)
				s.append(new String(t.bytesValue(), "ISO-8859-1"));
			else
				s.append(t.literalValue());
			s.append(' ');
		}
		return s.toString();
	}

	@Test
	public void numbersNamesKeywordsAndDelimiters() throws Exception {
		assertEquals("2:12 2:-3 2:4 1:0.5 1:-2.25 1:3.0E9 5:- ",
			tokens("12 -3 +4 .5 -2.25 3000000000 -"));
		assertEquals("6:<< 4:Type 4:A B 4:x/y 4: 6:>> 6:[ 5:true 6:] 6:{ 6:} 5:R ",
			tokens("<</Type/A#20B /x#2Fy / >>[true]{}R"));
		assertEquals("5:obj 2:1 5:endobj ", tokens("obj% a comment )(\r1\n%\nendobj"));
	}

	@Test
	public void literalAndHexStrings() throws Exception {
		assertEquals("3:a(b)c\n\t\\)\u0001S\u00ffxy\nz ",
			tokens("(a(b)c\\n\\t\\\\\\)\\1\\123\\377x\\\ny\r\nz)"));
		assertEquals("3:\u00ab\u00cd\u00e0 3: ", tokens("<ab C d\ne><>"));
	}

	@Test
	public void streamDataStartsAfterTheLineEnd() throws Exception {
		String texts[] = {"<<>> stream\r\nDATA", "<<>> stream\nDATA", "1 0 obj\nstream\rDATA"};
		int offsets[] = {13, 12, 15};
		for (int i = 0; i < texts.length; i++) {
			Tokenizer t = new Tokenizer(new ByteArrayInputStream(texts[i].getBytes("ISO-8859-1")));
			do t.nextToken(); while (!"stream".equals(t.literalValue()));
			assertEquals(offsets[i], t.streamDataOffset());
		}
	}
}
