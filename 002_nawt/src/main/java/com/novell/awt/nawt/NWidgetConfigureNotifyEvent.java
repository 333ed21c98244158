/*
 * Queued native geometry change carrying x, y, width and height. `execute` routes it by
 * `XCONFIGURENOTIFY` to `dispatchNAWTConfigureNotifyEvent`.
 */
package com.novell.awt.nawt;

import java.awt.Rectangle;

class NWidgetConfigureNotifyEvent extends NWidgetEvent {

    int x, y, w, h;

    NWidgetConfigureNotifyEvent(int x, int y, int w, int h) {
        this.id = XCONFIGURENOTIFY;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public String toString() {
        return super.toString() + " x.y.w.h: " + new Rectangle(x, y, w, h);
    }
}
