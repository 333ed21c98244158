package ice.net;

/**
 * Cache manager of a session.
 */
public class CacheManager {
}
