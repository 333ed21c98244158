/*
 * Runs a drawing loop on its own daemon thread. Each pass takes a fresh Graphics from the canvas,
 * clips it and lets the sampler draw for up to kWait. The loop ends when the sampler reports done,
 * the canvas gives no Graphics, setStop is called or an error is thrown. Whatever ends it, the
 * canvas's drawing count is given back exactly once.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.painting.PaintingSampler;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Finishes what a VPaintingCanvas's paint could not draw at once: samples again into the
 * canvas, clipped to clipBounds, until the sampler is done or the thread is told to stop. It
 * holds one of the canvas's drawing counts and gives it back when it ends.
 */
class VPaintingCanvasDrawThread extends Thread
{
	/**
	 * How long one pass waits for more to draw, in milliseconds.
	 */
	private static final long kWait = 100L;

	/**
	 * Read afresh on every pass, so a change made between passes applies to the next one.
	 */
	Rectangle clipBounds;
	private VPaintingCanvas canvas;
	private PaintingSampler sampler;
	/**
	 * volatile, so a setStop from another thread is seen at the loop test.
	 */
	private volatile boolean stop = false;

	VPaintingCanvasDrawThread(VPaintingCanvas canvas, PaintingSampler sampler, Rectangle clipBounds)
	{
		super("VPaintingCanvasDrawThread");
		// A daemon thread does not keep the VM alive.
		setDaemon(true);
		this.canvas = canvas;
		this.sampler = sampler;
		this.clipBounds = clipBounds;
	}

	/**
	 * The thread ends after the pass under way.
	 */
	void setStop()
	{
		stop = true;
	}

	public void run()
	{
		try {
			boolean done = false;
			while (!done && !stop) {
				Graphics g = canvas.getGraphics();
				// The canvas is no longer displayable: there is nothing to draw on.
				if (g == null)
					break;
				try {
					g.clipRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
					done = sampler.waitAndSample(g, false, kWait);
				}
				finally {
					// Disposed on every pass, even when sampling throws.
					g.dispose();
				}
			}
		}
		catch (Throwable err) {
			Log.clog("VPaintingCanvasDrawThread: " + err.toString());
			// Any Throwable, Errors included, is logged and handed to the canvas.
			canvas.reportError(err);
		}
		finally {
			// In finally, so the count this thread holds is given back on every exit.
			canvas.decDrawing();
		}
	}
}
