/*
 * Caches one object's extension data, made on demand by the providers registered with Extension;
 * each provider is handed the owner object, not the proxy.
 */
package com.adobe.pe.extend;

import java.util.Hashtable;

/**
 * Keeps the extension data of one extensible object, which hands its requests on to it.
 */
public class ExtensibleProxy
{
	private Extensible owner;
	private Hashtable data = new Hashtable();

	public ExtensibleProxy(Extensible anOwner)
	{
		owner = anOwner;
	}

	public synchronized boolean extensionDataExistsFor(String aDataName)
	{
		// True only once a provider has made non-null data for the name.
		return data.containsKey(aDataName);
	}

	/**
	 * Made once, by the provider registered under the name; null when there is none or it made
	 * nothing.
	 */
	public synchronized Object getExtensionDataFor(String aDataName)
	{
		// A null result is never stored, so the provider is asked again on the next request.
		Object theData = data.get(aDataName);
		if (theData == null) {
			ExtensionDataProvider theProvider = Extension.getProvider(aDataName);
			if (theProvider != null)
				theData = theProvider.provide(aDataName, owner);
			if (theData != null)
				data.put(aDataName, theData);
			}
		return theData;
	}
}
