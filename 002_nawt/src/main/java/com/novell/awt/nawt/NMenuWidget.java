/*
 * Lays out a menu's entries as rows of itemHeight below a PAD margin and turns presses and
 * releases on them into showing submenus or choosing items. Entries are read from the peer's items
 * on every call, so sizing, drawing and hit testing follow the current list, and all three must
 * share the same row formula. Menus shown one from another form a chain through opener and
 * submenu.
 */
package com.novell.awt.nawt;

import com.novell.awt.nawt.nlookandfeel.NLookAndFeel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Widget of a menu: a window, hidden until the menu is shown, that lists the items one under the
 * other. title is what a menu bar shows for the menu. An entry that is a Menu opens that menu's
 * widget beside it: opener and submenu link the menus shown together.
 */
public class NMenuWidget extends NMenuComponentWidget {

    /**
     * Margin around the rows and extra height in each row, in pixels; labels start 2 * PAD from
     * the left edge.
     */
    static final int PAD = 4;

    public String title;
    NMenuWidget opener;     // the menu that showed this one beside its entry
    NMenuWidget submenu;    // the menu this one shows beside an entry

    NMenuWidget(NMenuPeer peer) {
        super(peer, null);
        title = ((Menu) target).getLabel();
        winCreate((NWidget) null, new Rectangle(0, 0, 0, 0), true);
        setVisible(false);
    }

    private Vector items() {
        return ((NMenuPeer) peer).items;
    }

    private int itemHeight() {
        return g.getFontMetrics(font).getHeight() + PAD;
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = g.getFontMetrics(font);
        int w = 0;
        for (int i = 0; i < items().size(); i++)
            w = Math.max(w, fm.stringWidth(((MenuItem) items().elementAt(i)).getLabel()));
        // Widest label plus 2 * PAD on each side; all rows plus PAD above and below, e.g. three 17
        // pixel rows give 3 * 17 + 8 = 59.
        return new Dimension(w + 4 * PAD, items().size() * itemHeight() + 2 * PAD);
    }

    void render(NGraphics g) {
        g.setColor(getBackground());
        g.fill3DRect(0, 0, width, height, true);
        g.setFont(font);
        int ascent = g.getFontMetrics(font).getAscent();
        for (int i = 0; i < items().size(); i++) {
            MenuItem item = (MenuItem) items().elementAt(i);
            int y = PAD + i * itemHeight();
            // An entry labelled "-" is a separator, drawn as a line through the middle of its row
            // and never chosen.
            if (item.getLabel().equals("-")) {
                g.setColor(lookAndFeel.getColor(NLookAndFeel.CONTROL_SHADOW));
                g.drawLine(PAD, y + itemHeight() / 2, width - PAD, y + itemHeight() / 2);
            } else {
                g.setColor(item.isEnabled() ? getForeground() : lookAndFeel.getColor(NLookAndFeel.TEXT_INACTIVE_TEXT));
                g.drawString(item.getLabel(), 2 * PAD, y + PAD / 2 + ascent);
            }
        }
    }

    /**
     * Shows the menu at its preferred size with its top left corner at x, y on the screen.
     */
    void show(int x, int y) {
        Dimension d = getPreferredSize();
        setBounds(x, y, d.width, d.height);
        setVisible(true);
        render();
    }

    /**
     * Hides the menu and the submenus it shows.
     */
    void close() {
        if (submenu != null)
            submenu.close();
        submenu = null;
        setVisible(false);
    }

    /**
     * Pressing or releasing the button over an entry that is a Menu shows that menu beside the
     * entry. Releasing it over an item chooses it: the menu closes with every menu that led to it,
     * and the item gets an ActionEvent.
     */
    void dispatchNAWTMouseEvent(NWidgetMouseEvent evt) {
        // With PAD 4 and 17 pixel rows, y 40 gives (40 - 4) / 17 = 2, the third entry. Division
        // rounds towards zero, so y 0 to 3 also give 0; the y >= PAD test rejects that margin, and
        // i < size rejects the one below the rows.
        int i = (evt.y - PAD) / itemHeight();
        if ((evt.mouseEventID == MouseEvent.MOUSE_RELEASED || evt.mouseEventID == MouseEvent.MOUSE_PRESSED)
            && evt.y >= PAD && i < items().size()) {
            MenuItem item = (MenuItem) items().elementAt(i);
            if (item.isEnabled() && !item.getLabel().equals("-")) {
                if (item instanceof Menu) {
                    if (submenu != null)
                        submenu.close();
                    submenu = (NMenuWidget) ((NMenuPeer) item.getPeer()).widget;
                    submenu.opener = this;
                    Point p = getLocationOnScreen();
                    // Opens at this menu's right edge, level with the entry: entry 2 of a menu at
                    // screen y 50 with 17 pixel rows opens at y 50 + 4 + 34 = 88.
                    submenu.show(p.x + width, p.y + PAD + i * itemHeight());
                } else if (evt.mouseEventID == MouseEvent.MOUSE_RELEASED) {
                    // Walks the opener links up to the menu that started the chain; closing it
                    // closes each submenu in turn.
                    NMenuWidget first = this;
                    while (first.opener != null)
                        first = first.opener;
                    first.close();
                    // Posted rather than delivered, so the item's listeners run later on the event
                    // dispatch thread, after every menu in the chain is hidden.
                    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                        new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
                }
            }
        }
        super.dispatchNAWTMouseEvent(evt);
    }
}
