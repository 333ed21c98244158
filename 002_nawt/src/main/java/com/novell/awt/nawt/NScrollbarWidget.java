/*
 * Keeps value within minimum to maximum - visible and moves it in steps from arrow and trough
 * presses, thumb drags and the arrow and page keys. Every change goes through setValue, which
 * clamps it and calls the client only when the value really changes. The thumb is worked out
 * afresh from the four values each time it is drawn or hit, so setValues followed by a render is
 * all it takes to move it.
 */
package com.novell.awt.nawt;

import com.novell.awt.nawt.nlookandfeel.NLookAndFeel;

import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A vertical scrollbar inside the right edge of the widget it scrolls: an arrow box at each end
 * and a thumb in the trough between them. Each change of its value is told to its client.
 */
public class NScrollbarWidget extends NComponentWidget {

    /**
     * Both the bar's width and the height of each square arrow box at its ends.
     */
    public static final int WIDTH = 16;

    NScrollable scrollClient;

    /**
     * Set together by setValues, with no callback; visible is both the block step and the thumb's
     * share of the trough.
     */
    int value, visible, minimum, maximum;

    /**
     * -1 while no drag is under way, so a drag that began outside the thumb moves nothing.
     */
    private int dragOffset = -1;   // pointer's distance from the thumb's top while dragging it

    NScrollbarWidget(NScrollable client) {
        super(null, client.getNScrollableWidget());
        scrollClient = client;
    }

    /**
     * Makes the scrollbar of client, hidden until the client needs it.
     */
    static NScrollbarWidget createScrollbarWidget(NScrollable client) {
        NScrollbarWidget sb = new NScrollbarWidget(client);
        NComponentWidget w = client.getNScrollableWidget();
        sb.winCreate(w, new Rectangle(w.width - WIDTH, 0, WIDTH, w.height), false);
        sb.setVisible(false);
        return sb;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Shown, the scrollbar takes its place at the client's right edge.
     */
    public void setVisible(boolean b) {
        if (b) {
            NComponentWidget w = scrollClient.getNScrollableWidget();
            // The client may have changed size since the bar was made, so each show places it
            // against the client's current width and height.
            setBounds(w.width - WIDTH, 0, WIDTH, w.height);
        }
        super.setVisible(b);
    }

    public void setValues(int value, int visible, int minimum, int maximum) {
        this.value = value;
        this.visible = visible;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * Moves the value one step of the given AdjustmentEvent type (a unit or a block up or down).
     */
    void startScrolling(int type) {
        switch (type) {
            case AdjustmentEvent.UNIT_INCREMENT:  setValue(value + 1, type); break;
            case AdjustmentEvent.UNIT_DECREMENT:  setValue(value - 1, type); break;
            case AdjustmentEvent.BLOCK_INCREMENT: setValue(value + visible, type); break;
            case AdjustmentEvent.BLOCK_DECREMENT: setValue(value - visible, type); break;
        }
    }

    /**
     * The value stays between minimum and maximum - visible; a change is told to the client.
     */
    private void setValue(int v, int type) {
        // With minimum 0, maximum 100 and visible 20, 95 becomes 80 and -3 becomes 0; if visible
        // exceeds the range, the outer max wins and the value is minimum.
        v = Math.max(minimum, Math.min(v, maximum - visible));
        // No callback for a step that clamping undoes, such as the down arrow at the end.
        if (v == value)
            return;
        value = v;
        scrollClient.callbackNScrollable(this, value, type);
    }

    private int trough() {
        return height - 2 * WIDTH;
    }

    private Rectangle thumb() {
        int range = Math.max(maximum - minimum, 1);
        // Thumb height is the trough's share of visible over range, at least 6 pixels: height 216
        // leaves a 184 trough, and visible 20 of range 100 gives 36. With value 40 the top is 16 +
        // 148 * 40 / 80 = 90.
        int h = Math.max(trough() * visible / range, 6);
        int y = WIDTH + (trough() - h) * (value - minimum) / Math.max(range - visible, 1);
        return new Rectangle(0, y, WIDTH, h);
    }

    void render(NGraphics g) {
        g.setColor(lookAndFeel.getColor(NLookAndFeel.SCROLLBAR));
        g.fillRect(0, 0, width, height);
        g.setColor(getBackground());
        g.fill3DRect(0, 0, WIDTH, WIDTH, true);
        g.fill3DRect(0, height - WIDTH, WIDTH, WIDTH, true);
        Rectangle t = thumb();
        g.fill3DRect(t.x, t.y, t.width, t.height, true);
        g.setColor(getForeground());
        int[] xs = { 4, WIDTH / 2, WIDTH - 4 };
        g.fillPolygon(xs, new int[] { 10, 5, 10 }, 3);
        g.fillPolygon(xs, new int[] { height - 10, height - 5, height - 10 }, 3);
    }

    /**
     * A press on an arrow scrolls a unit, one in the trough a block towards the press; the thumb
     * follows a drag.
     */
    void dispatchNAWTMouseEvent(NWidgetMouseEvent evt) {
        if ((evt.flags & InputEvent.BUTTON1_MASK) != 0) {
            Rectangle t = thumb();
            switch (evt.mouseEventID) {
                case MouseEvent.MOUSE_PRESSED:
                    // Arrow boxes are tested first, then the trough above or below the thumb; a
                    // press on the thumb itself starts a drag.
                    if (evt.y < WIDTH)
                        startScrolling(AdjustmentEvent.UNIT_DECREMENT);
                    else if (evt.y >= height - WIDTH)
                        startScrolling(AdjustmentEvent.UNIT_INCREMENT);
                    else if (evt.y < t.y)
                        startScrolling(AdjustmentEvent.BLOCK_DECREMENT);
                    else if (evt.y >= t.y + t.height)
                        startScrolling(AdjustmentEvent.BLOCK_INCREMENT);
                    else
                        dragOffset = evt.y - t.y;
                    break;
                case MouseEvent.MOUSE_DRAGGED:
                    // Inverse of the thumb formula: with the numbers above, the pointer at 110
                    // with dragOffset 20 puts the thumb top at 90, and (90 - 16) * 80 / 148 = 40.
                    // Skipped when the thumb fills the trough, where the divisor would be 0 or
                    // less.
                    if (dragOffset >= 0 && trough() > t.height)
                        setValue(minimum + (evt.y - dragOffset - WIDTH) * (maximum - minimum - visible)
                                 / (trough() - t.height), AdjustmentEvent.TRACK);
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    dragOffset = -1;
                    break;
            }
        }
        super.dispatchNAWTMouseEvent(evt);
    }

    /**
     * The arrow keys scroll a unit, the page keys a block.
     */
    void dispatchNAWTKeyEvent(NWidgetKeyEvent evt) {
        // Only key presses scroll; releases and typed keys stop here without reaching the base
        // class.
        if (evt.keyEventID != KeyEvent.KEY_PRESSED)
            return;
        switch (evt.keyCode) {
            case KeyEvent.VK_UP:        startScrolling(AdjustmentEvent.UNIT_DECREMENT); break;
            case KeyEvent.VK_DOWN:      startScrolling(AdjustmentEvent.UNIT_INCREMENT); break;
            case KeyEvent.VK_PAGE_UP:   startScrolling(AdjustmentEvent.BLOCK_DECREMENT); break;
            case KeyEvent.VK_PAGE_DOWN: startScrolling(AdjustmentEvent.BLOCK_INCREMENT); break;
        }
    }
}
