/*
 * Sends cursor changes to the peer of a component's nearest heavyweight ancestor and remembers
 * that ancestor so cached calls can reuse it; native methods supply the pointer position and hit
 * testing.
 */
package com.novell.awt.nawt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;

import sun.awt.GlobalCursorManager;

/*
 * A GlobalCursorManager which sets the cursor through the peer of the nearest
 * native (heavyweight) container of a component.
 */
public final class NGlobalCursorManager extends GlobalCursorManager {

   private Component nativeContainer; // the NativeContainer that has done setCursor last time

   static {
      cacheInit();
   }

   private static native void cacheInit();

   protected native void getCursorPos(Point p);

   protected native Component findHeavyweightUnderCursor();

   protected native Component findComponentAt(Container c, int x, int y);

   protected native Point getLocationOnScreen(Component c);

   /**
    * With useCache, the given cursor and the stored container are used as they are; otherwise the
    * cursor is worked out from the component's ancestry and the container is looked up. The stored
    * container changes only when a displayable one is found.
    */
   protected void setCursor(Component comp, Cursor cursor, boolean useCache) {
      if (comp == null) return;

      Cursor cur = useCache ? cursor : getCapableCursor(comp);
      Component nc = useCache ? nativeContainer : getNativeContainer(comp);

      if (nc != null && nc.isDisplayable()) {
         this.nativeContainer = nc;
         ((NComponentPeer)nc.getPeer()).setCursor(cur);
      }
   }

   protected Component findHeavyweightUnderCursor(boolean useCache) {
      Object obj = findHeavyweightUnderCursor();
      if (obj != null && obj instanceof Component) {
         Component comp = (Component) obj;
         if (comp.getPeer() != null) return comp;
         else return null;
      }
      return null;
   }

   private Component getNativeContainer(Component c) {
      while ((c != null) && c.isLightweight()) {
         c = c.getParent();
      }
      return c;
   }

   /**
    * Climbs until it reaches a Window or an ancestor that is null, disabled, hidden or not
    * displayable, and then restarts from that ancestor's parent. It returns null if no Window is
    * reached. At a Window it gives the default cursor unless the window and the starting component
    * are usable.
    */
   private Cursor getCapableCursor(Component c) {

      Component comp = c;

      while (!(c instanceof Window) && c != null && c.isEnabled() && c.isVisible() && c.isDisplayable()) {
         c = c.getParent();
      }
      if (c instanceof Window) {
         return (!(c.isEnabled() && c.isVisible() && c.isDisplayable()) || !comp.isEnabled()) ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : comp.getCursor();
      } else {
         return (c == null) ? null : getCapableCursor(c.getParent());
      }
   }
}
