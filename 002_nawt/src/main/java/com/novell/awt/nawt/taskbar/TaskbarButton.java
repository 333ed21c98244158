/*
 * A canvas button for the taskbar that paints its own beveled look, an optional native pixmap
 * icon, and text that is cut short with an ellipsis when it does not fit. Releasing the mouse over
 * the button asks the native layer to focus the window whose id was stored with setXID. When the
 * text was cut, hovering posts a PopupJob to the taskbar's menu queue, which waits, shows a small
 * window with the full text near the mouse, and hides it after a timeout or when the mouse leaves.
 * The static lastExit and lastMousePos are shared by all buttons, so moving directly from one
 * button to another shows the popup sooner.
 */
package com.novell.awt.nawt.taskbar;

import com.novell.awt.nawt.NCanvasPeer;
import com.novell.awt.nawt.NGraphics;
import com.novell.awt.nawt.NToolkit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class TaskbarButton extends Canvas
implements MouseListener, MouseMotionListener {

    static Font PLAIN_FONT = new Font("SansSerif", Font.PLAIN, 12);
    static Font BOLD_FONT = new Font("SansSerif", Font.BOLD, 12);
    /**
     * Time the mouse last left any button, or 0 after a press; PopupJob reads it under the class
     * lock to choose the shorter delay.
     */
    static long lastExit = 0;
    /**
     * Cleared by mousePressed so the exit that follows a press does not stamp lastExit; that next
     * exit sets the flag back to true.
     */
    static boolean shouldSetLastExit = true;
    /**
     * Most recent mouse position in the coordinates of whichever button reported it; PopupJob.show
     * converts its x to a screen position.
     */
    static Point lastMousePos = null;
    /**
     * Becomes true once paint has turned imageIcon into native pixmaps; dispose frees pixmaps only
     * when this is set.
     */
    boolean imageIsConverted = false;

    Image imageIcon;
    /**
     * Two native pixmap handles: index 0 is the image and index 1 its mask, with 0 meaning no
     * handle.
     */
    int[] icon;
    String text;

    /**
     * amPressing means the mouse button went down on this button and is still held. pressed drives
     * the bevel and follows the mouse out of and back into the button during a drag, while
     * reallyPressed changes only through press and release and selects the fill colour and bold
     * font.
     */
    boolean amPressing = false;
	boolean pressed = false; //used for drawing
    boolean reallyPressed = false; //tracks logical state
    boolean inside;

	protected Taskbar bar = null;
	int xid;

    PopupJob popupJob = new PopupJob();
    /**
     * Set by paint when the text had to be shortened; only then does hovering post the popup job.
     */
    boolean longText = false;

    public TaskbarButton(String text) {
		this(null, text);
    }

    /**
     * Passes null text, so the button shows only the image, and only after paint has converted it.
     */
    public TaskbarButton(Image icon) {
	this(null, null);
	this.imageIcon = icon;
    }

    public TaskbarButton(int[] icon, String text) {
        this.icon = icon;
		this.text = text;
		setFont(PLAIN_FONT);
		setSize(getPreferredSize());
		addMouseListener(this);
		addMouseMotionListener(this);
    }

    public void setXID(int xid) {
		this.xid = xid;
    }

    public int getXID() {
		return xid;
    }


	/**
	 * Disposes the popup window and frees native pixmaps only when this button created them from
	 * imageIcon; arrays passed in through setIcon or the constructor are not freed here.
	 */
	public void dispose() {
	
		popupJob.dispose();
        if (imageIsConverted && icon != null) {
            NToolkit t = (NToolkit) Toolkit.getDefaultToolkit();
            if (icon[0] != 0) t.freeNativePixmap(icon[0]);
            if (icon[1] != 0) t.freeNativePixmap(icon[1]);
        }
	}

    public void setIcon(int[] icon) {
        this.icon = icon;
        repaint();
    }

    public int[] getIcon() {
        return icon;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public String getText() {
        return text;
    }

    protected static Dimension getClassPreferredSize() {
        return new Dimension(98, 22);
    }

    public Dimension getMaximumSize() {
        return getClassPreferredSize();
    }

    public Dimension getPreferredSize() {
        return getClassPreferredSize();
    }

    public Dimension getMinimumSize() {
        return new Dimension(67, 22);
    }

    public void mouseClicked(MouseEvent evt) {}

    /**
     * Shows the pressed bevel at once, cancels any pending popup, and zeroes the shared exit time
     * so the exit caused by this press is not counted.
     */
    public void mousePressed(MouseEvent evt) {

	amPressing = true;
	pressed = true;
	repaint();

	bar.menuQ.cancelJob(popupJob);
	popupJob.hide();

	synchronized (getClass()) {
	    lastExit = 0;
	    shouldSetLastExit = false;
	}
    }

    public void mouseReleased(MouseEvent evt) {

	amPressing = false;
	// Focus is sent only if the mouse is still over the button, so dragging off before releasing
	// does not focus the window.
	if (inside) SysMenu.sendWindowFocus(xid);
    }

    public void mouseEntered(MouseEvent evt) {

	lastMousePos = evt.getPoint();
	inside = true;
	// During a held press, coming back inside restores the pressed look; otherwise a shortened
	// label starts the popup job.
	if (amPressing) {
	    pressed = true;
	    repaint();
	} else if (text != null && longText) {
	    bar.menuQ.postJob(popupJob);
	}
    }

    public void mouseExited(MouseEvent evt) {

	inside = false;
	if (amPressing) {
	    if (!reallyPressed) {
		pressed = false;
		repaint();
	    }
	} else if (!bar.menuQ.cancelJob(popupJob)) {
	    popupJob.hide();
	}
	// Uses the class object as a shared lock, because lastExit and shouldSetLastExit are static.
	synchronized(getClass()) {
	    if (shouldSetLastExit) {
		lastExit = System.currentTimeMillis();
	    } else shouldSetLastExit = true;
	}
    }

    public void mouseDragged(MouseEvent evt) {}

    public void mouseMoved(MouseEvent evt) {

	lastMousePos = evt.getPoint();
	// Each move restarts PopupJob's wait, so the popup appears only after the mouse rests.
	popupJob.reset();
    }

    public Color getReleasedColor() { return Color.lightGray; }

    public Color getPressedColor()  { return Color.gray; }

    public Color getTextColor()    { return Color.black; }

    /**
     * press and release act only on a change of state, so repeated calls cause no extra repaints.
     */
    public void press() {

	if (!reallyPressed) {
	    pressed = true;
	    reallyPressed = true;
	    repaint();
	}
    }


    public void release() {

	if (reallyPressed) {
	    pressed = false;
	    reallyPressed = false;
	    repaint();
	}
    }


    public boolean isPressed() {

	return reallyPressed;
    }

    /**
     * Needs the NGraphics passed to paint, which is why the conversion happens on the first paint
     * rather than in the constructor.
     */
    void convertImageIconToPixmaps(NGraphics ng) {

        NToolkit t = (NToolkit) Toolkit.getDefaultToolkit();
        icon = new int[2];
        icon[0] = t.getNativePixmapFromImage(ng, this.imageIcon); 
        icon[1] = t.getNativePixmapMaskFromImage(this.imageIcon);
    }

    public void paint(Graphics g) {

        if (imageIcon != null && !imageIsConverted) {
            convertImageIconToPixmaps((NGraphics) g);
            imageIsConverted = true;
        }

	Dimension size = getSize();
	Font font;
	// The order matters: the corners, the fill and then the bevel lines are drawn over each other.
	g.setClip(0, 0, size.width, size.height);

	// draw solid border
	g.setColor(Color.lightGray);
	g.drawLine(0, size.height-1, 0, size.height-1);
	g.drawLine(1, size.height-2, 1, size.height-2);
	g.drawLine(size.width-1, 0, size.width-1, 0);
	g.drawLine(size.width-2, 1, size.width-2, 1);

	// fill button bg
	if (reallyPressed) {
	    g.setColor(getPressedColor());
	} else {
	    g.setColor(getReleasedColor());
	}
	g.fillRect(1, 1, size.width-1, size.height-1);

	// draw unpressed border
	g.setColor(Color.darkGray);
	g.drawLine(0, 0, size.width-2, 0);
	g.drawLine(0, 0, 0, size.height-2);
	g.drawLine(2, size.height-2, size.width-2, size.height-2);
	g.drawLine(size.width-2, 2, size.width-2, size.height-2);
	g.setColor(Color.white);
	// The white top-left highlight is left out while pressed, so the button looks sunk in.
	if (!pressed) {
	    g.drawLine(1, 1, size.width-3, 1);
	    g.drawLine(1, 1, 1, size.height-3);
	}
	g.drawLine(1, size.height-1, size.width-1, size.height-1);
	g.drawLine(size.width-1, 1, size.width-1, size.height-1);

	// draw text and/or icon
	if (reallyPressed) {
	    font = BOLD_FONT;
	} else {
	    font = PLAIN_FONT;
	}
	int iconWidth = 0;
	if (icon != null) {
	    // Text starts after the icon width plus 3, plus 5 more pixels of padding added below.
	    iconWidth = SysMenu.getPixmapWidth(icon[0]) + 3;
        NCanvasPeer p = (NCanvasPeer) this.getPeer();
        if (p != null && p.widget != null) {
            SysMenu.drawPixmap(p.widget, 4, 3, icon[0], icon[1]);
        }
	}
	if (text != null) {
	    g.setFont(font);
	    FontMetrics fm = getFontMetrics(font);
	    int w = iconWidth + 5;
	    int h = fm.getAscent();
	    // Centres the ascent vertically: with height 22 and ascent 12 the baseline is (22 - 12) /
	    // 2 + 12 - 1 = 16.
	    h = (size.height - h) / 2 + h - 1;
	    g.setColor(getTextColor());
	    g.setClip(4, 2, size.width-6, size.height-2);

	    int strwid = fm.stringWidth(text);
	    // Clamped at 0 so that a very narrow button never gives a negative width.
	    int fit = Math.max(size.width - w, 0);

            int cnt = text.length();
            String strToShow;
	    // The first guess assumes every character is as wide as "r", capped at the text length,
	    // then shrinks until the prefix fits. Two more characters are dropped to make room for the
	    // ellipsis, keeping at least one; for example, if 12 characters fit, 10 are shown followed
	    // by "...".
	    if (strwid > fit) {
                // truncate the text and mark it with an ellipsis
                cnt = fit / fm.stringWidth("r");
                if (cnt > text.length()) cnt = text.length();

                while ((fm.stringWidth(text.substring(0, cnt)) > fit) && (cnt > 0)) cnt--;
		cnt -= 2;
                if (cnt < 1) cnt = 1;
		strToShow = new StringBuffer().append(text.substring(0, cnt)).append("...").toString();
		longText = true;
	    } else {
		strToShow = text;
		longText = false;
	    }
	    g.drawString(strToShow, w, h);
	}
    }

    protected void setTaskbar(Taskbar bar) {

		this.bar = bar;
    }

    /**
     * Job run on the taskbar's menu queue that shows the full text of a shortened button in a
     * small window. perform waits, shows, waits again and always hides at the end. hide and reset
     * may be called from the event thread to end or restart those waits, using the hidden flag and
     * resetTime under this object's lock and wake-ups through lock.
     */
    class PopupJob implements Job {

		Window popup;
		Object lock = new Object();
		boolean hidden;
		/**
		 * Time of the last mouse move. waitFor keeps waiting until a full delay has passed since
		 * then, and hide sets it to 0 so that the current wait ends.
		 */
		long resetTime;

		public void perform() {

	    	// mouseEntered posts the job only when text is non-null.
	    	if (text == null) throw new IllegalStateException();

		    if (popup == null) {
				// Created on the first run and reused by later runs; each run packs it again to
				// fit the current text.
				popup = new Window(bar.getTaskbarFrame()) {
					FontMetrics fm;

					public void paint(Graphics g) {
						if (fm == null) getMySize();
						Dimension size = getSize();
	
						// The background is a hex colour taken from a look-and-feel property, with
						// a fixed fallback when the property is unset.
						String popupColor =
						NToolkit.LAFProps.getProperty("SystemColor.24");
						if (popupColor == null) popupColor = "FFFFE0";
						g.setClip(0, 0, size.width, size.height);
						g.setColor(Color.decode(new StringBuffer().append("#").append(popupColor).toString()));
	
						g.fillRect(0, 0, size.width, size.height);
						g.setColor(Color.black);
						g.setFont(PLAIN_FONT);
						g.drawString(
						text,
						4, fm.getAscent() + 2);
						g.drawRect(0, 0, size.width - 1, size.height - 1);
					}
	
					public Dimension getMinimumSize() {
						return getMySize();
					}
	
					public Dimension getPreferredSize() {
						return getMySize();
					}
	
					private Dimension getMySize() {
						fm = TaskbarButton.this.getFontMetrics(PLAIN_FONT);
						// The text width plus 7 pixels by the line height plus 2, leaving room for
						// the 4-pixel text inset and the border.
						return new Dimension(
								fm.stringWidth(text) + 5 + 2,
								fm.getHeight() + 2);
					}
				};

		    }

		    popup.pack();
		    try {
				hidden = false;

				// wait longer if the mouse did not just leave another button
				long exit;
				synchronized(TaskbarButton.this.getClass()) {
				    exit = lastExit;
				}
				// If another button was left within the last 500 ms, the popup appears after 80 ms
				// instead of 800.
				if (System.currentTimeMillis() - exit > 500) {
				    waitToShow(800);
				} else {
				    waitToShow(80);
				}
				show();
				waitToHide();
		    } catch (InterruptedException e) {
				//do nothing, simply allow the job to terminate
		    } finally {
		    	hide();
		    }
		}

		public void cancel() {
		    hide();
		}

	private void waitToShow(int delay) throws InterruptedException {
	
	if (!hidden) waitFor(delay);
    }

    private void waitToHide() throws InterruptedException {
	
	if (!hidden) waitFor(4500);
    }

    /**
     * Example: with an 800 ms delay and a mouse move 300 ms in, the first wait ends at 800 ms,
     * only 500 ms after the move, so a second wait runs and the loop exits at 1600 ms. hide sets
     * resetTime to 0 and notifies, which ends the loop after the current wait.
     */
    private void waitFor(long millis) throws InterruptedException {
	
	long timeAfter;
	long reset;
	do {
	    synchronized (lock) {
		lock.wait(millis);
	    }
	    timeAfter = System.currentTimeMillis();
	    synchronized (this) {
		reset = resetTime;
	    }
	} while (timeAfter - reset <= millis);
    }

    private synchronized void show() {

	// Returns if hide ran during the wait, so a popup that was cancelled never appears.
	if (hidden) return;

	Point pt = lastMousePos;
	for (Component parent = TaskbarButton.this;
	 parent != null; parent = parent.getParent()) {
	    // Adds the x offsets of the button and each of its ancestors to turn the mouse x into a
	    // screen x; the y value is replaced below.
	    pt.translate(parent.getLocation().x, 0);
	}
	Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension popupSize = popup.getSize();
	// Moves the popup left so its right edge stays 3 pixels inside the screen.
	if (pt.x + popupSize.width > size.width) {
	    pt.x = size.width - popupSize.width - 3;
	}

	// Places the popup at the bottom of the screen, one pixel below the screen's edge.
	pt.y = size.height - popup.getSize().height + 1;
	popup.setLocation(pt);
	popup.toFront();
	popup.show();
    }

    public synchronized void hide() {

	// Only the first call has any effect. Setting hidden makes the remaining waits skip and show
	// return without displaying, and the notify wakes a wait that is already running.
	if (hidden) return;
	hidden = true;
	resetTime = 0;
	synchronized (lock) {
	    lock.notify();
	}
	if (popup != null) {
	    popup.hide();
	}
    }

    public synchronized void reset() {

	resetTime = System.currentTimeMillis();
    }

    public synchronized void dispose() {

    if (popup != null) popup.dispose();
    }
    }
}
