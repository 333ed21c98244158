/*
 * Backs an AWT Window, Frame or Dialog with a toolkit widget. Frames and dialogs get a frame
 * widget with decorations, title, menu bar and icon; anything else gets a plain window widget. The
 * constructor picks the widget before initPeer runs. beginLayout and endLayout bracket a layout
 * pass over the window's direct children, putting off their native moves to one call each. The
 * many empty methods meet the peer interfaces with no effect.
 */
package com.novell.awt.nawt;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.peer.ComponentPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FramePeer;

/**
 * Peer of a Frame or a Dialog, with an NFrameWidget, or of a plain Window, with an
 * NWindowWidget on which the window paints itself.
 */
public class NWindowPeer extends NComponentPeer implements FramePeer, DialogPeer {

    NWindowPeer(Window target) {
        super(target);
        // Components inside take the frame's font when they have none of their own.
        if (target.getFont() == null)
            target.setFont(NWidget.lookAndFeel.getDefaultFont());
        if (target instanceof Frame || target instanceof Dialog)
            widget = new NFrameWidget(this);
        else
            widget = new NWindowWidget(this, null);
        // widget is already set when initPeer runs.
        initPeer();
    }

    /**
     * While the widget is notified, the bounds come from the native window itself, which
     * already has them.
     */
    public void setBounds(int x, int y, int width, int height, int op) {
        // op is ignored; every call sets all four values.
        if (!widget.notified)
            widget.setBounds(x, y, width, height);
    }

    /**
     * A plain window has no decorations, so nothing of it is inset.
     */
    public Insets getInsets() {
        if (!(widget instanceof NFrameWidget))
            return new Insets(0, 0, 0, 0);
        return ((NFrameWidget) widget).getInsets();
    }

    /**
     * While the frame lays out its components, their widgets only record new bounds; endLayout
     * hands the last ones to the native windows.
     */
    public void beginLayout() {
        // Only the window's direct children are flagged, not components nested deeper; the |=
        // keeps any other flags already set in withinValidate.
        Component[] c = ((Window) target).getComponents();
        for (int i = 0; i < c.length; i++) {
            ComponentPeer p = c[i].getPeer();
            if (p instanceof NComponentPeer)
                ((NComponentPeer) p).widget.withinValidate |= NWidget.WITHIN_LAYOUT_MANAGER;
        }
    }

    public void endLayout() {
        Component[] c = ((Window) target).getComponents();
        for (int i = 0; i < c.length; i++) {
            ComponentPeer p = c[i].getPeer();
            if (p instanceof NComponentPeer) {
                NWidget w = ((NComponentPeer) p).widget;
                // A child whose SET_BOUNDS_CALLED flag is not set makes no native call here.
                boolean called = (w.withinValidate & NWidget.SET_BOUNDS_CALLED) != 0;
                // Resetting to 0 clears every flag, not only the two this pair uses.
                w.withinValidate = 0;
                if (called)
                    w.XwinSetBounds(w.x, w.y, w.width, w.height);
            }
        }
    }

    public void setTitle(String title) {
        ((NFrameWidget) widget).setTitle(title);
        // The title is drawn as part of the decorations, so the whole widget is rendered again.
        widget.render(getGraphics());
    }

    public void setMenuBar(MenuBar mb) {
        ((NFrameWidget) widget).setMenuBar((mb == null) ? null : (NMenuBarPeer) mb.getPeer());
    }

    public void setResizable(boolean resizable) {
        ((NFrameWidget) widget).setResizable(resizable);
    }

    public void updateIconImages() {
        java.util.List icons = ((Window) target).getIconImages();
        if (!icons.isEmpty())
            ((NFrameWidget) widget).setIconImage((java.awt.Image) icons.get(0));
    }

    public void toFront() { widget.XwinFront(true); }
    public void toBack() { widget.XwinFront(false); }
    /**
     * Built from the widget's recorded bounds, not the target's.
     */
    public Rectangle getBoundsPrivate() { return new Rectangle(widget.x, widget.y, widget.width, widget.height); }
    /**
     * op 0 is passed, and setBounds ignores it; while the widget is notified, this does nothing.
     */
    public void setBoundsPrivate(int x, int y, int width, int height) { setBounds(x, y, width, height, 0); }
    public void beginValidate() { }
    public void endValidate() { }
    public void updateAlwaysOnTopState() { }
    public void updateFocusableWindowState() { }
    public void setModalBlocked(Dialog blocker, boolean blocked) { }
    public void updateMinimumSize() { }
    public void setOpacity(float opacity) { }
    public void setOpaque(boolean isOpaque) { }
    public void updateWindow() { }
    public void repositionSecurityWarning() { }
    public void blockWindows(java.util.List windows) { }
    public void setState(int state) { }
    /**
     * setState carries out nothing, so the frame always reports NORMAL.
     */
    public int getState() { return Frame.NORMAL; }
    public void setMaximizedBounds(Rectangle bounds) { }
    public void emulateActivation(boolean activate) { }
}
