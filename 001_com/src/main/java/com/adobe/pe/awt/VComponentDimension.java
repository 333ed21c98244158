package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;

public class VComponentDimension extends VDimension
{
	public VComponentDimension(final java.awt.Component component)
	{
		// Starts from the current size; after that only resize events update it.
		super(component.getSize());
		attachVDimensionToComponent(this, component);
	}

	/**
	 * Call this with extreme care.  It adds a component listener to component which
	 * updates vDimension whenever the component is resized.
	 */
	public static void attachVDimensionToComponent(final VDimension vDimension, final java.awt.Component component)
	{
		// The listener is never removed, so the value tracks the component for as long as the
		// component lives.
		component.addComponentListener(new java.awt.event.ComponentAdapter() {
				public void componentResized(java.awt.event.ComponentEvent e)
				{
					Transactor resize = new Transactor() {
						public void buildChanges(Transaction t) throws Exception
						{
							vDimension.setDimensionValue(t, component.getSize());
						}
					};
					// A failed commit is dropped and the value keeps the old size.
					try {
						resize.commit();
					}
					catch (Exception e2) {
					}
				}
			});
	}

}
