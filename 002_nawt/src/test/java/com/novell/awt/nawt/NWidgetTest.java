/*
 * Checks the native widget base class: dispatch of queued native events, the press, exit and
 * release bookkeeping behind mouse events, focus moving when a widget hides, bounds recorded
 * during layout, disposal, and the strings used to trace events. Events go onto the toolkit queue
 * through ToolkitSupport.post, which waits for the toolkit thread, and the AWT events they turn
 * into are read back through ToolkitSupport.events. Private flags are read by reflection through
 * state.
 */
package com.novell.awt.nawt;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class NWidgetTest {

    /**
     * A 50x50 Canvas and the component widget that its peer creates.
     */
    static NComponentWidget canvasWidget() {
        Canvas c = new Canvas();
        c.setBounds(0, 0, 50, 50);
        return (NComponentWidget) ((NCanvasPeer) ToolkitSupport.tk.createCanvas(c)).widget;
    }

    /**
     * A native mouse event of the given id carrying BUTTON1_MASK.
     */
    static NWidgetMouseEvent mouse(int id) {
        return new NWidgetMouseEvent(id, 0, InputEvent.BUTTON1_MASK, 5, 5, 1);
    }

    /**
     * Reads a private boolean field of NWidget by name through reflection, because the test cannot
     * reach it otherwise.
     */
    static boolean state(NWidget w, String name) throws Exception {
        Field f = NWidget.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getBoolean(w);
    }

    static void assertState(NWidget w, boolean press, boolean exit, boolean release) throws Exception {
        assertEquals(press, state(w, "receivedPress"));
        assertEquals(exit, state(w, "receivedExit"));
        assertEquals(release, state(w, "receivedRelease"));
    }

    @Test
    public void queuedEventsAreDispatchedByKind() throws Exception {
        NComponentWidget w = canvasWidget();
        ToolkitSupport.events(MouseEvent.class);
        ToolkitSupport.events(PaintEvent.class);

        // Trace of the flags: a press sets receivedPress, and a following exit and release set
        // their flags too.
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_PRESSED));
        assertState(w, true, false, false);
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_EXITED));
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_RELEASED));
        assertState(w, true, true, true);
        // An enter clears exit and release but keeps the press.
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_ENTERED));
        assertState(w, true, false, false);
        // After exit, release and one more exit, all three flags are clear again.
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_EXITED));
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_RELEASED));
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_EXITED));
        assertState(w, false, false, false);
        // All seven native mouse events reached the AWT queue as MouseEvents.
        assertEquals(7, ToolkitSupport.events(MouseEvent.class).size());

        // Focus gained and lost set and clear hasFocus on the widget itself.
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_GAINED, 3, false));
        assertTrue(w.hasFocus);
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_LOST, 3, true));
        assertFalse(w.hasFocus);

        // An expose event turns into a PaintEvent with the same rectangle.
        ToolkitSupport.post(w, new NWidgetExposeEvent(1, 2, 3, 4));
        // paint events come after the other kinds, so they are waited for
        Vector v = ToolkitSupport.events(PaintEvent.class);
        // Polls up to 100 times at 10 ms, about one second.
        for (int i = 0; v.isEmpty() && i < 100; i++) {
            Thread.sleep(10);
            v = ToolkitSupport.events(PaintEvent.class);
        }
        PaintEvent e = (PaintEvent) v.elementAt(0);
        assertEquals(new Rectangle(1, 2, 3, 4), e.getUpdateRect());
    }

    @Test
    public void focusGoesToTheNearestVisibleAncestor() throws Exception {
        Frame f = new Frame();
        f.setBounds(100, 200, 300, 300);
        NWindowPeer p = (NWindowPeer) ToolkitSupport.tk.createFrame(f);
        p.setVisible(true);
        NWidget frame = p.widget;
        NComponentWidget middle = new NComponentWidget(null, frame);
        middle.winCreate(frame, new Rectangle(5, 10, 100, 100), false);
        middle.setVisible(false);
        NComponentWidget child = new NComponentWidget(null, middle);
        child.winCreate(middle, new Rectangle(1, 1, 10, 10), false);

        // Widget positions are relative to their parent: the frame at (100,200) puts middle at
        // (5,10) on screen at (105,210), and child at (1,1) inside middle at (106,211).
        assertEquals(new Point(105, 210), middle.getLocationOnScreen());
        assertEquals(new Point(106, 211), child.getLocationOnScreen());

        child.requestFocus();
        // requestFocus is carried out on the toolkit thread, so sync waits for it before the
        // check.
        ToolkitSupport.sync();
        assertTrue(child.hasFocus);
        // Hiding the focused child sends focus to the nearest visible ancestor, and since middle
        // is hidden the frame gets it.
        child.setVisible(false);
        ToolkitSupport.sync();
        assertFalse(child.hasFocus);
        assertFalse(middle.hasFocus);
        assertTrue(frame.hasFocus);
    }

    @Test
    public void enablingBoundsAndDisposal() throws Exception {
        NComponentWidget w = canvasWidget();
        // Disabling a widget that holds focus also drops the focus.
        w.hasFocus = true;
        w.setEnabled(false);
        assertFalse(w.isEnabled);
        assertFalse(w.hasFocus);

        // inside a layout the new bounds are only recorded
        w.withinValidate = NWidget.WITHIN_LAYOUT_MANAGER;
        w.setBounds(1, 2, 3, 4);
        // SET_BOUNDS_CALLED is or'ed into withinValidate, while x, y, width and height still take
        // the new values.
        assertEquals(NWidget.WITHIN_LAYOUT_MANAGER | NWidget.SET_BOUNDS_CALLED, w.withinValidate);
        assertEquals(new Rectangle(1, 2, 3, 4), new Rectangle(w.x, w.y, w.width, w.height));
        w.withinValidate = 0;
        // Outside a layout, setBounds leaves withinValidate at 0.
        w.setBounds(5, 6, 7, 8);
        assertEquals(0, w.withinValidate);

        // a dying widget's events are passed over, and its disposer takes it out of the set
        assertTrue(NWidget.modalSetList.contains(w));
        // finalize is called directly here rather than left to the garbage collector.
        w.finalize();
        assertTrue(w.isDyingWidget());
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_GAINED, 3, false));
        assertFalse(w.hasFocus);
        assertFalse(NWidget.modalSetList.contains(w));
    }

    @Test
    public void eventTracingStrings() {
        NWidgetKeyEvent key = new NWidgetKeyEvent(KeyEvent.KEY_PRESSED, 0, 0, 65, 'a');
        assertEquals("XKEY: KEY_PRESSED: 65,'a'", key.toString());
        NWidgetFocusEvent lost = new NWidgetFocusEvent(FocusEvent.FOCUS_LOST, 2, true);
        // count is a running number shared by all native events, so two events made one after the
        // other differ by 1.
        assertEquals(key.count + 1, lost.count);
        // Focus lost shows the temporary flag and names detail 2, while focus gained shows neither
        // the flag nor a name, only the bare detail 9.
        assertEquals(lost.count + ": XFOCUS: FOCUS_LOST(temp=true): detail=NotifyInferior(2)", lost.toString());
        NWidgetFocusEvent gained = new NWidgetFocusEvent(FocusEvent.FOCUS_GAINED, 9, true);
        assertEquals(gained.count + ": XFOCUS: FOCUS_GAINED: detail=(9)", gained.toString());
        NWidgetWindowEvent reparent = new NWidgetWindowEvent(3);
        assertEquals(reparent.count + ": XWINDOW: XREPARENTNOTIFY", reparent.toString());
        // evtString on an id it does not know returns a not-found text instead of failing.
        assertEquals("<evt id 3 not found>", gained.evtString(3));
    }
}
