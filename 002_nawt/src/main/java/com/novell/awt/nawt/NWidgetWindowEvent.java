/*
 * Carries one change of a top-level window's state from the native layer to the toolkit thread.
 */
package com.novell.awt.nawt;

/**
 * Queued change of a top-level window's state: close, iconify and deiconify carry the AWT window
 * event ids, and 3 tells that the window manager reparented the window.
 */
class NWidgetWindowEvent extends NWidgetEvent {

    int windowEventID;

    NWidgetWindowEvent(int windowEventID) {
        // id marks the kind as XWINDOW, while windowEventID tells which change it is, 3 included.
        this.id = XWINDOW;
        this.windowEventID = windowEventID;
    }

    public String toString() {
        return super.toString() + evtString(windowEventID);
    }
}
