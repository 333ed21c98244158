/*
 * An AWT canvas driven by its own daemon thread. setRunning starts or retires the thread, run
 * advances step and repaints about ten times a second, and paint draws the spoke at step's angle.
 */
package com.adobe.acrobat.gui;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A small busy indicator: a ring whose spoke turns while it is running.
 */
public class SpinnyButton extends java.awt.Canvas implements Runnable
{
	private static final int kSteps = 12;
	private static final int kSize = 16;

	/**
	 * Volatile so run sees the change setRunning makes on another thread; clearing it is how the
	 * thread is told to stop.
	 */
	private volatile Thread spinner = null;
	private int step = 0;

	public Dimension getPreferredSize()
	{
		return new Dimension(kSize, kSize);
	}

	/**
	 * Starts or stops the turning; a stopped spinny shows its spoke upright.
	 */
	public synchronized void setRunning(boolean running)
	{
		if (running && spinner == null) {
			spinner = new Thread(this, "SpinnyButton");
			spinner.setDaemon(true);
			spinner.start();
		}
		else if (!running && spinner != null) {
			// run sees that it is no longer the spinner and ends
			spinner = null;
			step = 0;
			repaint();
		}
	}

	public void run()
	{
		Thread me = Thread.currentThread();
		// Comparing with its own thread lets an old thread end even if a new one was started
		// before it woke.
		while (spinner == me) {
			step = (step + 1) % kSteps;
			repaint();
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		int r = Math.min(d.width, d.height) / 2 - 1;
		int cx = d.width / 2, cy = d.height / 2;
		// Step 3 of 12 is a quarter turn, pointing right. The y offset is subtracted because
		// screen y grows downwards.
		double a = 2 * Math.PI * step / kSteps;
		g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
		g.drawLine(cx, cy, cx + (int) (r * Math.sin(a)), cy - (int) (r * Math.cos(a)));
	}
}
