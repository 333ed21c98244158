/*
 * Holds one look object per kind of widget, each given this instance for its colours, plus the
 * colours and the default font that widgets fall back on. Colours are parsed from the properties
 * on every call, so a change to the Properties shows at the next call. The default background and
 * foreground depend only on the widget's class.
 */
package com.novell.awt.nawt.nlookandfeel;

import com.novell.awt.nawt.NListWidget;
import com.novell.awt.nawt.NMenuComponentWidget;
import com.novell.awt.nawt.NTextComponentWidget;
import com.novell.awt.nawt.NWidget;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

/**
 * How the toolkit's widgets look: one part for each kind of widget measures it and draws it
 * through NGraphics. The colours come from properties "SystemColor.<index>" (six hex digits), the
 * index numbered as java.awt.SystemColor numbers its colours.
 */
public class NLookAndFeel {

    // indexes of the colours, as java.awt.SystemColor numbers them
    public static final int ACTIVE_CAPTION = 1;
    public static final int ACTIVE_CAPTION_TEXT = 2;
    public static final int INACTIVE_CAPTION = 4;
    public static final int INACTIVE_CAPTION_TEXT = 5;
    public static final int WINDOW = 7;
    public static final int WINDOW_TEXT = 9;
    public static final int MENU = 10;
    public static final int MENU_TEXT = 11;
    public static final int TEXT_HIGHLIGHT = 14;
    public static final int TEXT_HIGHLIGHT_TEXT = 15;
    public static final int TEXT_INACTIVE_TEXT = 16;
    public static final int CONTROL = 17;
    public static final int CONTROL_TEXT = 18;
    public static final int CONTROL_SHADOW = 21;
    public static final int SCROLLBAR = 23;

    /**
     * Each look's constructor only keeps this reference, so the order of these fields does not
     * matter.
     */
    public NMenuBarLook menuBar = new NMenuBarLook(this);
    public NFrameLook frame = new NFrameLook(this);
    public NListLook list = new NListLook(this);
    public NTextFieldLook textField = new NTextFieldLook(this);
    public NLabelLook label = new NLabelLook(this);

    /**
     * Kept by reference, not copied.
     */
    private Properties props;
    private Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

    public NLookAndFeel(Properties props) {
        this.props = props;
    }

    /**
     * The colour of the given index; black when the properties lack it.
     */
    public Color getColor(int index) {
        // SystemColor.17=c0c0c0 gives Color(192, 192, 192); a value that is not hex makes decode
        // throw NumberFormatException.
        return Color.decode("#" + props.getProperty("SystemColor." + index, "000000"));
    }

    public Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * Lists and text show the window colours, menus their own, every other widget the control
     * colours.
     */
    public Color getDefaultBackground(NWidget w) {
        // Lists and text components are tested before menus.
        if (w instanceof NListWidget || w instanceof NTextComponentWidget)
            return getColor(WINDOW);
        return getColor((w instanceof NMenuComponentWidget) ? MENU : CONTROL);
    }

    public Color getDefaultForeground(NWidget w) {
        if (w instanceof NListWidget || w instanceof NTextComponentWidget)
            return getColor(WINDOW_TEXT);
        // Foreground colours follow the same split as the backgrounds.
        return getColor((w instanceof NMenuComponentWidget) ? MENU_TEXT : CONTROL_TEXT);
    }
}
