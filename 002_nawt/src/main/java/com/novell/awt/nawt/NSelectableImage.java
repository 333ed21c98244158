package com.novell.awt.nawt;

/**
 * The image of an image list's item.
 */
public class NSelectableImage {
}
