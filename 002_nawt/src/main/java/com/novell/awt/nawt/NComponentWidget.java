/*
 * Widget of an AWT component. It keeps the component as target and owns the NGraphics g it draws
 * with. initWidget copies the component's font and colours. Native expose, mouse and focus events
 * become AWT PaintEvent, MouseEvent and FocusEvent objects, posted through the peer. A widget made
 * with a null peer has a null target: its expose events render at once, and its mouse and focus
 * events reach only NWidget.
 */
package com.novell.awt.nawt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;

/**
 * Widget of an AWT component. It draws by letting the component paint itself; the widgets of
 * the toolkit's own controls draw through the look and feel instead.
 */
public class NComponentWidget extends NWidget {

    /**
     * target is null when the widget has no peer.
     */
    public Component target;
    public FontMetrics fm;

    NComponentWidget(NPeer peer) {
        this(peer, null);
    }

    /**
     * peer is null for widgets that stand alone, without a component of their own.
     */
    NComponentWidget(NPeer peer, NWidget parent) {
        super(peer);
        // For a peer's widget, initPeer later replaces this parent with the nearest native
        // ancestor's widget.
        this.parent = parent;
        if (peer != null)
            target = ((NComponentPeer) peer).target;
        // NGraphics copies the widget's foreground and font when it is made, and here that happens
        // before initWidget sets them.
        g = new NGraphics(this);
    }

    /**
     * Takes font and colours from the component (for standalone widgets, the one they serve),
     * the look and feel's font when it has none.
     */
    void initWidget() {
        Component c = getTarget();
        Font f = (c != null) ? c.getFont() : null;
        // When the component has no font, the look and feel's default font is used.
        setFont((f != null) ? f : lookAndFeel.getDefaultFont());
        if (c != null) {
            Color fg = c.getForeground();
            Color bg = c.getBackground();
            // A null colour leaves the widget's current colour in place.
            if (fg != null) setForeground(fg);
            if (bg != null) setBackground(bg);
        }
    }

    /**
     * Sets up what only some kinds of widget have; nothing here.
     */
    void initSpecial() {
    }

    void render(NGraphics g) {
        target.paint(g);
    }

    public void setCursor(int cursorType, Cursor c) {
        XwinSetCursor(cursorType, c);
    }

    public Dimension getMinimumSize() {
        // minWidth and minHeight are fields inherited from NWidget.
        return new Dimension(minWidth, minHeight);
    }

    /**
     * The component repaints the exposed area on the event dispatch thread; a widget without a
     * component of its own draws at once.
     */
    void dispatchNAWTExposeEvent(NWidgetExposeEvent evt) {
        // The exposed area becomes the paint rectangle, so x 5, y 10, w 20, h 30 becomes
        // Rectangle(5, 10, 20, 30).
        if (target != null)
            ((NComponentPeer) peer).postEvent(new PaintEvent(target, PaintEvent.PAINT,
                                                             new Rectangle(evt.x, evt.y, evt.w, evt.h)));
        else
            render(g);
    }

    /**
     * The mouse event goes to the component as an AWT MouseEvent.
     */
    void dispatchNAWTMouseEvent(NWidgetMouseEvent evt) {
        // The event is posted with popupTrigger always false, and NWidget still handles it
        // afterwards whether or not it was posted.
        if (target != null)
            ((NComponentPeer) peer).postEvent(new MouseEvent(target, evt.mouseEventID, evt.when, evt.flags,
                                                             evt.x, evt.y, evt.clickCount, false));
        super.dispatchNAWTMouseEvent(evt);
    }

    /**
     * The focus change goes to the component as an AWT FocusEvent, temporary as the native
     * layer says.
     */
    void dispatchNAWTFocusEvent(NWidgetFocusEvent evt) {
        // Here NWidget handles the event first and the AWT event is posted after, the reverse of
        // the mouse order.
        super.dispatchNAWTFocusEvent(evt);
        if (target != null)
            ((NComponentPeer) peer).postEvent(new FocusEvent(target, evt.focusEventID, evt.temp));
    }

    String toStr() {
        // The text is the class name followed by the widget's bounds as strRect formats them.
        return getClass().getName() + strRect(new Rectangle(x, y, width, height));
    }
}
