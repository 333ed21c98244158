/*
 * Holds a start menu as a list of NMenuGroup objects, each holding entries that may be further
 * NMenu objects, so a menu forms a tree. Taskbar.addItems walks the groups in the order they were
 * added.
 */
package com.novell.awt.nawt.taskbar;

import java.util.Vector;

/**
 * A start menu, itself an entry of the menu that holds it. Its entries are kept in groups; those
 * added outside any group go to the group named "default", which every menu has.
 */
public class NMenu extends NMenuItem {

    Vector groups = new Vector();

    public NMenu(String name) {
        super(new NMenuName(name), null, null);
        // Created sorted and mergeable, so entries added with addItem appear in alphabetical
        // order.
        groups.addElement(new NMenuGroup("default", true, true));
    }

    /**
     * Adds an entry to the default group.
     */
    public void addItem(NMenuItem item) {
        // Finds the first group named "default", which is always the one the constructor made,
        // even after another of that name is added.
        getGroup("default").addItem(item);
    }

    public void addGroup(NMenuGroup group) {
        groups.addElement(group);
    }

    public NMenuGroup[] groups() {
        NMenuGroup[] a = new NMenuGroup[groups.size()];
        groups.copyInto(a);
        return a;
    }

    /**
     * The first group of that name, null if there is none.
     */
    public NMenuGroup getGroup(String name) {
        for (int i = 0; i < groups.size(); i++) {
            NMenuGroup g = (NMenuGroup) groups.elementAt(i);
            if (g.getName().equals(name))
                return g;
        }
        // Names are compared with equals, so case matters.
        return null;
    }
}
