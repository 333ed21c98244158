/*
 * Scans the whole file byte by byte, splitting it at CR and LF, to collect object headers and the
 * trailer's position. It then replaces the map's entries with what it found and parses the trailer
 * dictionary into the trailer field as a PDFDirectObj. A file with no trailer line throws
 * BadXRefTableException before the map is touched.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

//----------------------------------------------------------------------------------------------------------------
//	Makes the map anew from the file itself, for a cross-reference table that can't be read: each
//	line that starts with "n g obj" places object n (a later one replaces an earlier), and the last
//	line that starts with "trailer" gives the trailer.
//----------------------------------------------------------------------------------------------------------------

class XRefTableRebuilder {

										XRefTableRebuilder(ByteArray		aByteArray,
														   PDFObjStore		aStore,
														   PDFObjMap		aMap,
														   Requester		aRequest) throws Exception {
		Hashtable theObjects = new Hashtable();
		int theTrailerOffset = -1;
		InputStream theIS = aByteArray.getByteStream(0);
		try {
			StringBuffer theLine = new StringBuffer();
			int theLineStart = 0;
			int theOffset = 0;
			int c;
			do {
				c = theIS.read();
				// A negative read is the end of the file; it still ends the last line, and the
				// loop stops after it.
				if (c == '\r' || c == '\n' || c < 0) {
					String theText = theLine.toString();
					// theStart skips leading blanks; for example, a line "  12 0 obj" starting at
					// offset 100 places object 12 at 102.
					int theStart = theLineStart + theText.length() - trimLeft(theText).length();
					theText = theText.trim();
					if (theText.startsWith(trailer_K))
						theTrailerOffset = theStart;
					else {
						int[] theHeader = parseObjectHeader(theText);
						if (theHeader != null)
							theObjects.put(new Integer(theHeader[0]), new int[] {theStart, theHeader[1]});
						}
					theLine.setLength(0);
					// The next line starts after the terminator; CR LF yields an empty line
					// between the two, which matches nothing.
					theLineStart = theOffset + 1;
					}
				else if (theLine.length() < kLineStartLength)
					theLine.append((char)c);
				theOffset++;
				} while (c >= 0);
			}
		finally {
			theIS.close();
			}
		if (theTrailerOffset == -1)
			throw new BadXRefTableException();
		// The old entries are cleared first, because fill keeps an entry already present and would
		// otherwise ignore the rebuilt ones.
		aMap.removeAllEntries();
		for (Enumeration e = theObjects.keys(); e.hasMoreElements(); ) {
			Integer theID = (Integer)e.nextElement();
			int[] theEntry = (int[])theObjects.get(theID);
			aMap.fillInUseEntry(theID.intValue(), (short)theEntry[1], theEntry[0]);
			}
		Tokenizer theTok = new Tokenizer(aByteArray.getByteStream(theTrailerOffset));
		try {
			// Steps past the "trailer" keyword so that read starts on the dictionary; the offset
			// passed is where this tokenizer's stream begins.
			theTok.nextToken();
			theTok.nextToken();
			trailer = new PDFDirectObj(aStore, PDFObj.read(aStore, theTok, aByteArray, theTrailerOffset, false).dictValue(aRequest));
			}
		finally {
			theTok.close();
			}
		}

	private static String				trimLeft(String aText) {
		int i = 0;
		while (i < aText.length() && aText.charAt(i) <= ' ')
			i++;
		return aText.substring(i);
		}

	// {number, generation} for "n g obj", else null.
	private static int[]				parseObjectHeader(String aText) {
		StringTokenizer theWords = new StringTokenizer(aText, " \t\f\0");
		try {
			int theID = Integer.parseInt(theWords.nextToken());
			int theGeneration = Integer.parseInt(theWords.nextToken());
			String theRest = theWords.nextToken();
			// Object 0 is rejected, and "obj" must end the word or be followed by one of "<[(/% ",
			// so "7 0 obj<<" counts and "7 0 object" does not.
			if (
				theID > 0
			 && theRest.startsWith(obj_K)
			 && (theRest.length() == 3 || "<[(/% ".indexOf(theRest.charAt(3)) >= 0)
			 )
				return new int[] {theID, theGeneration};
			}
		catch (RuntimeException anExc) {
			// not a number, or too few words
			}
		return null;
		}

	// Data members:

	PDFReference						trailer;

	private static final int			kLineStartLength = 40;
	private static final String 		trailer_K = "trailer";
	private static final String 		obj_K = "obj";

	}

//----------------------------------------------------------------------------------------------------------------
