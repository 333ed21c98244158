/*
 * Queued expose event carrying the exposed rectangle. `execute` routes `XEXPOSE` here to
 * `dispatchNAWTExposeEvent`.
 */
package com.novell.awt.nawt;

import java.awt.Rectangle;

class NWidgetExposeEvent extends NWidgetEvent {

    int x, y, w, h;

    NWidgetExposeEvent(int x, int y, int w, int h) {
        this.id = XEXPOSE;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public String toString() {
        return super.toString() + " x.y.w.h: " + new Rectangle(x, y, w, h);
    }
}
