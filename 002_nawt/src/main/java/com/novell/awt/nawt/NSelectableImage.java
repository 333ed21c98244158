package com.novell.awt.nawt;

import java.awt.Image;

/**
 * The image of an image list's item: one form for the item as it is, one for it selected.
 */
public class NSelectableImage {

    public Image image;
    public Image selectedImage;
}
