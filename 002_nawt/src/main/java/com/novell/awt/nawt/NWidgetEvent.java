/*
 * Base for the native events queued on a widget. Subclass constructors set `id`, and
 * `NWidget.execute` uses it to choose the cast and the dispatch method. Each instance takes a
 * sequence number from a shared counter. `toString` and `evtString` build the text that the trace
 * output prints.
 */
package com.novell.awt.nawt;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;

class NWidgetEvent extends QueueItem {

    private static final boolean TRACE_EVENTS = true;

    /**
     * Shared by all events; each construction takes the current value and then increments it.
     */
    static int counter = 0;

    /**
     * Sequence number shown in `toString`, so queued events can be ordered in trace output.
     */
    int count = counter++;

    /**
     * One of the X constants below, set by the subclass constructor. A bare `NWidgetEvent` keeps 0
     * and prints the not-found text.
     */
    int id;
    public static final int XEXPOSE           = 1;
    public static final int XMOUSE            = 2;
    public static final int XKEY              = 3;
    public static final int XCONFIGURENOTIFY  = 4;
    public static final int XFOCUS            = 5;
    public static final int XWINDOW           = 6;

    /**
     * Builds a prefix such as "12: XMOUSE: ", which subclasses extend. The XKEY case omits the
     * count.
     */
    public String toString() {
        switch(id) {
            case XEXPOSE: return count + ": XEXPOSE: ";
            case XMOUSE: return count + ": XMOUSE: ";
            case XKEY: return "XKEY: ";
            case XCONFIGURENOTIFY: return count + ": XCONFIGURENOTIFY: ";
            case XFOCUS: return count + ": XFOCUS: ";
            case XWINDOW: return count + ": XWINDOW: ";
            default: return "<evt type not found>";
        }
    }

    /**
     * Checks key, mouse, focus, paint and window ids in that order, and the first match wins. An
     * unmatched id gives text such as "<evt id 9 not found>".
     */
    String evtString(int evtID) {
        if (evtID == KeyEvent.KEY_PRESSED) return "KEY_PRESSED";
        if (evtID == KeyEvent.KEY_RELEASED) return "KEY_RELEASED";
        if (evtID == KeyEvent.KEY_TYPED) return "KEY_TYPED";

        if (evtID == MouseEvent.MOUSE_CLICKED) return "MOUSE_CLICKED";
        if (evtID == MouseEvent.MOUSE_DRAGGED) return "MOUSE_DRAGGED";
        if (evtID == MouseEvent.MOUSE_EXITED) return "MOUSE_EXITED";
        if (evtID == MouseEvent.MOUSE_ENTERED) return "MOUSE_ENTERED";
        if (evtID == MouseEvent.MOUSE_MOVED) return "MOUSE_MOVED";
        if (evtID == MouseEvent.MOUSE_PRESSED) return "MOUSE_PRESSED";
        if (evtID == MouseEvent.MOUSE_RELEASED) return "MOUSE_RELEASED";

        if (evtID == FocusEvent.FOCUS_GAINED) return "FOCUS_GAINED";
        if (evtID == FocusEvent.FOCUS_LOST) return "FOCUS_LOST";

        if (evtID == PaintEvent.PAINT) return "PAINT";
        if (evtID == PaintEvent.UPDATE) return "UPDATE";

        if (evtID == WindowEvent.WINDOW_ACTIVATED) return "WINDOW_ACTIVATED";
        if (evtID == WindowEvent.WINDOW_CLOSED) return "WINDOW_CLOSED";
        if (evtID == WindowEvent.WINDOW_CLOSING) return "WINDOW_CLOSING";
        if (evtID == WindowEvent.WINDOW_DEACTIVATED) return "WINDOW_DEACTIVATED";
        if (evtID == WindowEvent.WINDOW_DEICONIFIED) return "WINDOW_DEICONIFIED";
        if (evtID == WindowEvent.WINDOW_ICONIFIED) return "WINDOW_ICONIFIED";
        if (evtID == WindowEvent.WINDOW_OPENED) return "WINDOW_OPENED";
        // 3 is the reparent-notify id of window events
        if (this instanceof NWidgetWindowEvent &&
            evtID == 3) return "XREPARENTNOTIFY";

        return "<evt id " + evtID + " not found>";
    }
}
