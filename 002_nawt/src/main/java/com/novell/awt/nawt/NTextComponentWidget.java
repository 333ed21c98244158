package com.novell.awt.nawt;

import java.awt.AWTEvent;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;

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

    /**
     * The position nearest to the point x, y.
     */
    public abstract int xy2pos(int x, int y);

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

    /**
     * Keys and presses come here after the component's listeners, so a key they consumed is
     * left alone. Any key but Enter clears the selection and draws the widget again.
     */
    public void handleEvent(AWTEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && !((KeyEvent) e).isConsumed()) {
            KeyEvent ke = (KeyEvent) e;
            int from = (selStart < selEnd) ? selStart : caretPos;
            int to = (selStart < selEnd) ? selEnd : caretPos;
            switch (ke.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                ((NComponentPeer) peer).postEvent(new ActionEvent(target, ActionEvent.ACTION_PERFORMED,
                                                                  getText()));
                return;
            case KeyEvent.VK_BACK_SPACE:
                replace((from == to) ? from - 1 : from, to, "");
                break;
            case KeyEvent.VK_DELETE:
                replace(from, (from == to) ? to + 1 : to, "");
                break;
            case KeyEvent.VK_LEFT: setCaretPosition(caretPos - 1); break;
            case KeyEvent.VK_RIGHT: setCaretPosition(caretPos + 1); break;
            case KeyEvent.VK_HOME: setCaretPosition(0); break;
            case KeyEvent.VK_END: setCaretPosition(textBuf.length()); break;
            default:
                char c = ke.getKeyChar();
                if (Character.isISOControl(c) || c == KeyEvent.CHAR_UNDEFINED)
                    return;
                replace(from, to, String.valueOf(c));
            }
        } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            setCaretPosition(xy2pos(((MouseEvent) e).getX(), ((MouseEvent) e).getY()));
        } else {
            super.handleEvent(e);
            return;
        }
        select(caretPos, caretPos);
        render(((NComponentPeer) peer).getGraphics());
    }

    /**
     * Puts s in place of the text from start to end, when editable, and leaves the caret after
     * it. A range past either end of the text changes nothing.
     */
    private void replace(int start, int end, String s) {
        if (!editable || start < 0 || end > textBuf.length())
            return;
        textBuf.replace(start, end, s);
        setCaretPosition(start + s.length());
        ((NComponentPeer) peer).postEvent(new TextEvent(target, TextEvent.TEXT_VALUE_CHANGED));
    }
}
