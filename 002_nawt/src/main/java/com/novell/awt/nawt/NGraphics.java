/*
 * Graphics for a widget's native window. Drawing calls go straight to the native X methods, while
 * colour, XOR colour, font, origin, clip and a geometry serial number live in fields here.
 * translate, setClip and clipRect only update those fields. Clones share the widget, colours and
 * font but get their own clip rectangle, and dispose frees nothing. Every drawImage form funnels
 * into one method, which reads the source pixels through NToolkit.grabPixels.
 */
package com.novell.awt.nawt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * A Graphics that draws on a widget's native window. Colour, font, origin and clip are kept
 * here; the native calls read them from this object and take coordinates as the caller gives
 * them.
 */
public class NGraphics extends Graphics implements Cloneable {

    NWidget widget;
    Color color;
    Color xorColor;     // null in paint mode
    Font font;
    /**
     * The origin is the running total of translate calls; the clip is kept in window coordinates
     * and converted with it.
     */
    int originX, originY;
    Rectangle clip;     // in window coordinates; null means the whole window

    /**
     * Number of the window geometry the native side must set this graphics up for; it changes
     * whenever the widget's bounds do.
     */
    int serialNum;

    /**
     * The counter is shared by every NGraphics, so each serial number handed out is new: the first
     * graphics gets 1, the next 2.
     */
    private static int serialCounter = 0;

    NGraphics(NWidget widget) {
        this.widget = widget;
        // Colour and font are taken from the widget when this graphics is made.
        color = widget.getForeground();
        font = widget.font;
        invalidateSerialNum();
    }

    public void invalidateSerialNum() {
        // The pre-increment means serial numbers start at 1, and any change gives this graphics a
        // number no other graphics has used.
        serialNum = ++serialCounter;
    }

    public Object clone() {
        try {
            // The shallow copy keeps the widget, colours, font, origin and serialNum; only the
            // clip rectangle is copied so the two do not share it.
            NGraphics g = (NGraphics) super.clone();
            if (clip != null)
                g.clip = new Rectangle(clip);
            return g;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable.
            return null;
        }
    }

    public Graphics create() {
        return (Graphics) clone();
    }

    public void dispose() {
    }

    public void translate(int x, int y) {
        // Translations add up: translate(5, 5) then translate(3, 0) leaves the origin at (8, 5).
        originX += x;
        originY += y;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        // A null colour is ignored and the current colour is kept.
        if (c != null)
            color = c;
    }

    public void setPaintMode() {
        xorColor = null;
    }

    public void setXORMode(Color c) {
        // A non-null xorColor means XOR mode, so setXORMode(null) ends up the same as paint mode.
        xorColor = c;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        if (f != null)
            font = f;
    }

    public FontMetrics getFontMetrics(Font f) {
        // The metrics come from the default toolkit and do not depend on this widget.
        return Toolkit.getDefaultToolkit().getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        // The result is in user coordinates: a clip of (10, 10, 50, 50) with origin (4, 6) gives
        // (6, 4, 50, 50).
        Rectangle r = (clip != null) ? new Rectangle(clip) : new Rectangle(0, 0, widget.width, widget.height);
        r.translate(-originX, -originY);
        return r;
    }

    public Shape getClip() {
        return getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        // Disjoint rectangles intersect with a negative width or height, which is clamped to 0 so
        // the clip becomes empty.
        Rectangle r = getClipBounds().intersection(new Rectangle(x, y, width, height));
        setClip(r.x, r.y, Math.max(r.width, 0), Math.max(r.height, 0));
    }

    public void setClip(int x, int y, int width, int height) {
        // Adding the origin turns user coordinates back into window coordinates.
        clip = new Rectangle(x + originX, y + originY, width, height);
    }

    public void setClip(Shape s) {
        // A null shape removes the clip, which then covers the whole window again.
        if (s == null)
            clip = null;
        else {
            // Any shape is clipped to its bounding rectangle.
            Rectangle r = s.getBounds();
            setClip(r.x, r.y, r.width, r.height);
        }
    }

    native void XdrawLine(int x1, int y1, int x2, int y2);
    native void XfillRect(int x, int y, int width, int height);
    native void XdrawArc(int x, int y, int width, int height, int start, int arc, boolean fill);
    native void XdrawRoundRect(int x, int y, int width, int height, int arcW, int arcH, boolean fill);
    native void XdrawPoly(int[] xPoints, int[] yPoints, int nPoints, boolean close, boolean fill);
    native void XdrawString(byte[] utf8, int x, int y);
    native void XdrawImage(int[] argb, int width, int height, int x, int y, int dw, int dh);
    native void XcopyArea(int x, int y, int width, int height, int dx, int dy);

    public void drawLine(int x1, int y1, int x2, int y2) {
        XdrawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        XfillRect(x, y, width, height);
    }

    /**
     * Fills with the widget's background colour.
     */
    public void clearRect(int x, int y, int width, int height) {
        // If the widget has no background colour, setColor ignores the null and the fill uses the
        // current colour; the saved colour is written back directly afterwards.
        Color c = color;
        setColor(widget.getBackground());
        XfillRect(x, y, width, height);
        color = c;
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        XcopyArea(x, y, width, height, dx, dy);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        XdrawRoundRect(x, y, width, height, arcWidth, arcHeight, false);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        XdrawRoundRect(x, y, width, height, arcWidth, arcHeight, true);
    }

    public void drawOval(int x, int y, int width, int height) {
        // An oval is a full 360-degree arc, and the boolean chooses outline or fill.
        XdrawArc(x, y, width, height, 0, 360, false);
    }

    public void fillOval(int x, int y, int width, int height) {
        XdrawArc(x, y, width, height, 0, 360, true);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        XdrawArc(x, y, width, height, startAngle, arcAngle, false);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        XdrawArc(x, y, width, height, startAngle, arcAngle, true);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // A polyline is left open, a polygon is closed, and a filled polygon is also filled.
        XdrawPoly(xPoints, yPoints, nPoints, false, false);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        XdrawPoly(xPoints, yPoints, nPoints, true, false);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        XdrawPoly(xPoints, yPoints, nPoints, true, true);
    }

    public void drawString(String str, int x, int y) {
        try {
            // The native side takes UTF-8 bytes; every Java platform supports that charset, so the
            // catch does not run in practice.
            XdrawString(str.getBytes("UTF8"), x, y);
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        StringBuffer s = new StringBuffer();
        // Only the characters are collected; their attributes are dropped.
        for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
            s.append(c);
        drawString(s.toString(), x, y);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return drawImage(img, x, y, null, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        // The image is drawn at its natural size: the whole source goes to x to x + w and y to y +
        // h.
        return drawImage(img, x, y, x + w, y + h, 0, 0, w, h, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return drawImage(img, x, y, width, height, null, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
                             ImageObserver observer) {
        // The whole image is drawn into a destination of width by height.
        return drawImage(img, x, y, x + width, y + height, 0, 0, img.getWidth(null),
                         img.getHeight(null), bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
    }

    /**
     * Every drawImage comes here: the source area's pixels are read and handed to the native side
     * with the destination area. The background colour is drawn under them first.
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, Color bgcolor,
                             ImageObserver observer) {
        // A null image counts as drawn.
        if (img == null)
            return true;
        // The source size is end minus start, so sx1 = 2 and sx2 = 10 give a width of 8.
        int sw = sx2 - sx1;
        int sh = sy2 - sy1;
        int[] argb = NToolkit.grabPixels(img, sx1, sy1, sw, sh);
        // When the pixels cannot be read, the result is false and nothing is drawn.
        if (argb == null)
            return false;
        if (bgcolor != null) {
            Color c = color;
            setColor(bgcolor);
            // The background fills the destination rectangle, and the saved colour is then written
            // back directly.
            fillRect(dx1, dy1, dx2 - dx1, dy2 - dy1);
            color = c;
        }
        // The native side gets the source pixels with their size sw by sh, and the destination
        // corner with its size dx2 - dx1 by dy2 - dy1.
        XdrawImage(argb, sw, sh, dx1, dy1, dx2 - dx1, dy2 - dy1);
        return true;
    }
}
