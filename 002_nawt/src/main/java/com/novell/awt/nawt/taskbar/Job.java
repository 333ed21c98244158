/*
 * One unit of work that a JobQueue runs, which can be asked to stop.
 */
package com.novell.awt.nawt.taskbar;

/**
 * Work that a JobQueue's thread performs.
 */
public interface Job {

    public void perform();

    /**
     * Asks a perform that runs to end soon.
     */
    public void cancel();
}
