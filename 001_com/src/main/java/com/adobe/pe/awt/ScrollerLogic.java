package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

/**
 *  Implements the core of value-based scroller logic.  This is what sits
 *  between the actual Panel being scrolled and the Java ScrollPane in which it's
 *  inscribed.
 */
public class ScrollerLogic
{

	/**
	 * Scroller is specified in terms of a containee and the Java ScrollPane which
	 * has to be created to enclose it.  All of the scrolling math is
	 * done around the aperture, or the client region of the java
	 * scrollpane...
	 */
	public ScrollerLogic(VInt vContaineeWidth, VInt vContaineeHeight, int tooSmallLogicH, int tooSmallLogicV)
	{
		//Init scroll pane
		this.vContaineeWidth = vContaineeWidth;
		// A null containee width or height turns scrolling off on that axis.
		this.vContaineeHeight = vContaineeHeight;
		this.hTooSmallLogic = tooSmallLogicH;
		this.vTooSmallLogic = tooSmallLogicV;
		
		// Build VDimension and VInsets to describe scrollpane
		vScrollPaneSize = new VDimension(0,0);
		// Size and insets start at zero and must be set before the aperture means anything.
		vScrollPaneInsets = new VInsets(new java.awt.Insets(0,0,0,0));
		vInterior = new VScrollPaneInterior();
		vAperture = new VScrollPaneAperture();

		// Build values and scrollbars that fully describe the horizontal and vertical scroll state
		if(vContaineeWidth != null) {//horizontal scrolling, build out x values and scrollbar
			// With horizontal scrolling, the input and output x values and the scrollbar are all
			// built; without it, the output value alone is a fixed 0 and the scrollbar stays null.
			vHInValue = new VInt(0);
			vHOutValue = new VScrollValue(this, true);
			vHscrollbar = new VScrollbar( this, java.awt.Scrollbar.HORIZONTAL );
		}
		else{
			vHOutValue = new VInt(0);
		}
		if(vContaineeHeight != null) {//vertical scrolling, build out y values and scrollbar
			vVInValue = new VInt(0);
			vVOutValue = new VScrollValue(this, false);
			vVscrollbar = new VScrollbar( this, java.awt.Scrollbar.VERTICAL );
		}
		else{
			vVOutValue = new VInt(0);
		}

		vApertureRectangle = new VApertureRectangle();
	}

	/**
	 * The visible part of the containee: origin at the scroll offsets, size of the aperture. An
	 * aperture of 300x200 with x offset 50 gives (50, 0, 300, 200).
	 */
	class VApertureRectangle extends VRectangle
	{
		protected final java.awt.Rectangle computeRectangle(Requester r) throws Exception
		{
			java.awt.Dimension aperture = vAperture.dimensionValue(r);
			java.awt.Rectangle viewableRectangle = new java.awt.Rectangle(0, 0, aperture.width, aperture.height);
			if (vHOutValue != null) {
				viewableRectangle.x = vHOutValue.intValue(r);
			}
			if (vVOutValue != null) {
				viewableRectangle.y = vVOutValue.intValue(r);
			}
			return viewableRectangle;
		}
	}

	/**
	 * Gets the max value for the H scroller.  0 if none
	 */
	public int getHScrollMax(Requester r) throws Exception
	{
		// Max is containee width minus aperture width, never below 0: 800 and 300 give 500, 250
		// and 300 give 0.
		if (vContaineeWidth != null) {
			java.awt.Dimension currentAperture = vAperture.dimensionValue(r);
			int containeeWidth = vContaineeWidth.intValue(r);
			if (containeeWidth > currentAperture.width) return containeeWidth - currentAperture.width;
		}
		return 0;
	}

	/**
	 * Gets the max value for the V scroller.  0 if none.
	 */
	public int getVScrollMax(Requester r) throws Exception
	{
		if ( vContaineeHeight != null ) {
			java.awt.Dimension currentAperture = vAperture.dimensionValue(r);
			int containeeHeight = vContaineeHeight.intValue(r);
			if (containeeHeight > currentAperture.height) return containeeHeight - currentAperture.height;
		}
		return 0;
	}

	class VScrollPaneInterior extends VDimension
	{
		protected final java.awt.Dimension computeDimension(Requester r) throws Exception
		{
			// Interior is the pane size less the insets; 400x300 with 2 on every side gives
			// 396x296. Nothing stops it going negative.
			java.awt.Dimension scrollPaneSize = vScrollPaneSize.dimensionValue(r);
			java.awt.Dimension interior = new java.awt.Dimension(scrollPaneSize);
			java.awt.Insets scrollPaneInsets = vScrollPaneInsets.insetsValue(r);
			java.awt.Dimension insetsSize = new java.awt.Dimension(scrollPaneInsets.left + scrollPaneInsets.right, scrollPaneInsets.top + scrollPaneInsets.bottom);
			interior.width -= insetsSize.width;
			interior.height -= insetsSize.height;
			return interior;
		}
	}

	class VScrollPaneAperture extends VDimension
	{
		protected final java.awt.Dimension computeDimension(Requester r) throws Exception
		{
			java.awt.Dimension interior = vInterior.dimensionValue(r);
			java.awt.Dimension aperture = new java.awt.Dimension(interior);
			int containeeWidth = vContaineeWidth != null ? vContaineeWidth.intValue(r) : 0;
			int containeeHeight = vContaineeHeight != null ? vContaineeHeight.intValue(r) : 0;

			java.awt.Container parent = null;
			// Vertical is decided first, against the full interior height; a shown vertical bar
			// narrows the width before the horizontal test. With no vertical scrolling the
			// containee height is 0 and no bar is shown.
			boolean isShowingVScrollbar = containeeHeight > aperture.height;
			if (vVscrollbar != null) {
				parent = vVscrollbar.getParent();
				vVscrollbar.setVisible(isShowingVScrollbar);
				if (isShowingVScrollbar) aperture.width -= vVscrollbar.getSize().width;
			}
			// Example with interior 400x300 and 16 pixel bars: a 500x290 containee needs no
			// vertical bar at first, gets a horizontal one (height 284), then needs the vertical
			// bar after all (width 384).
			boolean isShowingHScrollbar = containeeWidth > aperture.width;
			if (vHscrollbar != null) {
				parent = vHscrollbar.getParent();
				vHscrollbar.setVisible(isShowingHScrollbar);
				if (isShowingHScrollbar) aperture.height -= vHscrollbar.getSize().height;

				// The h scrollbar may have reduced the height enough to need the v scrollbar
				if (!isShowingVScrollbar && vVscrollbar != null) {
					isShowingVScrollbar = containeeHeight > aperture.height;
					if (isShowingVScrollbar) {
						vVscrollbar.setVisible(isShowingVScrollbar);
						aperture.width -= vVscrollbar.getSize().width;
					}
				}
			}
			
			// Scrollbar visibility may have changed, so the parent is laid out again; with both
			// bars it is the horizontal bar's parent.
			if (parent != null) {
				parent.invalidate();
				parent.validate();
			}

			return aperture;
		}
	}
	
	public VScrollbar vVscrollbar;
	public VScrollbar vHscrollbar;
	
	public VInt vHInValue;
	public VInt vVInValue;
	VInt vContaineeWidth;
	VInt vContaineeHeight;
	
	public VDimension vScrollPaneSize;
	public VInsets vScrollPaneInsets;

	int hTooSmallLogic;
	int vTooSmallLogic;
	
	public VInt vHOutValue;
	public VInt vVOutValue;

	public VDimension vAperture;
	public VDimension vInterior;
	public VRectangle vApertureRectangle;
	
	/**
	 * Left and top share -1, right and bottom share 1, so one value serves either axis.
	 */
	public static final int kPegLeft = -1;
	public static final int kPegTop = -1;
	public static final int kCenter = 0;
	public static final int kPegRight = 1;
	public static final int kPegBottom = 1;
}
