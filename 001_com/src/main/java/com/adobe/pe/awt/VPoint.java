/*
 * Wraps a java.awt.Point as a VValue. It is either computed, with subclasses overriding
 * computePoint and the final compute storing the result, or made settable by the value
 * constructors through initializeSettable. setPointValue registers a VPointChange on a
 * transaction, and that change's apply and repeal write the enclosing field. pointValue calls
 * handleRequest before it reads the field.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Point;

public class VPoint extends VValue implements DependencyInspectorFriend {
	Point point;
	
	protected VPoint() {
	}
	
	public VPoint(int x, int y) {
		this(new Point(x, y));
	}
	
	public VPoint(Point point) {
		this.point = point;
		
		initializeSettable();
	}

	protected final void compute(Requester requester) throws Exception {
	    point = computePoint(requester);
	}
	
	protected Point computePoint(Requester requester) throws Exception
	{
	    throw new ComputeSettableException();
	}

    public String getInfo(int level)
    {
    	// Level 3 prints "(x, y)", e.g. "(3, 4)". A null point prints "null", and other levels use
    	// the VValue default.
    	if (level == 3)
    		return point == null ? "null" : 
    							(new StringBuffer()).append("(").append(point.x).
    											append(", ").
    											append(point.y).append(")").
    											toString();
    	else
    		return super.getInfo(level);
    }
    	
	public Point pointValue(Requester requester) throws Exception {
		handleRequest(requester);
		return point;
	}
	
	public void setPointValue(Transaction xa, Point pt) throws WriteLockException {
		xa.registerChange(new VPointChange(pt, this));
	}
	
	class VPointChange extends VChange {
		private Point oldValue, newValue;
		
		VPointChange(Point newValue, VPoint owner) {
			super(owner);
			
			// The old point is captured at construction, so repeal restores the value held when
			// the change was built.
			this.oldValue = owner.point;
			this.newValue = newValue;
		}
		
		public void apply() {
			point = newValue;
		}
		
		/**
		 * Two nulls count as a no-op; otherwise Point.equals compares x and y.
		 */
		public boolean isNoOp() {
			if (newValue == null) {
				return oldValue == null;
			} else {
				return newValue.equals(oldValue);
			}
		}

		/**
		 * Keeps this change's new point and takes the argument's old point, e.g. (old a, new b)
		 * merged with (old c, new d) gives (old c, new b). The argument must be a VPointChange.
		 */
		public VChange mergeChange(VChange newChange) {
			VPointChange change = new VPointChange(newValue, VPoint.this);
			change.oldValue = ((VPointChange)newChange).oldValue;
			return change;
		}
		
		public void repeal() {
			point = oldValue;
		}
	}
}
