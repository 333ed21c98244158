/*
 * Places and draws a label's text. getStart and getBaseline compute where the text goes, and
 * render draws at the widget's stored start and baseline over its background. getMinSize adds PAD
 * on every side of the text.
 */
package com.novell.awt.nawt.nlookandfeel;

import com.novell.awt.nawt.NGraphics;
import com.novell.awt.nawt.NLabelWidget;

import java.awt.Dimension;
import java.awt.Label;

/**
 * A label: its text on one line, aligned left, centred or right, PAD pixels from the edges.
 */
public class NLabelLook {

    static final int PAD = 2;

    private NLookAndFeel laf;

    NLabelLook(NLookAndFeel laf) {
        this.laf = laf;
    }

    /**
     * The x at which text starts in l with the given alignment; 0 while l has no font yet.
     */
    public int getStart(NLabelWidget l, String text, int alignment) {
        if (l.fm == null)
            return 0;
        // A null text is measured as empty, so it aligns like an empty string.
        int w = l.fm.stringWidth((text == null) ? "" : text);
        switch (alignment) {
            // With width 100 and text 40 wide, centre gives 30, right gives 58 and left gives 2;
            // text wider than the label gets a negative start.
            case Label.CENTER: return (l.width - w) / 2;
            case Label.RIGHT:  return l.width - w - PAD;
            default:           return PAD;
        }
    }

    /**
     * The baseline of text centred vertically in l; 0 while l has no font yet.
     */
    public int getBaseline(NLabelWidget l) {
        if (l.fm == null)
            return 0;
        // With height 20 and a font 15 high with ascent 12, the baseline is 2 + 12 = 14.
        return (l.height - l.fm.getHeight()) / 2 + l.fm.getAscent();
    }

    public Dimension getMinSize(NLabelWidget l, String text) {
        // Unlike getStart and getBaseline, this needs the font to be set already.
        return new Dimension(l.fm.stringWidth(text) + 2 * PAD, l.fm.getHeight() + 2 * PAD);
    }

    public void render(NGraphics g, NLabelWidget l) {
        g.setColor(l.getBackground());
        g.fillRect(0, 0, l.width, l.height);
        // A disabled label uses the inactive text colour instead of its foreground.
        g.setColor(l.isEnabled ? l.getForeground() : laf.getColor(NLookAndFeel.TEXT_INACTIVE_TEXT));
        g.setFont(l.font);
        g.drawString(l.label, l.start, l.baseline);
    }
}
