package ice.net;

/**
 * Chooses the proxy entries for a connection.
 */
public class ProxyResolver {
}
