package com.novell.awt.nawt;

import java.awt.List;

/**
 * A list whose items show an image before their text. Its peer's widget keeps room for one
 * NSelectableImage per item in itemImgs.
 */
public class ImageList extends List {
}
