/*
 * Wraps a java.awt.Rectangle as a VValue, either computed through a subclass's computeRectangle,
 * which the final compute stores, or made settable by the value constructor. setRectangleValue
 * registers a VRectangleChange whose apply and repeal write the enclosing field. rectangleValue
 * calls handleRequest before it returns the field.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

import java.awt.Rectangle;

public class VRectangle extends VValue implements DependencyInspectorFriend {
	Rectangle rectangle;

	protected VRectangle() {
	}
	
	public VRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
		initializeSettable();
	}

	protected final void compute(Requester requester) throws Exception {
	    rectangle = computeRectangle(requester);
	}
	
	protected Rectangle computeRectangle(Requester requester) throws Exception
	{
	    throw new ComputeSettableException();
	}

    public String getInfo(int level)
    {
    	// Level 3 uses Rectangle.toString, and null prints "null"; other levels use the VValue
    	// default.
    	if (level == 3)
    		return rectangle == null 
    						? "null" : rectangle.toString();
    	else
    		return super.getInfo(level);
    }
    	
	public Rectangle rectangleValue(Requester requester) throws Exception {
		handleRequest(requester);
		return rectangle;
	}
	
	/**
	 * Declares the broad Exception, so callers must handle it.
	 */
	public void setRectangleValue(Transaction xa, Rectangle rectangle) throws Exception {
		xa.registerChange(new VRectangleChange(rectangle, this));
	}
	
	class VRectangleChange extends VChange {
		private Rectangle oldValue, newValue;
		
		VRectangleChange(Rectangle newValue, VRectangle owner) {
			super(owner);
			
			// The old rectangle is captured here so that repeal can restore it.
			this.oldValue = owner.rectangle;
			this.newValue = newValue;
		}
		
		public void apply() {
			rectangle = newValue;
		}
		
		public boolean isNoOp() {
			if (newValue == null) {
				return oldValue == null;
			} else {
				return newValue.equals(oldValue);
			}
		}
		
		/**
		 * Keeps this change's new rectangle and takes the argument's old one, e.g. (old a, new b)
		 * merged with (old c, new d) gives (old c, new b). The argument must be a
		 * VRectangleChange.
		 */
		public VChange mergeChange(VChange newChange) {
			VRectangleChange change = new VRectangleChange(newValue, 
			                                               VRectangle.this);
			change.oldValue = ((VRectangleChange)newChange).oldValue;
			return change;
		}
		
		public void repeal() {
			rectangle = oldValue;
		}
	}
}
