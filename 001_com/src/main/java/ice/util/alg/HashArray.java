/*
 * Keeps keys and values in two parallel vectors, where index i pairs them. Lookup is a linear
 * scan, so every put costs time in proportion to the size.
 */
package ice.util.alg;

import java.util.Comparator;
import java.util.Vector;

/**
 * An associative array that keeps its entries in the order they were put.
 * Keys match through the comparator when one is set, else through equals.
 */
public class HashArray {

    private Vector keys = new Vector();
    private Vector values = new Vector();
    private Comparator comparator = null;

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Puts the value under the key, replacing the value of a matching key.
     *
     * @return the value it replaced, or null
     */
    public Object put(Object key, Object value) {
        for (int i = 0; i < keys.size(); i++) {
            Object k = keys.elementAt(i);
            // The comparator gets the stored key first. A replaced entry keeps its old key and
            // position: with IgnoreAsciiCaseComparator, putting "Host" then "HOST" keeps the key
            // "Host" and returns the first value.
            if (comparator != null ? comparator.compare(k, key) == 0 : k.equals(key)) {
                Object old = values.elementAt(i);
                values.setElementAt(value, i);
                return old;
            }
        }
        // A new key always goes at the end, which keeps the order of insertion.
        keys.addElement(key);
        values.addElement(value);
        return null;
    }
}
