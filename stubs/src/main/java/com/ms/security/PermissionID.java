/*
 * Stand-in for com.ms.security.PermissionID of a browser VM's sandbox: the names of the
 * permissions code can assert. Each stands for the Java permission that grants the same.
 */
package com.ms.security;

import java.security.AllPermission;
import java.security.Permission;

public class PermissionID
{
	/** Everything: files, network, properties. */
	public static final PermissionID SYSTEM = new PermissionID(new AllPermission());

	final Permission permission;

	private PermissionID(Permission permission)
	{
		this.permission = permission;
	}
}
