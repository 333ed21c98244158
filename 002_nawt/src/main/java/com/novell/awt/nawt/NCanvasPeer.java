/*
 * Peer of a Canvas, drawn by a plain NComponentWidget; the widget must be assigned before
 * initPeer, which creates its native window and copies the canvas's font and colours.
 */
package com.novell.awt.nawt;

import java.awt.Canvas;
import java.awt.GraphicsConfiguration;
import java.awt.peer.CanvasPeer;

/**
 * Peer of a Canvas: a plain component widget on which the canvas paints itself.
 */
public class NCanvasPeer extends NComponentPeer implements CanvasPeer {

    NCanvasPeer(Canvas target) {
        super(target);
        widget = new NComponentWidget(this);
        initPeer();
    }

    public GraphicsConfiguration getAppropriateGraphicsConfiguration(GraphicsConfiguration gc) {
        return gc;
    }
}
