/*
 * Keeps items in step with the Menu: the constructor copies the items the menu has then, addItem
 * and delItem follow later changes by position, and the widget reads its entries from this vector.
 */
package com.novell.awt.nawt;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.peer.MenuPeer;
import java.util.Vector;

/**
 * Peer of a Menu: it keeps the menu's items in the menu's order, and its widget is the window
 * that shows them.
 */
public class NMenuPeer extends NMenuComponentPeer implements MenuPeer {

    Vector items = new Vector();

    NMenuPeer(Menu target) {
        super(target);
        for (int i = 0; i < target.getItemCount(); i++)
            items.addElement(target.getItem(i));
        widget = new NMenuWidget(this);
    }

    public void addItem(MenuItem item) {
        items.addElement(item);
    }

    public void delItem(int index) {
        items.removeElementAt(index);
    }

    /**
     * Sets only the widget's title field, with no redraw; a menu bar picks the new title up when
     * it next rebuilds its titles.
     */
    public void setLabel(String label) {
        ((NMenuWidget) widget).title = label;
    }

    public void setEnabled(boolean b) {
        widget.isEnabled = b;
    }

    // AWT adds a separator as an item labelled "-".
    public void addSeparator() { }
}
