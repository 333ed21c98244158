package com.novell.awt.nawt;

import com.novell.awt.nawt.nlookandfeel.NFrameLook;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Top-level widget for a Frame. It adds title, border width, menu bar, icon and iconify state to
 * NWindowWidget, and owns the focus manager for the frame's component tree.
 */
public class NFrameWidget extends NWindowWidget {
   /****************************************************************
    * 
    * Frame Specific Fields
    * 
    ****************************************************************/

   NMenuBarPeer menubar;

   private static final boolean TRACE_FOCUS  = false;
   private static final boolean TRACE_MOUSE  = false;
   private static final boolean TRACE_WINDOW = false;
   private static final boolean TRACE_RENDER = false;

   private boolean reparented = false;
   /**
    * Lets a deiconify event post WINDOW_DEICONIFIED only after an iconify was seen.
    */
   private boolean iconified = false;
   public boolean resizable = true;
   public String title;
   public int titleWidth;
   public int cursor;
   public int moveCursor;
   int mode = 0;

   // all frames currently alive
   static final Vector allWindows = new Vector();

   // height of the menu bar
   final int MENU = NWidget.lookAndFeel.menuBar.getHeight(NWidget.lookAndFeel.menuBar.getDefaultFont());

   /****************************************************************
    * Frame Specific Methods
    ****************************************************************/

   NFrameWidget(NWindowPeer peer) {
      super(peer, null); // frames don't have parents, top level window
   }

   /**
    * initSpecial - initialize special widget fields that do not apply to most widgets.
    **/
   void initSpecial() {
      // setup type of window decorations
      NWindowManager.setWindowDecorations(this, 31);

      // setResizable also sets the border width, recomputes minWidth and minHeight from it, and
      // reapplies the bounds.
      setResizable((target instanceof Frame) ? ((Frame) target).isResizable() : ((Dialog) target).isResizable()); // for the border length
      setTitle((target instanceof Frame) ? ((Frame) target).getTitle() : ((Dialog) target).getTitle());
   }

   /**
    * initWidget - Initialize widget, register it among all windows, set the
    * cursor and create the focus manager.
    **/
   void initWidget() {
      super.initWidget();
      // Stays in allWindows until dispose removes it.
      allWindows.addElement(this);
      initCursor();
      
      // The focus manager works from the frame's own container, which is the root for every
      // forward search.
      focusMgr = new FocusManager((Container)target);
   }
   
   native void XwinSetIconImage(int iconPixmap, int iconPixmap32, int iconMask, int iconMask32);
   
   native void XwinSetTitle(byte[] bytes, boolean iconifiable);

   native void changeActivePointerGrab(int cursorType);
   
   native void XwinSetVisible(boolean showFlag);

   /**
    * Set default cursors
    **/
   void initCursor() {
      cursor = lookAndFeel.frame.getDefaultCursor();
      moveCursor = lookAndFeel.frame.getDefaultMoveCursor();
      Cursor c = target.getCursor();
      // A null target cursor is passed on as type -1 with no Cursor object.
      if (null == c) setCursor(-1, null);
      else setCursor(c.getType(), c);
   }

   /*****************************************************************
    * render - render the object
    *****************************************************************/
   synchronized void render(NGraphics g) {
      lookAndFeel.frame.render(g, this, NFrameLook.TITLE_BAR | NFrameLook.BORDER | NFrameLook.TITLE | NFrameLook.BUTTONS);
   }

   public synchronized void renderFocus(Graphics g) {
      // Keeps the given graphics in the widget's g field, then draws only the decorations selected
      // by these flags, a subset of what render draws.
      this.g = (NGraphics) g;
      lookAndFeel.frame.render((NGraphics) g, this, NFrameLook.TITLE_BAR | NFrameLook.TITLE);
   }

   void dispose() {
      // Leaves allWindows and disposes the menu bar before the native window is disposed.
      allWindows.removeElement(this);
      if (menubar != null) menubar.dispose();
      super.XwinDispose();
   }

   /**
    * returns description of insets
    **/
   public Insets getInsets() {
      // title bar
      Insets in = new Insets(21 + border, border, border, border);
      // The top inset includes the menu bar. With a resizable frame (border 6) the insets are top
      // 27, left, right and bottom 6, plus MENU on top when a menu bar is set. Callers that need
      // the decorations alone subtract MENU again.
      if (menubar != null) in.top += MENU;

      return in;
   }

   /*****************************************************************
    *  getMinimumSize() - smallest Java window possible
    *****************************************************************/
   public Dimension getMinimumSize() {
      return lookAndFeel.frame.getMinimumSize(this);
   }

   /*****************************************************************
    *  setBounds - called by TargetPeer to move/resize widget
    * x,y,width,height are size of Java Frame
    *****************************************************************/
   public void setBounds(int x, int y, int width, int height) {
      // Skip if the bounds are unchanged
      if (x == this.x && y == this.y && width == this.width && height == this.height) return;

      // Stored before clamping, so a later call with the clamped size is not skipped by the
      // equality check above.
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;

      Insets in = getInsets();
      // The menu bar sits just below the title bar and border, at the top inset without its own
      // height.
      if (menubar != null) in.top -= MENU;

      boolean calltarget = false;

      // calculate the height and width of the native window, plus inset bounds targetPeer  
      if (width < minWidth) {
         width = minWidth;
         calltarget = true;
      }

      if (height < minHeight) {
         height = minHeight;
         calltarget = true;
      }

      if (calltarget) {
         // Cleared here, while targetBounds holds notified true only for the duration of its
         // target.setBounds call.
         notified = false;
         target.setBounds(x, y, width, height);
      } else {
         super.setBounds(x, y, width, height);

         // resize menubar as well
         if (menubar != null) menubar.setBounds(in.left, in.top, width - in.left - in.right, MENU);
      }
   }

   // make sure the top level widget tree's target has correct bounds also
   void targetBounds(int x, int y, int width, int height) {
      // Takes the tree lock before this widget's monitor.
      synchronized (target.getTreeLock()) {
         synchronized (this) {
            notified = true;
            target.setBounds(x, y, width, height);
            notified = false;
         }
      }
   }

   /**
    * Set cursor for frame
    **/
   public void setCursor(int cursorType, Cursor c) {
      cursor = cursorType;
      XwinSetCursor(cursorType, c);
   }

   public boolean isIconizable() {
      return true;
   }
   
   public String getTitle() {
      return title;
   }

   static final int MODE_NORMAL = 0;  // normal mode is mouse over nothing
   static final int MODE_DRAG = -1;

   synchronized void setTitle(String title) {
      // A null title becomes empty, so getTitle never returns null after this call.
      if (title == null) title = new String("");

      this.title = title;

      try {
         // The native side gets the title as UTF-8 bytes. On an encoding failure the stack trace
         // is printed and the field keeps the new title.
         XwinSetTitle(title.getBytes("UTF8"), isIconizable());
      } catch(Exception ex) {
         ex.printStackTrace();
      }
      }
      
      void setResizable(boolean resizable) {
      this.resizable = resizable;

      if (resizable) {
         // Resizable frames get a 6 pixel border, others 2. getInsets and the minimum size both
         // depend on it.
         border = 6;
      }
      else {
         border = 2;
      }

      NWindowManager.changeWindowDecorations(this, 
                                             1,      // set to this decoration
                                             resizable);     // true turns the decoration on 

      // Recomputed because the minimum size depends on the border set above.
      Dimension minSize = getMinimumSize();
      minWidth = minSize.width;
      minHeight = minSize.height;

      // now update the size
      setBounds(x, y, width, height);
   }

   void setMenuBar(NMenuBarPeer menubar) {

      if (this.menubar != null) {
         // The old menu bar is disposed before the new one is initialised.
         this.menubar.dispose();
      }

      if (menubar != null) {
         Insets in = getInsets();
         // While an old menu bar is still assigned, getInsets counts its height. Removing it
         // places the new bar directly below the title bar.
         if (this.menubar != null) in.top -= MENU;

         menubar.initPeer(this, new Rectangle(in.left, in.top, width - in.left - in.right, MENU));
      }

      // Assigned last so that getInsets above reflects the previous state.
      this.menubar = menubar;
   }

   // converts the image to native 16x16 and 32x32 pixmaps and masks and sets them as icon
   public void setIconImage(Image img) {
      // Both icon sizes come from the same source and must finish loading before native pixmaps
      // can be taken from them.
      Image image = img.getScaledInstance(16, 16, 0);
      Image image32 = img.getScaledInstance(32, 32, 0);

      Canvas c = new Canvas();
      MediaTracker mt = new MediaTracker(c);
      mt.addImage(image, 1); // ID is 1
      mt.addImage(image32, 2); // ID is 2
      try {
         mt.waitForAll();
      } catch (InterruptedException intex) {}

      // If either scaled image failed, the method returns without changing the icon.
      if (mt.isErrorAny()) {
         return;
      }

      NToolkit ntk = (NToolkit) Toolkit.getDefaultToolkit();

      // use an invisible Frame to provide the underlying graphics for the Canvas
      Frame tempframe = new Frame();
      // A Canvas has no graphics until it is displayable. pack gives the frame and canvas their
      // peers without showing them.
      tempframe.add(c); // add the canvas so we can get it's graphics, must now execute pack
      tempframe.pack();

      // extract the pixmap and mask IDs
      NGraphics g = (NGraphics) c.getGraphics();
      // Flushes pending toolkit drawing before the pixmaps are read.
      ntk.sync();

      int imageID = ntk.getNativePixmapFromImage(g, image);
      int imageID32 = ntk.getNativePixmapFromImage(g, image32);
      int maskID = ntk.getNativePixmapMaskFromImage(image);
      int maskID32 = ntk.getNativePixmapMaskFromImage(image32);

      XwinSetIconImage(imageID, imageID32, maskID, maskID32);
      tempframe.dispose();
   }

   /**
    *	Called to notify the widget about potential changes in location
    **/
   void dispatchNAWTConfigureNotifyEvent(NWidgetConfigureNotifyEvent evt) {

      // calculate the height and width of the native window, plus inset bounds targetPeer  
      Insets in = getInsets();
      if (menubar != null) in.top -= MENU;

      // Event coordinates describe the client area, and the insets convert them to frame bounds.
      // With insets 27/6/6/6 and an event at 106,127 sized 388x367, the frame is at 100,100 and
      // 400x400.
      boolean moved = (x != (evt.x - in.left) || y != (evt.y - in.top));

      boolean resized = (width != (evt.w + in.left + in.right) || height != (evt.h + in.top + in.bottom));

      // Hidden frames ignore configure events entirely.
      if (!isVisible) {
         return; // short circuit message on hidden peers 
      }
      if (!moved && !resized) {
         return;
      }

      // call target method directly, not the peer method
      targetBounds(evt.x - in.left, evt.y - in.top, evt.w + in.left + in.right, evt.h + in.top + in.bottom);

      // validate runs on the event dispatch thread. From any other thread it is queued there.
      if (EventQueue.isDispatchThread()) {
         target.validate();
      } else {
         // validate on the event dispatch thread
         Runnable callValidate = new Runnable() {
            public void run() {
               target.validate();
            }
         };
         EventQueue.invokeLater(callValidate);
      }
      
      // The minimum-size clamp below uses the widget fields as they are after the superclass
      // handler.
      super.dispatchNAWTConfigureNotifyEvent(evt);

      // Now set the targets size. The fields keep the reported size, so setBounds sees the clamped
      // one as a change and resizes the native window and the menu bar.
      boolean tooSmall = false;
      int w = width, h = height;
      if (w < minWidth) {
         w = minWidth;
         tooSmall = true;
      }

      if (h < minHeight) {
         h = minHeight;
         tooSmall = true;
      }

      if (tooSmall) target.setBounds(x, y, w, h);
   }

   /**
    *	Called to notify the widget about potential changes in window state.
    **/
   void dispatchNAWTWindowEvent(NWidgetWindowEvent evt) {
      switch (evt.windowEventID) {
      case 3: // reparent
         reparented = true;
         break;
      case WindowEvent.WINDOW_CLOSING: // close
         ((NWindowPeer)peer).postEvent(new WindowEvent((Window) target, WindowEvent.WINDOW_CLOSING));
         break;
      case WindowEvent.WINDOW_ICONIFIED: // iconify
         // Iconifying also deactivates, so WINDOW_DEACTIVATED is always posted before
         // WINDOW_ICONIFIED.
         setActive(false);
         ((NWindowPeer)peer).postEvent(new WindowEvent((Window) target, WindowEvent.WINDOW_DEACTIVATED));
         // iconification implies deactivation
         ((NWindowPeer)peer).postEvent(new WindowEvent((Window) target, WindowEvent.WINDOW_ICONIFIED));

         iconified = true;
         break;
      case WindowEvent.WINDOW_DEICONIFIED: // deiconify
         if (iconified) ((NWindowPeer)peer).postEvent(new WindowEvent((Window) target, WindowEvent.WINDOW_DEICONIFIED));
         iconified = false;
         break;
      }
      super.dispatchNAWTWindowEvent(evt);
   }

   /**
   *	Handle focus events.
   **/
   void dispatchNAWTFocusEvent(NWidgetFocusEvent evt) {
      // The superclass handles the event first, whatever its detail.
      super.dispatchNAWTFocusEvent(evt);
      switch (evt.focusEventID) {
      case FocusEvent.FOCUS_GAINED: // active
         // Activation with this detail leaves focus untouched.
         if (evt.detail == 5) break;
         focusMgr.activateFocus(focusMgr.focusOwner);
         break;
      
      case FocusEvent.FOCUS_LOST: // inactive
         // Deactivation with this detail skips the focus manager.
         if (evt.detail == 2) return;
         focusMgr.deactivateFocus();
         break;
      }
   }

   /**
    * The FocusManager class to manage the moving the focus from one component to another.
    * Each frame from which the focus has to be moved will have an instance of this class
    */
   public class FocusManager {
      //This is reference to the component in which the focus is being moved
      Container focusRoot;
      //This is reference to the Focus Owner
      Component focusOwner;

      /**
       * @param cont Container in which the focus has to be moved
       */
      FocusManager(Container cont) {
         focusRoot = cont;
         focusOwner = null;
      }

      /**
       * Tries to give focus to the Component c. This method asks for focus only if the component
       * is focustraversable
       * @param c The component to which the focus has to be set
       * @return true if the focus was set to that componet.
       */
      private boolean assignFocus(Component c) {
         return assignFocus(c, true);
      }

      /**
       * Sets the focus on theComponent comp in a container cont. If there is already a focus owner
       * and comp is inside a root pane, returns without doing any thing
       * @param cont The Container in which the focus has to be moved to
       * @param comp The Component to which the focus must be set to
       * @return True if the focus is requested for the component comp.
       */
      private synchronized boolean requestFocus(Container cont, Component comp) {
         // Once an owner is recorded, components inside a Swing root pane are never sent
         // requestFocus from here. Other components always are.
         if (focusOwner != null && SwingUtilities.getRootPane(comp) != null) {
            return false;
         }
         comp.requestFocus();
         return true;
      }

      /**
       * Tries to set the focus on the Component c which may or may not focustraversable
       * @param c The component to which the focus has to be set
       * @param requireTraversable If the component has to be traversable or not.
       * @return true if the focus is set on to the component else false
       */
      private synchronized boolean assignFocus(Component c, boolean requireTraversable) {
         // Only visible, enabled components qualify. Traversability is waived when
         // requireTraversable is false, as for the remembered owner.
         if (c.isVisible() && c.isEnabled() && (!requireTraversable || c.isFocusTraversable())) {
            if (requestFocus(focusRoot, c)) return true;
         }
         return false;
      }

      /**
       * Goes inside the Container cont recursively and tries to set the focus on any component which 
       * comes first and is focus traversable.
       * @param cont The container in which the focus has to be set.
       * @return true if the focus is set else false
       */
      private synchronized boolean focusForward(Container cont) {
         // Depth-first in child order: each child is tried first, then its descendants if it is a
         // visible, enabled container.
         for (int i = 0; i < cont.getComponentCount(); i++) {
            Component c = cont.getComponent(i);
            if (assignFocus(c)) {
               return true;
            } else if (c instanceof Container) {
               if (c.isVisible() && c.isEnabled() && focusForward((Container) c)) return true;
            }
         }
         return false;
      }

      /**
       * Sets the focus to the component next to the base component.
       * @param base This is the component where the search for the focus starts from
       * @return true if the focus is set to any componet
       */
      private boolean focusNext(Component base) {
         // The tree lock keeps the hierarchy fixed during the walk.
         synchronized (focusRoot.getTreeLock()) {
            Component target = base;
            if (target != null && target.getParent() != null) {
               // Walks up from base. At each level it tries the siblings after the current node,
               // then moves to the parent, stopping at focusRoot or a parentless component.
               // Failing that, it takes the first candidate in the whole tree.
               do {
                  boolean found = false;
                  Container p = target.getParent();
                  for (int i = 0; i < p.getComponentCount(); i++) {
                     Component c = p.getComponent(i);
                     if (found) {
                        if (assignFocus(c)) {
                           return true;
                        } else {
                           if (c instanceof Container) {
                              if (c.isVisible() && c.isEnabled() && focusForward((Container) c)) return true;
                           }
                        }
                     } else {
                        if (c == target) found = true;
                     }
                  }
                  target = p;
               } while (target != focusRoot && target.getParent() != null);
            }
            if (focusForward(focusRoot)) return true;

            return false;
         }
      }

      /**
       * This method activates the focus on the frame. On activation of the frame if there exists a focus owner
       * then focus is set on the focus owner. If there is no focus owner then it defaults to the defaultFocusOwner
       * passed to this call. If there is no defaultFocusOwner also then it will recursively be determined by going
       * inside the frame
       * @param defaultFocusOwner
       */
      public void activateFocus(Component defaultFocusOwner) {
         boolean assigned = false;
         // The default is adopted only when no owner is recorded, and it is then kept as the
         // owner.
         if (focusOwner == null) focusOwner = defaultFocusOwner;

         if (focusOwner != null) {
            // The remembered owner is tried even if not traversable. Otherwise focus goes to the
            // next component after it.
            if (!(assigned = assignFocus(focusOwner, false))) {
               assigned = focusNext(focusOwner);
            }
         } else {
            assigned = focusForward(focusRoot);
         }
      }

      /**
       * This must be called on each deactivation of a frame.  
       * 
       */
      public void deactivateFocus() {}

      /**
       * This method is called from the frames focusIn when the component of the frame has ben changed
       * @param c The new component to which the focus has been changed
       */
      public void setFocusOwner(Component c) {
         focusOwner = c;
      }

   }

   FocusManager focusMgr;
}
