/*
 * Compile stand-in for the old JVM's sun.awt.GlobalCursorManager, which a toolkit extends to
 * show the cursor of the component under the pointer. The JVM that runs the toolkit uses its
 * own class; this one holds the members the toolkit overrides and calls.
 */
package sun.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;

public abstract class GlobalCursorManager {

    protected GlobalCursorManager() {
    }

    /**
     * Finds the component under the pointer and sets its cursor on its native container.
     */
    public void updateCursorImmediately() {
        Point p = new Point();
        getCursorPos(p);
        Component comp = findHeavyweightUnderCursor(false);
        if (comp == null)
            return;
        if (comp instanceof Container) {
            Point loc = getLocationOnScreen(comp);
            Component c = findComponentAt((Container) comp, p.x - loc.x, p.y - loc.y);
            if (c != null)
                comp = c;
        }
        setCursor(comp, comp.getCursor(), false);
    }

    protected abstract void setCursor(Component comp, Cursor cursor, boolean useCache);

    protected abstract void getCursorPos(Point p);

    protected abstract Component findComponentAt(Container c, int x, int y);

    protected abstract Point getLocationOnScreen(Component c);

    protected abstract Component findHeavyweightUnderCursor(boolean useCache);
}
