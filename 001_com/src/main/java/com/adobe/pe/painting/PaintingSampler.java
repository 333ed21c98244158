package com.adobe.pe.painting;

import java.awt.Graphics;

/**
 * Draws one Painting, in as many passes as it needs.
 */
public interface PaintingSampler
{
	/**
	 * Draws into g what is ready, waiting at most maxWait milliseconds for more (0: not at all).
	 * firstPass is true for the first call, which starts the drawing; later calls go on with it.
	 * Returns true when all is drawn, false when another pass is needed.
	 */
	public boolean waitAndSample(Graphics g, boolean firstPass, long maxWait) throws Exception;
}
