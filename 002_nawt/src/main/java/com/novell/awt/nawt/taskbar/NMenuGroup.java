/*
 * Keeps a named, ordered list of menu entries, and a sorted group inserts each entry by the text
 * of its name. items hands out a copy, so callers can't reorder the group.
 */
package com.novell.awt.nawt.taskbar;

import java.util.Vector;

/**
 * A named group of entries in a start menu. A sorted group keeps its entries ordered by the text
 * of their names, others keep the order they were added in. Whether a group may be merged with
 * another of its name is kept for the menu's users.
 */
public class NMenuGroup {

    String name;
    boolean sort;
    boolean merge;
    Vector items = new Vector();

    public NMenuGroup(String name, boolean sort, boolean merge) {
        this.name = name;
        this.sort = sort;
        this.merge = merge;
    }

    public void addItem(NMenuItem item) {
        // Starts at the end and steps back while the new text sorts before the previous entry's;
        // with "Apps" and "Tools" present, "Mail" stops at index 1.
        int i = items.size();
        if (sort) {
            String text = item.getNameObject().getText();
            // The comparison is strict, so an entry whose text equals an existing one goes after
            // it and equal names keep the order they were added in.
            while (i > 0 && text.compareTo(((NMenuItem) items.elementAt(i - 1)).getNameObject().getText()) < 0)
                i--;
        }
        items.insertElementAt(item, i);
    }

    public NMenuItem[] items() {
        NMenuItem[] a = new NMenuItem[items.size()];
        items.copyInto(a);
        return a;
    }

    public String getName() {
        return name;
    }

    public boolean isSorted() {
        return sort;
    }

    public boolean isMergeable() {
        return merge;
    }
}
