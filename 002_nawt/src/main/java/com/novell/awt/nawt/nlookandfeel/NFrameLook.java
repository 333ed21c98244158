/*
 * Measures and draws a frame's decorations in the frame widget's coordinates, taking the border
 * width from the widget's left inset. render draws the parts in the order border, bar, title,
 * buttons, and each only when its bit is set, so one part can be drawn alone. Colours come from
 * the look and feel; the caption colours depend on whether the frame is active.
 */
package com.novell.awt.nawt.nlookandfeel;

import com.novell.awt.nawt.NFrameWidget;
import com.novell.awt.nawt.NGraphics;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

/**
 * A frame's decorations: its border, the title bar with the title, and the iconify and close
 * buttons at the bar's right end. render draws the parts whose bits are set.
 */
public class NFrameLook {

    public static final int TITLE_BAR = 1;
    public static final int BORDER = 2;
    public static final int TITLE = 4;
    public static final int BUTTONS = 8;

    static final int TITLE_HEIGHT = 21;  // as NFrameWidget's insets count it
    static final int BUTTON = 16;        // side of a title bar button
    static final int MIN_TITLE = 40;     // room kept for the title

    private NLookAndFeel laf;
    private Font titleFont = new Font("Dialog", Font.BOLD, 12);

    NFrameLook(NLookAndFeel laf) {
        this.laf = laf;
    }

    public int getDefaultCursor() {
        return Cursor.DEFAULT_CURSOR;
    }

    public int getDefaultMoveCursor() {
        return Cursor.MOVE_CURSOR;
    }

    /**
     * The decorations, the buttons and a little of the title.
     */
    public Dimension getMinimumSize(NFrameWidget f) {
        Insets in = f.getInsets();
        // With left and right insets of 4, the minimum width is 4 + 4 + 2 * 18 + 40 = 84; the
        // height covers only the insets.
        return new Dimension(in.left + in.right + 2 * (BUTTON + 2) + MIN_TITLE, in.top + in.bottom);
    }

    public void render(NGraphics g, NFrameWidget f, int parts) {
        // The left inset serves as the border width on every side.
        int b = f.getInsets().left;
        if ((parts & BORDER) != 0) {
            g.setColor(laf.getColor(NLookAndFeel.CONTROL));
            // One rectangle per pixel of border, each a step further in; only the outermost, i =
            // 0, is raised. With b = 4, rectangles start at 0, 1, 2 and 3.
            for (int i = 0; i < b; i++)
                g.draw3DRect(i, i, f.width - 2 * i - 1, f.height - 2 * i - 1, i == 0);
        }
        if ((parts & TITLE_BAR) != 0) {
            g.setColor(laf.getColor(f.active ? NLookAndFeel.ACTIVE_CAPTION : NLookAndFeel.INACTIVE_CAPTION));
            // The bar fills the width between the borders, just under the top border.
            g.fillRect(b, b, f.width - 2 * b, TITLE_HEIGHT);
        }
        if ((parts & TITLE) != 0) {
            FontMetrics fm = g.getFontMetrics(titleFont);
            // titleWidth is stored on the widget, so only a render that includes TITLE updates it.
            f.titleWidth = fm.stringWidth(f.title);
            g.setFont(titleFont);
            g.setColor(laf.getColor(f.active ? NLookAndFeel.ACTIVE_CAPTION_TEXT : NLookAndFeel.INACTIVE_CAPTION_TEXT));
            // Centres the text in the bar: with b = 4 and a font 15 high with ascent 12, the
            // baseline is 4 + 3 + 12 = 19.
            g.drawString(f.title, b + 4, b + (TITLE_HEIGHT - fm.getHeight()) / 2 + fm.getAscent());
        }
        if ((parts & BUTTONS) != 0) {
            int y = b + (TITLE_HEIGHT - BUTTON) / 2;
            // i = 1 is the rightmost button and i = 2 the one left of it, with 2 pixels between.
            // With width 200 and b = 4, they sit at x 178 and 160, y = 4 + 2 = 6.
            for (int i = 1; i <= 2; i++) {
                g.setColor(laf.getColor(NLookAndFeel.CONTROL));
                g.fill3DRect(f.width - b - i * (BUTTON + 2), y, BUTTON, BUTTON, true);
            }
        }
    }
}
