/*
 * Receives the window manager's reports, one call each, on the toolkit thread in the order they
 * arrived; NWindowManager calls it outside its table's lock.
 */
package com.novell.awt.nawt;

/**
 * Told by the window manager about the top-level windows it manages and the applications that
 * start and end. NWindowManager.setWMListener hands the reports to one listener.
 */
public interface WMListener {

    /**
     * A window was shown for the first time, or was already shown when the listener came.
     */
    void create(WMWindow win);

    /**
     * A window that create reported is gone.
     */
    void destroy(WMWindow win);

    /**
     * An application with process id procid is starting; its windows come later.
     */
    void newAppStarting(int procid);

    /**
     * The application with process id procid is ending.
     */
    void appEnding(int procid);

    /**
     * win already holds the new title.
     */
    void updateTitle(WMWindow win);

    /**
     * win already holds the new pixmap and mask, or null for none.
     */
    void updateIcon(WMWindow win);

    void focusIn(WMWindow win);

    void focusOut(WMWindow win);

    /**
     * The window manager reports no more to this listener.
     */
    void die();
}
