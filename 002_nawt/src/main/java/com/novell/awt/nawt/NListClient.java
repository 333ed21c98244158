/*
 * Lets a standalone list widget ask its owner for the widget it belongs to and the rows and items
 * to size itself by, and report every selection change back.
 */
package com.novell.awt.nawt;

/**
 * The owner of a standalone list widget (made by NListWidget.createListWidget): it tells the list
 * its size and is told of each selection change.
 */
public interface NListClient {

    /**
     * The client's own widget: the list takes its width and stands for its component.
     */
    NComponentWidget getNListClientWidget();

    int getRows();

    int getItemCount();

    /**
     * Told that item index of list was selected (selected true) or deselected.
     */
    void callbackNListClient(NListWidget list, int index, boolean selected);
}
