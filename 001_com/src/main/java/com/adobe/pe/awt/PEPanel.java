/*
 * Keeps the strobes of this panel's registered containers and of its child components active only
 * while the panel is shown. componentShown and componentHidden each hand a transactor to one
 * shared VSynchronizer, which switches the strobes on or off inside a transaction. The registered
 * containers are switched first, then StrobeUtils walks the panel's component tree.
 * synchVisibilityState runs the same path, choosing opening or closing from isVisible().
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VSynchronizer;

/**
 * Subclass of Panel which handles the Strobes correctly.  No need to subclass PEPanel itself,
 * just registerStrobeContainer.
 */
public class PEPanel extends LightWeightPanel implements java.awt.event.ComponentListener, StrobeContainer
{
	public PEPanel()
	{
		strobeContainers = new java.util.Vector();
		addComponentListener(this);
	}
	
	public void componentHidden(java.awt.event.ComponentEvent e) 
	{
		// Hiding the panel deactivates every strobe under it, so hidden widgets are not switched
		// on again until componentShown.
		openCloseSynchronizer.setTransactor(null, new PEPanelTransactor(kClosing));
	}
	public void componentMoved(java.awt.event.ComponentEvent e) {}
	public void componentResized(java.awt.event.ComponentEvent e) {}
	public void componentShown(java.awt.event.ComponentEvent e) 
	{
		openCloseSynchronizer.setTransactor(null, new PEPanelTransactor(kOpening));
	}
	

	public void registerStrobeContainer(StrobeContainer strobeContainer)
	{
		strobeContainers.addElement(strobeContainer);
	}

	public void setStrobeActive(Transaction t, boolean strobeActive)
	{
		if (strobeActive) {
			for (int i = 0; i < strobeContainers.size(); i++) ((StrobeContainer) strobeContainers.elementAt(i)).setStrobeActive(t, true);
			// Notification is requested only when activating, and only after every registered
			// container has been switched on.
			t.notifyStrobes();
		}
		else {
			for (int i = 0; i < strobeContainers.size(); i++) ((StrobeContainer) strobeContainers.elementAt(i)).setStrobeActive(t, false);
		}
	}

	/**
	 * Activates or deactivates the strobes according to the current visibility.
	 */
	public void synchVisibilityState()
	{
		// Visible maps to kOpening and hidden maps to kClosing, the same transactors the component
		// events use.
		PEPanelTransactor transactor = new PEPanelTransactor(isVisible() ? kOpening : kClosing);
		openCloseSynchronizer.setTransactor(null, transactor);
	}

	private java.util.Vector strobeContainers;
	
	static final int kOpening = 1;
	static final int kClosing = 2;

	class PEPanelTransactor extends Transactor
	{
		PEPanelTransactor(int _selector)
		{
			selector = _selector;
		}

		protected final void buildChanges(Transaction t) throws Exception
		{
			switch (selector) {
				case kOpening:
					PEPanel.this.setStrobeActive(t, true);
					com.adobe.pe.awt.StrobeUtils.setAllStrobesActive(t, PEPanel.this, true);

					// Layout is validated only on opening, after all strobes have been activated.
					PEPanel.this.validate();
					break;

				case kClosing:
					PEPanel.this.setStrobeActive(t, false);
					com.adobe.pe.awt.StrobeUtils.setAllStrobesActive(t, PEPanel.this, false);
					break;
			}
		}

		private int selector;
	}

	private VSynchronizer openCloseSynchronizer = new VSynchronizer();
}
