/*
 * Drives the value-bound AWT controls from both sides. Values committed through a Transactor must
 * show in the checkbox, labels, scrollbars and canvas, and user events dispatched on the
 * components must write back into the input values. Strobes tie each control to its values:
 * commit() switches them on or sets values in one transaction, and flushEvents() lets queued AWT
 * work such as visibility changes finish before the next check. The canvas tests use a painting
 * whose sampler blocks, to show the draw finishing on another thread and an error being reported
 * once.
 */
package com.adobe.pe.awt;

import static org.junit.Assert.*;

import com.adobe.acrobat.RenderingObserver;
import com.adobe.acrobat.gui.SpinnyButton;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.PaintingSampler;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VInt;
import com.adobe.pe.vtypes.VString;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class ControlsTest {

	static void commit(final Object[] pairs) throws Exception {
		new Transactor() {
			protected void buildChanges(Transaction t) throws Exception {
				for (int i = 0; i < pairs.length; i += 2) {
					Object v = pairs[i], x = pairs[i + 1];
					// Each pair is a target and its new value, all applied in one transaction; a
					// target of none of the listed V types is taken as a StrobeContainer, such as
					// the checkbox below, whose strobes the Boolean turns on or off.
					if (v instanceof VBoolean) ((VBoolean) v).setBooleanValue(t, ((Boolean) x).booleanValue());
					else if (v instanceof VInt) ((VInt) v).setIntValue(t, ((Integer) x).intValue());
					else if (v instanceof VString) ((VString) v).setStringValue(t, (String) x);
					else if (v instanceof VDimension) ((VDimension) v).setDimensionValue(t, (Dimension) x);
					else if (v instanceof VInsets) ((VInsets) v).setInsetsValue(t, (Insets) x);
					else if (v instanceof VStrobe) ((VStrobe) v).setActive(t, ((Boolean) x).booleanValue());
					else ((StrobeContainer) v).setStrobeActive(t, ((Boolean) x).booleanValue());
				}
			}
		}.commit();
	}

	static void flushEvents() throws Exception {
		// The queue runs events in order, so this returns once everything posted before it has
		// run; it must not be called from the event thread.
		EventQueue.invokeAndWait(new Runnable() { public void run() { } });
	}

	@Test
	public void controlsFollowTheirValues() throws Exception {
		VBoolean vIn = new VBoolean(false), vOut = new VBoolean(false), vEnabled = new VBoolean(true);
		VCheckbox box = new VCheckbox("box", vIn, vOut, vEnabled);
		// The checkbox's strobes go on before any value is expected to reach it.
		commit(new Object[] { box, Boolean.TRUE });
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
		// A user selection writes only vIn; the shown state follows vOut, which is set next.
		assertTrue(vIn.booleanValue(null));
		commit(new Object[] { vOut, Boolean.TRUE, vEnabled, Boolean.FALSE });
		assertTrue(box.getState());
		assertFalse(box.isEnabled());

		final VString text = new VString("one");
		VString failing = new VString() {
			protected String computeString(Requester r) throws Exception {
				text.stringValue(r);
				throw new IOException("cannot read");
			}
		};
		// A label over a value that throws shows the exception's message instead.
		VLabel label = new VLabel(text), failed = new VLabel(failing);
		PEPanel panel = new PEPanel();
		panel.add(label);
		panel.add(failed);
		panel.synchVisibilityState();
		assertEquals("one", label.getText());
		assertEquals("cannot read", failed.getText());

		// a hidden panel's strobes are off; shown again, it catches up
		panel.setVisible(false);
		// Visibility changes act through queued events, so they are flushed before the commit.
		flushEvents();
		commit(new Object[] { text, "two" });
		assertEquals("one", label.getText());
		panel.setVisible(true);
		flushEvents();
		assertEquals("two", label.getText());

		VComponentDimension size = new VComponentDimension(panel);
		panel.setSize(50, 60);
		flushEvents();
		assertEquals(new Dimension(50, 60), size.dimensionValue(null));
	}

	@Test
	public void scrollerNumbers() throws Exception {
		VInt width = new VInt(800), height = new VInt(100);
		ScrollerLogic logic = new ScrollerLogic(width, height, ScrollerLogic.kCenter, ScrollerLogic.kPegBottom);
		logic.vHscrollbar.setSize(16, 16);
		logic.vVscrollbar.setSize(16, 16);
		// The horizontal bar goes into the transaction as a Boolean target, which switches its
		// strobes on.
		commit(new Object[] { logic.vScrollPaneSize, new Dimension(400, 300),
				logic.vScrollPaneInsets, new Insets(2, 2, 2, 2), logic.vHscrollbar, Boolean.TRUE });

		// larger: only the horizontal bar, offsets kept within 0..max
		assertEquals(new Dimension(396, 280), logic.vAperture.dimensionValue(null));
		// 404 = 800 - 396; there is nothing to scroll vertically because 100 < 280.
		assertEquals(404, logic.getHScrollMax(null));
		assertEquals(0, logic.getVScrollMax(null));
		assertTrue(logic.vHscrollbar.isVisible());
		assertFalse(logic.vVscrollbar.isVisible());
		assertEquals(800, logic.vHscrollbar.getMaximum());
		assertEquals(396, logic.vHscrollbar.getVisibleAmount());
		logic.vHscrollbar.dispatchEvent(new AdjustmentEvent(logic.vHscrollbar,
				AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 120));
		assertEquals(120, logic.vHInValue.intValue(null));
		// y = 100 - 280 = -180: the containee, shorter than the aperture, sits against its bottom
		// edge.
		assertEquals(new Rectangle(120, -180, 396, 280), logic.vApertureRectangle.rectangleValue(null));
		commit(new Object[] { logic.vHInValue, new Integer(1000) });
		// An input of 1000 comes out clamped to the maximum, 404.
		assertEquals(404, logic.vHOutValue.intValue(null));

		// smaller: no bars, the containee centred across and pegged to the bottom
		commit(new Object[] { width, new Integer(200) });
		assertEquals(new Dimension(396, 296), logic.vAperture.dimensionValue(null));
		assertFalse(logic.vHscrollbar.isVisible());
		// Centred: -(396 - 200) / 2 = -98; pegged to the bottom: 100 - 296 = -196.
		assertEquals(-98, logic.vHOutValue.intValue(null));
		assertEquals(-196, logic.vVOutValue.intValue(null));

		// the horizontal bar takes enough height to need the vertical one too
		commit(new Object[] { width, new Integer(500), height, new Integer(290) });
		// 500 > 396 needs the horizontal bar, which leaves 280 < 290, so the vertical bar comes
		// too and takes 16 off the width: 380, with 290 - 280 = 10 to scroll.
		assertEquals(new Dimension(380, 280), logic.vAperture.dimensionValue(null));
		assertTrue(logic.vVscrollbar.isVisible());
		assertEquals(10, logic.getVScrollMax(null));
	}

	/** Shows a VBoolean's values as it sees them. */
	static class Shower implements VObserver {
		VBoolean v;
		Vector seen = new Vector();
		VStrobe strobe = new VStrobe(this);
		Shower(VBoolean v) { this.v = v; }
		/**
		 * Records the value read or, for any failure but WriteLockException, which is passed on,
		 * the exception itself.
		 */
		public void change(Requester r) throws WriteLockException {
			try {
				seen.addElement(String.valueOf(v.booleanValue(r)));
			} catch (WriteLockException e) {
				throw e;
			} catch (Exception e) {
				seen.addElement(e);
			}
		}
	}

	static class TestPainting implements Painting {
		Exception failure;
		final Vector passes = new Vector();
		final Object painted = new Object();
		boolean paintReturned;
		public Rectangle getBounds() { return new Rectangle(0, 0, 100, 100); }
		public PaintingSampler acquireSampler(Rectangle bounds) throws Exception {
			if (failure != null)
				throw failure;
			return new PaintingSampler() {
				// The first pass reports itself unfinished; the second blocks until the test has
				// seen paint() return, so it can only finish on a thread other than the one that
				// called paint().
				public boolean waitAndSample(Graphics g, boolean firstPass, long maxWait) throws Exception {
					passes.addElement(String.valueOf(firstPass));
					if (firstPass)
						return false;
					synchronized (painted) {
						while (!paintReturned)
							painted.wait();
					}
					return true;
				}
			};
		}
	}

	static Frame frameFor(Component c) {
		Frame frame = new Frame();
		frame.setLayout(null);
		frame.add(c);
		c.setBounds(0, 0, 100, 100);
		// addNotify makes the frame and canvas displayable without showing them, so getGraphics
		// has something to return.
		frame.addNotify();
		return frame;
	}

	@Test
	public void canvasFinishesInItsDrawThread() throws Exception {
		final TestPainting painting = new TestPainting();
		VPaintingCanvas canvas = new VPaintingCanvas(new VPainting(painting));
		final Vector events = new Vector();
		canvas.setRenderingObserver(new RenderingObserver() {
			public void renderingDone() { events.addElement("done"); }
		});
		canvas.addSpinny(new SpinnyButton() {
			public void setRunning(boolean running) { events.addElement("spin " + running); }
		});
		Shower drawing = new Shower(canvas.getVDrawingBoolean());
		// The observer's strobe is on before drawing starts, so it also sees the first false.
		commit(new Object[] { drawing.strobe, Boolean.TRUE });
		Frame frame = frameFor(canvas);
		try {
			canvas.paint(canvas.getGraphics());
			synchronized (painting.painted) {
				painting.paintReturned = true;
				painting.painted.notifyAll();
			}
			// Waits at most about 5 seconds, 500 sleeps of 10 ms, for the draw thread to finish.
			for (int i = 0; i < 500 && (drawing.seen.size() < 3 || events.size() < 3); i++)
				Thread.sleep(10);
			assertEquals("[false, true, false]", drawing.seen.toString());
			assertEquals("[true, false]", painting.passes.toString());
			assertEquals("[spin true, done, spin false]", events.toString());
		}
		finally {
			frame.dispose();
		}
	}

	@Test
	public void canvasReportsAnErrorOnceToTheContext() throws Exception {
		final TestPainting painting = new TestPainting();
		painting.failure = new IOException("unreadable");
		final VPainting vPainting = new VPainting() {
			protected Painting computePainting(Requester r) { return painting; }
		};
		final VPaintingCanvas canvas = new VPaintingCanvas(vPainting);
		final Vector reports = new Vector();
		TransactionExecutionContext cx = new TransactionExecutionContext() {
			public void reportError(Transaction t, Throwable e, boolean repealed) {
				reports.addElement(e.getMessage());
			}
		};
		// the painting is first read in a transaction of cx, which then hears of its errors
		new VSynchronizer().setTransactor(cx, new Transactor() {
			protected void buildChanges(Transaction t) { canvas.setStrobeActive(t, true); }
		});
		Frame frame = frameFor(canvas);
		try {
			canvas.paint(canvas.getGraphics());
			// Painting a second time must not report the same error again.
			canvas.paint(canvas.getGraphics());
			assertEquals("[unreadable]", reports.toString());
			// After a failed draw the drawing flag is off.
			assertFalse(canvas.getVDrawingBoolean().booleanValue(null));
		}
		finally {
			frame.dispose();
		}
	}
}
