/*
 * Wraps a java.awt.Dimension as a VValue whose value is either computed or set. A computed
 * subclass overrides computeDimension, and the final compute stores its result. The value
 * constructors call initializeSettable instead, so setDimensionValue can register a
 * VDimensionChange on a transaction; that change's apply and repeal write the enclosing field.
 * dimensionValue calls handleRequest before it reads the field.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Dimension;

public class VDimension extends VValue implements DependencyInspectorFriend {
	Dimension dimension;
	
	protected VDimension() {
	}
	
	public VDimension(int x, int y) {
		this(new Dimension(x, y));
	}
	
	
	public VDimension(Dimension dimension) {
		this.dimension = dimension;
		initializeSettable();
	}

	protected final void compute(Requester requester) throws Exception {
	    dimension = computeDimension(requester);
	}
	
	protected Dimension computeDimension(Requester requester) throws Exception
	{
	    throw new ComputeSettableException();
	}
	
	public Dimension dimensionValue(Requester requester) throws Exception {
		handleRequest(requester);
		return dimension;
	}
	
    public String getInfo(int level)
    {
    	// Level 3 prints the size, e.g. width 640 and height 480 give "(640, 480)". A null
    	// dimension prints "null", and other levels use the VValue default.
    	if (level == 3)
    		return dimension == null ? "null" : 
    							new StringBuffer("(").append(dimension.width).append(", ").
    								append(dimension.height).append(")").toString();
    	else
    		return super.getInfo(level);
    }

	public void setDimensionValue(Transaction xa, Dimension value) throws WriteLockException {
		xa.registerChange(new VDimensionChange(value, this));
	}
	
	class VDimensionChange extends VChange {
		private Dimension oldValue, newValue;
		
		VDimensionChange(Dimension newValue, VDimension owner) {
			super(owner);
			
			// The old value is captured when the change is built, so repeal restores what the
			// field held at that moment.
			this.oldValue = owner.dimension;
			this.newValue = newValue;
		}
		
		public void apply() {
			dimension = newValue;
		}
		
		public boolean isNoOp() {
			if (newValue == null) {
				return oldValue == null;
			} else {
				return newValue.equals(oldValue);
			}
		}

		/**
		 * Keeps this change's new value and takes the argument's old value, e.g. (old a, new b)
		 * merged with (old c, new d) gives (old c, new b). The argument must be a
		 * VDimensionChange, or the cast throws.
		 */
		public VChange mergeChange(VChange newChange) {
			VDimensionChange change = new VDimensionChange(newValue, 
					                                       VDimension.this);
			change.oldValue = ((VDimensionChange)newChange).oldValue;
			return change;
		}
		
		public void repeal() {
			dimension = oldValue;
		}
	}
}
