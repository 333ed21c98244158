/*
 * Compile stand-in for the old JVM's sun.awt.GlobalCursorManager, which a toolkit extends to
 * show the cursor of the component under the pointer. The JVM that runs the toolkit uses its
 * own class; this one holds the member the toolkit calls.
 */
package sun.awt;

/**
 * The method here does nothing, unlike the JDK's, which updates the cursor.
 */
public abstract class GlobalCursorManager {

    /**
     * Finds the component under the pointer and sets its cursor on its native container.
     */
    public void updateCursorImmediately() {
    }
}
