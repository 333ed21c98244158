/*
 * Static helpers for debug logging, finding a component's enclosing Frame, reading strings from
 * one resource bundle and turning a Throwable into a message. getString loads the bundle lazily
 * through getResourceBundle, which first requests read privileges from the host session, and
 * getThrowableMessage uses getString for its localized texts.
 */
package com.adobe.pe.util;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Component;
import java.awt.Frame;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import netscape.security.PrivilegeManager;

public class PEUtil
{

    public static void breakpoint() {
        Log.clog("breakpoint!");
    }


    private static int dumpCount = 0;

    public static void dumpStackTrace() {
        // Throwing and catching a fresh exception captures the current call stack, so
        // logStackTrace can print it.
        try { ++dumpCount; throw new Exception("stack dump exception");
        } catch(Exception e) { Log.clogn("DUMP Exception #" + dumpCount + ": ");
                       Log.logStackTrace(e); }
    }

    public static Frame getFrame(Component c) {
	Component c2 = c;
	if (c2 instanceof Frame)
	    return (Frame)c2;
	// Walks up the parent chain and returns null when no ancestor is a Frame.
	while ((c2 = c2.getParent()) != null)
	    if (c2 instanceof Frame)
		return (Frame)c2;
  	return null;
    }

    private static ResourceBundle getResourceBundle(String bundleName)
    {
	ResourceBundle rb = null;
	try {
	    Session s = Session.getTheSession();
	    // The privileges are requested before getBundle so the lookup can read properties and
	    // files; any failure, including getBundle's, is logged and null is returned.
	    if (s.isIE())
		PolicyEngine.assertPermission(PermissionID.SYSTEM);
	    else if (s.isNetscape()) {
		PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		PrivilegeManager.enablePrivilege("UniversalFileRead");
	    }
	    rb = ResourceBundle.getBundle(bundleName);
	} catch (Exception e) {
	    Log.log(e.toString());
	}
	return rb;
    }
    static private ResourceBundle fStrings = null;
    public static String getString(String id)
    {
	// If loading fails, fStrings stays null, so each later call tries again and returns null.
	if (fStrings == null)
	    fStrings = getResourceBundle("com.adobe.acrobat.resources.PEStrings");
	if (fStrings == null)
	    return null;
	String str;
	try {
	    str = fStrings.getString(id);
	} catch (MissingResourceException e) {
	    Log.log("com.adobe.acrobat.resources.PEStrings can't find: \"" +
							    id + "\"");
	    // A missing key returns the key itself: getString("Foo") gives "Foo".
	    str = id;
	}
	return str;
    }

    public static String getThrowableMessage(Throwable e, boolean isInternational)
    {
	String msg;
	if (isInternational) {
	    if (e instanceof RuntimeException) {
		    msg = getString("Error:InternalError");
		Log.log("Error:InternalError: " + e.getClass().getName() + 
			e.getLocalizedMessage());
		Log.logStackTrace(e);
	    }
	    else if (e instanceof OutOfMemoryError)
		msg = getString("Error:OutOfMemory");
	    else
	    	msg = e.getLocalizedMessage();
	    if (msg == null) {
		msg = "Need to implement getLocalizedMessage() for " +
							e.getClass().getName();
		Log.log(msg);
		Log.logStackTrace(e);
	    }
	}
	else {
	    msg = e.getClass().getName() + ": " + e.getLocalizedMessage();
	    Log.log(msg);
	}
	return msg;
    }

    public static void throwThrowable(Throwable t) throws Exception
    {
	if (t instanceof Error)
	    throw (Error)t;
	throw (Exception)t;
    }

}
