/*
 * Declares one factory method that gives the ByteArray holding a document's bytes.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;

/**
 * Where a document's bytes come from: a local file, or a server.
 */
public interface ByteArraySource
{
	public ByteArray getByteArray() throws Exception;
}
