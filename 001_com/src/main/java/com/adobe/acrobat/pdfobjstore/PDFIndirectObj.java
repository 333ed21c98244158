/*
 * Stands for one "n g R" reference and hands resolution to a VIndirectObjResolution made with it.
 * Because the store keeps one reference for each number and generation, whatever that resolution
 * reads is shared by every holder of the reference.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

//----------------------------------------------------------------------------------------------------------------
//	A reference "n g R", read from the file when it is first resolved.
//----------------------------------------------------------------------------------------------------------------

public class PDFIndirectObj extends PDFReference {

										PDFIndirectObj(PDFObjStore aStore, int anID, short aGeneration) {
		super(aStore);
		id = anID;
		generation = aGeneration;
		// Built eagerly in the constructor; resolve only asks it for its value, passing the
		// requester through.
		resolution = new VIndirectObjResolution(this);
		}

	public int							getID() {
		return id;
		}

	public short						getGeneration() {
		return generation;
		}

	public PDFObj						resolve(Requester aRequest) throws Exception {
		return resolution.pdfObjValue(aRequest);
		}

	private int							id;
	private short						generation;
	private VIndirectObjResolution		resolution;

	}

//----------------------------------------------------------------------------------------------------------------
