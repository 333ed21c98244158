/*
 * Wraps java.awt.Insets as a VValue that is either computed through computeInsets or, after the
 * value constructor's initializeSettable, changed by registering a VInsetsChange on a transaction.
 * insetsValue calls handleRequest before it returns the field.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Insets;

public class VInsets extends VValue implements DependencyInspectorFriend {
	Insets insets;
	
	protected VInsets() {
	}

	public VInsets(Insets insets) {
		this.insets = insets;
		initializeSettable();
	}

	protected final void compute(Requester requester) throws Exception {
	    insets = computeInsets(requester);
	}
	
	protected Insets computeInsets(Requester requester) throws Exception
	{
	    throw new ComputeSettableException();
	}

	public String getInfo(int level) {
		// Prints left, top, right, bottom in that order, which is not the argument order of the
		// Insets constructor: new Insets(1, 2, 3, 4) prints "(2, 1, 4, 3)".
		if (level == 3) {
			return insets == null ? "null" : new StringBuffer("(").append(
				insets.left).append(", ").append(insets.top).append(", ").
				append(insets.right).append(", ").append(insets.bottom).
				append(")").toString();
		} else {
			return super.getInfo(level);
		}
	}

	public Insets insetsValue(Requester requester) throws Exception {
		handleRequest(requester);
		return insets;
	}

	public void setInsetsValue(Transaction xa, Insets value)
		throws WriteLockException {

		xa.registerChange(new VInsetsChange(value, this));
	}

	class VInsetsChange extends VChange {
		private Insets oldValue, newValue;

		VInsetsChange(Insets newValue, VInsets owner) {
			super(owner);

			// The old value is read when the change is built, and repeal writes it back into the
			// enclosing VInsets.
			this.oldValue = owner.insets;
			this.newValue = newValue;
		}

		public void apply() {
			insets = newValue;
		}

		/**
		 * Two nulls count as no change; otherwise Insets.equals compares all four sides.
		 */
		public boolean isNoOp() {
			if (newValue == null) {
				return oldValue == null;
			}
			else
				return newValue.equals(oldValue);
		}

		public void repeal() {
			insets = oldValue;
		}
	}
}
