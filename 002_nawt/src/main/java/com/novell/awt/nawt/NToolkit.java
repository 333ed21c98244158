/*
 * Supplies AWT with this toolkit's peers, images, font metrics, screen data and event queue. The
 * static initializer loads the native library, reads lookandfeel.properties into LAFProps and
 * hands the resulting look to all widgets, then starts one daemon thread that takes QueueItems
 * from pushed and executes each in turn, so work handed over through pushWidget runs in push order
 * and never two items at once. Image support grabs pixels in Java and passes them as ARGB arrays
 * to the native pixmap calls.
 */
package com.novell.awt.nawt;

import com.novell.awt.nawt.nlookandfeel.NLookAndFeel;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.dnd.peer.DragSourceContextPeer;
import java.awt.im.InputMethodHighlight;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import sun.java2d.loops.GraphicsPrimitiveMgr;

/**
 * The AWT toolkit over the native window layer. Loading the class loads the native library,
 * installs the look and feel and starts the toolkit thread, which executes the widgets and other
 * items pushed to it one at a time, in the order they were pushed.
 */
public class NToolkit extends Toolkit {

    /**
     * Read once when the class loads; each is true only if its system property, such as
     * toolkit.traceFocus, equals true ignoring case.
     */
    public static boolean bTracingFocus = Boolean.getBoolean("toolkit.traceFocus");
    public static boolean bTracingMouse = Boolean.getBoolean("toolkit.traceMouse");
    public static boolean bTracingKeyboard = Boolean.getBoolean("toolkit.traceKeyboard");

    /**
     * The look and feel's properties: colours as "SystemColor.<index>" with six hex digits.
     */
    public static Properties LAFProps = new Properties();

    /**
     * The same object every widget reads through NWidget.lookAndFeel.
     */
    public static NLookAndFeel laf;

    /**
     * Handoff between pushWidget and the toolkit thread, which takes items from it in an endless
     * loop.
     */
    private static QueueItem pushed = new QueueItem();

    /**
     * Made on first use by getCursorManager.
     */
    private static NGlobalCursorManager cursorManager;

    /**
     * One queue for the toolkit's lifetime, handed out by getSystemEventQueueImpl.
     */
    private static EventQueue eventQueue = new EventQueue();

    /**
     * Held only in this JVM: getSystemClipboard always returns this same object.
     */
    private static Clipboard clipboard = new Clipboard("System");

    static {
        // Loaded before anything else in the initializer, since the native methods declared here
        // need it.
        System.loadLibrary("nawt");

        try {
            // A missing resource makes load throw, which is caught and printed; the look is then
            // built from whatever properties were read, possibly none.
            InputStream in = NToolkit.class.getResourceAsStream("lookandfeel.properties");
            LAFProps.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        laf = new NLookAndFeel(LAFProps);
        // Static, so every widget shares this one look and feel.
        NWidget.lookAndFeel = laf;

        // The native GIF loops join Java2D's registry on a JVM that has these loops; a JVM
        // without them draws GIF images with its own.
        try {
            GraphicsPrimitiveMgr.register(new NGIFAcceleratorLoops().getPrimitives());
        } catch (LinkageError e) {
        }

        // Items run one at a time in push order on this single thread. One with quitDispatching
        // set is taken and skipped, and anything an item throws is printed so the loop keeps
        // going.
        Thread t = new Thread("toolkit thread") {
            public void run() {
                while (true) {
                    QueueItem item = pushed.get();
                    try {
                        if (!item.quitDispatching)
                            item.execute();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Daemon, so the endless loop doesn't keep the JVM running once the other threads end.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Hands item to the toolkit thread, which executes it after the items pushed before it.
     */
    static void pushWidget(QueueItem item) {
        pushed.put(item);
    }

    /**
     * Synchronized, so callers racing on first use still get one shared manager.
     */
    static synchronized NGlobalCursorManager getCursorManager() {
        if (cursorManager == null)
            cursorManager = new NGlobalCursorManager();
        return cursorManager;
    }

    /**
     * argb holds width * height pixels row by row, as grabPixels returns them; mask selects a mask
     * pixmap, which the mask method makes with drawable 0.
     */
    private static native int XcreatePixmap(int drawable, int[] argb, int width, int height,
                                            boolean mask);

    /**
     * Waits until the native layer has done all drawing asked of it.
     */
    public native void sync();

    public native void freeNativePixmap(int pixmap);

    /**
     * Makes a native pixmap for g's window that holds img, and returns its id (0 if the image
     * can't be read).
     */
    public int getNativePixmapFromImage(NGraphics g, Image img) {
        // An image whose size isn't known yet reports -1, so grabPixels returns null and the
        // result is 0.
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        int[] argb = grabPixels(img, 0, 0, w, h);
        // The pixmap is made for the window behind g, through its widget's xid.
        return (argb == null) ? 0 : XcreatePixmap(g.widget.xid, argb, w, h, false);
    }

    /**
     * Makes a native mask of img's transparent pixels and returns its id, or 0 when img has no
     * transparent pixel.
     */
    public int getNativePixmapMaskFromImage(Image img) {
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        int[] argb = grabPixels(img, 0, 0, w, h);
        if (argb == null)
            return 0;
        for (int i = 0; i < argb.length; i++) {
            // Alpha is the top byte; the unsigned shift matters, since >> on an opaque 0xFF000000
            // gives -1 and no pixel would ever count as opaque. Any alpha below 0xff, even
            // partial, asks for a mask.
            if ((argb[i] >>> 24) != 0xff)
                return XcreatePixmap(0, argb, w, h, true);
        }
        // Every pixel is opaque, so no mask is needed.
        return 0;
    }

    /**
     * The pixels of the w by h area of img at x, y as ARGB, or null if they can't be read.
     */
    static int[] grabPixels(Image img, int x, int y, int w, int h) {
        // Also covers the -1 of an image whose size isn't known yet.
        if (w <= 0 || h <= 0)
            return null;
        int[] argb = new int[w * h];
        // Row-major into argb from index 0, one row every w entries.
        PixelGrabber pg = new PixelGrabber(img, x, y, w, h, argb, 0, w);
        try {
            // grabPixels returns false if the grab was aborted or failed, which also gives null.
            return pg.grabPixels() ? argb : null;
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * Frames, windows and dialogs all share NWindowPeer.
     */
    protected FramePeer createFrame(Frame target) {
        return new NWindowPeer(target);
    }

    protected WindowPeer createWindow(Window target) {
        return new NWindowPeer(target);
    }

    protected DialogPeer createDialog(Dialog target) {
        return new NWindowPeer(target);
    }

    protected ListPeer createList(List target) {
        return new NListPeer(target);
    }

    protected TextFieldPeer createTextField(TextField target) {
        return new NTextFieldPeer(target);
    }

    protected LabelPeer createLabel(Label target) {
        return new NLabelPeer(target);
    }

    protected CanvasPeer createCanvas(Canvas target) {
        return new NCanvasPeer(target);
    }

    protected MenuBarPeer createMenuBar(MenuBar target) {
        return new NMenuBarPeer(target);
    }

    protected MenuPeer createMenu(Menu target) {
        return new NMenuPeer(target);
    }

    protected PopupMenuPeer createPopupMenu(PopupMenu target) {
        return new NMenuPopupPeer(target);
    }

    /**
     * Images are read whole into buffered images, so they are always complete.
     */
    public Image createImage(ImageProducer producer) {
        // Width and height of -1 ask the grabber for the whole image, whatever its size.
        PixelGrabber pg = new PixelGrabber(producer, 0, 0, -1, -1, null, 0, 0);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            return null;
        }
        int w = pg.getWidth();
        int h = pg.getHeight();
        // A producer that gives no size yields null rather than an empty image.
        if (w <= 0 || h <= 0)
            return null;
        // Copied into an ARGB image so transparency is kept; the row stride equals the width.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, (int[]) pg.getPixels(), 0, w);
        return img;
    }

    public FontMetrics getFontMetrics(Font font) {
        // Measured on a throwaway 1 by 1 image's graphics, so the metrics come from Java2D fonts,
        // not the native layer.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
    }

    protected EventQueue getSystemEventQueueImpl() { return eventQueue; }

    // The peers that this toolkit lacks: AWT makes those components lightweight.
    protected ButtonPeer createButton(Button target) { return null; }
    protected CheckboxPeer createCheckbox(Checkbox target) { return null; }
    protected ScrollbarPeer createScrollbar(Scrollbar target) { return null; }
    protected ScrollPanePeer createScrollPane(ScrollPane target) { return null; }
    protected TextAreaPeer createTextArea(TextArea target) { return null; }
    protected ChoicePeer createChoice(Choice target) { return null; }
    protected PanelPeer createPanel(Panel target) { return null; }
    protected MenuItemPeer createMenuItem(MenuItem target) { return null; }
    protected FileDialogPeer createFileDialog(FileDialog target) { return null; }
    protected CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem target) { return null; }
    protected DesktopPeer createDesktopPeer(Desktop target) { return null; }
    protected FontPeer getFontPeer(String name, int style) { return null; }

    /**
     * Size of the default screen's current display mode.
     */
    public Dimension getScreenSize() { DisplayMode m = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode(); return new Dimension(m.getWidth(), m.getHeight()); }
    /**
     * 72 dpi scaled by the default configuration's normalizing transform, then truncated: a scale
     * of 2.0 gives 144.
     */
    public int getScreenResolution() { return (int) (72 * GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getNormalizingTransform().getScaleX()); }
    public ColorModel getColorModel() { return ColorModel.getRGBdefault(); }
    public String[] getFontList() { return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(); }
    public Image getImage(String filename) { return createImage(filename); }
    public Image getImage(URL url) { return createImage(url); }
    /**
     * Any read failure, or a format ImageIO has no reader for (read then returns null), gives
     * null.
     */
    public Image createImage(String filename) { try { return ImageIO.read(new File(filename)); } catch (Exception e) { return null; } }
    public Image createImage(URL url) { try { return ImageIO.read(url); } catch (Exception e) { return null; } }
    public Image createImage(byte[] data, int offset, int length) { try { return ImageIO.read(new ByteArrayInputStream(data, offset, length)); } catch (Exception e) { return null; } }
    /**
     * Both report every image as ready without looking at it or calling the observer.
     */
    public boolean prepareImage(Image img, int w, int h, ImageObserver o) { return true; }
    public int checkImage(Image img, int w, int h, ImageObserver o) { return ImageObserver.ALLBITS | ImageObserver.WIDTH | ImageObserver.HEIGHT; }
    public PrintJob getPrintJob(Frame frame, String jobtitle, Properties props) { return null; }
    public void beep() { }
    public Clipboard getSystemClipboard() { return clipboard; }
    /**
     * Drag and drop is always refused.
     */
    public DragSourceContextPeer createDragSourceContextPeer(DragGestureEvent dge) { throw new InvalidDnDOperationException(); }
    /**
     * Only modeless dialogs and no modal exclusion are reported as supported.
     */
    public boolean isModalityTypeSupported(Dialog.ModalityType type) { return type == Dialog.ModalityType.MODELESS; }
    public boolean isModalExclusionTypeSupported(Dialog.ModalExclusionType type) { return type == Dialog.ModalExclusionType.NO_EXCLUDE; }
    public Map mapInputMethodHighlight(InputMethodHighlight highlight) { return null; }
}
