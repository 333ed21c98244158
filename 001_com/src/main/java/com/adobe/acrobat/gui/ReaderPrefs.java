/*
 * Holds one static flag shared by the whole process. URLByteArray checks it before adding the
 * stored Authorization header.
 */
package com.adobe.acrobat.gui;

/**
 * The viewer's preferences.
 */
public class ReaderPrefs
{
	private static boolean enableProxySettings = false;

	/**
	 * Whether requests carry the stored credentials instead of asking the user; off unless set.
	 */
	public static boolean getEnableProxySettings ()
	{
	return enableProxySettings;
	}

	public static void setEnableProxySettings (boolean enable)
	{
	enableProxySettings = enable;
	}
}
