/*
 * Carries only a fixed message and no detail of where the table went wrong, so callers tell it
 * apart by its type alone.
 */
package com.adobe.acrobat.pdfobjstore;

//----------------------------------------------------------------------------------------------------------------
//	The cross-reference table can't be read as it stands; the map is then rebuilt from the file.
//----------------------------------------------------------------------------------------------------------------

public class BadXRefTableException extends Exception {

	public						BadXRefTableException() {
		super("Bad cross-reference table");
		}

	}

//----------------------------------------------------------------------------------------------------------------
