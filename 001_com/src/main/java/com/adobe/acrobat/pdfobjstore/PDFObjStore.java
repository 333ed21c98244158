/*
 * Owns everything read from one PDF source: the byte array, the values derived from it (object
 * map, trailer, linearization data and document key), and a table of indirect references. Parsers
 * ask getIndirectObj for each "n g R" they meet, so all references to one number and generation
 * are a single PDFIndirectObj whose resolution is shared. Extension data is handed to an
 * ExtensibleProxy.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.VByteArray;
import com.adobe.acrobat.file.VByteArraySource;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.Requester;

import java.util.Hashtable;

//----------------------------------------------------------------------------------------------------------------
//	The objects of one PDF file. Its map, trailer, linearization information and document key are
//	values computed from the file's bytes, so they follow a change of the source.
//----------------------------------------------------------------------------------------------------------------

public class PDFObjStore implements Extensible {

	// Constructor:

	public								PDFObjStore(VByteArraySource aSource) {
		vByteArraySource = aSource;
		vByteArray = aSource.getVByteArray();
		vPDFObjMap = new VPDFObjMap(this);
		// The trailer value is built on the map value, so the map has to be made first.
		vTrailerDict = new VTrailerDict(vPDFObjMap);
		vLinearizerInfo = new VLinearizerInfo(this);
		vPDFObjStoreCryptKey = new VPDFObjStoreCryptKey(this);
		}

	// Access:

	public VByteArraySource				getVByteArraySource() {
		return vByteArraySource;
		}

	public VByteArray					getVByteArray() {
		return vByteArray;
		}

	// The trailer dictionary, from which the document's objects are reached.
	public VPDFReference				getVTrailerDict() {
		return vTrailerDict;
		}

	public VLinearizerInfo				getVLinearizerInfo() {
		return vLinearizerInfo;
		}

	// Its value is null for a file that is not encrypted.
	public VPDFObjStoreCryptKey			getVPDFObjStoreCryptKey() {
		return vPDFObjStoreCryptKey;
		}

	PDFObjMap							getMap(Requester aRequest) throws Exception {
		return vPDFObjMap.peObjMapValue(aRequest);
		}

	// One reference for each object number and generation, so that what is read and made for it
	// is kept.
	synchronized PDFIndirectObj			getIndirectObj(int anID, short aGeneration) {
		// Number and generation share one long key: the number shifted up 16 bits, with the
		// generation's 16 bits below it. For example, object 5 with generation 0 gives 327680; a
		// generation of -1 as a short fills the low bits with 0xFFFF.
		Long theKey = new Long(((long)anID << 16) | (aGeneration & 0xFFFF));
		PDFIndirectObj theRef = (PDFIndirectObj)indirectObjs.get(theKey);
		// The lookup and the insert run under the store's lock, so two parsers cannot make two
		// references for one object.
		if (theRef == null) {
			theRef = new PDFIndirectObj(this, anID, aGeneration);
			indirectObjs.put(theKey, theRef);
			}
		return theRef;
		}

	// Extensibility:

	public boolean						extensionDataIsAvailable(String aDataName) {
		return exProxy.extensionDataExistsFor(aDataName);
		}

	public Object						getExtensionData(String aDataName) {
		return exProxy.getExtensionDataFor(aDataName);
		}

	// Data members:

	private VByteArraySource			vByteArraySource;
	private VByteArray					vByteArray;
	private VPDFObjMap					vPDFObjMap;
	private VTrailerDict				vTrailerDict;
	private VLinearizerInfo				vLinearizerInfo;
	private VPDFObjStoreCryptKey		vPDFObjStoreCryptKey;
	private Hashtable					indirectObjs = new Hashtable();
	private ExtensibleProxy				exProxy = new ExtensibleProxy(this);

	}

//----------------------------------------------------------------------------------------------------------------
