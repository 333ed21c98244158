/*
 * Checks the taskbar: how the button bar shares its width among the buttons, the wrapping text
 * canvas, pressing and releasing buttons with a pop-up for long titles, clicking a button to focus
 * a real window through the window manager listener, the job queue, the start menu built from a
 * menu file, and error reporting to a log and to the user. Many steps finish on other threads, so
 * the tests poll with short sleeps before asserting.
 */
package com.novell.awt.nawt.taskbar;

import static org.junit.Assert.*;

import com.novell.awt.nawt.NToolkit;
import com.novell.awt.nawt.NWindowManager;
import com.novell.awt.nawt.NWindowPeer;
import com.novell.awt.nawt.WMListener;
import com.novell.awt.nawt.WMWindow;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskbarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes frame peers the way the toolkit does.
     */
    static class Toolkit extends NToolkit {
        /**
         * Gives the test a frame peer from the toolkit's createFrame, cast to the native window
         * peer.
         */
        NWindowPeer frame(Frame f) {
            return (NWindowPeer) createFrame(f);
        }
    }

    @BeforeClass
    public static void loadNativeLayer() throws Exception {
        // Loading NToolkit brings in the native layer the window tests rely on.
        Class.forName("com.novell.awt.nawt.NToolkit");
    }

    /**
     * Waits until v has n elements.
     */
    static void waitFor(Vector v, int n) throws Exception {
        // Up to 100 sleeps of 50 ms, about five seconds, then the size must match exactly.
        for (int i = 0; i < 100 && v.size() < n; i++)
            Thread.sleep(50);
        assertEquals(n, v.size());
    }

    @Test
    public void layoutSharesTheBarsWidth() {
        Taskbar bar = new Taskbar();
        LayoutManager layout = bar.buttonBar.getLayout();
        // The bar is 202 wide and 22 high.
        bar.buttonBar.setSize(202, 22);
        layout.layoutContainer(bar.buttonBar);
        for (int i = 0; i < 4; i++)
            bar.addButton(new TaskbarButton("w" + i));
        // 202 over 4 buttons gives 50 each and 2 left over: the last two start 1 and 2 later
        layout.layoutContainer(bar.buttonBar);
        TaskbarButton[] b = bar.getButtons();
        // Each button sits 2 in from the start of its share and is 3 narrower: shares at 0, 50,
        // 101 and 152 give x 2, 52, 103, 154 and width 47.
        int[] x = { 2, 52, 103, 154 };
        for (int i = 0; i < 4; i++)
            assertEquals(new Rectangle(x[i], 0, 47, 22), b[i].getBounds());
        // 4 buttons at 98+3 need more than 202
        assertEquals(new Dimension(202, 22), layout.preferredLayoutSize(bar.buttonBar));
        // With room to spare the preferred width is the full 4 × (98 + 3) = 404, and each button
        // gets its full 98, so b[1] starts at 101 + 2 = 103.
        bar.buttonBar.setSize(1000, 22);
        assertEquals(new Dimension(404, 22), layout.preferredLayoutSize(bar.buttonBar));
        layout.layoutContainer(bar.buttonBar);
        assertEquals(new Rectangle(103, 0, 98, 22), b[1].getBounds());

        // Removing the first button moves the rest up, so the old second button is now first.
        bar.removeButton(b[0]);
        assertEquals(3, bar.getButtons().length);
        assertSame(b[1], bar.getButtons()[0]);
    }

    @Test
    public void textCanvasWraps() {
        Font font = new Font("Monospaced", Font.PLAIN, 12);
        // At most 2 lines, with the line width set through pixWidth just below.
        TextCanvas t = new TextCanvas("aaa bbb ccc ddd eee", 2, 0);
        t.setFont(font);
        FontMetrics fm = t.getFontMetrics(font);
        t.pixWidth = fm.stringWidth("aaa bbb ");
        // two lines at most; the rest is dropped
        assertEquals(new Dimension(fm.stringWidth("aaa bbb "), 2 * fm.getHeight()), t.getPreferredSize());
        // Words keep their trailing space, so the lines read "aaa bbb " and "ccc ddd ".
        assertArrayEquals(new String[] { "aaa bbb ", "ccc ddd " }, t.splitMsg);

        // a word wider than the line stays whole on a line of its own
        t.setText("abcdefghij xy");
        assertEquals("abcdefghij xy", t.getText(null));
        // lines is raised to 3, and getPreferredSize is what splits the text again into splitMsg.
        t.lines = 3;
        t.getPreferredSize();
        assertArrayEquals(new String[] { "abcdefghij ", "xy" }, t.splitMsg);

        t.setText("");
        // For empty text the preferred size is 5 wide and one line high.
        assertEquals(new Dimension(5, fm.getHeight()), t.getPreferredSize());
    }

    @Test
    public void buttonPressReleaseAndTitlePopup() throws Exception {
        Taskbar bar = new Taskbar();
        TaskbarButton a = new TaskbarButton(null, "a title much too long for the button");
        TaskbarButton c = new TaskbarButton("c");
        bar.addButton(a);
        bar.addButton(c);
        // replaceCurrentPressed releases the button pressed before, so only one button is pressed
        // at a time.
        bar.replaceCurrentPressed(a);
        assertTrue(a.isPressed());
        bar.replaceCurrentPressed(c);
        assertFalse(a.isPressed());
        assertTrue(c.isPressed());
        c.release();
        assertFalse(c.isPressed());

        // painting finds the title too long; the mouse resting on the button shows it whole
        a.setSize(98, 22);
        // Painting into an off-screen image is enough to set longText for a 98-wide button.
        a.paint(new BufferedImage(98, 22, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertTrue(a.longText);
        a.mouseEntered(new MouseEvent(a, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
        // The pop-up shows some time after the enter, so the test polls until it is showing.
        for (int i = 0; i < 100 && (a.popupJob.popup == null || !a.popupJob.popup.isShowing()); i++)
            Thread.sleep(50);
        assertTrue(a.popupJob.popup.isShowing());
        // Leaving the button hides the pop-up straight away.
        a.mouseExited(new MouseEvent(a, MouseEvent.MOUSE_EXITED, 0, 0, 99, 5, 0, false));
        assertFalse(a.popupJob.popup.isVisible());
        a.dispose();
    }

    @Test
    public void clickingAButtonFocusesItsWindow() throws Exception {
        // Collects the window-manager callbacks for the test window only, plus die.
        final Vector reports = new Vector();
        final WMWindow[] shown = new WMWindow[1];
        NWindowManager.setWMListener(new WMListener() {
            public void create(WMWindow win) {
                if ("window".equals(win.getTitle())) {
                    shown[0] = win;
                    reports.addElement("create");
                }
            }
            public void destroy(WMWindow win) { if (win == shown[0]) reports.addElement("destroy"); }
            public void newAppStarting(int procid) { }
            public void appEnding(int procid) { }
            public void updateTitle(WMWindow win) { if (win == shown[0]) reports.addElement(win.getTitle()); }
            public void updateIcon(WMWindow win) { }
            public void focusIn(WMWindow win) { if (win == shown[0]) reports.addElement("focusIn"); }
            public void focusOut(WMWindow win) { }
            public void die() { reports.addElement("die"); }
        });
        Frame f = new Frame("window");
        f.setBounds(0, 0, 200, 100);
        NWindowPeer p = new Toolkit().frame(f);
        p.setVisible(true);
        // Waits for the create report once the frame is shown.
        waitFor(reports, 1);
        // The title change is reported through updateTitle with the new name.
        p.setTitle("renamed");

        Taskbar bar = new Taskbar();
        TaskbarButton b = new TaskbarButton(null, "window");
        bar.addButton(b);
        // Ties the button to the real window through its XID, so the click below focuses that
        // window.
        b.setXID(shown[0].getXID());
        b.mouseEntered(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
        b.mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        b.mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        p.dispose();
        waitFor(reports, 4);
        // Replacing the listener calls die on the old one, which adds the fifth report.
        NWindowManager.setWMListener(null);
        assertEquals("[create, renamed, focusIn, destroy, die]", reports.toString());
    }

    @Test
    public void jobQueueTakesBackWaitingJobsAndCancelsTheRunningOne() throws Exception {
        final Vector log = new Vector();
        JobQueue q = new JobQueue("test");
        Job first = new Job() {
            // first blocks in perform for up to 5 seconds, or until its cancel wakes it.
            public synchronized void perform() {
                log.addElement("first");
                try {
                    wait(5000);
                } catch (InterruptedException e) {
                }
            }
            public synchronized void cancel() {
                log.addElement("cancel");
                notifyAll();
            }
        };
        class Named implements Job {
            String name;
            Named(String name) { this.name = name; }
            public void perform() { log.addElement(name); }
            public void cancel() { }
        }
        Job second = new Named("second");
        q.postJob(first);
        q.postJob(second);
        // Once first has logged, it is running and second is still waiting.
        waitFor(log, 1);
        // A waiting job can be taken back only once, so the second try returns false.
        assertTrue(q.cancelJob(second));
        assertFalse(q.cancelJob(second));
        // cancelJob on the running job returns false, yet the log shows its cancel ran and ended
        // its wait early.
        assertFalse(q.cancelJob(first));
        q.postJob(new Named("third"));
        waitFor(log, 3);
        // second never ran; third ran after first finished.
        assertEquals("[first, cancel, third]", log.toString());
    }

    @Test
    public void systemMenuFromTheMenuFileRunsItsEntries() throws Exception {
        File done = new File(tmp.getRoot(), "done");
        File f = tmp.newFile("menu");
        FileWriter w = new FileWriter(f);
        w.write("menu \"Start\"\n"
                + "    item \"Touch\" command touch " + done.getPath() + "\n"
                + "    menu \"Apps\"\n"
                + "        item \"Run\" class com.novell.awt.nawt.taskbar.Run\n"
                + "    endmenu\n"
                + "    group more nosort\n"
                + "        item \"B\" applet b.html\n"
                + "    endgroup\n"
                + "endmenu\n");
        w.close();
        // Points the start button at this test's menu file.
        StartButton.MENU_PATH = f.getPath();
        PopupMenu menu = new Taskbar().getSystemMenu();
        assertEquals("Start", menu.getLabel());
        // Apps, Touch, a separator, then B: the default group's entries sorted by name, then a
        // separator before the group named more.
        assertEquals(4, menu.getItemCount());
        Menu apps = (Menu) menu.getItem(0);
        assertEquals("Apps", apps.getLabel());
        assertEquals("Run", apps.getItem(0).getLabel());
        assertEquals("-", menu.getItem(2).getLabel());
        assertEquals("B", menu.getItem(3).getLabel());

        MenuItem touch = menu.getItem(1);
        assertEquals("Touch", touch.getLabel());
        // Dispatching the action runs the entry's command, and the file it touches shows that it
        // ran.
        touch.dispatchEvent(new ActionEvent(touch, ActionEvent.ACTION_PERFORMED, "Touch"));
        for (int i = 0; i < 100 && !done.exists(); i++)
            Thread.sleep(50);
        assertTrue(done.exists());
    }

    @Test
    public void errorsGoToTheLogAndTheUser() throws Exception {
        File log = new File(tmp.getRoot(), "taskbar.log");
        // Both errors are appended to the same log: the message, then the exception on the next
        // line.
        Taskbar.error(null, "it failed", new IOException("gone"), log.getPath(), false);
        Taskbar.error(null, "again", null, log.getPath(), false);
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.indexOf("it failed\njava.io.IOException: gone\n") > 0);
        assertTrue(text.indexOf("again") > text.indexOf("gone"));

        // an unreadable menu file is reported to the user
        StartButton.MENU_PATH = new File(tmp.getRoot(), "none").getPath();
        assertNull(new Taskbar().getSystemMenu());
        String shown = "";
        Frame[] frames = Frame.getFrames();
        // Each error shown to the user is a showing frame titled with the ERROR_TITLE string whose
        // first component is a TextCanvas holding the message; the test collects and closes them.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isShowing() && frames[i].getTitle().equals(Taskbar.getString("ERROR_TITLE"))) {
                shown += ((TextCanvas) frames[i].getComponent(0)).msg + "|";
                frames[i].dispose();
            }
        }
        // The message shown is the text followed by the exception's message, or the text alone
        // when there is no exception.
        assertTrue(shown.indexOf("it failed gone|") >= 0);
        assertTrue(shown.indexOf("again|") >= 0);
        assertTrue(shown.indexOf(Taskbar.getString("MENUEXCEPTION_MSG") + " " + StartButton.MENU_PATH) >= 0);
    }
}
