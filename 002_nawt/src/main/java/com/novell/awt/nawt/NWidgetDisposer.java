/*
 * Queue item that disposes one widget when the toolkit runs it; `NWidget.finalize` pushes it.
 */
package com.novell.awt.nawt;

class NWidgetDisposer extends QueueItem {

    private final NWidget widget;

    NWidgetDisposer(NWidget widget) {
        this.widget = widget;
    }

    public boolean execute() {
        widget.dispose();
        return false;
    }
}
