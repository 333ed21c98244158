package com.novell.awt.nawt.taskbar;

import java.awt.Image;

/**
 * An entry of the start menu: its name, its icon (null for none) and the command it runs.
 */
public class NMenuItem {

    NMenuName name;
    Image icon;
    String command;

    public NMenuItem(NMenuName name, Image icon, String command) {
        this.name = name;
        this.icon = icon;
        this.command = command;
    }

    public NMenuName getNameObject() {
        return name;
    }

    public String getCommand() {
        return command;
    }
}
