/*
 * Scroll pane widget that hands out baseWindow, the widget a scroll pane's content is placed in.
 */
package com.novell.awt.nawt;

/**
 * Widget of a scroll pane. Its child lives in a base window inside it, whose component stands for
 * the pane.
 */
public class NScrollPaneWidget extends NComponentWidget {

    NComponentWidget baseWindow;

    NScrollPaneWidget(NPeer peer, NWidget parent) {
        super(peer, parent);
    }

    NComponentWidget getScrollPaneBaseWindow() {
        return baseWindow;
    }
}
