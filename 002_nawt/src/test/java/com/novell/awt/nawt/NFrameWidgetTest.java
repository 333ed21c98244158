/*
 * Tests the frame widget behind an AWT Frame through the toolkit's peers: border insets and
 * minimum sizes, menu bar placement, bounds clamping and native configure reports, native window
 * and focus events turned into AWT events, and native windows for plain windows and dialogs. Each
 * test builds its peer with ToolkitSupport.tk and feeds native events through ToolkitSupport.post,
 * and ToolkitSupport.events collects the AWT events that result. Widget state such as insets,
 * bounds and visibility is then read straight from the widget fields.
 */
package com.novell.awt.nawt;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import org.junit.Test;

public class NFrameWidgetTest {

    /**
     * Builds a frame peer for f and returns the widget behind it.
     */
    static NFrameWidget frameWidget(Frame f) {
        return (NFrameWidget) ((NWindowPeer) ToolkitSupport.tk.createFrame(f)).widget;
    }

    @Test
    public void decorationsTitleAndMenuBar() {
        Frame f = new Frame();
        f.setBounds(0, 0, 300, 200);
        NFrameWidget w = frameWidget(f);
        // 27 at the top and 6 on each other side; making the frame fixed-size takes 4 off every
        // side (23 and 2), and the minimum width shrinks by twice that, 8.
        assertEquals(new Insets(27, 6, 6, 6), w.getInsets());
        assertEquals("", w.getTitle());
        int resizableMin = w.minWidth;

        w.setResizable(false);
        assertEquals(new Insets(23, 2, 2, 2), w.getInsets());
        assertEquals(resizableMin - 8, w.minWidth);
        w.setResizable(true);

        // The empty menu bar of an empty frame goes just below the title bar.
        MenuBar mb = new MenuBar();
        Menu file = new Menu("File");
        Menu edit = new Menu("Edit");
        mb.add(file);
        mb.add(edit);
        // The frame gets a new, empty bar, so mb's two menus don't reach the frame; withMenus only
        // checks that a peer keeps its menus in the order added.
        f.setMenuBar(new MenuBar());
        NMenuBarPeer withMenus = (NMenuBarPeer) ToolkitSupport.tk.createMenuBar(mb);
        assertEquals(2, withMenus.menus.size());
        assertSame(file, withMenus.menus.elementAt(0));
        assertSame(edit, withMenus.menus.elementAt(1));

        NMenuBarPeer bar = (NMenuBarPeer) ToolkitSupport.tk.createMenuBar(f.getMenuBar());
        w.setMenuBar(bar);
        // With a bar, the top inset grows by the menu height.
        assertEquals(27 + w.MENU, w.getInsets().top);
        NWidget bw = bar.widget;
        // The bar sits inside the side borders and under the title: x 6, y 27, width 300 - 2 * 6 =
        // 288, and it follows a resize to 400 - 12 = 388.
        assertEquals(new Rectangle(6, 27, 288, w.MENU), new Rectangle(bw.x, bw.y, bw.width, bw.height));
        assertEquals(0, ((NMenuBarWidget) bw).titles.length);
        w.setBounds(0, 0, 400, 300);
        assertEquals(new Rectangle(6, 27, 388, w.MENU), new Rectangle(bw.x, bw.y, bw.width, bw.height));
    }

    @Test
    public void boundsAreClampedAndFollowConfigureNotify() throws Exception {
        Frame f = new Frame();
        NWindowPeer p = (NWindowPeer) ToolkitSupport.tk.createFrame(f);
        NFrameWidget w = (NFrameWidget) p.widget;
        // The AWT frame gets at least the minimum size, while the widget keeps the 5 it was given.
        w.setBounds(10, 20, 5, 5);
        Rectangle clamped = new Rectangle(10, 20, w.minWidth, w.minHeight);
        assertEquals(clamped, f.getBounds());
        assertEquals(5, w.width);

        // hidden frames ignore it
        ToolkitSupport.post(w, new NWidgetConfigureNotifyEvent(106, 127, 388, 367));
        assertEquals(clamped, f.getBounds());

        p.setVisible(true);
        // The native report gives the client area; the frame's bounds add the insets back: x 106 -
        // 6 = 100, y 127 - 27 = 100, width 388 + 12 = 400, height 367 + 33 = 400.
        ToolkitSupport.post(w, new NWidgetConfigureNotifyEvent(106, 127, 388, 367));
        assertEquals(new Rectangle(100, 100, 400, 400), f.getBounds());
        assertEquals(new Rectangle(100, 100, 400, 400), new Rectangle(w.x, w.y, w.width, w.height));

        ToolkitSupport.post(w, new NWidgetConfigureNotifyEvent(106, 127, 10, 10));
        // A report narrower than the minimum width is raised to it, while the height is taken as
        // reported plus the 33 of the top and bottom insets.
        assertEquals(new Rectangle(100, 100, w.minWidth, 10 + 33), f.getBounds());
    }

    @Test
    public void windowEventsBecomeAWTWindowEvents() throws Exception {
        Frame f = new Frame();
        NFrameWidget w = frameWidget(f);
        // The result is ignored so that only events from the posts below are counted.
        ToolkitSupport.events(WindowEvent.class);

        ToolkitSupport.post(w, new NWidgetWindowEvent(204));   // deiconify without an iconify
        ToolkitSupport.post(w, new NWidgetWindowEvent(201));
        ToolkitSupport.post(w, new NWidgetWindowEvent(203));
        ToolkitSupport.post(w, new NWidgetWindowEvent(204));
        ToolkitSupport.post(w, new NWidgetWindowEvent(204));
        // The five native events yield just these four AWT events, each with the Frame as its
        // source.
        Vector v = ToolkitSupport.events(WindowEvent.class);
        int[] ids = { WindowEvent.WINDOW_CLOSING, WindowEvent.WINDOW_DEACTIVATED,
                      WindowEvent.WINDOW_ICONIFIED, WindowEvent.WINDOW_DEICONIFIED };
        assertEquals(ids.length, v.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], ((WindowEvent) v.elementAt(i)).getID());
            assertSame(f, ((WindowEvent) v.elementAt(i)).getSource());
        }
    }

    /**
     * Records each component that asks for focus instead of asking; asked is static, so it is
     * shared by all instances and lists the requests in order.
     */
    static class Recorder extends Canvas {
        static Vector asked = new Vector();
        public void requestFocus() {
            asked.addElement(this);
        }
    }

    @Test
    public void activationFocusesTheNextComponent() throws Exception {
        Frame f = new Frame();
        Panel panel = new Panel();
        Recorder first = new Recorder(), owner = new Recorder(), hidden = new Recorder(), next = new Recorder();
        panel.add(first);
        panel.add(owner);
        f.add(panel);
        f.add(hidden);
        f.add(next);
        // Of the four recorders, hidden is invisible, owner disabled and panel not focusable, so
        // only first and next can take the focus.
        hidden.setVisible(false);
        panel.setFocusable(false);
        owner.setEnabled(false);
        NFrameWidget w = frameWidget(f);

        // with no owner the first component of the tree gets it
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_GAINED, 3, false));
        // first is the earliest component in the frame's tree that can take focus, reached through
        // the non-focusable panel.
        assertEquals(first, Recorder.asked.elementAt(0));
        assertTrue(w.active);

        // an owner that can't take it passes it to the next one after it
        Recorder.asked.removeAllElements();
        w.focusMgr.setFocusOwner(owner);
        // The loss and the gain posted with 5 ask no component for focus; only the later gain
        // posted with 3 does.
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_LOST, 2, false));
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_GAINED, 5, false));
        assertTrue(Recorder.asked.isEmpty());
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_GAINED, 3, false));
        assertEquals(1, Recorder.asked.size());
        // From the disabled owner the search goes on past the invisible hidden to next, and it
        // asks only once.
        assertEquals(next, Recorder.asked.elementAt(0));
        assertTrue(w.active);
    }

    @Test
    public void pressedTitleOpensItsMenuAndAChosenItemClosesIt() throws Exception {
        Frame f = new Frame();
        MenuBar mb = new MenuBar();
        Menu file = new Menu("File");
        MenuItem open = new MenuItem("Open");
        file.add(open);
        mb.add(file);
        mb.add(new Menu("Edit"));
        f.setMenuBar(mb);
        final NMenuWidget fw = (NMenuWidget) ((NMenuPeer) ToolkitSupport.tk.createMenu(file)).widget;
        final NMenuWidget ew = (NMenuWidget) ((NMenuPeer) ToolkitSupport.tk.createMenu(mb.getMenu(1))).widget;
        // The anonymous peer supplies the two menu widgets made above, so that the test can read
        // their state directly.
        NMenuBarPeer bar = new NMenuBarPeer(mb) {
            NMenuWidget[] getMenuWidgets() {
                return new NMenuWidget[] { fw, ew };
            }
        };
        frameWidget(f).setMenuBar(bar);
        NWidget bw = bar.widget;
        Point p = bw.getLocationOnScreen();

        // Edit's title comes after File's with a gap of 8 on either side of each
        int editX = ToolkitSupport.tk.getFontMetrics(bw.font).stringWidth("File") + 16;
        // Pressing one pixel into Edit's title opens Edit's menu.
        ToolkitSupport.post(bw, new NWidgetMouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, editX + 1, 5, 1));
        assertTrue(ew.isVisible);
        // below the title, at the preferred size of a menu without items
        assertEquals(new Rectangle(p.x + editX, p.y + bw.height, 16, 8),
                     new Rectangle(ew.x, ew.y, ew.width, ew.height));
        // A press on File's title closes Edit's open menu and opens File's, at the bar's left
        // edge.
        ToolkitSupport.post(bw, new NWidgetMouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 1, 5, 1));
        assertFalse(ew.isVisible);
        assertTrue(fw.isVisible);
        assertEquals(p.x, fw.x);

        ToolkitSupport.events(ActionEvent.class);
        // Releasing one pixel below the menu's top padding lands on its first item, Open, which
        // fires one ActionEvent and closes the menu.
        ToolkitSupport.post(fw, new NWidgetMouseEvent(MouseEvent.MOUSE_RELEASED, 0, 0, 5, NMenuWidget.PAD + 1, 1));
        Vector v = ToolkitSupport.events(ActionEvent.class);
        assertEquals(1, v.size());
        assertSame(open, ((ActionEvent) v.elementAt(0)).getSource());
        assertFalse(fw.isVisible);
    }

    @Test
    public void windowsAndDialogsGetNativeWindows() throws Exception {
        final Vector created = new Vector();
        // The listener records each window the manager creates as its id and title; sync followed
        // by clearing drops windows that earlier work created.
        NWindowManager.setWMListener(new WMListener() {
            public void create(WMWindow win) { created.addElement(win.getXID() + " " + win.getTitle()); }
            public void destroy(WMWindow win) { }
            public void newAppStarting(int procid) { }
            public void appEnding(int procid) { }
            public void updateTitle(WMWindow win) { }
            public void updateIcon(WMWindow win) { }
            public void focusIn(WMWindow win) { }
            public void focusOut(WMWindow win) { }
            public void die() { }
        });
        ToolkitSupport.sync();
        created.removeAllElements();

        Window win = new Window(new Frame());
        win.setBounds(10, 20, 100, 30);
        NWindowPeer wp = (NWindowPeer) ToolkitSupport.tk.createWindow(win);
        Dialog dialog = new Dialog(new Frame(), "Select");
        dialog.setResizable(false);
        dialog.setBounds(0, 0, 200, 100);
        NWindowPeer dp = (NWindowPeer) ToolkitSupport.tk.createDialog(dialog);
        wp.setVisible(true);
        dp.setVisible(true);
        ToolkitSupport.sync();
        // The listener is removed after the sync so that later tests don't report to it.
        NWindowManager.setWMListener(null);

        // the window keeps its own bounds (a frame's minimum is higher) and the window manager
        // leaves it out; the dialog is decorated, without the resize border
        NWidget w = wp.widget, d = dp.widget;
        assertTrue(w.xid > 0);
        assertEquals(new Rectangle(10, 20, 100, 30), new Rectangle(w.x, w.y, w.width, w.height));
        assertEquals(new Rectangle(10, 20, 100, 30), win.getBounds());
        assertEquals(new Insets(0, 0, 0, 0), wp.getInsets());
        // XgetDecorations is private and static, so it is reached by reflection and invoked with a
        // null target.
        java.lang.reflect.Method decorations = NWindowManager.class.getDeclaredMethod("XgetDecorations", NWidget.class);
        decorations.setAccessible(true);
        // The plain window gets no decorations, while the dialog's non-zero value differs from it.
        assertEquals(0, decorations.invoke(null, w));
        assertEquals(30, decorations.invoke(null, d));
        // Only the dialog is reported to the listener; the plain window is left out.
        assertEquals("[" + d.xid + " Select]", created.toString());

        // disposing the window's peer frees its native window
        wp.dispose();
        dp.dispose();
        // After both peers are disposed, the plain window's widget is no longer in the modal set.
        assertFalse(NWidget.modalSetList.contains(w));
    }
}
