/*
 * Focus gain or loss queued for a widget. It carries the native detail code and a temporary flag,
 * and `execute` routes it by `XFOCUS` to `dispatchNAWTFocusEvent`.
 */
package com.novell.awt.nawt;

import java.awt.event.FocusEvent;

/**
 * Queued focus change. Only focusEventID affects widget state; temp is passed on to the
 * component's FocusEvent.
 */
class NWidgetFocusEvent extends NWidgetEvent {

    int focusEventID;
    /**
     * Native focus detail code, used only by `toString` through `detailStr`.
     */
    int detail;
    boolean temp;

    NWidgetFocusEvent(int focusEventID, int detail, boolean temp) {
        this.id = XFOCUS;
        this.focusEventID = focusEventID;
        this.detail = detail;
        this.temp = temp;
    }

    /**
     * Maps codes 0 to 7 to names and always appends the number: 3 gives "NotifyNonlinear(3)", and
     * an unknown 9 gives "(9)".
     */
    private String detailStr(int detail) {
        String str = "";
        switch(detail) {
        case 0: str = "NotifyAncestor"; break;
        case 1: str = "NotifyVirtual"; break;
        case 2: str = "NotifyInferior"; break;
        case 3: str = "NotifyNonlinear"; break;
        case 4: str = "NotifyNonlinearVirtual"; break;
        case 5: str = "NotifyPointer"; break;
        case 6: str = "NotifyPointerRoot"; break;
        case 7: str = "NotifyDetailNone"; break;
        default: str = ""; break;
        }
        str = str + "(" + detail + ")";
        return str;
    }

    public String toString() {
        String str = super.toString() + evtString(focusEventID);
        // The temp flag is printed only for FOCUS_LOST.
        if (focusEventID ==  FocusEvent.FOCUS_LOST)
            str = str + "(temp=" + temp + ")";
        str = str + ": detail=" + detailStr(detail);
        return str;
    }
}
