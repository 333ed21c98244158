/*
 * Checks the taskbar menu file parser: reading menu, item and group lines into an NMenu tree,
 * writing that tree back and parsing the result again, names looked up in a resource bundle
 * through $key, and how missing keys and unclosed groups are handled. Each test writes its text to
 * a temporary file and compares a one-line dump of the tree.
 */
package com.novell.awt.nawt.taskbar;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.MissingResourceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseMenuTest {

    static final String BUNDLE = "com.novell.awt.nawt.taskbar.TaskbarStrings";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File file(String text) throws IOException {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /**
     * The tree as text: each entry's kind, shown name and command, each group's name and flags.
     */
    static String dump(NMenuItem item) {
        // substring(28) strips "com.novell.awt.nawt.taskbar." from the class name, leaving for
        // example NMenu.
        StringBuffer b = new StringBuffer(item.getClass().getName().substring(28) + ":"
                                          + item.getNameObject().getText() + ":" + item.getCommand());
        if (item instanceof NMenu) {
            NMenuGroup[] groups = ((NMenu) item).groups();
            for (int i = 0; i < groups.length; i++) {
                b.append(" [" + groups[i].getName() + " " + groups[i].isSorted() + " " + groups[i].isMergeable());
                NMenuItem[] items = groups[i].items();
                for (int j = 0; j < items.length; j++)
                    b.append(" " + dump(items[j]));
                b.append("]");
            }
        }
        return b.toString();
    }

    @Test
    public void readWriteAndReadAgain() throws IOException {
        File f = file("# the start menu\n"
                      + "menu \"Start Menu\"\n"
                      + "    item \"Zed\" command load zed\n"
                      + "\n"
                      + "    item \"Run Dialog\" class some.Run -x  y\n"
                      + "    item $runStr " + BUNDLE + " applet Run.class\n"
                      + "    item $noSuchKey " + BUNDLE + " command gone\n"
                      + "    # a comment\n"
                      + "    menu $browseStr " + BUNDLE + "\n"
                      + "        item \"A\" command a\n"
                      + "    endmenu\n"
                      + "    group \"Office Tools\" nosort nomerge\n"
                      + "        item \"Tb\" runnable tb\n"
                      + "        item \"Ta\" class ta\n"
                      + "        item $runStr " + BUNDLE + " command run\n"
                      + "        menu \"Sub Menu\"\n"
                      + "        endmenu\n"
                      + "    endgroup\n"
                      + "endmenu\n");
        // The default group lists its entries sorted by shown name (Browse..., Run, Run Dialog,
        // Zed), drops the entry whose key the bundle lacks, and squeezes the repeated spaces in
        // the class arguments; the nosort group keeps file order, and an empty sub-menu still gets
        // a default group.
        String expected = "NMenu:Start Menu:null [default true true"
            + " NMenu:Browse...:null [default true true NCommandMenuItem:A:a]"
            + " NAppletMenuItem:Run:Run.class"
            + " NClassMenuItem:Run Dialog:some.Run -x y"
            + " NCommandMenuItem:Zed:load zed]"
            + " [Office Tools false false NCommandMenuItem:Tb:tb NClassMenuItem:Ta:ta"
            + " NCommandMenuItem:Run:run"
            + " NMenu:Sub Menu:null [default true true]]";
        NMenu menu = parseMenu.parseMenu(f);
        assertEquals(expected, dump(menu));

        File out = tmp.newFile();
        parseMenu.writeMenu(out, menu);
        // names from a bundle are written back as key and bundle
        String written = new String(java.nio.file.Files.readAllBytes(out.toPath()));
        assertTrue(written.contains("item $runStr " + BUNDLE + " applet Run.class\n"));
        assertTrue(written.contains("item $runStr " + BUNDLE + " command run\n"));
        // The written file parses back to the same tree.
        assertEquals(expected, dump(parseMenu.parseMenu(out)));
    }

    @Test
    public void noMenuLineAndMissingKeyInGroup() throws IOException {
        // Without a menu line the lone item is ignored, and an empty menu with a default name
        // results.
        NMenu empty = parseMenu.parseMenu(file("# nothing\nitem \"A\" command a\n"));
        assertEquals("NMenu:novellDefault:null [default true true]", dump(empty));

        // Inside a group a missing bundle key is not skipped but throws, and the exception carries
        // the key.
        try {
            parseMenu.parseMenu(file("menu \"M\"\ngroup g\nitem $noSuchKey " + BUNDLE + " command x\n"
                                     + "endgroup\nendmenu\n"));
            fail();
        } catch (MissingResourceException e) {
            assertEquals("noSuchKey", e.getKey());
        }
    }

    @Test
    public void groupLeftOpenEndsWithItsMenu() throws IOException {
        // Unclosed groups end with their menu's endmenu: Sub gets its default group, then H
        // holding A, then G, while B after that endmenu goes to M's default group.
        NMenu menu = parseMenu.parseMenu(file("menu \"M\"\nmenu \"Sub\"\ngroup \"G\"\ngroup \"H\"\n"
                                              + "item \"A\" command a\nendmenu\nitem \"B\" command b\nendmenu\n"));
        assertEquals("NMenu:M:null [default true true NCommandMenuItem:B:b"
                     + " NMenu:Sub:null [default true true] [H true true NCommandMenuItem:A:a] [G true true]]", dump(menu));
    }

    @Test
    public void quotedGroupNames() throws IOException {
        // Quoted group names keep their spaces, and nosort alone turns sorting off while leaving
        // merging on.
        NMenu menu = parseMenu.parseMenu(file("menu \"M\"\ngroup \"Office Tools\" nosort\nendgroup\n"
                                              + "group \"Tools\"\nendgroup\nendmenu\n"));
        assertEquals("NMenu:M:null [default true true] [Office Tools false true] [Tools true true]", dump(menu));
    }
}
