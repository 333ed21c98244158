/*
 * Shared base of menu widgets: it takes its target from the peer, starts with the look's menu bar
 * font, answers every expose by rendering the whole widget, and prints its class and bounds for
 * debugging.
 */
package com.novell.awt.nawt;

import java.awt.Component;
import java.awt.MenuComponent;
import java.awt.Rectangle;

/**
 * Base of the widgets of menu components. They draw in the menu bar's font, and stand for the
 * frame their menu belongs to.
 */
public abstract class NMenuComponentWidget extends NWidget {

    MenuComponent target;

    NMenuComponentWidget(NMenuComponentPeer peer, NWidget parent) {
        super(peer);
        this.parent = parent;
        target = peer.target;
        font = lookAndFeel.menuBar.getDefaultFont();
    }

    public Component getTarget() {
        return getParentFrame(target);
    }

    void dispatchNAWTExposeEvent(NWidgetExposeEvent evt) {
        render(g);
    }

    String toStr() {
        return getClass().getName() + strRect(new Rectangle(x, y, width, height));
    }
}
