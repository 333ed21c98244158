/*
 * Supplies the data registered under a name for one extensible object.
 */
package com.adobe.pe.extend;

/**
 * Makes the extension data registered under a name for one extensible object.
 */
public interface ExtensionDataProvider
{
	public Object provide(String aDataName, Extensible anExtensible);
}
