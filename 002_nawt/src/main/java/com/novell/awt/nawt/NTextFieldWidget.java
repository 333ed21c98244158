package com.novell.awt.nawt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.TextField;

public class NTextFieldWidget extends NTextComponentWidget {

    static final int TEXT_PAD = 1; // horizontal space between base and edges

    public int margin; // width of border around edge

    NTextFieldWidget(NTextFieldPeer peer) {
        super(peer);

    lookAndFeel.textField.init(this);

        Font fnt = g.getFont();

        if (fnt == null) {
            fm = null;
        } else {
            fm = ((NTextFieldPeer)peer).target.getFontMetrics(fnt);
        }

        if (fm != null) {
            fontHeight = fm.getHeight();
        } else {
            fontHeight = 8;
        }

        TextField tf = (TextField)target;

        if (tf.echoCharIsSet()) {
            echoChar = tf.getEchoChar();
        }

    }

    public int pos2x(int pos) {
        int x = margin + TEXT_PAD;
        TextField tf = (TextField)((NTextFieldPeer)peer).target;

        if (echoChar == '\u0000') {
            pos = Math.min(textBuf.length(), pos);

            for(int i = 0; i < pos; i++) {
                x += fm.charWidth(textBuf.charAt(i));
            }
        } else {
            x += fm.charWidth(echoChar) * pos;
        }

        return x - LeftEdgeOffset;
    }

    public synchronized void setFont(Font f) {
        TextField tf = (TextField)((NTextFieldPeer)peer).target;
        Font fnt = tf.getFont();
        fm = tf.getFontMetrics(fnt);
        fontHeight = fm.getHeight();
        super.setFont(f);
    }

    public int xy2pos(int x, int y) {
        if (y < 0) {
            return 0;
        }

        if (y > this.height) {
            return textBuf.length();
        }

        int len = textBuf.length();
        if (len == 0) {
            return 0;
        }

        TextField tf = (TextField)((NTextFieldPeer)peer).target;
        if (tf == null) {
            return 0;
        }

        Font fnt = g.getFont();
        if (fnt == null) {
            return 0;
        }

        FontMetrics fm = tf.getFontMetrics(fnt);
        if (fm == null) {
            return 0;
        }

        x += LeftEdgeOffset - margin - TEXT_PAD;

        if (echoChar != '\u0000') {
            return Math.max(0, Math.min(x / fm.charWidth(echoChar), len));
        } else {
            int i = 0;
            while(i < len) {
                int w = fm.charWidth(textBuf.charAt(i));
                if (x < w / 2) {
                    break;
                }
                x -= w;
                i++;
            }

            return i;
        }
    }

    void render(NGraphics g) {
    lookAndFeel.textField.render(g, this);
    }

    public Dimension getMinimumSize() {
    return lookAndFeel.textField.getMinimumSize(this);
    }

    public Dimension getMinimumSize(int cols) {
    return lookAndFeel.textField.getMinimumSize(this, cols);
    }

    public Dimension getPreferredSize() {
    return lookAndFeel.textField.getMinimumSize(this);
    }

    public Dimension getPreferredSize(int cols) {
        return lookAndFeel.textField.getMinimumSize(this, cols);
    }

    public void setEchoChar(char c) {
        echoChar = c;
    }

    public Dimension minimumSize() {
        return getMinimumSize();
    }

    public Dimension minimumSize(int cols) {
        return getMinimumSize(cols);
    }

    public Dimension preferredSize() {
        return getPreferredSize();
    }

    public Dimension preferredSize(int cols) {
        return getPreferredSize(cols);
    }

    public void setEchoCharacter(char c) {
        setEchoChar(c);
    }
}
