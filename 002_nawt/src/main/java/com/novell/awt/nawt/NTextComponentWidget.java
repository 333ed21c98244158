package com.novell.awt.nawt;

import java.awt.TextComponent;

/**
 * Widget of a text component: its text, caret and selection, and the echo character that a
 * password field shows in place of each character.
 */
public abstract class NTextComponentWidget extends NComponentWidget {

    public StringBuffer textBuf = new StringBuffer();
    public char echoChar = '\u0000';
    public int fontHeight;
    /**
     * How far the text is shifted to the left, in pixels, to keep the caret in view.
     */
    public int LeftEdgeOffset = 0;
    public int caretPos = 0;
    public int selStart = 0;
    public int selEnd = 0;
    public boolean editable = true;

    NTextComponentWidget(NPeer peer) {
        super(peer);
    }

    /**
     * The x at which the character at pos starts.
     */
    public abstract int pos2x(int pos);

    void initWidget() {
        super.initWidget();
        TextComponent tc = (TextComponent) target;
        setText(tc.getText());
        setEditable(tc.isEditable());
    }

    public String getText() {
        return textBuf.toString();
    }

    public void setText(String s) {
        textBuf.setLength(0);
        if (s != null)
            textBuf.append(s);
        select(0, 0);
        setCaretPosition(caretPos);
    }

    public void select(int start, int end) {
        selStart = start;
        selEnd = end;
    }

    /**
     * Moves the caret, within the text. The text is shifted left just enough for the caret to
     * stay inside the widget.
     */
    public void setCaretPosition(int pos) {
        caretPos = Math.max(0, Math.min(pos, textBuf.length()));
        LeftEdgeOffset = 0;
        int cx = pos2x(caretPos);
        if (width > 0 && cx >= width)
            LeftEdgeOffset = cx - width + 1;
    }

    public void setEditable(boolean b) {
        editable = b;
    }
}
