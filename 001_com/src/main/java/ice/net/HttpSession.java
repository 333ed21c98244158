/*
 * Holds the settings and shared managers common to every HTTP connection, with most values read
 * from system properties once in the constructor. getDefaultSession lazily builds one shared
 * instance that callers can reuse. The locks, connection table, instance limits and clean-up
 * timestamp are state kept here for the code that runs connections.
 */
package ice.net;

import ice.debug.Debug;
import ice.util.Defs;
import ice.util.alg.HashArray;
import ice.util.alg.IgnoreAsciiCaseComparator;
import ice.util.memory.MemoryManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Though each individual HTTP Request uses it's own Connection [which gets
 * stored in a Connection Cache], the common elements of multiple connections
 * are stored in this Session object.
 *
 */
class HttpSession {

    static {
        if (Debug.trace) {
            Debug.traceAsIs("ICEhttp v1_4_11");
        } else {
            // The banner prints by default and is suppressed only when ice.browser.verbose is set
            // to false.
            if (Defs.sysPropertyBoolean("ice.browser.verbose", true)) {
                System.out.println("ICEhttp v1_4_11");
                System.out.println("(c) Sample Vendor Corp.");
            }
        }
    }

    final int VERSION_1_0 = 10;
    final int VERSION_1_1 = 11;
    /**
     * Starts at 1.1, and the constructor may lower it to 1.0 from a system property.
     */
    int HTTPVersion = VERSION_1_1;
    DateFormat RFC1123Date;

    public static final String VERSION = "v1_4_11";
    final static String PRODUCT_NAME = "ICEhttp/" + VERSION;

    boolean retryBrokenConnections = true;

    int so_Timeout = 0; //OperatingSystem Default

    boolean enableNagle = true; //turn on Nagle algorithm
    boolean verboseRequests = false;
    boolean verboseOutgoingRequests = false;
    boolean reportAll = false;
    boolean verboseHeaders = false;
    boolean debugMode = false;
    HashArray defaultRequestProperties = new HashArray();
    boolean followRedirects = true;
    boolean isPersistent = false;
    boolean alwaysRevalidate = false;
    final int RETRY_UNDEFINED = 0, RETRY_TRUE = 1, RETRY_FALSE = 2;
    final boolean CLOBBER_PERSISTENT = true;
    AuthenticationManager authManager = null;
    CacheManager cacheMgr = null;
    /**
     * Built during field initialization, before the constructor body reads any property, so it
     * receives this session while its fields still hold their declared defaults.
     */
    ConnectionManager connectionMgr = new ConnectionManager(this);
    CookieManager cookieMgr = null;
    ProxyResolver proxyResolver = null;
    MemoryManager memoryManager = null;
    int instancesInUse = 0;
    /**
     * The constructor replaces this only when ice.net.limit is zero or more, which also sets
     * useLimits.
     */
    int maxInstances = 4; //assume max of 4 concurrent HTTP connections
    int CLEAN_INTERVAL = 10000; //attempts to clean-up cache every 10 seconds
    boolean useLimits = false; //no limit by default
    Object instancesLock = new Object();
    Object cleanLock = new Object();
    Hashtable theConnections = new Hashtable();
    long lastCleanedAt = 0;
    int TIMEOUTVALUE = 15; //wait for 15 seconds
    int READBUFFERSIZE = 4096;
    boolean ieCookieExpiresForgive = false;
    private static HttpSession singletonSession = null;

    public static HttpSession getDefaultSession() {
        if (singletonSession == null) {
            singletonSession = new HttpSession();
        }
        return singletonSession;
    }

    public HttpSession() {

        // The pattern yields dates such as "Sun, 06 Nov 1994 08:49:37 GMT". The US locale keeps
        // the day and month names in English whatever the platform's default locale is.
        RFC1123Date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",
                                           new Locale("en", "US")); // HTTP/1.0 spec generates this format

        RFC1123Date.setTimeZone(TimeZone.getTimeZone("GMT")); // but timezone must be GMT

        String versionProperty = Defs.sysProperty("ice.net.httpVersion");

        // Any other value, for example "2", leaves the 1.1 default in place.
        if (versionProperty != null) {
            if (versionProperty.equals("1.0")) {
                HTTPVersion = VERSION_1_0;
            } else if (versionProperty.equals("1.1")) {
                HTTPVersion = VERSION_1_1;
            }
        }

        // The current value is passed as the default, so an unset property keeps 0.
        so_Timeout = Defs.sysPropertyInt("ice.net.so_timeout", so_Timeout);

        isPersistent = Defs.sysPropertyBoolean("ice.net.persistent", true);

        enableNagle = Defs.sysPropertyBoolean("ice.net.enablenagle", true);

        verboseRequests = Defs.sysPropertyBoolean("ice.net.debug.request", false);
        verboseOutgoingRequests = Defs.sysPropertyBoolean("ice.net.debug.requestheaders", false);
        reportAll = Defs.sysPropertyBoolean("ice.net.debug.all", false);
        verboseHeaders = Defs.sysPropertyBoolean("ice.net.debug.recieveheaders", false);
        // The non-short-circuit OR evaluates both operands, and ice.net.debug.all alone is enough
        // to turn proxy debugging on.
        debugMode = Defs.sysPropertyBoolean("ice.net.debug.proxy") | reportAll;

        retryBrokenConnections = Defs.sysPropertyBoolean("ice.net.retry", true);

        // The comparator is installed before the first put, so later lookups of header names
        // ignore ASCII case. For example, "accept" matches the "Accept" entry.
        defaultRequestProperties.setComparator(IgnoreAsciiCaseComparator.instance);
        alwaysRevalidate = Defs.sysPropertyBoolean("ice.net.alwaysrevalidate");
        defaultRequestProperties.put("Accept", "*/*");
        isPersistent = Defs.sysPropertyBoolean("ice.net.persistent", true);

        // The default of -1 means no limit. Setting ice.net.limit=0, for example, still sets
        // useLimits and makes maxInstances 0.
        int limit = Defs.sysPropertyInt("ice.net.limit", -1);

        if (limit >= 0) {
            useLimits = true;
            maxInstances = limit;
        }

        retryBrokenConnections = Defs.sysPropertyBoolean("ice.net.retry", true);

        TIMEOUTVALUE = Defs.sysPropertyInt("ice.net.timeout", 15);

        ieCookieExpiresForgive = Defs.sysPropertyBoolean("ice.net.forgiveoldcookies", false);
    }
}
