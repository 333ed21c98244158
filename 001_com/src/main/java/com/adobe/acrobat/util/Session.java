/*
 * Checks, once per VM, whether the two classes named in the constructor load through the bootstrap
 * loader, and keeps both answers for the life of the single instance behind isIE and isNetscape.
 */
package com.adobe.acrobat.util;

/**
 * What the program runs in. Inside a browser's VM that browser's sandbox classes are the VM's
 * own, loaded by the bootstrap loader; on a plain JVM they come from the stand-ins on the class
 * path, or not at all.
 */
public class Session
{
    private static Session theSession = null;

    private boolean ie, netscape;

    private Session ()
    {
	ie = isVMClass("com.ms.security.PolicyEngine");
	netscape = isVMClass("netscape.security.PrivilegeManager");
    }

    /**
     * Synchronized, so concurrent first calls make only one instance.
     */
    public static synchronized Session getTheSession ()
    {
	if (theSession == null)
	    theSession = new Session();
	return theSession;
    }

    public boolean isIE ()
    {
	return ie;
    }

    public boolean isNetscape ()
    {
	return netscape;
    }

    private static boolean isVMClass (String name)
    {
	try {
	    // A null class loader marks a class loaded by the bootstrap loader; a class found on the
	    // class path has a loader and gives false.
	    return Class.forName(name).getClassLoader() == null;
	}
	catch (Throwable e) {
	    // Any failure to find, link or load the class counts as false.
	    return false;
	}
    }
}
