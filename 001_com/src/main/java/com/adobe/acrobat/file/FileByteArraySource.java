/*
 * Holds a File and creates its FileByteArray on the first request; later calls return that same
 * instance.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.FileByteArray;

import java.io.File;

/**
 * A local file.
 */
public class FileByteArraySource implements ByteArraySource
{
	private File file;
	private ByteArray byteArray;

	public FileByteArraySource (File file)
	{
	this.file = file;
	}

	public File getFile ()
	{
	return file;
	}

	/**
	 * Synchronized so that two threads asking at once still share one FileByteArray.
	 */
	public synchronized ByteArray getByteArray ()
	{
	if (byteArray == null)
		byteArray = new FileByteArray(file);
	return byteArray;
	}
}
