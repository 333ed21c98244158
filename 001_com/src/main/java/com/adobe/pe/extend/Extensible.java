package com.adobe.pe.extend;

/**
 * An object that carries extension data: data made for it on first request by the provider
 * registered under the data's name, and kept with it after.
 */
public interface Extensible
{
	/**
	 * True when the data named has been made for this object.
	 */
	public boolean extensionDataIsAvailable(String aDataName);

	/**
	 * The data named, made now by its provider if this object has none yet.
	 */
	public Object getExtensionData(String aDataName);
}
