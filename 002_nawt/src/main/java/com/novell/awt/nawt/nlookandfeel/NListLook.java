/*
 * Measures and draws a list widget. Rows are placed relative to topItemVisible, so the first
 * visible row holds that item. render draws into the widget's offscreen image, made once at the
 * widget's size, and then copies the whole image to g, whether the whole list or only a range of
 * items was drawn.
 */
package com.novell.awt.nawt.nlookandfeel;

import com.novell.awt.nawt.NGraphics;
import com.novell.awt.nawt.NListWidget;
import com.novell.awt.nawt.NScrollbarWidget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ColorModel;

import sun.awt.image.OffScreenImage;

/**
 * A list: a sunken border round rows of itemHeight, the first row at the top being the list's
 * top visible item, and the scrollbar at the right when it shows. Rows are drawn into the list's
 * offscreen image, which is then copied to the window, so that scrolling can copy rows within it.
 */
public class NListLook {

    static final int BORDER = 2;

    private NLookAndFeel laf;

    NListLook(NLookAndFeel laf) {
        this.laf = laf;
    }

    public int getItemHeight(NListWidget l) {
        // Two pixels above the font height: renderItem draws the text one pixel below the row's
        // top.
        return l.fm.getHeight() + 2;
    }

    /**
     * rows rows, as wide as the widest item or eight letters.
     */
    public Dimension getMinimumSize(NListWidget l, int rows) {
        int w = 8 * l.fm.charWidth('m');
        for (int i = 0; i < l.itemCount; i++)
            w = Math.max(w, l.fm.stringWidth(l.items[i]) + 4);
        // Room for the scrollbar is always counted, shown or not; 10 rows of 17 give a height of
        // 170 + 4 = 174.
        return new Dimension(w + 2 * BORDER + NScrollbarWidget.WIDTH, rows * l.itemHeight + 2 * BORDER);
    }

    /**
     * Where item index is drawn, counting rows from the top visible item.
     */
    public Rectangle getRectForItem(NListWidget l, int index) {
        int w = l.width - 2 * BORDER - (l.sbWidget.isVisible() ? NScrollbarWidget.WIDTH : 0);
        // With topItemVisible 5 and itemHeight 17, item 7 is drawn at y 34, and items above the
        // top get a negative y.
        return new Rectangle(BORDER, (index - l.topItemVisible) * l.itemHeight, w, l.itemHeight);
    }

    /**
     * Draws the visible items from start to end; start -1 draws the whole list.
     */
    public void render(NGraphics g, NListWidget l, int start, int end) {
        if (l.width <= 0 || l.height <= 0)
            return;
        if (l.listImg == null) {
            ColorModel cm = ColorModel.getRGBdefault();
            // The image is made once, at the size the list has at that moment.
            l.listImg = new OffScreenImage(l.target, cm, cm.createCompatibleWritableRaster(l.width, l.height), false);
        }
        Graphics ig = l.listImg.getGraphics();
        // last is the highest index that is both visible and present: with top 5, 10 rows visible
        // and 12 items, min(15, 12) - 1 = 11.
        int last = Math.min(l.topItemVisible + l.numItemsVisible, l.itemCount) - 1;
        // A full render also repaints the background and the two-pixel sunken border before
        // drawing all visible rows.
        if (start < 0) {
            ig.setColor(l.getBackground());
            ig.fillRect(0, 0, l.width, l.height);
            ig.setColor(laf.getColor(NLookAndFeel.CONTROL));
            ig.draw3DRect(0, 0, l.width - 1, l.height - 1, false);
            ig.draw3DRect(1, 1, l.width - 3, l.height - 3, false);
            start = l.topItemVisible;
            end = last;
        }
        // The range is clipped to the visible rows, so items above the top or past last are
        // skipped.
        for (int i = Math.max(start, l.topItemVisible); i <= Math.min(end, last); i++)
            renderItem(ig, l, i);
        // Only the image's own graphics is disposed; g stays with the caller.
        ig.dispose();
        // The whole image is copied even when only one row was drawn again.
        g.drawImage(l.listImg, 0, 0, null);
    }

    private void renderItem(Graphics g, NListWidget l, int i) {
        Rectangle r = getRectForItem(l, i);
        boolean sel = l.selected[i];
        // A selected row gets the highlight colours; otherwise it gets the list's background, and
        // its foreground or the inactive colour when disabled.
        g.setColor(sel ? laf.getColor(NLookAndFeel.TEXT_HIGHLIGHT) : l.getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        if (sel)
            g.setColor(laf.getColor(NLookAndFeel.TEXT_HIGHLIGHT_TEXT));
        else
            g.setColor(l.isEnabled ? l.getForeground() : laf.getColor(NLookAndFeel.TEXT_INACTIVE_TEXT));
        g.setFont(l.font);
        g.drawString(l.items[i], r.x + 2, r.y + 1 + l.fm.getAscent());
    }
}
