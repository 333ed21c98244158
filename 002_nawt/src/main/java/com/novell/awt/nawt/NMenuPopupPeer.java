/*
 * Shows a popup as the same menu widget a Menu uses, sized to its items and placed at the pointer.
 */
package com.novell.awt.nawt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.peer.PopupMenuPeer;

/**
 * Peer of a PopupMenu.
 */
public class NMenuPopupPeer extends NMenuPeer implements PopupMenuPeer {

    NMenuPopupPeer(PopupMenu target) {
        super(target);
    }

    /**
     * The size the popup takes for its items.
     */
    public Dimension getSize() {
        return ((NMenuWidget) widget).getPreferredSize();
    }

    /**
     * Shows the popup at the event's position inside the event's component.
     */
    public void show(Event e) {
        Point p = ((Component) e.target).getLocationOnScreen();
        Dimension d = getSize();
        // Event coordinates are within e.target, so adding its screen position places the popup: a
        // component at 200,100 and an event at 10,5 give 210,105.
        widget.setBounds(p.x + e.x, p.y + e.y, d.width, d.height);
        widget.setVisible(true);
        widget.render();
    }
}
