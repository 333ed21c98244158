/*
 * Stand-in for com.ms.security.PolicyEngine of a browser VM's sandbox, where code asserts a
 * permission before it uses it. Here the assertion is checked against the JVM's security
 * manager, if one is installed.
 */
package com.ms.security;

public class PolicyEngine
{
	/**
	 * Throws SecurityException when the permission is not granted.
	 */
	public static void assertPermission(PermissionID id)
	{
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
			sm.checkPermission(id.permission);
	}
}
