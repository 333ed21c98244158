/*
 * Runs posted jobs on its own daemon thread, oldest first and one at a time. postJob appends to
 * the jobs vector and wakes the thread; run takes the head under the queue's lock, records it as
 * current, and calls perform outside the lock, so posting and cancelling never wait for a job to
 * finish.
 */
package com.novell.awt.nawt.taskbar;

import java.util.Vector;

/**
 * A thread that performs the jobs posted to it one at a time, in the order they were posted.
 */
public class JobQueue extends Thread {

    /**
     * Pending jobs with the oldest at index 0, guarded by this queue's monitor.
     */
    Vector jobs = new Vector();
    /**
     * The job whose perform is under way, null while the thread waits; cancelJob reads it under
     * the same lock.
     */
    Job current;

    public JobQueue(String name) {
        super(name);
        setDaemon(true);
        start();
    }

    public synchronized void postJob(Job job) {
        jobs.addElement(job);
        notifyAll();
    }

    /**
     * Takes job back if it hasn't started, and then returns true. A job that runs is told to
     * cancel; for it, as for a job that isn't posted, false comes back.
     */
    public boolean cancelJob(Job job) {
        synchronized (this) {
            if (jobs.removeElement(job))
                return true;
            if (job != current)
                return false;
        }
        // cancel runs outside the lock, so it never blocks on this queue's monitor.
        job.cancel();
        return false;
    }

    public void run() {
        while (true) {
            Job job;
            synchronized (this) {
                current = null;
                while (jobs.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                job = (Job) jobs.elementAt(0);
                jobs.removeElementAt(0);
                current = job;
            }
            try {
                job.perform();
            } catch (Throwable e) {
                // A failing job is printed and dropped, and the loop goes on to the next one.
                e.printStackTrace();
            }
        }
    }
}
