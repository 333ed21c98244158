/*
 * Draws a frame's menu bar through the look and feel and turns a press on a title into showing
 * that title's menu. titles and menus come from the peer and stay as they are until reBuildMenus
 * runs again. The hit test measures titles with the same font and GAP the look draws with; if the
 * two differ, presses land on the wrong menu.
 */
package com.novell.awt.nawt;

import com.novell.awt.nawt.nlookandfeel.NMenuBarLook;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Widget of a frame's menu bar: a window below the title bar that shows the menus' titles. A
 * press on a title opens that menu below it.
 */
public class NMenuBarWidget extends NMenuComponentWidget {

    public String[] titles;
    NMenuWidget[] menus;
    NMenuWidget open;    // the menu last opened from the bar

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
        menus = ((NMenuBarPeer) peer).getMenuWidgets();
        titles = new String[menus.length];
        for (int i = 0; i < menus.length; i++)
            titles[i] = menus[i].title;
    }

    void render(NGraphics g) {
        lookAndFeel.menuBar.render(g, this);
    }

    /**
     * A press on a title closes the open menu and shows the title's menu just below the title.
     * The titles are laid out as the look draws them, each with a gap on either side.
     */
    void dispatchNAWTMouseEvent(NWidgetMouseEvent evt) {
        if (evt.mouseEventID == MouseEvent.MOUSE_PRESSED) {
            FontMetrics fm = g.getFontMetrics(lookAndFeel.menuBar.getDefaultFont());
            int x = 0;
            for (int i = 0; i < titles.length; i++) {
                int w = fm.stringWidth(titles[i]) + 2 * NMenuBarLook.GAP;
                if (evt.x >= x && evt.x < x + w) {
                    if (open != null)
                        open.close();
                    open = menus[i];
                    Point p = getLocationOnScreen();
                    // With the first title 50 pixels wide including its gaps, a press at x 60
                    // falls in the second title, whose menu opens at the bar's screen x plus 50,
                    // one bar height down.
                    open.show(p.x + x, p.y + height);
                }
                x += w;
            }
        }
        super.dispatchNAWTMouseEvent(evt);
    }
}
