/*
 * Tracks whether a top-level window is active from the focus events the native layer queues,
 * redrawing the widget on each change. It also takes its bounds from the target when the window
 * manager has moved or resized the window.
 */
package com.novell.awt.nawt;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;

/**
 * Widget of a top-level window: it knows whether the window is the active one and follows the
 * moves and resizes that the window manager makes.
 */
public class NWindowWidget extends NComponentWidget {

    /**
     * Public so that looks such as NFrameLook pick caption colours by it.
     */
    public boolean active = false;

    NWindowWidget(NWindowPeer peer, NWidget parent) {
        super(peer, parent);
    }

    /**
     * A plain window is left alone by the window manager, as a menu is: no decorations, no
     * taskbar button. Frames and dialogs set up their decorations instead.
     */
    void initSpecial() {
        NWindowManager.setOverrideRedirect(this, true);
    }

    /**
     * The decorations show whether the window is active, so they are drawn again on a change.
     */
    void setActive(boolean b) {
        // Repeated events with an unchanged state cause no redraw.
        if (active == b)
            return;
        active = b;
        render(((NComponentPeer) peer).getGraphics());
    }

    /**
     * Focus coming into the window activates it and focus leaving it deactivates it, except
     * focus that only follows the pointer (detail 5) or moves into a child window (detail 2).
     */
    void dispatchNAWTFocusEvent(NWidgetFocusEvent evt) {
        // The base dispatch runs first for every focus event, whatever its detail.
        super.dispatchNAWTFocusEvent(evt);
        if (evt.focusEventID == FocusEvent.FOCUS_GAINED && evt.detail != 5)
            setActive(true);
        else if (evt.focusEventID == FocusEvent.FOCUS_LOST && evt.detail != 2)
            setActive(false);
    }

    /**
     * The target already holds the bounds the window manager gave the window, so the widget
     * takes them from it without moving the native window again.
     */
    void dispatchNAWTConfigureNotifyEvent(NWidgetConfigureNotifyEvent evt) {
        Rectangle r = target.getBounds();
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
        // After the bounds change, g's serial number is invalidated.
        g.invalidateSerialNum();
    }
}
