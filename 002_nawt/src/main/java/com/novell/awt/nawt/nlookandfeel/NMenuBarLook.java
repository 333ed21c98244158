/*
 * Gives the menu bar its default font and height, and draws the menu titles left to right over the
 * bar's background. Titles are always drawn in the look's own font, whatever font getHeight
 * measures.
 */
package com.novell.awt.nawt.nlookandfeel;

import com.novell.awt.nawt.NGraphics;
import com.novell.awt.nawt.NMenuBarWidget;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * The menu bar: the menus' titles side by side.
 */
public class NMenuBarLook {

    static final int PAD = 3;   // above and below the titles
    public static final int GAP = 8;   // on each side of a title

    private NLookAndFeel laf;
    private Font font = new Font("Dialog", Font.PLAIN, 12);

    NMenuBarLook(NLookAndFeel laf) {
        this.laf = laf;
    }

    public Font getDefaultFont() {
        return font;
    }

    /**
     * Height of a menu bar whose titles are in font f.
     */
    public int getHeight(Font f) {
        // A font 15 high gives a bar 15 + 6 = 21 high.
        return Toolkit.getDefaultToolkit().getFontMetrics(f).getHeight() + 2 * PAD;
    }

    public void render(NGraphics g, NMenuBarWidget bar) {
        g.setColor(bar.getBackground());
        g.fillRect(0, 0, bar.width, bar.height);
        FontMetrics fm = g.getFontMetrics(font);
        g.setFont(font);
        // A disabled bar draws its titles in the inactive text colour.
        g.setColor(bar.isEnabled ? bar.getForeground() : laf.getColor(NLookAndFeel.TEXT_INACTIVE_TEXT));
        int x = 0;
        for (int i = 0; i < bar.titles.length; i++) {
            // Each title takes GAP, then its width, then GAP; titles 30 and 40 wide start at 8 and
            // 54.
            x += GAP;
            // The baseline sits PAD plus the ascent below the top of the bar.
            g.drawString(bar.titles[i], x, PAD + fm.getAscent());
            x += fm.stringWidth(bar.titles[i]) + GAP;
        }
    }
}
