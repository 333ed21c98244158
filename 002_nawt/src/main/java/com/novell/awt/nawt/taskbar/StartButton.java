/*
 * A taskbar button that draws the start image, or a fixed text label if the image could not be
 * loaded, and pops up the taskbar's system menu above itself when pressed. The image is loaded
 * once in a static initializer, and the constructor waits for it to finish loading so that its
 * width can fix the button's size. A press latches the button, attaches the current menu as a
 * child, and posts a job to the taskbar's redraw queue that shows the menu and then releases the
 * button.
 */
package com.novell.awt.nawt.taskbar;

import com.novell.awt.nawt.NMenuPopupPeer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.io.IOException;

public class StartButton extends TaskbarButton {

    /**
     * Set once in the constructor; getMinimumSize and getPreferredSize both report it with a
     * height of 22.
     */
    int myWidth;
    static String MENU_PATH = null;

    static Image START_IMG = null;

    static {//static initialization of the enclosing class
		try {
		    // A load failure is reported through Taskbar.error and leaves START_IMG null, which
		    // the constructor handles by showing text instead.
		    START_IMG = Taskbar.loadImage("nwimages/start.gif");
		} catch (IOException e) {
		    Taskbar.error(null,
		              Taskbar.getString("STARTIMGEXCEPTION_MSG"),
		              e,
					  "sys:/etc/taskbar.log",
		              false);
		}
    }

    /**
     * Constructor.
     */
    public StartButton() {

        super(START_IMG);

		if (START_IMG != null) {
	       	// Blocks until the image is loaded; otherwise getWidth could still return -1 because
	       	// the size is not yet known.
	       	MediaTracker tracker = new MediaTracker(this);
		    tracker.addImage(START_IMG, 0);
		    try {
				tracker.waitForAll();
		    } catch (InterruptedException e) { /* nothing to do */ }
		    
		    int imgWidth = START_IMG.getWidth(this);

		    if (imgWidth == -1)
				throw new IllegalStateException("no start button image size");

		    // Adds 6 pixels of padding, so a 50-pixel image gives a 56-pixel button.
		    myWidth = imgWidth+6;

		} else {
			setText("Novell");
			setIcon(null);
			// Clearing the icon leaves only the label, and the button is the label's width in the
			// current font plus 11 pixels.
			myWidth = getFontMetrics(getFont()).stringWidth("Novell") + 11;
		}

		// Keeps the 22-pixel height from TaskbarButton and replaces only the width.
		Dimension size = super.getPreferredSize();
		size.width = myWidth;
		setSize(size);

    } 


    /**
     * Button color when not pressed.
     */
    public Color getReleasedColor() { return new Color(190,190,190); }

    /**
     * Button color when pressed.
     */
    public Color getPressedColor()  { return new Color(170, 170, 170); }


    /**
     * Color of the button text.
     */
    public Color getTextColor()     { return Color.red; }

	public Dimension getPreferredSize() { return getMinimumSize(); }

    public Dimension getMinimumSize() { return new Dimension(myWidth, 22); }



	/**
	 * A press only latches the button and opens the menu; it never sends window focus. The release
	 * handler is empty because the posted job releases the button.
	 */
	public void mousePressed(MouseEvent e) {
		press();
	}

	public void mouseReleased(MouseEvent e) {}






	/**
	 * The menu currently attached to this button, kept so that a later press can detach it before
	 * attaching the current one.
	 */
	PopupMenu save = null;

    public void press() {

		super.press();

		// attach the current system menu and show it above the button

		PopupMenu sysMenu = bar.getSystemMenu();
		int height = 0;
		if (sysMenu != null) {
		    if (save != null) {
				remove(save);
				save = sysMenu;
				add(sysMenu);
		    } else {
				save = sysMenu;
				add(sysMenu);
			}
		    // The height comes from the menu's native peer, so the menu must already have a peer
		    // of that type.
		    height =
				((NMenuPopupPeer)sysMenu.getPeer()).getSize().height;
		}

	final PopupMenu sysMenu_final = sysMenu;			
	final int h = height;

	// The job shows the menu at y = -(h + 3), so its top sits h + 3 pixels above the button (a
	// 200-pixel menu is shown at y = -203), then releases the button.
	bar.redrawQ.postJob(new Job() {
			public void perform() {

				if (sysMenu_final != null) {
				    sysMenu_final.show(StartButton.this, -2, -( h + 3));
				}
				StartButton.this.release();
			}

			public void cancel() {}
	    });
    }
}
