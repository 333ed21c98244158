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
	 * Throws SecurityException when the privilege is not granted. Besides property and file
	 * reading, the callers name only the connect privileges.
	 */
	public static void enablePrivilege(String target)
	{
		Permission p;
		if (target.equals("UniversalPropertyRead"))
			p = new PropertyPermission("*", "read");
		else if (target.equals("UniversalFileRead"))
			p = new FilePermission("<<ALL FILES>>", "read");
		else
			p = new SocketPermission("*", "connect,resolve");
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
			sm.checkPermission(p);
	}
}
