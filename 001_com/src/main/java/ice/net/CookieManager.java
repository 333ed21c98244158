package ice.net;

/**
 * Cookie manager of a session.
 */
public class CookieManager {
}
