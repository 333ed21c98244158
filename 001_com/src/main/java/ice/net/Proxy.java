package ice.net;

import java.io.Serializable;

/**
 * The <code>Proxy</code> class represents a proxy setting, typically a tuple
 * of (host, port).
 */

public class Proxy implements Serializable {

    /**
     * * Represents that the proxy entry has not been actively tested for
     * basic HTTP access. Does not imply that it is "good" or "bad". Such
     * entries should normally be tried before going direct.
     */
    public static final int STATUS_NOT_TESTED = 1;
    /**
     * * Represents that the proxy entry has been actively tested and is
     * known to support basic HTTP access. Entries with this status
     * should normally be used over STATUS_NOT_TESTED, which should be
     * used over entries with status STATUS_KNOWN_BAD.
     */
    public static final int STATUS_KNOWN_GOOD = 2;
    /**
     * * Represents that the proxy entry has been actively tested and was
     * know not to support basic HTTP access at the time of the test.
     * Entries with this status should normally be used after entries
     * of STATUS_NOT_TESTED, which should normally be used before going
     * direct.
     */
    public static final int STATUS_KNOWN_BAD = 3;
    /**
     * * The period of time, in milliseconds, before Proxy.getStatus() will
     * alter the status of a STATUS_KNOWN_BAD proxy entry to STATUS_NOT_TESTED.
     * This is used to reflect the fact that an http proxy may have become
     * active again after a period of inactivity, but without creating
     * thundering herd problems from polling in the simplest form (testing
     * every proxy after a fixed duration).
     */
    private static final int RETEST_INTERVAL = 20 * 60 * 1000;//20 minutes
    /**
     * New entries start as STATUS_NOT_TESTED until setStatus records a result.
     */
    private int status = STATUS_NOT_TESTED;
    private boolean direct = false;
    private String host;
    /**
     * This -1 is kept only by the direct constructor, which also leaves host and protocol null, so
     * toString prints "null:-1".
     */
    private int port = -1;
    private String protocol;
    private boolean tunneling;
    private Authentication proxyAuth = null;
    private boolean isGood = false;
    private long testTimestamp = 0L;
    // An empty array, since a plain Object would stop the proxy from being serialized.
    private Object testLock = new Object[0];

    /**
     * Default Http Proxy type
     *
     * @param host
     */
    public Proxy(String host) {
        // The host is stored in lower case, so callers always see the lower-case form, and a null
        // host throws NullPointerException.
        this.host = host.toLowerCase();
        // Port 80 is the standard HTTP port, used when no port is given.
        this.port = 80;
        this.protocol = "http";
        this.tunneling = false;
    }

    /**
     * Default Http Proxy type, with port
     *
     * @param host
     * @param port
     */
    public Proxy(String host, int port) {
        this.host = host.toLowerCase();
        this.port = port;
        this.protocol = "http";
        this.tunneling = false;
    }

    /**
     * Proxy type with port and protocol
     *
     * @param host
     * @param port
     * @param protocol
     */
    public Proxy(String host, int port, String protocol) {
        this.host = host.toLowerCase();
        this.port = port;
        // The protocol is lower-cased like the host, so a null protocol also throws
        // NullPointerException.
        this.protocol = protocol.toLowerCase();
        this.tunneling = false;
    }

    /**
     * Proxy type with port, protocol and connect method flag
     *
     * @param host
     * @param port
     * @param protocol
     * @param tunneling
     */
    public Proxy(String host, int port, String protocol, boolean tunneling) {
        this.host = host.toLowerCase();
        this.port = port;
        this.protocol = protocol.toLowerCase();
        this.tunneling = tunneling;
    }

    /**
     * Direct connection, no proxy.
     */
    public Proxy() {
        this.direct = true;
        this.tunneling = false;
    }

    public boolean isDirect() {
        return direct;
    }

    public String getHost() {
        return host;
    }

    public void setProxyAuthentication(Authentication auth) {
        this.proxyAuth = auth;
    }

    public Authentication getProxyAuthentication() {
        return this.proxyAuth;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isTunneling() {
        return tunneling;
    }

    public String toString() {
        return this.getClass().getName() + "[" + host + ":" + port + "]";
    }

    /**
     * * Returns the status of the proxy for an HTTP connection to a host
     * address. For instance, if a Socket connection is used externally,
     * its success or failure when connected through this Proxy should
     * be used to set the status. Likewise, such status should be set
     * if connection through this Proxy fails. Status should be set to
     * good if successful through this Proxy, and bad if a failure
     * occurred. Note that a STATUS_KNOWN_BAD proxy will change to
     * STATUS_NOT_TESTED after RETEST_INTERVAL milliseconds.
     *
     * @return a static int describing the status of this proxy entry.
     * @see Proxy
     */
    public int getStatus() {
        // Aging happens lazily, only when the status is read. A KNOWN_BAD entry reverts after more
        // than 1,200,000 ms since its last setStatus. Marked bad at time T, it reads
        // STATUS_NOT_TESTED at T plus 20 minutes plus 1 ms. Other statuses never change here.
        synchronized (testLock) {
            if (this.status == STATUS_KNOWN_BAD && this.testTimestamp <
                (System.currentTimeMillis() - Proxy.RETEST_INTERVAL)) {
                this.status = STATUS_NOT_TESTED;
            }
            return this.status;
        }
    }

    /**
     * * Sets the status of a Proxy entry. This can usually be done
     * immediately after a Socket connection based on the Proxy entry,
     * passing the status that reflects whether the connection succeeded.
     *
     * @param result is the result returned from the proxy test
     */
    void setStatus(int result) {
        // Status and timestamp are written together under the lock, so the timestamp always
        // belongs to the latest result. Any int is accepted without a range check.
        synchronized (testLock) {
            status = result;
            testTimestamp = System.currentTimeMillis();
        }
    }
}
