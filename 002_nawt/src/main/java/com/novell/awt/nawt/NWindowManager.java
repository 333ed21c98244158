package com.novell.awt.nawt;

/**
 * Tells the window manager how to treat a top-level window: which decorations it gets (bit
 * flags, 1 being the resize border), and whether it manages the window at all.
 */
public class NWindowManager {

    private static native void XsetDecorations(NWidget w, int decorations);
    private static native int XgetDecorations(NWidget w);
    private static native void XsetOverrideRedirect(NWidget w, boolean b);

    static void setWindowDecorations(NWidget w, int decorations) {
        XsetDecorations(w, decorations);
    }

    /**
     * Turns the given decorations on or off, leaving the others as they are.
     */
    static void changeWindowDecorations(NWidget w, int decorations, boolean on) {
        int d = XgetDecorations(w);
        XsetDecorations(w, on ? (d | decorations) : (d & ~decorations));
    }

    /**
     * With b true the window manager leaves the window alone: no decorations, no moving.
     */
    static void setOverrideRedirect(NWidget w, boolean b) {
        XsetOverrideRedirect(w, b);
    }
}
