/*
 * A process-wide registry, held in a static Hashtable, that maps data names to the providers
 * ExtensibleProxy calls.
 */
package com.adobe.pe.extend;

import java.util.Hashtable;

/**
 * The providers of extension data, by data name.
 */
public class Extension
{
	private static Hashtable providers = new Hashtable();

	/**
	 * A later provider for the same name replaces the earlier one.
	 */
	public static void registerProvider(String aDataName, ExtensionDataProvider aProvider)
	{
		providers.put(aDataName, aProvider);
	}

	static ExtensionDataProvider getProvider(String aDataName)
	{
		// null when nothing is registered under the name.
		return (ExtensionDataProvider)providers.get(aDataName);
	}
}
