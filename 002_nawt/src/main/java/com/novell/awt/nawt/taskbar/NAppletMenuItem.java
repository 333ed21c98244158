/*
 * A start-menu entry whose command Taskbar.run hands to the console prefixed with "applet ".
 */
package com.novell.awt.nawt.taskbar;

import java.awt.Image;

/**
 * A start menu entry that shows an applet; the command names the applet and its arguments.
 */
public class NAppletMenuItem extends NMenuItem {

    public NAppletMenuItem(NMenuName name, Image icon, String arguments) {
        super(name, icon, arguments);
    }
}
