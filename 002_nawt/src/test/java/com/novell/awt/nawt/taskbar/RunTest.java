/*
 * Checks the Run dialog. OK trims the typed command, runs it, and puts it on top of a history file
 * kept under java.home, while an empty command or Cancel leaves the history alone. Each test
 * points java.home at a temporary folder and restores it afterwards, and drives the dialog on the
 * event dispatch thread.
 */
package com.novell.awt.nawt.taskbar;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String javaHome;
    File history;

    /**
     * Loads the native layer as the host does, and sets Swing up before java.home is moved.
     */
    @BeforeClass
    public static void setUpClass() throws Exception {
        Class.forName("com.novell.awt.nawt.NToolkit");
        // Measuring a combo box forces Swing's setup to happen now.
        new JComboBox().getPreferredSize();
    }

    /**
     * The history file lives under java.home; the test points java.home into a folder of its own.
     */
    @Before
    public void setUp() throws Exception {
        javaHome = System.getProperty("java.home");
        File home = new File(tmp.getRoot(), "home");
        System.setProperty("java.home", home.getPath());
        // The history path as the dialog forms it, under the redirected home.
        history = new File(home.getPath() + "\\nwgfx\\runhist.txt");
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("java.home", javaHome);
        // Closes the frame and clears alreadyRunning on the dispatch thread, so the next test can
        // open a fresh dialog.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Run.frame.dispose();
                Run.alreadyRunning = false;
            }
        });
    }

    static Vector lines(File f) throws Exception {
        Vector v = new Vector();
        BufferedReader r = new BufferedReader(new FileReader(f));
        for (String s = r.readLine(); s != null; s = r.readLine())
            v.addElement(s);
        r.close();
        return v;
    }

    /**
     * Opens the Run window, types cmd into its command field and presses the button.
     */
    static Run type(final String cmd, final boolean ok) throws Exception {
        // A one-element array lets the Runnable hand the dialog back to the test thread.
        final Run[] r = new Run[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Run.main(new String[0]);
                // The frame's content pane is the Run instance itself.
                r[0] = (Run) Run.frame.getContentPane();
                r[0].cmdField.getEditor().setItem(cmd);
                (ok ? r[0].OKButton : r[0].cancelButton).doClick();
            }
        });
        return r[0];
    }

    @Test
    public void okRunsTheCommandAndKeepsItOnTopOfTheHistory() throws Exception {
        // Twenty old entries fill the history, and the new command at the top pushes old19 out, so
        // the file stays at 20 lines.
        FileWriter w = new FileWriter(history);
        for (int i = 0; i < 20; i++)
            w.write("old" + i + "\n");
        w.close();
        File trace = new File(tmp.getRoot(), "ran");
        String cmd = "touch " + trace.getPath();

        // Leading and trailing spaces are trimmed before the command is run and saved.
        Run r = type("  " + cmd + " ", true);
        // The command runs as its own process, so the test polls up to about 10 seconds for the
        // file it makes.
        for (int i = 0; i < 100 && !trace.exists(); i++)
            Thread.sleep(100);
        assertTrue(trace.exists());
        assertFalse(Run.frame.isVisible());
        assertFalse(Run.alreadyRunning);

        Vector saved = lines(history);
        assertEquals(20, saved.size());
        assertEquals(cmd, saved.elementAt(0));
        assertEquals("old0", saved.elementAt(1));
        assertEquals("old18", saved.elementAt(19));
        // The combo box list also gets the command at index 0.
        assertEquals(cmd, r.cmdField.getItemAt(0));
    }

    @Test
    public void emptyCommandRunsNothingAndCancelHides() throws Exception {
        // Only spaces: nothing runs, the dialog stays open, and no history file is made.
        type("   ", true);
        assertTrue(Run.frame.isVisible());
        assertTrue(Run.alreadyRunning);
        assertFalse(history.exists());

        // Reset by hand so that the next type call opens the dialog again.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Run.frame.dispose();
                Run.alreadyRunning = false;
            }
        });
        type("echo", false);
        assertFalse(Run.frame.isVisible());
        assertFalse(Run.alreadyRunning);
        assertFalse(history.exists());
    }
}
