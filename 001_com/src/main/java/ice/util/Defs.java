/*
 * Wraps System.getProperty so that a missing, forbidden or malformed property falls back to a
 * default instead of failing.
 */
package ice.util;

/**
 * Reads system properties. A property that is absent, or that cannot be read
 * or parsed, gives the default.
 */
public class Defs {

    /**
     * Returns the value of the system property, or null when it is absent or
     * cannot be read (for instance inside a sandbox).
     */
    public static String sysProperty(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            // The SecurityException becomes null, so every typed reader below falls back to its
            // default.
            return null;
        }
    }

    public static boolean sysPropertyBoolean(String name) {
        // An absent or unparsable property reads as false.
        return sysPropertyBoolean(name, false);
    }

    /**
     * "true" and "false" are read without case; anything else gives the default.
     */
    public static boolean sysPropertyBoolean(String name, boolean def) {
        String value = sysProperty(name);
        if (value != null) {
            // Trimmed first: " TRUE " gives true, while "yes" or "1" gives def.
            value = value.trim();
            if (value.equalsIgnoreCase("true")) {
                return true;
            } else if (value.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return def;
    }

    public static int sysPropertyInt(String name, int def) {
        String value = sysProperty(name);
        if (value != null) {
            try {
                // " 42 " gives 42; "4x", or "3000000000" (too large for an int), throws
                // NumberFormatException and gives def.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }
}
