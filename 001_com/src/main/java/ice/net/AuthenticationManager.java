package ice.net;

/**
 * Authentication manager of a session.
 */
public class AuthenticationManager {
}
