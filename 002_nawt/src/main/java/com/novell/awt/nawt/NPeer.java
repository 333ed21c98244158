/*
 * Gives every peer the widget through which it draws and takes input.
 */
package com.novell.awt.nawt;

/**
 * Base of every peer of the toolkit: a peer owns the widget that stands for its AWT object on
 * the native layer.
 */
public abstract class NPeer {

    public NWidget widget;
}
