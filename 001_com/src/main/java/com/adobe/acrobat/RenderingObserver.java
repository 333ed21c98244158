/*
 * Declares a single callback with no arguments and no result, called once a canvas has finished
 * its drawing.
 */
package com.adobe.acrobat;

/**
 * Told when a canvas has finished drawing.
 */
public interface RenderingObserver
{
	public void renderingDone();
}
