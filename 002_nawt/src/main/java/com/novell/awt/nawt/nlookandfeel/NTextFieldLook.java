package com.novell.awt.nawt.nlookandfeel;

import com.novell.awt.nawt.NGraphics;
import com.novell.awt.nawt.NTextFieldWidget;

import java.awt.Dimension;
import java.awt.TextField;

/**
 * A text field: a sunken border of margin pixels, the text (or one echo character for each of
 * its characters) on one line, the selection highlighted and the caret while it has the focus.
 */
public class NTextFieldLook {

    static final int MARGIN = 2;
    static final int TEXT_PAD = 1;

    private NLookAndFeel laf;

    NTextFieldLook(NLookAndFeel laf) {
        this.laf = laf;
    }

    public void init(NTextFieldWidget t) {
        t.margin = MARGIN;
    }

    public void render(NGraphics g, NTextFieldWidget t) {
        g.setColor(t.getBackground());
        g.fillRect(0, 0, t.width, t.height);
        g.setColor(laf.getColor(NLookAndFeel.CONTROL));
        for (int i = 0; i < t.margin; i++)
            g.draw3DRect(i, i, t.width - 2 * i - 1, t.height - 2 * i - 1, false);
        if (t.fm == null)
            return;

        String s = t.getText();
        if (t.echoChar != '\u0000') {
            StringBuffer echo = new StringBuffer();
            for (int i = 0; i < s.length(); i++)
                echo.append(t.echoChar);
            s = echo.toString();
        }
        int top = (t.height - t.fm.getHeight()) / 2;
        g.clipRect(t.margin, t.margin, t.width - 2 * t.margin, t.height - 2 * t.margin);
        if (t.selStart < t.selEnd) {
            g.setColor(laf.getColor(NLookAndFeel.TEXT_HIGHLIGHT));
            int x1 = t.pos2x(t.selStart);
            g.fillRect(x1, top, t.pos2x(t.selEnd) - x1, t.fm.getHeight());
        }
        g.setColor(t.isEnabled ? t.getForeground() : laf.getColor(NLookAndFeel.TEXT_INACTIVE_TEXT));
        g.setFont(t.font);
        g.drawString(s, t.pos2x(0), top + t.fm.getAscent());
        if (t.hasFocus && t.editable) {
            int cx = t.pos2x(t.caretPos);
            g.drawLine(cx, top, cx, top + t.fm.getHeight() - 1);
        }
    }

    public Dimension getMinimumSize(NTextFieldWidget t) {
        return getMinimumSize(t, ((TextField) t.target).getColumns());
    }

    /**
     * Room for cols letters, or for the text when cols is 0.
     */
    public Dimension getMinimumSize(NTextFieldWidget t, int cols) {
        int pad = 2 * (t.margin + TEXT_PAD);
        int w = (cols > 0) ? cols * t.fm.charWidth('m') : t.fm.stringWidth(t.getText());
        return new Dimension(w + pad, t.fontHeight + pad);
    }
}
