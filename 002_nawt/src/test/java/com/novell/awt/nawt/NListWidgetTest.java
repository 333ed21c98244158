/*
 * Tests the list widget in two roles: behind an AWT List peer, and standalone for an NListClient
 * that shows a row-limited list below a label. Events are fed in through ToolkitSupport.post or
 * dispatched directly, and the tests read the widget's fields (items, selection, top row,
 * scrollbar) and the events or callbacks that result. A list only counts its visible rows after an
 * expose or after numItemsVisible is set, so both setups provide that first.
 */
package com.novell.awt.nawt;

import static org.junit.Assert.*;

import java.awt.Label;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

public class NListWidgetTest {

    static final int B1 = InputEvent.BUTTON1_MASK;

    /**
     * Builds a mouse event whose second argument is 0 and whose flags, position and click count
     * are given.
     */
    static NWidgetMouseEvent mouse(int id, int flags, int x, int y, int clicks) {
        return new NWidgetMouseEvent(id, 0, flags, x, y, clicks);
    }

    static void click(NListWidget w, int flags, int row, int clicks) throws Exception {
        // Presses at x 5, one pixel below the top of the given row, so the point always falls
        // inside that row.
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_PRESSED, flags, 5, row * w.itemHeight + 1, clicks));
    }

    @Test
    public void peerListEditsSelectsAndPostsEvents() throws Exception {
        List list = new List(5, false);
        for (int i = 0; i < 10; i++)
            list.add("item" + i);
        NListPeer p = (NListPeer) ToolkitSupport.tk.createList(list);
        NListWidget w = (NListWidget) p.widget;
        assertEquals(10, w.itemCount);

        // Removes indexes 2 to 4 inclusive, leaving 7 items; index 2 then holds item5.
        p.delItems(2, 4);
        assertEquals(7, w.itemCount);
        assertEquals("item1", w.items[1]);
        assertEquals("item5", w.items[2]);
        assertEquals("item9", w.items[6]);
        p.add("x", -1);
        // -1 appends and 1 inserts before item1, so the list reads item0, y, item1, item5, item6,
        // item7, item8, item9, x.
        p.add("y", 1);
        assertEquals(9, w.itemCount);
        assertEquals("y", w.items[1]);
        assertEquals("item1", w.items[2]);
        assertEquals("x", w.items[8]);

        ToolkitSupport.events(ItemEvent.class);
        p.setMultipleMode(true);
        p.select(1);
        p.select(5);
        assertArrayEquals(new int[] { 1, 5 }, p.getSelectedIndexes());
        // a plain click clears the others first, then selects the row through the List
        w.numItemsVisible = 5;   // as the first drawing of a showing list counts them
        click(w, B1, 3, 1);
        assertArrayEquals(new int[] { 3 }, list.getSelectedIndexes());
        Vector v = ToolkitSupport.events(ItemEvent.class);
        // The two SELECTED events come from the peer's select calls and the two DESELECTED ones
        // from the click clearing rows 1 and 5; selecting row 3 adds none.
        assertEquals(4, v.size());
        for (int i = 0; i < 4; i++) {
            ItemEvent e = (ItemEvent) v.elementAt(i);
            assertEquals(new Integer(i % 2 == 0 ? 1 : 5), e.getItem());
            assertEquals(i < 2 ? ItemEvent.SELECTED : ItemEvent.DESELECTED, e.getStateChange());
        }

        // A double press on row 4 fires an ActionEvent carrying that row's text, item6.
        click(w, B1, 4, 2);
        v = ToolkitSupport.events(ActionEvent.class);
        assertEquals(1, v.size());
        assertEquals("item6", ((ActionEvent) v.elementAt(0)).getActionCommand());

        // in single mode, selecting a row deselects the one selected before
        p.setMultipleMode(false);
        p.select(7);
        assertArrayEquals(new int[] { 7 }, p.getSelectedIndexes());

        // the peer then repaints the widget through getPeer, which this JVM lacks
        assertTrue(w.removeAll());
        assertEquals(0, w.itemCount);
        assertFalse(w.removeAll());
    }

    /**
     * A client with ten rows; it records its callbacks as "index:selected".
     */
    static class Client implements NListClient {
        NComponentWidget widget;
        NListWidget list;
        Vector calls = new Vector();

        Client() {
            NLabelPeer lp = (NLabelPeer) ToolkitSupport.tk.createLabel(new Label("choose"));
            widget = (NComponentWidget) lp.widget;
            widget.setBounds(0, 0, 120, 20);
            // The list hangs under the label at y 20 with zero height, full width, holding 50
            // items; its expose-time layout then sizes it for the client's 10 rows.
            list = NListWidget.createListWidget(this);
            list.winCreate(widget, new Rectangle(0, 20, 120, 0), true);
            list.initWidget();
            for (int i = 0; i < 50; i++)
                list.add("item" + i, -1);
        }

        public NComponentWidget getNListClientWidget() { return widget; }
        public int getRows() { return 10; }
        public int getItemCount() { return list.itemCount; }
        public void callbackNListClient(NListWidget l, int index, boolean selected) {
            calls.addElement(index + ":" + selected);
        }
    }

    static Client shownClient() throws Exception {
        Client c = new Client();
        // The first expose lays the list out and counts its visible rows.
        ToolkitSupport.post(c.list, new NWidgetExposeEvent(0, 0, 120, 200));
        return c;
    }

    @Test
    public void standaloneListLaysOutSelectsAndScrolls() throws Exception {
        Client c = shownClient();
        NListWidget w = c.list;
        assertEquals(10, w.numItemsVisible);
        assertEquals(w.getMinimumSize(10).height, w.height);
        // 50 items exceed 10 rows, so the scrollbar shows.
        assertTrue(w.sbWidget.isVisible());

        // 45 is out of view, so the list scrolls and returns true; top 40 shows rows 40 to 49, the
        // last full page, and row 42 is already visible, so that call returns false.
        assertTrue(w.makeVisible(45));
        assertEquals(40, w.topItemVisible);
        assertFalse(w.makeVisible(42));
        w.makeVisible(0);

        click(w, B1, 2, 1);
        click(w, B1, 4, 1);
        w.setMultipleMode(true);
        click(w, B1 | InputEvent.SHIFT_MASK, 6, 1);
        click(w, B1 | InputEvent.SHIFT_MASK, 4, 1);
        click(w, B1, 8, 1);
        // Plain clicks replace the selection, while in multiple mode a shift click toggles one
        // row: 6 is added and 4 taken away, and the plain click on 8 then clears 6.
        String[] calls = { "2:true", "2:false", "4:true", "6:true", "4:false", "6:false", "8:true" };
        assertEquals(calls.length, c.calls.size());
        for (int i = 0; i < calls.length; i++)
            assertEquals(calls[i], c.calls.elementAt(i));

        // the scrollbar's arrow scrolls a row, the trough below the thumb a page
        NScrollbarWidget sb = w.sbWidget;
        // Five pixels above the bottom lies the down arrow, which scrolls one row; just above the
        // arrow's width lies the trough below the thumb, a page of 10 rows, so top goes from 1 to
        // 11 and the scrollbar follows.
        ToolkitSupport.post(sb, mouse(MouseEvent.MOUSE_PRESSED, B1, 5, sb.height - 5, 1));
        assertEquals(1, w.topItemVisible);
        ToolkitSupport.post(sb, mouse(MouseEvent.MOUSE_PRESSED, B1, 5, sb.height - NScrollbarWidget.WIDTH - 2, 1));
        assertEquals(11, w.topItemVisible);
        assertEquals(11, sb.value);

        // laid out again with fewer items than rows, the list starts at its first item
        w.delItems(3, 49);
        w.setBounds(w.x, w.y, w.width, w.height);
        ToolkitSupport.post(w, new NWidgetExposeEvent(0, 0, 120, 200));
        assertEquals(0, w.topItemVisible);
    }

    /**
     * Dispatches a key press with the given code and no character.
     */
    static void key(NListWidget w, int code) {
        try {
            w.dispatchNAWTKeyEvent(new NWidgetKeyEvent(KeyEvent.KEY_PRESSED, 0, 0, code, '\0'));
        } catch (NoSuchMethodError e) {
            // the key then goes on to the client's component through getPeer, which this JVM lacks
        }
    }

    @Test
    public void clientKeyboardMovesTheHighlight() throws Exception {
        Client c = shownClient();
        NListWidget w = c.list;
        // with no row highlighted the keys change nothing
        key(w, KeyEvent.VK_ENTER);
        key(w, KeyEvent.VK_DOWN);
        key(w, KeyEvent.VK_UP);
        // itemSelected stays -1 and no callback is made.
        assertEquals(-1, w.itemSelected);
        assertTrue(c.calls.isEmpty());
        // Moving the mouse over row 3 highlights it without a callback.
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_MOVED, 0, 5, 3 * w.itemHeight + 1, 0));
        assertEquals(3, w.itemSelected);
        key(w, KeyEvent.VK_DOWN);
        key(w, KeyEvent.VK_DOWN);
        assertEquals(5, w.itemSelected);
        // Moving down two rows carries the highlight's selected flag from row 3 to row 5.
        assertFalse(w.selected[3]);
        assertTrue(w.selected[5]);
        for (int i = 0; i < 6; i++)
            key(w, KeyEvent.VK_UP);
        // Six steps up from 5 stop at row 0 rather than going to -1.
        assertEquals(0, w.itemSelected);

        // leaving the visible rows scrolls them
        w.makeVisible(20);
        // Moving over the top pixel highlights the top visible row, 20.
        ToolkitSupport.post(w, mouse(MouseEvent.MOUSE_MOVED, 0, 5, 1, 0));
        assertEquals(20, w.itemSelected);
        key(w, KeyEvent.VK_UP);
        // Stepping above the top visible row scrolls the list by one, and Enter reports the
        // highlighted row to the client as selected.
        assertEquals(19, w.topItemVisible);
        key(w, KeyEvent.VK_ENTER);
        assertEquals("19:true", c.calls.lastElement());
    }
}
