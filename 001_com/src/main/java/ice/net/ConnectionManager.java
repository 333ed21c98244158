/*
 * Per-session connection holder; its constructor ignores the session.
 */
package ice.net;

/**
 * Keeps the connections of one HTTP session.
 */
class ConnectionManager {

    ConnectionManager(HttpSession session) {
    }
}
