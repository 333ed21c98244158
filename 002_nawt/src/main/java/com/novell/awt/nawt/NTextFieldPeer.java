/*
 * Peer of a TextField that makes a text field widget and forwards every AWT call to it. Each call
 * that changes text, echo character, selection or caret renders the widget right after; the
 * getters read the widget's fields, so they also see edits typed into the widget.
 */
package com.novell.awt.nawt;

import java.awt.Dimension;
import java.awt.TextField;
import java.awt.im.InputMethodRequests;
import java.awt.peer.TextFieldPeer;

public class NTextFieldPeer extends NComponentPeer implements TextFieldPeer {

    NTextFieldPeer(TextField target) {
        super(target);
        widget = new NTextFieldWidget(this);
        initPeer();
    }

    private NTextFieldWidget textField() {
        return (NTextFieldWidget) widget;
    }

    public void setText(String s) {
        textField().setText(s);
        widget.render(getGraphics());
    }

    public void setEchoChar(char c) {
        textField().setEchoChar(c);
        widget.render(getGraphics());
    }

    public void select(int start, int end) {
        textField().select(start, end);
        widget.render(getGraphics());
    }

    public void setCaretPosition(int pos) {
        textField().setCaretPosition(pos);
        widget.render(getGraphics());
    }

    public String getText() { return textField().getText(); }
    public int getSelectionStart() { return textField().selStart; }
    public int getSelectionEnd() { return textField().selEnd; }
    public int getCaretPosition() { return textField().caretPos; }
    /**
     * Unlike the setters above, no redraw follows.
     */
    public void setEditable(boolean editable) { textField().setEditable(editable); }
    public Dimension getMinimumSize(int cols) { return textField().getMinimumSize(cols); }
    public Dimension getPreferredSize(int cols) { return textField().getPreferredSize(cols); }
    /**
     * Null: the field offers no input method requests.
     */
    public InputMethodRequests getInputMethodRequests() { return null; }
}
