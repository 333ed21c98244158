package com.adobe.pe.painting;

import java.awt.Rectangle;

/**
 * Something that can be drawn, such as a page; the library's caller implements it.
 */
public interface Painting
{
	/**
	 * The area the painting covers, in the coordinates it is drawn in.
	 */
	public Rectangle getBounds();

	/**
	 * A sampler that draws the part of the painting within bounds, or null if there is nothing
	 * to draw.
	 */
	public PaintingSampler acquireSampler(Rectangle bounds) throws Exception;
}
