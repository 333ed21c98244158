/*
 * Queued key event. `dispatchNAWTKeyEvent` copies its fields, in the order id, when, modifiers,
 * keyCode, keySym, into a `KeyEvent` for the target.
 */
package com.novell.awt.nawt;

class NWidgetKeyEvent extends NWidgetEvent {

    int keyEventID;
    int modifiers;
    int keyCode;
    long when;
    char keySym;

    NWidgetKeyEvent(int keyEventID, long when, int modifiers, int keyCode, char keySym) {
        this.id = XKEY;
        this.keyEventID = keyEventID;
        this.when = when;
        this.modifiers = modifiers;
        this.keyCode = keyCode;
        this.keySym = keySym;
    }

    public String toString() {
        // Prints the event name, the key code and the character in quotes.
        return super.toString() + evtString(keyEventID) + ": " + keyCode + ",'" + keySym + "'";
    }
}
