/*
 * Decodes URL %-escapes for display, gathering each run of escaped bytes so that the run decodes
 * together as UTF-8.
 */
package com.adobe.acrobat.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class Util
{
    /**
     * Turns the %xx escapes of a URL back into the characters they stand for (read as UTF-8),
     * for messages. A '%' not followed by two hex digits stays as it is.
     */
    public static String decodeURL (String url)
    {
	// null, and strings with no '%', come back unchanged.
	if (url == null || url.indexOf('%') < 0)
	    return url;
	StringBuffer sb = new StringBuffer();
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	int n = url.length();
	for (int i = 0; i < n; i++) {
	    char c = url.charAt(i);
	    int hi, lo;
	    // i + 2 < n requires two characters after the '%', so "a%2" and "%zz" stay as written.
	    if (c == '%' && i + 2 < n
		&& (hi = Character.digit(url.charAt(i + 1), 16)) >= 0
		&& (lo = Character.digit(url.charAt(i + 2), 16)) >= 0) {
		// Consecutive escapes collect in bytes, so a multi-byte UTF-8 character decodes whole:
		// "%C3%A9" gives é.
		bytes.write(hi * 16 + lo);
		i += 2;
	    }
	    else {
		// The pending bytes go out before each plain character, so the order is kept.
		flush(bytes, sb);
		sb.append(c);
	    }
	}
	flush(bytes, sb);
	return sb.toString();
    }

    private static void flush (ByteArrayOutputStream bytes, StringBuffer sb)
    {
	if (bytes.size() == 0)
	    return;
	try {
	    sb.append(bytes.toString("UTF-8"));
	}
	catch (UnsupportedEncodingException e) {
	    // Falls back to the platform's default charset.
	    sb.append(bytes.toString());
	}
	// Empties the buffer for the next run of escapes.
	bytes.reset();
    }
}
