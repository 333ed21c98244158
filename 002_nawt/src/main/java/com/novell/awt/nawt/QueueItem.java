/*
 * Carries work from the native layer to the toolkit thread. queueEvent adds an event to the
 * widget's own queue and then pushes the widget, and each execution of a widget takes one event
 * from its queue. put and get share the item's monitor, so a get waiting on an empty queue wakes
 * when put adds an item.
 */
package com.novell.awt.nawt;

import java.util.Vector;

/**
 * Something to be executed by the toolkit thread, and a first-in first-out queue of such items.
 * A widget is both: an item that the toolkit thread executes, and the owner of a queue of native
 * events, one of which each execution takes.
 */
class QueueItem {

    /**
     * Set when the item is no longer to be executed; the toolkit thread then passes it over.
     */
    boolean quitDispatching = false;

    /**
     * Made on the first put, so an item that never queues anything has no vector.
     */
    private Vector items;

    /**
     * Does the work of the item.
     */
    public boolean execute() {
        // The base item does nothing and returns false.
        return false;
    }

    /**
     * Puts item at the end of this queue.
     */
    synchronized void put(QueueItem item) {
        if (items == null)
            items = new Vector();
        items.addElement(item);
        // notifyAll wakes every waiting get, and each one checks for emptiness again in its loop,
        // so no more of them return than there are items.
        notifyAll();
    }

    /**
     * Takes the first item of this queue, waiting while the queue is empty.
     */
    synchronized QueueItem get() {
        while (items == null || items.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait with null instead of an item.
                return null;
            }
        }
        QueueItem item = (QueueItem) items.firstElement();
        items.removeElementAt(0);
        return item;
    }

    /**
     * The native layer queues each event of a window here: the event goes on its widget's queue,
     * and the widget is pushed once for it, so the toolkit thread dispatches the events of a
     * widget in the order they came.
     */
    static void queueEvent(NWidget widget, QueueItem event) {
        widget.queue.put(event);
        // The push comes after the put, so the event is already queued when the widget is
        // executed.
        NToolkit.pushWidget(widget);
    }
}
