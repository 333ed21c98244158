/*
 * Holds a start-menu entry's name and its command string; subclasses only choose what Taskbar.run
 * does with the command.
 */
package com.novell.awt.nawt.taskbar;

import java.awt.Image;

/**
 * An entry of the start menu: its name and the command it runs (the menu file gives no icons).
 */
public class NMenuItem {

    NMenuName name;
    String command;

    /**
     * The icon is accepted but not stored, so entries never carry an image.
     */
    public NMenuItem(NMenuName name, Image icon, String command) {
        this.name = name;
        this.command = command;
    }

    public NMenuName getNameObject() {
        return name;
    }

    public String getCommand() {
        return command;
    }
}
