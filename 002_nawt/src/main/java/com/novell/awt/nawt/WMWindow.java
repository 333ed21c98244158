/*
 * Holds what NWindowManager.report has learned about one managed window; report sets title and
 * icon under its table's lock, and listeners read them through the getters.
 */
package com.novell.awt.nawt;

/**
 * A top-level window as the window manager reports it. There is one WMWindow for each window,
 * which the reports about it hand on, kept up to date with its title and icon.
 */
public class WMWindow {

    int xid;
    String title;
    int[] icon;

    WMWindow(int xid) {
        this.xid = xid;
    }

    public int getXID() {
        return xid;
    }

    /**
     * The window's icon as the native pixmap and its mask (0 for none), or null if it has none.
     */
    public int[] getIcon() {
        // The field itself is returned, so a change to the array shows in the WMWindow.
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
