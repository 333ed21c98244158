/*
 * Builds an NMenu tree from a plain-text menu file and writes such a tree back in the same format.
 * The first word of each line selects the action: "#" for a comment, "menu" to open a submenu,
 * "group" to open a group with optional nosort or nomerge, the matching "endmenu" or "endgroup" to
 * close one, and "item" for a name, a type and the rest of the line as arguments. Names are either
 * quoted text or "$key bundle" pairs checked or resolved through ResourceBundle. parseMenu finds
 * the first menu line, and then addMenu and addGroup call each other recursively, all reading
 * lines from the shared static reader and passing the bundle name through the static menuRes
 * field. Because of that shared state, only one parse can run at a time.
 */
package com.novell.awt.nawt.taskbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class parseMenu {

    /**
     * Holds the bundle name of the item being added, or is empty for a quoted name. addItem sets
     * it and doAdd reads it to decide whether the NMenuName gets a bundle.
     */
    static String menuRes = new String();
    static String menuName = new String();
    /**
     * All parsing methods consume lines from this one reader in file order; parseMenu opens it and
     * closes it.
     */
    static BufferedReader in;
    static String temp = new String();
    static String res = new String();
    static StringTokenizer commands;

    public static NMenu parseMenu(File theFile) throws IOException {
        // If the file has no menu line, this default-named menu goes on to addMenu with the reader
        // already at end of file and comes back empty.
        NMenu theMenu = new NMenu("novellDefault");
        NMenu newMenu = new NMenu("default");

        try {
            FileReader config = new FileReader(theFile);
            in = new BufferedReader(config);

            while((temp= in.readLine())!= null ) {

            // Delimiters are returned as tokens here, so a line that starts with a space yields "
            // " as its first token and is not taken as the menu line.
            if ((commands = new StringTokenizer(temp," ",true)).hasMoreElements()) {

                String findMenu = new String(commands.nextToken(" "));
                if (findMenu.equals("menu")) {
                    // The rest of the line after the word menu is tokenized again to get the name
                    // through getMenuName.
                    theMenu = new NMenu(getMenuName(new StringTokenizer(temp.substring(findMenu.length()))));
                    break;
                }
            }
            }
            // Every line after the first menu line, up to its endmenu, is parsed into that menu.
            newMenu = addMenu(commands, theMenu);
            return (newMenu);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception err) {}
           }
    }

    public static NMenu addMenu(StringTokenizer menuLine, NMenu currentMenu) throws MissingResourceException {

        try {
            // A nested menu consumes lines up to and including its own endmenu before returning,
            // so this loop resumes at the line after it.
            while ((temp= in.readLine()) != null) {

                StringTokenizer commands = new StringTokenizer(temp);

                if ((commands.hasMoreTokens()) && (temp.length()>0)) {
                    try {
                        String menuType = new String(commands.nextToken(" "));

                        // "#" counts only as a separate first word. Blank lines and lines with an
                        // unknown first word, including a stray endgroup, are ignored.
                        if (menuType.equals("#")) {
                            continue;
                        }
                        else if (menuType.equals("menu")) {
                            NMenu nextMenu = new NMenu(getMenuName(commands));
                            currentMenu.addItem(addMenu(commands, nextMenu));
                        }
                        else if (menuType.equals("item")) {
                            addItem(commands, currentMenu);
                        }
                        else if (menuType.equals("group")) {
                            // null: the menu's endmenu came while the group was open.
                            if (addGroup(commands, currentMenu) == null) return(currentMenu);
                        }
                        else if (menuType.equals("endgroup")) {
                        }
                        else if (menuType.equals("endmenu")) {
                            return(currentMenu);
                        }
                    }

                    catch (NoSuchElementException e){
                        // A line that runs out of tokens is reported and skipped, and parsing goes
                        // on with the next line.
                        e.printStackTrace();
                    }
                }
            }
        }

        catch (IOException e) {
            e.printStackTrace();
        }
            // End of file or a read error also closes the menu, which keeps whatever was added so
            // far.
            return(currentMenu);
               }

    public static void addItem(StringTokenizer itemLine, NMenu theMenu) throws MissingResourceException{
        String itemName = new String();
        // The field is reset so that a quoted name is not given the bundle of an earlier $ item.
        menuRes = new String();
        // An item line with no name throws here, outside the try, and addMenu's handler skips that
        // line.
        itemName = itemLine.nextToken(" ");
        StringBuffer longName = new StringBuffer();
        try {
            // Example: in item "Text Editor" command edit, the first token is "Text. Switching the
            // delimiter to the quote returns " Editor", and stripping the outer quotes gives Text
            // Editor. A name that is neither quoted nor starting with $ adds nothing.
            if (itemName.startsWith("\"")) {
                if (itemName.endsWith("\"")) {
                    longName.append(itemName); }
                else if (itemLine.hasMoreTokens()) {
                    longName.append(itemName);
                    itemName = itemLine.nextToken("\"");
                    longName.append(itemName);
                    longName.append("\"");
                }
                char[] buf = new char[longName.length() - 2];
                longName.getChars(1,longName.length() - 1, buf, 0);
                String name = new String(buf);
                doAdd(name,itemLine,theMenu);
            }  else if (itemName.charAt(0) == '$') {
                // The word after a $key name is the bundle name.
                res = itemLine.nextToken(" ");
                String key = new String(itemName);
                key = key.substring(1);


                String osversion = System.getProperty("os.version");
                // When os.version starts with 5, an item keyed viewportStr is skipped; every other
                // key, and every key on other versions, goes on to the lookup.
                if (!osversion.startsWith("5") || !key.equals("viewportStr"))
                    {

                        // A bundle that cannot be found throws MissingResourceException, which
                        // passes through addMenu and out of parseMenu.
                        ResourceBundle r = ResourceBundle.getBundle(res);

                        try {
                            // The lookup only tests that the key exists; if it is missing, the
                            // catch below drops the item.
                            r.getString(key);
                            // The item keeps the key and the bundle, so it is written back in that form.
                            menuRes = res;
                            doAdd(key,itemLine,theMenu);
                        }
                        catch (MissingResourceException e) {
                        }

                    }

            }
        }
        catch (NoSuchElementException e){
            System.out.println("NoSuchElement: " + itemName);
        }
    }

        /**
         * Parses the same way as the menu version, but has no os.version check, and a key or
         * bundle missing from ResourceBundle throws MissingResourceException to the caller instead
         * of dropping the item.
         */
        public static void addItem(StringTokenizer itemLine, NMenuGroup theGroup) throws MissingResourceException{
        String itemName = new String();
        menuRes = new String();
        itemName = itemLine.nextToken(" ");
        StringBuffer longName = new StringBuffer();
        try {
            if (itemName.startsWith("\"")) {
                if (itemName.endsWith("\"")) {
                    longName.append(itemName); }
                else if (itemLine.hasMoreTokens()) {
                    longName.append(itemName);
                    itemName = itemLine.nextToken("\"");
                    longName.append(itemName);
                    longName.append("\"");
                }
	        char[] buf = new char[longName.length() - 2];
		longName.getChars(1,longName.length() - 1, buf, 0);
	        String name = new String(buf);
	        doAdd(name,itemLine,theGroup);
            }  else if (itemName.charAt(0) == '$') {
                res = itemLine.nextToken(" ");
                String key = new String(itemName);
                key = key.substring(1);
                ResourceBundle r = ResourceBundle.getBundle(res);
                r.getString(key);
                menuRes = res;
                doAdd(key,itemLine,theGroup);
            }
        }
        catch (NoSuchElementException e){
            System.out.println("NoSuchElement: " + itemName);
        }
    }

          /**
           * Reads a group header, then the group's lines until "endgroup", which attaches the
           * group to nmenu. Sorting and merging are on unless "nosort" or "nomerge" appears after
           * the name. An "endmenu" while the group is open also attaches it, and returns null so
           * the caller ends the menu there.
           */
          public static NMenu addGroup(StringTokenizer groupLine, NMenu nmenu) {
        String groupName;
        StringBuffer longName = new StringBuffer();
        String temp = new String();
        boolean sort = true;
        boolean merge = true;

        // A quoted group name is joined and stripped the same way as an item name.
        groupName = groupLine.nextToken(" ");

        if (groupName.startsWith("\"")) {
                if (groupName.endsWith("\"")) {
                    longName.append(groupName); }
                else if (groupLine.hasMoreTokens()) {
                    longName.append(groupName);
                    groupName = groupLine.nextToken("\"");
                    longName.append(groupName);
                    longName.append("\"");}
                temp = longName.toString();
                groupName=temp.substring(1, temp.length()-1); }

        // Every later word is read as an option; words other than nosort and nomerge are ignored.
        while(groupLine.hasMoreTokens()) {
            String sortmerge = new String(groupLine.nextToken(" "));
            if (sortmerge.equals("nosort")) { sort = false; }
            if (sortmerge.equals("nomerge")) { merge = false; }
        }
        NMenuGroup group = new NMenuGroup(groupName, sort, merge);
        try {
            while ((temp= in.readLine()) != null) {
                StringTokenizer commands = new StringTokenizer(temp);
                if ((commands.hasMoreTokens())&& (temp.length()>0)) {
                    try {

                        String menuType = new String(commands.nextToken(" "));
                        if (menuType.equals("#")) {
                            continue;
                        }

                        else if (menuType.equals("menu")) {
                            NMenu nextMenu = new NMenu(getMenuName(commands));
                            // A menu inside a group is parsed to its endmenu and added as an item
                            // of the group.
                            group.addItem(addMenu(commands, nextMenu));
                        }

                        else if (menuType.equals("item")) {
                            addItem(commands, group);
                        }

                        else if (menuType.equals("group")) {
                            // A nested group line starts a sibling group on the same menu, not a
                            // group inside this one. If that group reaches endmenu, this group is
                            // attached as well and null ends the menu.
                            if (addGroup(commands, nmenu) == null) {
                                nmenu.addGroup(group);
                                return(null);
                            }
                        }

                        else if (menuType.equals("endgroup")) {
                            nmenu.addGroup(group);
                            return(nmenu);
                        }

                        else if (menuType.equals("endmenu")) {
                            nmenu.addGroup(group);
                            return(null);

                        }
                    }
                    catch (NoSuchElementException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
           // When the file ends or a read fails inside the group, nmenu is returned without the
           // group attached.
           return(nmenu);
    }


    static String getMenuName(StringTokenizer menuLine) throws MissingResourceException {
        String menuName = new String();
        String temp = new String();

        try {
            // If the name is missing, a message is printed and the name stays empty, which makes
            // the result an empty string.
            menuName = menuLine.nextToken(" ");
        }
        catch(Exception e) {

            System.out.println("caught exception getting menu name");

        }

        StringBuffer longName = new StringBuffer(menuName);
        // Example: for menu "Office Tools", the tokens "Office and " Tools" plus a trailing space
        // give "Office Tools followed by a space, and cutting the first and last characters leaves
        // Office Tools.
        if (menuName.startsWith("\"")) {
            if (menuLine.hasMoreTokens()) {
                menuName = menuLine.nextToken("\"");
                longName.append(menuName);
                longName.append(" "); }

                temp = longName.toString();
                temp=temp.substring(1, temp.length()-1);
	}

	else if (menuName.startsWith("$"))
        {
            // A $key name is resolved to its text at parse time using the bundle named in the next
            // word. Without a bundle word, or with a name in neither form, the result stays empty.
            if (menuLine.hasMoreTokens()) {
		temp = menuLine.nextToken(" ");
		String key = new String(longName);
		key = key.substring(1);
		ResourceBundle r = ResourceBundle.getBundle(temp);
		temp = r.getString(key);
	    }
        }

	return(temp);
    }


    static void doAdd(String menuName, StringTokenizer menuParams, NMenu theMenu) {
        String classType = new String();
        StringBuffer tmparg = new StringBuffer();
        String arguments = new String();

        try {
            // After a quoted name, the tokenizer stands on the closing quote, so the first token
            // is a lone " and the type is the token after it.
            classType = menuParams.nextToken(" ");
            if (classType.equals("\"")) {
                classType = menuParams.nextToken(" ");
            }

           // The remaining tokens are rejoined with single spaces to form the arguments. A missing
           // type leaves it empty, so nothing is added; missing arguments leave an empty string.
           tmparg.append(menuParams.nextToken());
           while (menuParams.hasMoreTokens()) {
               tmparg.append(" ");
               tmparg.append(menuParams.nextToken());
           }
        }
        catch (NoSuchElementException e){}
        arguments = tmparg.toString();

        // An empty menuRes means the name is literal text; otherwise the name is a key in the
        // bundle that menuRes names. An unknown type adds nothing.
        if (classType.equals("class")&&(menuRes.equals(""))) {
            theMenu.addItem(new
                NClassMenuItem(new NMenuName(menuName), null, arguments)); }
        else if (classType.equals("class")) {
            theMenu.addItem(new
                NClassMenuItem(new NMenuName(menuName, menuRes), null, arguments));}
        else if (classType.equals("applet")&&(menuRes.equals(""))) {
            theMenu.addItem(new
                NAppletMenuItem(new NMenuName(menuName), null, arguments)); }
        else if (classType.equals("applet")) {
            theMenu.addItem(new
            NAppletMenuItem(new NMenuName(menuName, menuRes), null, arguments));}
        else if (classType.equals("command")&&(menuRes.equals(""))) {
            theMenu.addItem(new
                NCommandMenuItem(new NMenuName(menuName), null, arguments)); }
        else if (classType.equals("command")) {
            theMenu.addItem(new
                NCommandMenuItem(new NMenuName(menuName, menuRes), null, arguments));}

    }

    static void doAdd(String menuName, StringTokenizer menuParams, NMenuGroup theGroup) {
        String classType = new String();
        StringBuffer tmparg = new StringBuffer();
        String arguments = new String();

        try {
            classType = menuParams.nextToken(" ");
            if (classType.equals("\"")) {
                classType = menuParams.nextToken(" ");
            }

           tmparg.append(menuParams.nextToken());
           while (menuParams.hasMoreTokens()) {
               tmparg.append(" ");
               tmparg.append(menuParams.nextToken());
           }
        }
        catch (NoSuchElementException e){}
        arguments = tmparg.toString();

        if (classType.equals("class")&&(menuRes.equals(""))) {
            theGroup.addItem(new
                NClassMenuItem(new NMenuName(menuName), null, arguments)); }
        else if (classType.equals("class")) {
            theGroup.addItem(new
                NClassMenuItem(new NMenuName(menuName, menuRes), null, arguments));}
        else if (classType.equals("applet")&&(menuRes.equals(""))) {
            theGroup.addItem(new
                NAppletMenuItem(new NMenuName(menuName), null, arguments)); }
        else if (classType.equals("applet")) {
            theGroup.addItem(new
                NAppletMenuItem(new NMenuName(menuName, menuRes), null, arguments));}
        else if (classType.equals("command")&&(menuRes.equals(""))) {
            theGroup.addItem(new
                NCommandMenuItem(new NMenuName(menuName), null, arguments)); }
        else if (classType.equals("command")) {
            theGroup.addItem(new
                NCommandMenuItem(new NMenuName(menuName, menuRes), null, arguments));}
        else if (classType.equals("runnable")&&(menuRes.equals(""))) {
            theGroup.addItem(new NCommandMenuItem(new NMenuName(menuName), null, arguments)); }
        else if (classType.equals("runnable")) {
            theGroup.addItem(new NCommandMenuItem(new NMenuName(menuName, menuRes), null, arguments)); }

}




    /**
     * Produces the two name forms that addItem reads. Example: key edit with bundle Res gives
     * $edit Res, and without a bundle the key is written in quotes.
     */
    static String getNameString(NMenuName name) {
	String bundle = name.getBundleName();
	if (bundle != null) {
	    return "$" + name.getBundleKey() + " " + bundle;
	} else {
	    return "\"" + name.getBundleKey() + "\"";
	}
    }

    /**
     * Writes a menu line, then the default group's items directly with no group line, then each
     * other group with its options and an endgroup, and finally endmenu. Any other item becomes a
     * single item line. Each nesting level adds four spaces of indent.
     */
    static void writeItem(PrintWriter out, NMenuItem item, String prefix) {
	String nameStr = getNameString(item.getNameObject());
	if (item instanceof NMenu) {
	    NMenu menu = (NMenu)item;
	    NMenuGroup[] groups = menu.groups();
	    NMenuGroup def = menu.getGroup("default");
	    out.println(prefix+"menu "+nameStr);
	    NMenuItem[] defItems = def.items();
	    for (int i = 0; i < defItems.length; i++) {
		writeItem(out, defItems[i], prefix + "    ");
	    }
	    // Groups and their items are indented one level deeper than the menu's own line.
	    prefix += "    ";
	    for (int i = 0; i < groups.length; i++) {
		if (groups[i].getName().equals("default")) continue;
		NMenuItem[] items = groups[i].items();
		String options = "";
		if (!groups[i].isSorted()) options += " nosort";
		if (!groups[i].isMergeable()) options += " nomerge";
		out.println(prefix+"group \""+groups[i].getName()+"\""+options);
		for (int j = 0; j < items.length; j++) {
		    writeItem(out, items[j], prefix + "    ");
		}
		out.println(prefix+"endgroup");
	    }
	    // Cutting the four spaces that were added puts endmenu back at the indent of its menu
	    // line.
	    out.println(prefix.substring(0, prefix.length() - 4)+"endmenu");
	} else if (item instanceof NMenuItem) {
	    String cmd = item.getCommand();
	    String typeStr;
	    if (item instanceof NClassMenuItem) {
		typeStr = "class";
	    } else if (item instanceof NCommandMenuItem) {
		typeStr = "command";
	    } else if (item instanceof NAppletMenuItem) {
		typeStr = "applet";
	    } else {
		// Any other item type stops the write with this exception, which writeMenu passes on after
		// closing the file.
		throw new IllegalStateException("saving invalid item type");
	    }
	    // The command is written as it is. On reading, doAdd rejoins the tokens with single
	    // spaces, so runs of spaces inside a command are not kept.
	    out.println(prefix+"item "+nameStr+" "+typeStr+" "+cmd);
	}
    }

    /**
     * Writes the supplied menu to the given file.
     */
    public static void writeMenu(File theFile, NMenu menu)
      throws IOException {
	PrintWriter out = new PrintWriter(new FileWriter(theFile));
	try {
	writeItem(out, menu, "");
	out.flush();
	} finally {
	out.close();
	}
	// PrintWriter swallows its write errors, so checking the error flag after close is the only
	// way a failed write is seen; it is reported as an IOException.
	if (out.checkError()) {
	    throw new IOException();
	}
    }
}
