/*
 * Links the toolkit to the window manager in both directions. Native calls set a window's
 * decorations and its override-redirect flag, and native reports about managed windows come in
 * through wmEvent. Each report is pushed as a queue item to the toolkit thread, which runs report.
 * report keeps one WMWindow per window id in windows under that table's lock, then calls the
 * single listener outside the lock. setWMListener swaps the listener, clears the table and asks
 * the native layer to report the existing windows again.
 */
package com.novell.awt.nawt;

import java.util.Hashtable;

/**
 * Tells the window manager how to treat a top-level window: which decorations it gets (bit
 * flags, 1 being the resize border), and whether it manages the window at all. The window
 * manager reports the windows it manages to a WMListener.
 */
public class NWindowManager {

    // the kinds of report, as the native layer sends them
    static final int CREATE = 0;
    static final int DESTROY = 1;
    static final int TITLE = 2;
    static final int ICON = 3;
    static final int FOCUS_IN = 4;
    static final int FOCUS_OUT = 5;
    static final int APP_STARTING = 6;
    static final int APP_ENDING = 7;

    static WMListener listener;

    // the reported windows by their ids
    static Hashtable windows = new Hashtable();

    private static native void XreportWindows();

    static native void setWindowDecorations(NWidget w, int decorations);
    private static native int XgetDecorations(NWidget w);

    /**
     * With b true the window manager leaves the window alone: no decorations, no moving.
     */
    static native void setOverrideRedirect(NWidget w, boolean b);

    /**
     * Turns the given decorations on or off, leaving the others as they are.
     */
    static void changeWindowDecorations(NWidget w, int decorations, boolean on) {
        // The decorations are read, changed and written back: with decorations 3, turning bit 1
        // off gives 3 & ~1 = 2, and turning bit 4 on gives 3 | 4 = 7.
        int d = XgetDecorations(w);
        setWindowDecorations(w, on ? (d | decorations) : (d & ~decorations));
    }

    /**
     * Hands the window manager's reports to l from now on; the windows it manages already come
     * first, as created. A listener that l replaces is told to die.
     */
    public static void setWMListener(WMListener l) {
        WMListener old;
        synchronized (windows) {
            old = listener;
            listener = l;
            // Clearing gives the new listener an empty table, so the windows that XreportWindows
            // reports again arrive as CREATE and get fresh WMWindow objects.
            windows.clear();
        }
        // The old listener is told outside the lock, so its die runs without holding the table.
        if (old != null)
            old.die();
        if (l != null)
            XreportWindows();
    }

    /**
     * Called by the native layer for a report about window id (a process id for an application
     * starting or ending), with the window's title and icon pixmaps where they matter. The
     * toolkit thread hands it to the listener, in the order the reports came.
     */
    static void wmEvent(final int what, final int id, final String title, final int icon,
                        final int mask) {
        NToolkit.pushWidget(new QueueItem() {
            public boolean execute() {
                report(what, id, title, icon, mask);
                return false;
            }
        });
    }

    static void report(int what, int id, String title, int icon, int mask) {
        WMListener l;
        WMWindow win;
        synchronized (windows) {
            l = listener;
            if (l == null)
                return;
            Integer key = new Integer(id);
            win = (WMWindow) windows.get(key);
            // A CREATE for an id already in the table reuses its WMWindow, so a repeated create
            // refreshes title and icon and calls create again with the same object.
            if (what == CREATE && win == null) {
                win = new WMWindow(id);
                windows.put(key, win);
            } else if (what == DESTROY) {
                // The entry goes, but win still holds it, so destroy gets the object that create
                // got.
                windows.remove(key);
            }
            // a window reported before this listener came is not known to it
            if (win == null && what < APP_STARTING)
                return;
            // Application reports go on with win null and update nothing; the focus reports only
            // pass the existing window on.
            if (what == CREATE || what == TITLE)
                win.title = title;
            if (what == CREATE || what == ICON)
                win.icon = (icon == 0) ? null : new int[] { icon, mask };
        }
        // The listener is called with the l read under the lock, so a listener replaced in the
        // meantime may still get this one report.
        switch (what) {
        case CREATE: l.create(win); break;
        case DESTROY: l.destroy(win); break;
        case TITLE: l.updateTitle(win); break;
        case ICON: l.updateIcon(win); break;
        case FOCUS_IN: l.focusIn(win); break;
        case FOCUS_OUT: l.focusOut(win); break;
        case APP_STARTING: l.newAppStarting(id); break;
        case APP_ENDING: l.appEnding(id); break;
        }
    }
}
