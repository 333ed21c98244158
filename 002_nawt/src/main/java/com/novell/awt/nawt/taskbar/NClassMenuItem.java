/*
 * A start-menu entry whose command Taskbar.run starts through SysMenu.executeJavaClass without
 * waiting.
 */
package com.novell.awt.nawt.taskbar;

import java.awt.Image;

/**
 * A start menu entry that runs a Java class; the command is the class name and its arguments.
 */
public class NClassMenuItem extends NMenuItem {

    public NClassMenuItem(NMenuName name, Image icon, String arguments) {
        super(name, icon, arguments);
    }
}
