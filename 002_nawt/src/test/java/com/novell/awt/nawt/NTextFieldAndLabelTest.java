package com.novell.awt.nawt;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Label;
import java.awt.TextField;

import org.junit.Test;

public class NTextFieldAndLabelTest {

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
        int left = w.margin + NTextFieldWidget.TEXT_PAD;

        assertEquals(left, w.pos2x(0));
        assertEquals(left + 2 * cw, w.pos2x(2));
        assertEquals(left + 5 * cw, w.pos2x(9));
        assertEquals(0, w.xy2pos(50, -1));
        assertEquals(5, w.xy2pos(0, 21));
        assertEquals(2, w.xy2pos(left + 2 * cw + cw / 2 - 1, 5));
        assertEquals(3, w.xy2pos(left + 2 * cw + cw / 2, 5));

        p.setEchoChar('*');
        int ew = w.fm.charWidth('*');
        assertEquals(left + 4 * ew, w.pos2x(4));
        assertEquals(2, w.xy2pos(left + 3 * ew - 1, 5));
        assertEquals(5, w.xy2pos(left + 40 * ew, 5));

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
        assertEquals(100 - sw - 2, w.start);

        p.setAlignment(Label.CENTER);
        assertEquals((100 - sw) / 2, w.start);
        p.setAlignment(Label.LEFT);
        assertEquals(2, w.start);

        w.setBounds(0, 0, 100, 30);
        assertEquals((30 - w.fm.getHeight()) / 2 + w.fm.getAscent(), w.baseline);
        l.setAlignment(Label.RIGHT);
        p.setText(null);
        assertEquals("", w.label);
        assertEquals(98, w.start);
    }
}
