/*
 * Base class for widgets backed by a native window. `winCreate` makes that window, binds an
 * `NGraphics` to it, records its geometry, adds the widget to `modalSetList` and restacks it among
 * its siblings. Native events wait in a per-widget `queue`; each `execute` call takes one and
 * routes it by id to a dispatch method. Those methods update focus and mouse state or repost key
 * events to the AWT target. Disposal is split: `finalize` pushes an `NWidgetDisposer` to the
 * toolkit, which later calls `dispose` to destroy the native window.
 */
package com.novell.awt.nawt;

import com.novell.awt.nawt.nlookandfeel.NLookAndFeel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.peer.ComponentPeer;
import java.util.Vector;

public abstract class NWidget extends QueueItem {

    /**
     * Holds pending `NWidgetEvent`s for this widget; `execute` removes one per call with `get()`.
     */
    QueueItem queue;
    /**
     * Native window id. The restack in `winCreate` treats 0 as a sibling whose window does not
     * exist yet and leaves it out.
     */
    int xid;

    /**
     * Parent widget chain, walked by `setVisible` to pass focus on and by `getLocationOnScreen` to
     * add up offsets.
     */
    NWidget parent;
    boolean notified = false;
        int clipXid;
    int border = 0;
    int minWidth = 0;
    int minHeight = 0;

    private static final boolean TRACE = false;
    private static final boolean TRACE_MOUSE = false;
    private static final boolean TRACE_WINDOW = false;
    private static final boolean TRACE_CONFIG_NOTIFY = false;
    private static final boolean TRACE_CLIENT_MESSAGE = false;

    static {
        // Native field and method ids are set up once when the class loads, before any `Xwin` call
        // can run.
        initIDs();
    }

    /**
     * Shared by all widgets: `winCreate` adds each widget and `dispose` removes it.
     */
    static Vector modalSetList = new Vector();

    public boolean hasFocus = false;
    public boolean isEnabled = true;
    public boolean isVisible = true;

    private Color backgroundColor = null;
    private Color foregroundColor = null;

    /**
     * Static and shared by every widget. The constructor assigns it only when the default toolkit
     * is an `NToolkit`; otherwise it keeps whatever value it already had.
     */
    public static NLookAndFeel lookAndFeel;

    public NPeer peer;
    public Font font;
    public NGraphics g;
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Bit flags kept in `withinValidate`. `setBounds` tests `WITHIN_LAYOUT_MANAGER` and records a
     * deferred call by setting `SET_BOUNDS_CALLED`.
     */
    public static final int WITHIN_LAYOUT_MANAGER = 1;
    public static final int SET_BOUNDS_CALLED     = 2;

    public int withinValidate = 0;

        private static native void initIDs();

        native void XwinCreate(NWidget parent, int x, int y, int width, int height, boolean saveUnder);
        native void XwinRestack(int[] replacements);
        synchronized native void XwinSetBounds(int x, int y, int width, int height);
        native void XwinDispose();
        native void XwinSetVisible(boolean b);
        native void XwinShowModal();
        native void XwinFront(boolean b);
        native void XwinBackground(Color clr);
        native void XwinFocus();
    native void XwinSetCursor(int type, Cursor cursor);
    native void XwinQueryPointer(int p_args[]);

    boolean isDyingWidget() {
        // Becomes true once `finalize` has set `quitDispatching`.
        return quitDispatching;
    }

    // return NWidget, not NComponentWidget!
    NWidget getHeavyParentWidget(Component parent) {
        if (parent == null)
            return null;

        ComponentPeer parentPeer = parent.getPeer();
        // Climbs past lightweight ancestors until it finds one whose peer is an `NComponentPeer`,
        // and returns that peer's widget.
        while (!(parentPeer instanceof NComponentPeer)) {
            parent = parent.getParent();
            parentPeer = parent.getPeer();
        }

        return ((NComponentPeer) parentPeer).widget;
    }

    void winCreate(Component parent, Rectangle r, boolean saveUnder) {
        winCreate(getHeavyParentWidget(parent), r, saveUnder);
    }

    void winCreate(NWidget parent, Rectangle r, boolean saveUnder) {
        // The native window is created before the `NGraphics` so the graphics can bind to it. The
        // geometry fields are then set to match the window.
        XwinCreate(parent, r.x, r.y, r.width, r.height, saveUnder);
        g = new NGraphics(this);
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
        modalSetList.addElement(this);

        // handle restacking for windows with native peers
        Component[] siblings = null;
        int[] xids = null;
        try {
            if (parent != null &&
                parent.getTarget() instanceof Container) {
                siblings = ((Container) parent.getTarget()).getComponents();
                // Sized for every sibling, but filled only with the xids of native siblings in
                // sibling order, then trimmed. For example, 4 siblings of which 2 have xids gives
                // a 2-element array.
                xids = new int[siblings.length];

                int num_npeer_sibs = 0;
                for (int i = 0; i < siblings.length; i++) {
                    ComponentPeer cp = siblings[i].getPeer();
                    if (cp != null &&
                        cp instanceof NPeer) {
                        if (((NPeer) cp).widget.xid != 0) {
                            // If a peer's widget has an undefined xid, it
                            // has not yet been created. As such, this
                            // sibling should come at the bottom (lowest index)
                            // of the stack.
                            xids[num_npeer_sibs] = ((NPeer) cp).widget.xid;
                            num_npeer_sibs++;
                        }
                    } else if (this instanceof NComponentWidget &&
                        siblings[i] == ((NComponentWidget) this).target) {
                        xids[num_npeer_sibs] = xid; // this one (if it has an xid)
                        num_npeer_sibs++;
                    }
                }
                
                // The array is cut to the count found; when the count is zero, null is passed to
                // the restack.
                if (num_npeer_sibs > 0) {
                    int tempxids[] = xids;
                    xids = new int[num_npeer_sibs];
                    System.arraycopy(tempxids, 0, xids, 0, num_npeer_sibs);
                } else {
                    xids = null;
                }
            }
        } catch (Exception e) {
            // The exception is printed and the restack below still runs.
            e.printStackTrace();
        }

        XwinRestack(xids);
    }

    abstract void render(NGraphics g);

    /**
     * Chooses the graphics to draw with: component widgets use their peer's graphics, menu widgets
     * reuse `g`, and any other widget gets a fresh `NGraphics` that is also stored in `g`.
     */
    public void render() {
        if (this instanceof NComponentWidget) {
            NComponentPeer ncp = (NComponentPeer) getTarget().getPeer();
            render(ncp.getGraphics());
        } else if (this instanceof NMenuComponentWidget) {
            render(g);
        } else {
            render(g = new NGraphics(this));
        }
    }

    public void render(Graphics g) {
        // Keeps the given graphics as `g`, but draws into `g.clone()` rather than into `g` itself.
        this.g = (NGraphics) g;
        render((NGraphics) this.g.clone());
    }

    // Return the work area of this component (where the user is allowed to draw).
    public Rectangle getWorkArea() {
    return new Rectangle(0, 0, width, height);
    }

    public void handleEvent(AWTEvent e) {
        // Only PAINT is acted on here; every other id is ignored.
        int id = e.getID();
        switch(id) {
            case PaintEvent.PAINT:
                render();
                break;
            default:
        }
    }

    public boolean execute() {
        // Takes one queued event and casts it to the subclass that matches its id. Unknown ids are
        // dropped, and the method always returns false.
        NWidgetEvent evt = (NWidgetEvent) queue.get();

        switch(evt.id) {
            case NWidgetEvent.XEXPOSE: dispatchNAWTExposeEvent((NWidgetExposeEvent)evt);
                break;
            case NWidgetEvent.XMOUSE: dispatchNAWTMouseEvent((NWidgetMouseEvent)evt);
                break;
            case NWidgetEvent.XKEY: dispatchNAWTKeyEvent((NWidgetKeyEvent)evt);
                break;
            case NWidgetEvent.XCONFIGURENOTIFY: dispatchNAWTConfigureNotifyEvent((NWidgetConfigureNotifyEvent)evt);
                break;
            case NWidgetEvent.XFOCUS:
                if (NToolkit.bTracingFocus)
                    System.out.println("NWidget:execute(" + evt.toString() + "), this=" + this);
                dispatchNAWTFocusEvent((NWidgetFocusEvent)evt);
                break;
            case NWidgetEvent.XWINDOW: dispatchNAWTWindowEvent((NWidgetWindowEvent)evt);
                break;
            default:
        }
        return false;
    }

    public Container getParentFrame(Component comp) {
        // Walks up to the nearest Frame or Dialog. Returns null only when the component has no
        // parent at all.
        Container parent = comp.getParent();
        if (parent == null) {
            return null;
        }

        while (!(parent instanceof Frame) &&
        !(parent instanceof Dialog)) {
            parent = parent.getParent();
        }

        return parent;
    }

    public Container getParentFrame(MenuComponent mcomp) {
        MenuContainer mparent = mcomp.getParent();

        // Follows menu parents up to a Frame. If it reaches a Component first, it hands off to the
        // Component overload.
        while (!(mparent instanceof Frame)) {
            if (mparent instanceof Component) {
                return getParentFrame((Component)mparent);
            }
            mparent = ((MenuComponent) mparent).getParent();
        }
        return (Container) mparent;
    }

    public Component getTarget() {
    // Casts `this` to `NComponentWidget`. When that target is null, it borrows a target instead: a
    // scrollbar uses its scrollable widget (or that list's client), a list uses its list client,
    // and a scroll pane uses its base window.
    Component comp = ((NComponentWidget) this).target;
    if (comp == null) {
        NComponentWidget nextWidget = null;
        if (this instanceof NScrollbarWidget) {
        nextWidget = ((NScrollbarWidget) this).scrollClient.getNScrollableWidget();
        comp = nextWidget.target;
        if (comp == null && nextWidget instanceof NListWidget) {
            // If the scrollable widget is a list without a target, the search moves on to the
            // list's client; `nextWidget.target` below then supplies the result.
            nextWidget = ((NListWidget) nextWidget).listClient.getNListClientWidget();
        }
        } else if (this instanceof NListWidget &&
           ((NListWidget)this).listClient != null) {
        nextWidget = ((NListWidget)this).listClient.getNListClientWidget();
        } else if (this instanceof NScrollPaneWidget) {
        nextWidget = ((NScrollPaneWidget)this).getScrollPaneBaseWindow();
        }
        if (nextWidget != null)
        comp = nextWidget.target;
    }
    return comp;
    }

    /**
     * Together these track a press that is dragged out of the widget and released there, so the
     * matching exit/enter events can be recognised.
     */
    private boolean receivedPress = false;
    private boolean receivedExit = false;
    private boolean receivedRelease = false;

    void dispatchNAWTMouseEvent(NWidgetMouseEvent evt) {
        // Only the three flags change here; nothing is posted. Trace: press (P), exit (E), release
        // while outside (R), then a further exit finds P, E and R all set, clears them and
        // returns.
        switch(evt.mouseEventID) {
            case MouseEvent.MOUSE_PRESSED:
                if (NToolkit.bTracingMouse)
                    System.out.println("****NWidget:MousePressed start this=" + this +
                                                       " hasFocus=" + hasFocus);
                receivedPress = true;
                receivedExit = false;
                receivedRelease = false;
                break;
            case MouseEvent.MOUSE_RELEASED:
                if (receivedExit) {
                    receivedRelease = true;
                    // foolish inbetweener re-enter, wait for the next release to arrive
                }
                else {
                    receivedRelease = false;
                    receivedExit = false;
                    receivedPress = false;
                }
                break;
            case MouseEvent.MOUSE_ENTERED:
                // Re-entering after an exit cancels the exit and any release seen while outside,
                // but keeps the press.
                if (receivedExit) {
                    receivedRelease = false;
                    receivedExit = false;
                }
                break;
            case MouseEvent.MOUSE_EXITED:
                if (receivedPress && receivedExit && receivedRelease) {
                    receivedRelease = false;
                    receivedExit = false;
                    receivedPress = false;
                    return;
                }
                else if (receivedPress) {
                    receivedExit = true;
                }
                break;
            case MouseEvent.MOUSE_CLICKED :
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_DRAGGED:
        }
    }

    void dispatchNAWTKeyEvent(NWidgetKeyEvent evt) {
        if (NToolkit.bTracingKeyboard)
            System.out.println("NWidget:dispathhNAWTKeyEvent(" + evt.toString() +
                               "), this=" + this.toString());
        // Menu widgets never repost keys.
        if (this instanceof NMenuComponentWidget) return;

        if (NToolkit.bTracingKeyboard)
            System.out.println("NWidget:dispathhNAWTKeyEvent, target " +
                               "to post event =" + getTarget());

        Component targetComp = getTarget();
        NComponentPeer compPeer;
        // The native key data becomes a `KeyEvent` on the resolved target and is posted through
        // that component's peer. It is dropped when there is no target or no peer.
        if ((targetComp != null) && (compPeer = (NComponentPeer) targetComp.getPeer()) != null) {
            compPeer.postEvent(new KeyEvent(targetComp, evt.keyEventID,
                                            evt.when,  evt.modifiers,
                                            evt.keyCode, evt.keySym));
        }
    }

    void dispatchNAWTFocusEvent(NWidgetFocusEvent evt) {
        if (NToolkit.bTracingFocus)
            System.out.println("NWidget:FocusEvent(" + evt.toString() +
                               "), this=" + this.toString());

        // The only effect is on `hasFocus`; focus ids other than LOST and GAINED leave it
        // unchanged.
        if (evt.focusEventID == FocusEvent.FOCUS_LOST)
            hasFocus = false;
        else if (evt.focusEventID == FocusEvent.FOCUS_GAINED)
            hasFocus = true;
    }

    void dispatchNAWTExposeEvent(NWidgetExposeEvent evt) {
    }

    void dispatchNAWTConfigureNotifyEvent(NWidgetConfigureNotifyEvent evt) {
    }

    void dispatchNAWTWindowEvent(NWidgetWindowEvent evt) {
    }

    public void setVisible(boolean b) {

    isVisible = b;

    if (b) {
            // The native window is shown only when it has a positive size; `setBounds` shows it
            // later once the size grows.
            if (width > 0 && height > 0)
        XwinSetVisible(true);
    } else {
        // Before a focused widget is hidden, focus moves to the nearest visible ancestor, if there
        // is one.
        if (hasFocus) {
        NWidget w = parent;
        while ((w != null) && !w.isVisible) {
            w = w.parent;
        }
        if (w != null) {
            w.requestFocus();
        }
        }
        XwinSetVisible(false);
    }
    }

    public void setEnabled(boolean b) {
    // Returns early when the state is unchanged, so no re-render happens.
    if (isEnabled == b) {
        return;
    }

    isEnabled = b;

    if (!isEnabled) {
        // A disabled widget gives up its focus flag; the widget is then redrawn through its
        // `NComponentPeer` graphics.
        hasFocus = false;
    }

    // re-render the component
    render(((NComponentPeer)peer).getGraphics());

    }

    public void requestFocus() {
        if (NToolkit.bTracingFocus)
            System.out.println("NWidget:requestFocus() " +
                          " this=" + this.toString());
    // Only asks the native side for focus. `hasFocus` changes later, when an XFOCUS event is
    // dispatched.
    XwinFocus();
    }

        void dispose() {
            XwinDispose();
        modalSetList.removeElement(this);
        }

    /**
     * Created along with the widget. Its `execute` calls `dispose`, so the native window is
     * destroyed when the toolkit runs this item.
     */
    private QueueItem finalizer = new NWidgetDisposer(this);

    private boolean alreadyFinalized = false;

    protected void finalize() {
        // Stops further dispatch and queues disposal with the toolkit instead of destroying the
        // window here. `alreadyFinalized` keeps the push to one.
        quitDispatching = true;

    if (!alreadyFinalized) {
        NToolkit.pushWidget(finalizer);
        alreadyFinalized = true;
    }
    }

    public String toString() {
    return toStr();
    }

    abstract String toStr();

    public Point getLocationOnScreen() {
    
    // Adds the x and y of every ancestor. For example, own (5,5), parent (10,20) and root (100,50)
    // give (115,75).
    int x = this.x;
    int y = this.y;
    // accumulate x,y's

    NWidget parent = this.parent;

    while(parent != null) {
        x += parent.x;
        y += parent.y;
        parent = parent.parent;
    }

    return new Point(x, y);
    }

    void setFont(Font f) {
    // Acts only when the font changes. Component widgets get their font metrics from `g` before
    // `g` switches font.
    if (font == null || !font.equals(f)) {
        font = f;

            if (this instanceof NComponentWidget)
                ((NComponentWidget)this).fm = g.getFontMetrics(f);
                
            g.setFont(f);
    }
    }

        public void setBounds(int x, int y, int width, int height) {
        int oldw = 0, oldh = 0;

        // Fields change and the graphics serial number is invalidated only when a value differs;
        // otherwise `oldw` and `oldh` stay 0.
        if (x != this.x || y != this.y || width != this.width || height != this.height) {
            oldw = this.width;
            oldh = this.height;
        
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

            g.invalidateSerialNum();
        }

        // setBounds can be called inside of a layout manager's doLayout() method.
        // If that occurs, changes are stored in memory, and then realized only
        // when the method returns. This allows (and saves time wasted on) setBounds
        // from inside a setBounds.

        if ((withinValidate & WITHIN_LAYOUT_MANAGER) == WITHIN_LAYOUT_MANAGER) {
            withinValidate |= SET_BOUNDS_CALLED;
        } else {
            XwinSetBounds(x, y, width, height);

        }

        // Runs only while both the widget and its target are visible. Shrinking from a positive
        // size to zero or less hides the window; growing from an empty size shows it. For example,
        // 100x20 to 0x20 hides it.
        if (isVisible && this.getTarget().isVisible()) {
            if ((width <= 0 || height <= 0) && (oldw > 0 && oldh > 0))
                XwinSetVisible(false);
            if ((width > 0 && height > 0) && (oldw <= 0 || oldh <= 0))
                XwinSetVisible(true);
        }
    }

    public void setBackground(Color c) {
    // The colours are only stored here; the getters return them unchanged, including null.
    backgroundColor = c;
    }

    public void setForeground(Color c) {
    foregroundColor = c;
    }

    public Color getBackground() {
    return backgroundColor;
    }

    public Color getForeground() {
    return foregroundColor;
    }

    NWidget(NPeer peer) {
        this.peer = peer;

    Toolkit tk = Toolkit.getDefaultToolkit();
    // `lookAndFeel` must be set before the default colours below are fetched from it.
    if (tk instanceof NToolkit) {
        lookAndFeel = NToolkit.laf;
    }

    setForeground(lookAndFeel.getDefaultForeground(this));
    setBackground(lookAndFeel.getDefaultBackground(this));

        // Each widget gets its own event queue.
        queue = new QueueItem();
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public String strRect(Rectangle r) {
        // Returns "[null]" for null, otherwise "[x,y,width,height]", e.g. "[0,0,40,20]".
        if (r == null)
            return new String("[null]");
        else
            return new String("[" + r.x + "," + r.y + "," + r.width + "," + r.height + "]");
    }

}
