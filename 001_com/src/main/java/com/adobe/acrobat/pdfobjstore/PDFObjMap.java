/*
 * Maps each object number to its file offset and generation, filled by the cross-reference reader
 * or by XRefTableRebuilder. It answers where an object starts and how many bytes it can span. It
 * also holds the trailer reference that shouldResistDecryption reads, so setTrailerRef must have
 * been called before that check. The entries and the cached sorted offsets change together under
 * the object's lock.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

//----------------------------------------------------------------------------------------------------------------
//	Where each object of the file starts, from its cross-reference table, and the trailer.
//----------------------------------------------------------------------------------------------------------------

class PDFObjMap {

	// Constructor:

										PDFObjMap(PDFObjStore aStore, Requester aRequest) throws Exception {
		// The XRefTable is not kept; it is given this map to fill through the fill methods and
		// setTrailerRef.
		new XRefTable(aStore, this, aRequest);
		}

	// Filling: the newest section is read first, so an entry already filled stays.

	void								fillFreeEntry(int anObjectNumber, int aNextFree, short aGeneration) {
		// Free entries are stored with offset -1, which getIndirectObjectOffset reports as not
		// found.
		fill(anObjectNumber, -1, aGeneration);
		}

	void								fillInUseEntry(int anObjectNumber, short aGeneration, int anOffset) {
		fill(anObjectNumber, anOffset, aGeneration);
		}

	private synchronized void			fill(int anObjectNumber, int anOffset, short aGeneration) {
		Integer theKey = new Integer(anObjectNumber);
		if (!entries.containsKey(theKey))
			entries.put(theKey, new int[] {anOffset, aGeneration});
		// Any change drops the sorted cache, which getIndirectObjectLength rebuilds when it next
		// needs it.
		sortedOffsets = null;
		}

	synchronized void					removeAllEntries() {
		entries.clear();
		sortedOffsets = null;
		}

	void								setTrailerRef(PDFReference aTrailer) {
		trailer = aTrailer;
		}

	// Access:

	// -1 for an object that is free or unknown, or of another generation.
	synchronized int					getIndirectObjectOffset(int anID, short aGeneration) {
		int[] theEntry = (int[])entries.get(new Integer(anID));
		// Example: entry {1200, 0} asked for with generation 1 gives -1, and so does a free entry
		// {-1, 0}.
		if (theEntry == null || theEntry[0] < 0 || theEntry[1] != aGeneration)
			return -1;
		return theEntry[0];
		}

	// The bytes up to the next object's start; -1 for the last object: to the end of the file.
	synchronized int					getIndirectObjectLength(int anID, short aGeneration) {
		int theOffset = getIndirectObjectOffset(anID, aGeneration);
		if (sortedOffsets == null) {
			sortedOffsets = new int[entries.size()];
			int n = 0;
			for (Enumeration e = entries.elements(); e.hasMoreElements(); )
				sortedOffsets[n++] = ((int[])e.nextElement())[0];
			Arrays.sort(sortedOffsets);
			}
		// Example: with offsets 15, 300 and 900, the object at 300 gets 600 and the one at 900
		// gets -1.
		for (int i = 0; i < sortedOffsets.length; i++)
			if (sortedOffsets[i] > theOffset)
				return sortedOffsets[i] - theOffset;
		return -1;
		}

	// The object that holds the encryption dictionary is not encrypted itself.
	boolean								shouldResistDecryption(int anID) throws Exception {
		PDFObj theEncrypt = trailer.dictValue(null).get(Encrypt_K);
		return theEncrypt instanceof PDFIndirectObj
			&& ((PDFIndirectObj)theEncrypt).getID() == anID;
		}

	PDFReference						getTrailerDictRef() {
		return trailer;
		}

	// Data members:

	private Hashtable					entries = new Hashtable();	// object number -> {offset or -1, generation}
	private int[]						sortedOffsets;
	private PDFReference				trailer;

	private static final String 		Encrypt_K = "Encrypt";

	}

//----------------------------------------------------------------------------------------------------------------
