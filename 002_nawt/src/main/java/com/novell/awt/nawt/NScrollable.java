package com.novell.awt.nawt;

/**
 * What a scrollbar widget scrolls.
 */
public interface NScrollable {

    /**
     * Told when the scrollbar's value changes to value; tracking is the kind of change, as the
     * AdjustmentEvent types number it.
     */
    void callbackNScrollable(NScrollbarWidget nsw, int value, int tracking);

    /**
     * The widget that is scrolled.
     */
    NComponentWidget getNScrollableWidget();
}
