package ice.net;

/**
 * Authentication for a server or a proxy.
 */
public class Authentication implements java.io.Serializable {
}
