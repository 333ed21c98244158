package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VSynchronizer;

/**
 * This is the basic framework for creating value-binding style frames.
 *
 * <p>In general, you should create the widgets, register them, create
 * the menubar by hand, create the windows title by hand, register the
 * Menubar and Window title, then show the frame.
 */
public class PEFrame extends java.awt.Frame implements java.awt.event.WindowListener
{
	/**
	 * Set by registerStrobes; the creating step activates only this one, and only if it is not
	 * null.
	 */
	private StrobeContainer menubar;
	private StrobeContainer windowTitle;
	private boolean disposeOnClose;

	private java.util.Vector strobeContainers;
	// Ensures the opening transaction only runs once
	private boolean done = false;
	private boolean domenus;

	/**
	 * Constructs an initially invisible PEFrame
	 */
	public PEFrame(String name, boolean disposeOnClose) {
		super(name);
		domenus = true;
		strobeContainers = new java.util.Vector();
		setCursor(java.awt.Cursor.getDefaultCursor());
		commoninit(disposeOnClose);
	}

	/**
	 * Constructs an initially invisible PEFrame without a title.
	 */
	public PEFrame(boolean disposeOnClose) {
		domenus = true;
		strobeContainers = new java.util.Vector();
		commoninit(disposeOnClose);
	}

	private void commoninit(boolean disposeOnClose)
	{
		this.disposeOnClose = disposeOnClose;
		addWindowListener(this);
	}

	/**
	 * This should be called before the frame is first shown.
	 */
	private void computeMenus()
	{
		// Runs the creating step, which activates only the menubar strobe, so registerStrobes must
		// be called before the first show for the menus to be filled in.
		openCloseSynchronizer.setTransactor(null, new PEFrameTransactor(kCreating));

		// Pack to lay out the menus, then restore the previous size
		java.awt.Dimension size = getSize();
		pack();
		setSize(size.width, size.height);
	}

	/**
	 * Registers StrobeContainers, in the order which things should be repainted.
	 */
	public void registerStrobeContainer(StrobeContainer strobeContainer)
	{
		strobeContainers.addElement(strobeContainer);
	}

	/**
	 * A convenience function which registers the menubar and the window title.
	 */
	public void registerStrobes(VWindowTitleObserver windowTitle, VMenuBarObserver menubar)
	{
		this.menubar = menubar;
		this.windowTitle = windowTitle;
		registerStrobeContainer(menubar);
		registerStrobeContainer(windowTitle);
	}

	/**
	 * Show() function.  Computes menus if necessary
	 */
	public void show()
	{
		// Menus are computed on the first show only; clearing the flag makes later shows skip the
		// pack and size restore.
		if (domenus) {
			computeMenus();
			domenus = false;
		}
		super.show();
	}

	/**
	 * Disable default update function to prevent flashing.  Call paint
	 * to repaint immediately....
	 */
	public void update(java.awt.Graphics g)
	{
		paint(g);
	}

	public void windowActivated(java.awt.event.WindowEvent e) {}
	public void windowClosed(java.awt.event.WindowEvent e) {}
	public void windowClosing(java.awt.event.WindowEvent e) 
	{
		// Every close goes through the closing step; with disposeOnClose the frame is disposed
		// inside that transaction, after all strobes are deactivated.
		openCloseSynchronizer.setTransactor(null, new PEFrameTransactor(kClosing));
	}
	public void windowDeactivated(java.awt.event.WindowEvent e) {}
	public void windowDeiconified(java.awt.event.WindowEvent e) {}
	public void windowIconified(java.awt.event.WindowEvent e) {}
	public void windowOpened(java.awt.event.WindowEvent e) 
	{
		if (done) return;

		openCloseSynchronizer.setTransactor(null, new PEFrameTransactor(kOpening));

		// Set only after the transactor call returns, so a throw there leaves it false and the
		// next windowOpened tries again.
		done = true;
	}

	/**
	 * Selectors for PEFrameTransactor, one per stage of the frame's life.
	 */
	static final int kCreating = 0;
	static final int kOpening = 1;
	static final int kClosing = 2;

	class PEFrameTransactor extends Transactor
	{
		private int selector;

		public PEFrameTransactor(int _selector)
		{
			selector = _selector;
		}

		protected final void buildChanges(Transaction t) throws Exception
		{
			switch (selector) {
				case kCreating:
					if (menubar != null) menubar.setStrobeActive(t, true);
					break;
					
				case kOpening:
					// Registered containers are activated in registration order and notified
					// before validate, so layout sees their values; then every StrobeContainer in
					// the component tree is activated.
					for (int i = 0; i < strobeContainers.size(); i++)
						((StrobeContainer) strobeContainers.elementAt(i)).setStrobeActive(t, true);
					t.notifyStrobes();
					PEFrame.this.validate();
					com.adobe.pe.awt.StrobeUtils.setAllStrobesActive(t, PEFrame.this, true);
					break;

				case kClosing:
					// Closing does not call notifyStrobes; deactivation needs no repaint.
					for (int i = 0; i < strobeContainers.size(); i++)
						((StrobeContainer) strobeContainers.elementAt(i)).setStrobeActive(t, false);
					com.adobe.pe.awt.StrobeUtils.setAllStrobesActive(t, PEFrame.this, false);

					if (disposeOnClose) {
						PEFrame.this.dispose();
					}
					break;
			}
		}
	}

	private VSynchronizer openCloseSynchronizer = new VSynchronizer();
}
