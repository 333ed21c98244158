package com.adobe.pe.awt;

import com.adobe.acrobat.RenderingObserver;
import com.adobe.acrobat.gui.SpinnyButton;
import com.adobe.acrobat.util.Log;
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
import com.adobe.util.Assert;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.InterruptedIOException;

/**
 * Class to track a vPainting and draw it
 */
public class VPaintingCanvas extends Component implements VObserver,
		StrobeContainer {

	/**
	 * synchronized vDrawingBoolean value
	 */
	VBoolean vDrawingBoolean = new VBoolean(false);
	
	/**
	 * synchronizer for vDrawingBoolean
	 */
	private VSynchronizer vDrawingSynchronizer = new VSynchronizer();

    /**
     * our painting
     */
    private VPainting vPainting;

    /**
     * last exception reported
     */
    private Throwable lastException = null;
    
    private RenderingObserver renderingObserver;

    /**
     * spinny icon
     */
    SpinnyButton spinnyButton;

    /**
     * Number of draws in progress: one for each paint pass plus one for each running draw thread.
     * Moving between 0 and 1 drives vDrawingBoolean and the spinny.
     */
    private int drawingCount = 0;

	private VStrobe strobe;
	
	VPaintingCanvasDrawThread drawThread = null;
	
	private Rectangle oldClipBounds = null;
	
	private Object drawingMonitor = new Object();
	
	public VPaintingCanvas(VPainting painting) {
		setVPainting(painting);
	}

	/**
	 * add a spinny button to the canvas; it is stopped when drawing
	 * is done
	 */
	public void addSpinny(SpinnyButton spinnyButton) {
		this.spinnyButton = spinnyButton;
	}
	
	/**
	 * The rendering observer hears about the end of drawing before the synchronizer sets
	 * vDrawingBoolean. The boolean changes through its own transactor and not directly.
	 */
	private void broadcastDrawing(final boolean happening) {
		// tell the rendering observer when drawing has stopped, then
		// update vDrawingBoolean
		if (renderingObserver != null && !happening) {
			renderingObserver.renderingDone();
		}
		vDrawingSynchronizer.setTransactor(null, new Transactor() {
			protected final void buildChanges(Transaction xa) throws Exception {
				vDrawingBoolean.setBooleanValue(xa, happening);
			}
		});
	}

	/**
	 * Any running draw thread is stopped before the painting is recomputed, so stale drawing
	 * cannot overlap the new one. ThreadDeath is rethrown so thread termination is not swallowed.
	 */
	public void change(Requester requester) throws WriteLockException {
		if (vPainting == null) {
			return;
		}
		try {
			stopCurrentDrawThread();
			vPainting.paintingValue(requester);
			repaint();
		}
		catch (ThreadDeath err) {
			throw err;
		} catch (Throwable err) {
			// log and report all other errors
			Log.clog("VPaintingCanvas.change: " + err.toString());
			reportError(err);
		}
	}

	/**
	 * At zero, the end of drawing is broadcast and the spinny stops. Every incDrawing needs
	 * exactly one matching call.
	 */
	void decDrawing() {
		boolean nowDone = --drawingCount == 0;
		if (nowDone) {
			broadcastDrawing(false);
			if (spinnyButton != null)
				spinnyButton.setRunning(false);
		}
	}
	
	/**
	 * Draws vPainting onto the given graphics through a sampler of the
	 * painting. If the sampler can't finish at once, a draw thread is
	 * started to finish the drawing.
	 */
    private synchronized void drawFromPainting(Graphics g) throws Throwable {
        
        Painting p = vPainting.paintingValue(null);
        // A null painting draws nothing and leaves the area as it was.
        if (p == null)
            return;

        Rectangle r = p.getBounds();
        {
        	Rectangle gclip = g.getClipBounds();
        	if (gclip != null)
        		r = r.intersection(gclip);
        }

        // Paired with the decDrawing at the end, which also runs when sampling throws. With no
        // sampler the count still rises and falls, so observers see drawing start and stop.
        incDrawing();
        try {

        // The sampler covers the full painting bounds; the clip limits what actually gets drawn.
        PaintingSampler sampler = p.acquireSampler(p.getBounds());
        if (sampler != null) {
            
	        // intersect the painting bounds with the component's area
	        Dimension sz = getSize();
	        // The area is cut to the component, for example painting bounds (0,0,800,600), size
	        // 400x300 and no clip give (0,0,400,300).
	        Rectangle clip = new Rectangle(0,0,sz.width,sz.height);
	        r = r.intersection(clip);
	        Shape oldClip = g.getClip();
	        
	        g.clipRect(r.x, r.y, r.width, r.height);
	        
	        // The old thread's pending area is folded in before that thread is stopped, so this
	        // pass redraws what it would have drawn. setClip replaces the narrower clipRect.
	        if (drawThread != null && drawThread.isAlive()) {
	            r = r.union(drawThread.clipBounds);
	        	r = r.intersection(clip);
        		stopCurrentDrawThread();
	        	g.setClip(r);
	        }
	        
	        // false means sampling did not finish, so a thread finishes the area r. It holds its
	        // own drawing count until it ends.
	        if (sampler.waitAndSample(g, true, 0L) == false) {
	            
	            drawThread = new VPaintingCanvasDrawThread(this, sampler, r);
                
	            incDrawing();
	            drawThread.start();
	        }
                
	        // The caller's clip is restored.
	        g.setClip(oldClip);
	        
        }
        }
        finally {
            decDrawing();
        }
    }

	public VBoolean getVDrawingBoolean() {
		return vDrawingBoolean;
	}

	void incDrawing() {
		boolean firstTime = drawingCount++ == 0;
		if (firstTime) {
			broadcastDrawing(true);
			if (spinnyButton != null)
				spinnyButton.setRunning(true);
		}
	}

	/**
	 * Without a painting, the whole component is filled in the current color.
	 */
	public void paint(Graphics g) {
		if (vPainting == null) {
			g.fillRect(0, 0, getSize().width, getSize().height);
			return;
		}

		try {
			drawFromPainting(g);
		} catch (Throwable t) {
			Log.logStackTrace(t);
			reportError(t);
		}
	}

	/**
	 * Write locks and interruptions are not treated as errors. The same Throwable instance is not
	 * reported twice in a row. With no transaction or execution context, nothing is reported, but
	 * lastException is still recorded.
	 */
	void reportError(Throwable t) {
		if (t instanceof WriteLockException
				|| t instanceof InterruptedException
				|| t instanceof InterruptedIOException) {
			return;
		}
		// don't report the same error twice in a row
		if (t == lastException) {
			return;
		}
		lastException = t;
		TransactionExecutionContext exContext;
		Transaction xa = vPainting.getLastOwnerTransaction();
		if (xa == null) {
			exContext = null;
		} else {
			exContext = xa.getExecutionContext();
		}
		if (exContext != null) {
			exContext.reportError(xa, t, false);
		}
	}

	public void setRenderingObserver(RenderingObserver renderingObserver) {
		this.renderingObserver = renderingObserver;
	}

	/**
	 * @see com.adobe.pe.awt.StrobeContainer#setStrobeActive(Transaction,
	 *      boolean)
	 */
	public void setStrobeActive(Transaction xa, boolean active) {
		strobe.setActive(xa, active);
	}

	/**
	 * A painting may be set only once. The strobe is created here, so it stays null until this has
	 * run.
	 */
	public void setVPainting(VPainting vPainting) {
		Assert.notFalse(this.vPainting == null);

		this.vPainting = vPainting;
		this.strobe = new VStrobe(this);
	}
	
	/**
	 * On interrupt the wait stops early, but drawThread is cleared anyway.
	 */
	private synchronized void stopCurrentDrawThread() {
		VPaintingCanvasDrawThread threadToKill = drawThread; 

		try {			
			while (threadToKill != null && threadToKill.isAlive()) {
				threadToKill.setStop();
				threadToKill.join();
			}
		}
		catch (InterruptedException e) {
			// ignored; the thread reference is cleared below
		}
		finally {
			drawThread = null;
		}
	}
	
	public void update(Graphics g) {
		// Goes straight to paint with no clearing step of its own.
		paint(g);
	}
}
