/*
 * Peer of an AWT Label that builds a label widget and, on each text or alignment change, updates
 * that widget and draws it again at once through the peer's graphics.
 */
package com.novell.awt.nawt;

import java.awt.Label;
import java.awt.peer.LabelPeer;

public class NLabelPeer extends NComponentPeer implements LabelPeer {

    NLabelPeer(Label target) {
        super(target);
        widget = new NLabelWidget(this);
        initPeer();
    }

    public void setText(String label) {
        ((NLabelWidget) widget).setText(label);
        widget.render(getGraphics());
    }

    public void setAlignment(int alignment) {
        ((NLabelWidget) widget).setAlignment(alignment);
        widget.render(getGraphics());
    }
}
