/*
 * Orders strings character by character, with only ASCII letters case-folded; non-String arguments
 * fail the cast.
 */
package ice.util.alg;

import java.util.Comparator;

/**
 * Compares strings with the ASCII letters A-Z taken as a-z. Other characters
 * compare as they are.
 */
public class IgnoreAsciiCaseComparator implements Comparator {

    public static final IgnoreAsciiCaseComparator instance = new IgnoreAsciiCaseComparator();

    public int compare(Object o1, Object o2) {
        String s1 = (String) o1;
        String s2 = (String) o2;
        int n = Math.min(s1.length(), s2.length());
        for (int i = 0; i < n; i++) {
            int c1 = lower(s1.charAt(i));
            int c2 = lower(s2.charAt(i));
            if (c1 != c2) {
                // "abC" against "ABd" gives 'c' - 'd' = -1.
                return c1 - c2;
            }
        }
        // Equal up to the shorter length: the shorter string sorts first, so "ab" comes before
        // "ABC" with -1.
        return s1.length() - s2.length();
    }

    private static char lower(char c) {
        // Letters outside A-Z, such as accented capitals, are left as they are.
        return (c >= 'A' && c <= 'Z') ? (char) (c + ('a' - 'A')) : c;
    }
}
