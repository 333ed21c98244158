/*
 * Wraps a java.awt.Image as a VValue. Subclasses supply the image through computeImage; otherwise
 * the value constructor makes it settable, and setImageValue registers a VImageChange on the given
 * transaction.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Image;

public class VImage extends VValue {
	Image image;

	protected VImage() {
	}
		    
	public VImage(Image value) {
		image = value;
		initializeSettable();
	}

	protected final void compute(Requester requester) throws Exception {
	    image = computeImage(requester);
	}
	
	protected Image computeImage(Requester requester) throws Exception
	{
	    throw new ComputeSettableException();
	}
	
	public Image imageValue(Requester requester) throws Exception {
		handleRequest(requester);
		return image;
	}
	
	public void setImageValue(Transaction xa, Image value) throws WriteLockException {
		xa.registerChange(new VImageChange(value, this));
	}
	
	class VImageChange extends VChange {
		private Image oldValue, newValue;
		
		VImageChange(Image newValue, VImage owner) {
			super(owner);
			
			// Captures the image held now so that repeal can put it back; apply writes the new one
			// into the enclosing VImage.
			this.oldValue = owner.image;
			this.newValue = newValue;
		}
		
		public void apply() {
			image = newValue;
		}
		
		/**
		 * A change from null to null, or to an equal image, counts as a no-op.
		 */
		public boolean isNoOp() {
			if (newValue == null) {
				return oldValue == null;
			} else {
				return newValue.equals(oldValue);
			}
		}
		
		public void repeal() {
			image = oldValue;
		}
	}
}
