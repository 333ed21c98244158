/*
 * Carries one mouse event from the native layer to the toolkit thread; toString adds the event's
 * name, position, flags and click count to the base description.
 */
package com.novell.awt.nawt;

/**
 * Queued mouse event: the AWT mouse event id, its time, the modifier flags (InputEvent masks),
 * the position inside the window and the click count.
 */
class NWidgetMouseEvent extends NWidgetEvent {

    int mouseEventID;
    long when;
    int flags;
    int x, y;
    int clickCount;

    NWidgetMouseEvent(int mouseEventID, long when, int flags, int x, int y, int clickCount) {
        // id marks the kind of queued event as XMOUSE, while mouseEventID keeps the AWT id.
        this.id = XMOUSE;
        this.mouseEventID = mouseEventID;
        this.when = when;
        this.flags = flags;
        this.x = x;
        this.y = y;
        this.clickCount = clickCount;
    }

    public String toString() {
        return super.toString() + evtString(mouseEventID) + ": " + x + "," + y +
            " flags=" + flags + " clicks=" + clickCount;
    }
}
