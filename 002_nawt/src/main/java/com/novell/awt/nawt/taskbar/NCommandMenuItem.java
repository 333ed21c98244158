/*
 * A start-menu entry whose command Taskbar.run sends to the console as a zero-ended byte string.
 */
package com.novell.awt.nawt.taskbar;

import java.awt.Image;

/**
 * A start menu entry that runs a command on the server console.
 */
public class NCommandMenuItem extends NMenuItem {

    public NCommandMenuItem(NMenuName name, Image icon, String arguments) {
        super(name, icon, arguments);
    }
}
