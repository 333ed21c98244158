/*
 * Draws an AWT Label through the look-and-feel's label renderer, caching the text, the baseline
 * and the horizontal start offset. The start offset is recomputed whenever the text, font, bounds
 * or alignment change. A negative start makes render compute the offset before drawing.
 */
package com.novell.awt.nawt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;

public class NLabelWidget extends NComponentWidget {
	public String label;
	public int baseline;
	public int start; // where to begin displaying label
	
	
	NLabelWidget(NLabelPeer peer) {
		super (peer);
	}
	
	void initWidget() {
		super.initWidget();
		
		setText(((Label) target).getText());
		// setText has already computed start, but resetting it to -1 makes the first render
		// compute it again.
		start = -1;
	}
	
	void render(NGraphics g) {
		if (start < 0) setAlignment();
		lookAndFeel.label.render(g, this);
	}
	
	public void setAlignment(int alignment) {
		start = lookAndFeel.label.getStart(this, label, alignment);
	}
	
	private void setAlignment() {
		setAlignment(((Label) target).getAlignment());
	}
	
	public void setText(String label) {
		// Null text becomes an empty string, so the look-and-feel never receives null.
		if (label == null) label = new String("");
		this.label = label;
		setAlignment();
	}
	
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		//ReBuild everything!
		baseline = lookAndFeel.label.getBaseline(this);
		
		start = lookAndFeel.label.getStart(this, label, ((Label) target).getAlignment());
	}

	void setFont(Font f) {
		super.setFont(f);
		// The baseline depends on the new font, so it is refreshed before the start offset is.
		baseline = lookAndFeel.label.getBaseline(this);
		setAlignment();
	}
	
	public Dimension getMinimumSize() {
		// Without font metrics nothing can be measured, so there is no minimum size.
		if (fm == null)
			return null;
		return lookAndFeel.label.getMinSize(this, label);
	}

	public boolean isFocusTraversable() {
		return false;
	}
}
