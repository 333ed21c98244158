/*
 * Checks the native text field and label peers with a monospaced font, so every character has the
 * same width and positions can be worked out from one charWidth. The text-field tests map caret
 * positions to x and back. They feed key and mouse events straight to the peer's handleEvent, then
 * read the resulting text and the TextEvent and ActionEvent objects that ToolkitSupport collected
 * off the AWT queue. The label test checks where the drawn string starts for each alignment and
 * where the baseline falls when the height changes.
 */
package com.novell.awt.nawt;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.util.Vector;

import org.junit.Test;

public class NTextFieldAndLabelTest {

    /**
     * Monospaced so each expected x can be computed as left plus n times one character width,
     * whatever that width turns out to be.
     */
    static final Font MONO = new Font("Monospaced", Font.PLAIN, 12);

    @Test
    public void textFieldPositionsAndX() {
        TextField tf = new TextField("hello", 10);
        tf.setFont(MONO);
        NTextFieldPeer p = (NTextFieldPeer) ToolkitSupport.tk.createTextField(tf);
        NTextFieldWidget w = (NTextFieldWidget) p.widget;
        w.setBounds(0, 0, 200, 20);
        assertEquals("hello", w.getText());
        int cw = w.fm.charWidth('h');
        // The text begins after the widget's margin plus the fixed padding, and position 0 sits
        // exactly there.
        int left = w.margin + NTextFieldWidget.TEXT_PAD;

        assertEquals(left, w.pos2x(0));
        assertEquals(left + 2 * cw, w.pos2x(2));
        // Positions past the end clamp to the text length, so 9 on the 5-character "hello" gives
        // the x of position 5.
        assertEquals(left + 5 * cw, w.pos2x(9));
        // A y above the field maps to position 0, and a y below its 20-pixel height (21) maps to
        // the end, whatever the x.
        assertEquals(0, w.xy2pos(50, -1));
        assertEquals(5, w.xy2pos(0, 21));
        // Without an echo character a click goes to the nearest boundary: one pixel short of the
        // middle of the third character gives 2, and the middle itself gives 3.
        assertEquals(2, w.xy2pos(left + 2 * cw + cw / 2 - 1, 5));
        assertEquals(3, w.xy2pos(left + 2 * cw + cw / 2, 5));

        // With an echo character the widths come from '*', not from the real text, so every
        // position steps by ew.
        p.setEchoChar('*');
        int ew = w.fm.charWidth('*');
        assertEquals(left + 4 * ew, w.pos2x(4));
        // Under the echo character, an x one pixel short of position 3's x still gives 2.
        assertEquals(2, w.xy2pos(left + 3 * ew - 1, 5));
        assertEquals(5, w.xy2pos(left + 40 * ew, 5));

        // The echo character is set on the TextField before its peer exists, and the new peer
        // picks it up.
        TextField password = new TextField("secret");
        password.setFont(MONO);
        password.setEchoChar('#');
        NTextFieldWidget pw = (NTextFieldWidget) ((NTextFieldPeer) ToolkitSupport.tk.createTextField(password)).widget;
        assertEquals('#', pw.echoChar);
    }

    @Test
    public void labelAlignmentStartAndBaseline() {
        Label l = new Label("Hello", Label.RIGHT);
        l.setFont(MONO);
        l.setBounds(0, 0, 100, 20);
        NLabelPeer p = (NLabelPeer) ToolkitSupport.tk.createLabel(l);
        NLabelWidget w = (NLabelWidget) p.widget;
        int sw = w.fm.stringWidth("Hello");

        // stale until the first drawing works it out
        assertEquals(-1, w.start);
        w.render(p.getGraphics());
        // For RIGHT the start is the width less the string width less a 2-pixel inset; with a
        // 40-pixel string that is 100 - 40 - 2 = 58.
        assertEquals(100 - sw - 2, w.start);

        // Once the label has been drawn, changing the alignment recomputes start at once with no
        // new render: CENTER halves the free space, and LEFT uses the same 2-pixel inset.
        p.setAlignment(Label.CENTER);
        assertEquals((100 - sw) / 2, w.start);
        p.setAlignment(Label.LEFT);
        assertEquals(2, w.start);

        w.setBounds(0, 0, 100, 30);
        // A new height re-centres the font's line vertically: at 30 high, with a font height of 15
        // and an ascent of 12, the baseline is (30 - 15) / 2 + 12 = 7 + 12 = 19.
        assertEquals((30 - w.fm.getHeight()) / 2 + w.fm.getAscent(), w.baseline);
        // The alignment is changed on the Label itself, and the start checked below shows that the
        // peer uses RIGHT again when its text is set.
        l.setAlignment(Label.RIGHT);
        // A null text is stored as the empty string, so the right-aligned start becomes 100 - 0 -
        // 2 = 98.
        p.setText(null);
        assertEquals("", w.label);
        assertEquals(98, w.start);
    }

    /**
     * Builds a 200x20 text field peer in MONO holding the given text, for tests that drive it
     * through events.
     */
    static NTextFieldPeer field(String text) {
        TextField tf = new TextField(text, 10);
        tf.setFont(MONO);
        NTextFieldPeer p = (NTextFieldPeer) ToolkitSupport.tk.createTextField(tf);
        p.widget.setBounds(0, 0, 200, 20);
        return p;
    }

    /**
     * Sends one KEY_PRESSED with the given key code and character to the peer's handleEvent,
     * bypassing the AWT queue.
     */
    static void key(NTextFieldPeer p, int code, char c) {
        p.handleEvent(new KeyEvent(p.target, KeyEvent.KEY_PRESSED, 0, 0, code, c));
    }

    /**
     * Types s one character at a time with VK_UNDEFINED, so only the character decides what
     * happens.
     */
    static void type(NTextFieldPeer p, String s) {
        for (int i = 0; i < s.length(); i++)
            key(p, KeyEvent.VK_UNDEFINED, s.charAt(i));
    }

    @Test
    public void typingEditsTheTextAndEnterPostsIt() throws Exception {
        NTextFieldPeer p = field("");
        // Drains TextEvents and ActionEvents left by earlier tests, so the counts below start from
        // zero.
        ToolkitSupport.events(TextEvent.class);
        ToolkitSupport.events(ActionEvent.class);
        // Trace: "ab" leaves the caret at 2, LEFT moves it to 1, X gives "aXb", backspace takes X
        // out again, END moves to 2, and c gives "abc" with the caret at 3.
        type(p, "ab");
        key(p, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        type(p, "X");
        key(p, KeyEvent.VK_BACK_SPACE, '\b');
        key(p, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
        type(p, "c");
        assertEquals("abc", p.getText());
        assertEquals(3, p.getCaretPosition());
        // One TextEvent per change to the text: a, b, X, the backspace and c make 5, while LEFT
        // and END post none.
        assertEquals(5, ToolkitSupport.events(TextEvent.class).size());

        // Enter posts an ActionEvent whose command is the field's current text.
        key(p, KeyEvent.VK_ENTER, '\n');
        Vector v = ToolkitSupport.events(ActionEvent.class);
        assertEquals("abc", ((ActionEvent) v.elementAt(0)).getActionCommand());
    }

    @Test
    public void pressMovesTheCaretReadOnlyKeepsTheTextFocusReachesTheField() throws Exception {
        NTextFieldPeer p = field("hello world");
        NTextFieldWidget w = (NTextFieldWidget) p.widget;
        // narrow enough that the caret at the end shifts the text
        w.setBounds(0, 0, w.pos2x(6), 20);
        // Eleven characters with the caret at the end, in a field six characters wide, and
        // pos2x(9) below is read after the text has shifted.
        p.setCaretPosition(11);
        p.select(2, 4);
        // A press moves the caret to the character under the pointer and collapses the 2-4
        // selection made just before.
        p.handleEvent(new MouseEvent(p.target, MouseEvent.MOUSE_PRESSED, 0, 0, w.pos2x(9), 5, 1, false));
        assertEquals(9, p.getCaretPosition());
        assertEquals(p.getSelectionStart(), p.getSelectionEnd());

        // A key event that is already consumed is handed over, and the text check below shows it
        // changed nothing.
        KeyEvent consumed = new KeyEvent(p.target, KeyEvent.KEY_PRESSED, 0, 0, 0, 'z');
        consumed.consume();
        p.handleEvent(consumed);
        // Once the field is read-only, neither typing nor backspace alters the text.
        p.setEditable(false);
        type(p, "z");
        key(p, KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals("hello world", p.getText());

        ToolkitSupport.events(FocusEvent.class);
        // Native focus events posted on the widget come out as AWT FocusEvents from the TextField,
        // with the temporary flag carried over from each native event.
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_GAINED, 3, false));
        ToolkitSupport.post(w, new NWidgetFocusEvent(FocusEvent.FOCUS_LOST, 3, true));
        Vector v = ToolkitSupport.events(FocusEvent.class);
        FocusEvent gained = (FocusEvent) v.elementAt(0);
        FocusEvent lost = (FocusEvent) v.elementAt(1);
        assertSame(p.target, lost.getSource());
        assertEquals(FocusEvent.FOCUS_GAINED, gained.getID());
        assertFalse(gained.isTemporary());
        assertEquals(FocusEvent.FOCUS_LOST, lost.getID());
        assertTrue(lost.isTemporary());
    }
}
