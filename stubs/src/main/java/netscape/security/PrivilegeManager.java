/*
 * Stand-in for netscape.security.PrivilegeManager of a browser VM's sandbox, where code enables
 * a named privilege before it uses it. Here each name is checked as the Java permission that
 * grants the same, against the JVM's security manager if one is installed.
 */
package netscape.security;

import java.io.FilePermission;
import java.net.SocketPermission;
import java.security.Permission;
import java.util.PropertyPermission;

public class PrivilegeManager
{
	/**
	 * Throws SecurityException when the privilege is not granted, IllegalArgumentException for a
	 * name this stand-in doesn't know.
	 */
	public static void enablePrivilege(String target)
	{
		Permission p;
		if (target.equals("UniversalPropertyRead"))
			p = new PropertyPermission("*", "read");
		else if (target.equals("UniversalFileRead"))
			p = new FilePermission("<<ALL FILES>>", "read");
		else if (target.equals("UniversalConnect") || target.equals("UniversalConnectWithRedirect"))
			p = new SocketPermission("*", "connect,resolve");
		else
			throw new IllegalArgumentException("unknown privilege: " + target);
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
			sm.checkPermission(p);
	}
}
