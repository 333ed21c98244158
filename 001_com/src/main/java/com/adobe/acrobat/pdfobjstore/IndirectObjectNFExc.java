/*
 * Carries a fixed message and no fields, so the object number and offset that failed aren't kept;
 * callers recognise it by type alone.
 */
package com.adobe.acrobat.pdfobjstore;

//----------------------------------------------------------------------------------------------------------------
//	The bytes where the map puts an indirect object don't start with its "n g obj".
//----------------------------------------------------------------------------------------------------------------

public class IndirectObjectNFExc extends Exception {

	public						IndirectObjectNFExc() {
		super("Indirect object not found");
		}

	}

//----------------------------------------------------------------------------------------------------------------
