/*
 * Shared harness for the nawt tests: one toolkit, a system event queue that records every event it
 * dispatches, and two waits, sync for the toolkit thread and events for the AWT dispatch thread.
 * post chains a native queue call with sync, so a test can assert right after it.
 */
package com.novell.awt.nawt;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * The toolkit that makes the peers, native events queued as the native layer queues them, and
 * the AWT events the peers post.
 */
class ToolkitSupport {

    static final NToolkit tk = new NToolkit();

    private static final Vector posted = new Vector();

    static {
        // Pushed once, in the static initializer, so every AWT event dispatched afterwards is
        // recorded before its normal handling.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
            protected void dispatchEvent(AWTEvent e) {
                posted.addElement(e);
                super.dispatchEvent(e);
            }
        });
    }

    /**
     * Queues evt on w as the native layer does and waits until the toolkit thread has run it.
     */
    static void post(NWidget w, NWidgetEvent evt) throws Exception {
        QueueItem.queueEvent(w, evt);
        sync();
    }

    /**
     * Waits until the toolkit thread has executed all that was pushed before.
     */
    static void sync() throws Exception {
        final boolean[] ran = { false };
        // This marker item runs after everything queued before it and then wakes the waiting test
        // thread.
        NToolkit.pushWidget(new QueueItem() {
            public boolean execute() {
                synchronized (ran) {
                    ran[0] = true;
                    ran.notifyAll();
                }
                return false;
            }
        });
        synchronized (ran) {
            // The loop guards against spurious wakeups.
            while (!ran[0])
                ran.wait();
        }
    }

    /**
     * The events of class c dispatched since they were last asked for, in order, once those
     * posted so far have been dispatched.
     */
    static Vector events(Class c) throws Exception {
        // An empty invokeAndWait returns only after the events queued before it have been
        // dispatched and so recorded.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        Vector v = new Vector();
        synchronized (posted) {
            // Walks backwards so removing by index skips nothing, and inserts at 0 so the result
            // keeps posting order; events of other classes stay for later calls.
            for (int i = posted.size() - 1; i >= 0; i--) {
                if (c.isInstance(posted.elementAt(i))) {
                    v.insertElementAt(posted.elementAt(i), 0);
                    posted.removeElementAt(i);
                }
            }
        }
        return v;
    }
}
