/*
 * Lays the taskbar's buttons out in one row. Each button gets an equal share of the width the bar
 * reports as available, capped at the button class's preferred width plus three pixels. The
 * preferred size is that per-button width times the button count, limited to the available width.
 * Each call asks the bar and the button class for fresh figures, so the layout keeps no state
 * other than the bar reference.
 */
package com.novell.awt.nawt.taskbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class TaskbarLayout implements LayoutManager {
    Taskbar bar;
    public TaskbarLayout( Taskbar bar ) {
	this.bar = bar;
    }
    public void addLayoutComponent(String name, Component comp){}
    public void removeLayoutComponent(Component comp){}
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize( target );
    }
    public Dimension preferredLayoutSize(Container target) {
        synchronized ( target.getTreeLock() ) {
            Dimension dim = new Dimension(0,0);
            // Worked example: with a button preferred width of 60, each slot needs 63. Five
            // buttons want 315, so with 300 available the result is 300 wide, and with 400
            // available it is 315 wide.
            int avail = bar.getButtonBarAvailSize().width;
            TaskbarButton buttons[] = bar.getButtons();
            Dimension pref = TaskbarButton.getClassPreferredSize();
            boolean full = false;
            // The three extra pixels match the 2 px head gap and 1 px tail gap that
            // layoutContainer subtracts again from each slot.
            pref.width += 3;
            if ( (buttons.length * pref.width) > avail ) {
                dim.width = avail;
            } else {
                dim.width = buttons.length * pref.width;
            }
            dim.height = pref.height;
            return dim;
        }
    }
    public void layoutContainer(Container target) {
        synchronized ( target.getTreeLock() ) {
            int avail = bar.getButtonBarAvailSize().width;
            TaskbarButton buttons[] = bar.getButtons();
            Dimension pref = TaskbarButton.getClassPreferredSize();
            // Returning here keeps the division below from dividing by zero when the bar has no
            // buttons.
            if ( buttons.length == 0 ) return;
            int width = avail / buttons.length;
            // The leftover is taken before the cap is applied; in the loop it becomes one extra
            // pixel of offset for each of the last leftover buttons.
            int leftover = avail % buttons.length;
            pref.width += 3;
            if ( width > pref.width ) {
                width = pref.width;
            }
            int headSpace = 2;
            int tailSpace = 1;
            // Each slot holds a 2 px gap, the button, and a 1 px gap, so the button itself is
            // three pixels narrower than the slot.
            int realWidth = width - headSpace - tailSpace;
            int ofs = 0;
            for ( int i=0; i < buttons.length; i++ ) {
                ofs += headSpace;
                // Example: with 302 available, three buttons and an uncapped width of 100,
                // leftover is 2 and realWidth is 97. The buttons land at x = 2, 103 and 204,
                // because the second and third buttons each add one more pixel to the running
                // offset.
                if ( i > buttons.length - leftover - 1 ) {
                    ofs++;
                }
                buttons[i].setBounds(ofs,0,realWidth,pref.height);
                ofs += realWidth+tailSpace;
            }
        }
    }
}
