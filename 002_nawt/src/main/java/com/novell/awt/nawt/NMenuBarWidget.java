package com.novell.awt.nawt;

import java.awt.Rectangle;

/**
 * Widget of a frame's menu bar: a window below the title bar that shows the menus' titles.
 */
public class NMenuBarWidget extends NMenuComponentWidget {

    public String[] titles;

    NMenuBarWidget(NMenuBarPeer peer, NWidget parent, Rectangle r) {
        super(peer, parent);
        winCreate(parent, r, false);
        reBuildMenus();
        setVisible(true);
    }

    /**
     * Takes the titles again from the widgets of the menus, in the menu bar's order.
     */
    void reBuildMenus() {
        NMenuWidget[] menus = ((NMenuBarPeer) peer).getMenuWidgets();
        titles = new String[menus.length];
        for (int i = 0; i < menus.length; i++)
            titles[i] = menus[i].title;
    }

    void render(NGraphics g) {
        lookAndFeel.menuBar.render(g, this);
    }
}
