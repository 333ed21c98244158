/*
 * ComponentPeer that holds its AWT component and passes most calls on to its widget, which owns
 * the native window. A subclass constructor must assign widget before calling initPeer, because
 * initPeer casts that widget to NComponentWidget and creates its window. Events travel back to AWT
 * through postEvent on the system event queue. Images come from the default toolkit or are opaque
 * RGB BufferedImages. Buffer flipping, reparenting, shapes, obscurity checks and wheel scrolling
 * are reported as unsupported or do nothing.
 */
package com.novell.awt.nawt;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.PaintEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;

import sun.awt.CausedFocusEvent;
import sun.java2d.pipe.Region;

/**
 * Base of the peers of AWT components. A subclass makes its widget and then calls initPeer,
 * which creates the native window and sets the widget up from the target.
 */
public class NComponentPeer extends NPeer implements ComponentPeer {

    /**
     * target is the component this peer serves; the NComponentWidget constructor reads it from the
     * peer, so it must be set before the widget is made.
     */
    Component target;

    NComponentPeer(Component target) {
        this.target = target;
    }

    /**
     * Creates the widget's native window at the target's bounds inside the nearest native
     * ancestor, sets the widget up from the target and shows it if the target is visible. A
     * window's parent is its owner, but its native window is a top-level one.
     */
    void initPeer() {
        NComponentWidget w = (NComponentWidget) widget;
        Component parent = (target instanceof Window) ? null : target.getParent();
        w.parent = w.getHeavyParentWidget(parent);
        w.winCreate(parent, target.getBounds(), false);
        // The font and colours are set first, then the subclass's own setup, and visibility is
        // applied last.
        w.initWidget();
        w.initSpecial();
        w.setVisible(target.isVisible());
    }

    /**
     * Posts e on the system event queue, to be dispatched to its source.
     */
    public void postEvent(AWTEvent e) {
        // Posting instead of dispatching directly means listeners run on the event dispatch
        // thread, not on the thread that delivered the native event.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    }

    /**
     * A graphics on the widget's window with the widget's font and colour.
     */
    public Graphics getGraphics() {
        // Each call makes a new NGraphics, so a caller's changes to colour, origin or clip never
        // touch the widget's own graphics g.
        return new NGraphics(widget);
    }

    /**
     * A null cursor is passed on as type -1 together with null.
     */
    public void setCursor(Cursor c) {
        ((NComponentWidget) widget).setCursor((c == null) ? -1 : c.getType(), c);
    }

    public void setVisible(boolean b) {
        widget.setVisible(b);
    }

    public void setEnabled(boolean b) {
        widget.setEnabled(b);
    }

    public void setBounds(int x, int y, int width, int height, int op) {
        // op is ignored; position and size are always set together.
        widget.setBounds(x, y, width, height);
    }

    public void handleEvent(AWTEvent e) {
        widget.handleEvent(e);
    }

    public Point getLocationOnScreen() {
        return widget.getLocationOnScreen();
    }

    public Dimension getMinimumSize() {
        return ((NComponentWidget) widget).getMinimumSize();
    }

    public Dimension getPreferredSize() {
        // The preferred size is the same as the minimum size, taken from the widget's minWidth and
        // minHeight.
        return getMinimumSize();
    }

    public FontMetrics getFontMetrics(Font f) {
        // The metrics for f come through the widget's graphics, which asks the default toolkit.
        return widget.g.getFontMetrics(f);
    }

    public void setForeground(Color c) {
        widget.setForeground(c);
    }

    public void setBackground(Color c) {
        widget.setBackground(c);
        // The widget's colour and the native window's background are both set.
        widget.XwinBackground(c);
    }

    public void setFont(Font f) {
        widget.setFont(f);
    }

    public void dispose() {
        widget.dispose();
    }

    public void updateCursorImmediately() {
        // The cursor is updated through the toolkit's cursor manager rather than through this
        // widget.
        NToolkit.getCursorManager().updateCursorImmediately();
    }

    public boolean requestFocus(Component lightweightChild, boolean temporary,
                                boolean focusedWindowChangeAllowed, long time,
                                CausedFocusEvent.Cause cause) {
        // Focus goes to the widget whatever the child, temporary flag or cause, and the request is
        // always reported as granted.
        widget.requestFocus();
        return true;
    }

    public boolean isFocusable() {
        return widget.isFocusTraversable();
    }

    public void paint(Graphics g) { widget.render(g); }
    public void print(Graphics g) { }
    public boolean isObscured() { return false; }
    public boolean canDetermineObscurity() { return false; }
    public void coalescePaintEvent(PaintEvent e) { }
    public ColorModel getColorModel() { return ColorModel.getRGBdefault(); }
    public Image createImage(ImageProducer producer) { return Toolkit.getDefaultToolkit().createImage(producer); }
    /**
     * TYPE_INT_RGB images carry no alpha, so off-screen images are opaque.
     */
    public Image createImage(int width, int height) { return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB); }
    public VolatileImage createVolatileImage(int width, int height) { return null; }
    public boolean prepareImage(Image img, int w, int h, ImageObserver o) { return Toolkit.getDefaultToolkit().prepareImage(img, w, h, o); }
    public int checkImage(Image img, int w, int h, ImageObserver o) { return Toolkit.getDefaultToolkit().checkImage(img, w, h, o); }
    /**
     * The default configuration of the default screen is returned whatever window the component is
     * in.
     */
    public GraphicsConfiguration getGraphicsConfiguration() { return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration(); }
    public boolean handlesWheelScrolling() { return false; }
    /**
     * Buffer creation always fails, so there is never a back buffer to flip or destroy.
     */
    public void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException { throw new AWTException("no buffers"); }
    public Image getBackBuffer() { return null; }
    public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) { }
    public void destroyBuffers() { }
    public void reparent(ContainerPeer newContainer) { }
    public boolean isReparentSupported() { return false; }
    public void layout() { }
    public void applyShape(Region shape) { }
    public void setZOrder(ComponentPeer above) { }
    public boolean updateGraphicsData(GraphicsConfiguration gc) { return false; }
}
