/*
 * Keeps the URL and an optional Authorization header. The URLByteArray is created once, on first
 * request, and keeps a reference back to this source.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;

import java.net.URL;

/**
 * A file on an HTTP server.
 */
public class URLByteArraySource implements ByteArraySource
{
	private URL url;
	private String authHeader;
	private ByteArray byteArray;

	public URLByteArraySource (URL url)
	{
	this.url = url;
	}

	/**
	 * The Authorization header sent with each request while the proxy settings are enabled.
	 */
	public String getAuthHeader ()
	{
	return authHeader;
	}

	/**
	 * URLByteArray reads this through getAuthHeader when it builds a request, rather than keeping
	 * its own copy.
	 */
	public void setAuthHeader (String authHeader)
	{
	this.authHeader = authHeader;
	}

	public synchronized ByteArray getByteArray ()
	{
	if (byteArray == null)
		byteArray = new URLByteArray(url, this);
	return byteArray;
	}
}
