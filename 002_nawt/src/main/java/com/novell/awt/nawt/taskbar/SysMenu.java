/*
 * Declares the native entry points the taskbar uses for launching, window focus, taskbar state and
 * pixmap drawing; all behaviour lives in the native library.
 */
package com.novell.awt.nawt.taskbar;

import com.novell.awt.nawt.NWidget;

public class SysMenu {

    protected static final int P_WAIT =  0;
    protected static final int P_NOWAIT= 1;

    protected static native int  executeJavaClass(int waitBit, String cls);
    protected static native void terminateGUI();
    protected static native void sendWindowFocus(int widgetID);
    protected static native void hideTaskbar();
    protected static native boolean isTaskbarRunning();
    protected static native void setTaskbarRunning(boolean running);
    protected static native int getTaskbarWidgetID(NWidget nwidget);
    protected static native int getPixmapWidth(int pixmap);
    protected static native void drawPixmap(NWidget wid, int x, int y, int pixmap, int mask);

    /**
     * Run passes the command here as a byte array that already ends in a zero byte.
     */
    public static native void execConsoleCommand(byte [] commandToExecute);

}
