/*
 * Builds the StreamFactory for a PDF stream object. It reads the stream dictionary and takes the
 * raw bytes either from the document, at the dictionary's offset and Length, or from an external
 * file named by F. It wraps them in a filtering factory when filter rules apply. Callers use the
 * static getters, which ask the reference for extension data under one of four names. A single
 * provider, registered once for all four names, builds the matching factory and derives its
 * filtered and inline-image flags from the name.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.pdf.FileSpec;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VStreamFactory;
import com.adobe.util.Assert;

//----------------------------------------------------------------------------------------------------------------

class VPDFStreamFactory extends VStreamFactory {

	VPDFStreamFactory(PDFReference pdfRef, boolean isFiltered, boolean isInlineImage) {
		this.pdfRef = pdfRef;
		this.inlineImage = isInlineImage;		// data member not used in this class
		// Filter rules are resolved once per factory from the same flags; they may be null, and
		// computeStreamFactory then skips filtering.
		filterRules = VFilterRules.getVFilterRules(pdfRef, isFiltered, isInlineImage);
		}
		
	protected StreamFactory computeStreamFactory(Requester aRequest) throws Exception {
		PDFDict theDict = pdfRef.dictValue(aRequest);
		ByteArray byteArray = theDict.getByteArray();
		// A dictionary with no backing byte array yields no factory.
		if (byteArray == null)
			return null;
		int streamOffset = theDict.getByteArrayOffset();
		PDFFilter[] filterRulesArray = null;
		if (filterRules != null) {
			filterRulesArray = filterRules.filterRulesValue(aRequest);
			// An empty rules array is treated like no rules, so the unfiltered factory is returned
			// unwrapped.
			if (filterRulesArray != null && filterRulesArray.length == 0)
				filterRulesArray = null;
			}

		StreamFactory streamFactory = null;
	
		if (theDict.hasKey(F_K)) {
			PDFObj externalStream = theDict.get(F_K);

			// The external stream is read from the start of its file source with no length given,
			// so the dictionary's offset and Length play no part in this branch.
			ByteArray streamByteArray = FileSpec.getByteArraySource(externalStream, pdfRef.getObjStore(), aRequest).getByteArray();
			streamFactory = new PDFUnfilteredStreamFactory(streamByteArray, 0);
			}
		else {
			// Length may be an indirect object, which is why it is resolved with the requester.
			int streamLength = theDict.get(Length_K).integerValue(aRequest);
			streamFactory = new PDFUnfilteredStreamFactory(byteArray, streamOffset, streamLength, true);
			}
		if (streamFactory != null && filterRulesArray != null) {
			streamFactory = new PDFFilteredStreamFactory(streamFactory, filterRulesArray);
			}
		return streamFactory;
		}
		
	/**
	 * The one-argument form asks for a filtered factory that is not for an inline image.
	 */
	static VStreamFactory getVPDFStreamFactory(PDFReference pdfStreamRef) {
		return getVPDFStreamFactory(pdfStreamRef, false, true);
		}
	static VStreamFactory getVPDFStreamFactory(PDFReference pdfStreamRef, boolean isInlineImage) {
		return getVPDFStreamFactory(pdfStreamRef, isInlineImage, true);
		}
	/**
	 * Here the inline-image flag comes before the filtered flag, the reverse of the constructor's
	 * parameter order.
	 */
	static VStreamFactory getVPDFStreamFactory(PDFReference pdfStreamRef, boolean isInlineImage, boolean isFiltered) {
		initProvider();
		if (isInlineImage) {
			if (isFiltered) {
				return (VStreamFactory)pdfStreamRef.getExtensionData(VInlineImageFilteredStreamFactory_K);
				}
			else {
				return (VStreamFactory)pdfStreamRef.getExtensionData(VInlineImageUnfilteredStreamFactory_K);
				}
			}
		else {
			if (isFiltered) {
				return (VStreamFactory)pdfStreamRef.getExtensionData(VFilteredStreamFactory_K);
				}
			else {
				return (VStreamFactory)pdfStreamRef.getExtensionData(VUnfilteredStreamFactory_K);
				}
			}
		}

	/**
	 * Synchronized so that concurrent first callers register the provider only once.
	 */
	private static synchronized void initProvider() {
		if (provider == null) {
			provider = new ExtensionDataProvider() {
				public Object provide(String dataName, Extensible ext) {
					Assert.notFalse(ext instanceof PDFReference);
					PDFReference pdfStreamRef = (PDFReference)ext;
					// For example, the name VInlineImageUnfilteredStreamFactory gives isFiltered
					// false and isInlineImage true.
					boolean isFiltered = dataName.equals(VFilteredStreamFactory_K) || dataName.equals(VInlineImageFilteredStreamFactory_K);
					boolean isInlineImage = dataName.equals(VInlineImageFilteredStreamFactory_K) || dataName.equals(VInlineImageUnfilteredStreamFactory_K);
					return new VPDFStreamFactory(pdfStreamRef, isFiltered, isInlineImage);
					}
				};
			Extension.registerProvider(VInlineImageFilteredStreamFactory_K, provider);
			Extension.registerProvider(VInlineImageUnfilteredStreamFactory_K, provider);
			Extension.registerProvider(VFilteredStreamFactory_K, provider);
			Extension.registerProvider(VUnfilteredStreamFactory_K, provider);
			}
		}

	private PDFReference pdfRef;
	private VFilterRules filterRules;
	private boolean inlineImage;

	private static final String VInlineImageFilteredStreamFactory_K = "VInlineImageFilteredStreamFactory";
	private static final String VInlineImageUnfilteredStreamFactory_K = "VInlineImageUnfilteredStreamFactory";
	private static final String VFilteredStreamFactory_K = "VFilteredStreamFactory";
	private static final String VUnfilteredStreamFactory_K = "VUnfilteredStreamFactory";
	private static ExtensionDataProvider provider = null;
	
	private static final String Length_K = "Length";
	private static final String F_K = "F";
	}

//----------------------------------------------------------------------------------------------------------------
