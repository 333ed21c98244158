/*
 * Builds its message once, at construction, with MessageFormat, so args fill {0}-style
 * placeholders in the looked-up pattern.
 */
package com.adobe.acrobat.file;

import com.adobe.pe.util.PEUtil;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * A failure to read a file from a server, told by a message of PEStrings filled in with args.
 */
public class URLByteArrayException extends IOException
{
	public URLByteArrayException (String key, Object[] args)
	{
	super(MessageFormat.format(PEUtil.getString(key), args));
	}
}
