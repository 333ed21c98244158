/*
 * Holds a menu name that is resolved to display text on demand, either returned as is or looked up
 * in a resource bundle.
 */
package com.novell.awt.nawt.taskbar;

import java.util.ResourceBundle;

/**
 * The name of a start menu entry: either plain text, or a key looked up in a resource bundle
 * when the name is shown.
 */
public class NMenuName {

    String key;
    String bundle;

    public NMenuName(String key) {
        this(key, null);
    }

    public NMenuName(String key, String bundle) {
        this.key = key;
        this.bundle = bundle;
    }

    /**
     * The plain text, or the key into the bundle.
     */
    public String getBundleKey() {
        return key;
    }

    /**
     * The bundle's name, null for a plain name.
     */
    public String getBundleName() {
        return bundle;
    }

    /**
     * The text shown for the name.
     */
    public String getText() {
        if (bundle == null)
            return key;
        // The bundle is looked up on every call; getBundle or getString throw
        // MissingResourceException when the bundle or the key is absent.
        return ResourceBundle.getBundle(bundle).getString(key);
    }
}
