/*
 * Base peer for menu components: it keeps the AWT target and passes dispose and font changes on to
 * the widget, skipping both while no widget has been made.
 */
package com.novell.awt.nawt;

import java.awt.Font;
import java.awt.MenuComponent;
import java.awt.peer.MenuComponentPeer;

/**
 * Base of the peers of menu components.
 */
public class NMenuComponentPeer extends NPeer implements MenuComponentPeer {

    MenuComponent target;

    NMenuComponentPeer(MenuComponent target) {
        this.target = target;
    }

    public void dispose() {
        if (widget != null)
            widget.dispose();
    }

    public void setFont(Font f) {
        if (widget != null)
            widget.setFont(f);
    }
}
