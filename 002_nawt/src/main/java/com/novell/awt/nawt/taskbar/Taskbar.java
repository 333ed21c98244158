/*
 * Builds the taskbar frame across the bottom of the screen and turns start-menu entries into
 * actions. main sets StartButton.MENU_PATH, places the frame and registers a TaskbarWindowListener
 * with NWindowManager. Each call to getSystemMenu parses that file into an NMenu tree, and
 * addItems mirrors the tree as AWT menus whose items call run, which picks a SysMenu call by the
 * entry's class. Window buttons live both in the buttons vector and as children of buttonBar, and
 * currentPressed tracks the one drawn pressed. error logs a failure and shows it in a window of
 * its own.
 */
package com.novell.awt.nawt.taskbar;

import com.novell.awt.nawt.NWindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The taskbar: a window along the bottom of the screen with the start button, which opens the
 * system menu read from the start-menu file, and a button for each top-level window that the
 * window manager reports to the TaskbarWindowListener.
 */
public class Taskbar extends Frame {

    /**
     * Every report that getSystemMenu makes through error is appended to this file.
     */
    static final String LOG_FILE = "sys:/etc/taskbar.log";

    /**
     * Loaded once, when the class is loaded, for the default locale; getString fails with
     * MissingResourceException for a key the bundle lacks.
     */
    static ResourceBundle resources = ResourceBundle.getBundle("com.novell.awt.nawt.taskbar.TaskbarStrings", Locale.getDefault());

    // the start button shows the system menu through redrawQ, the buttons their title popups
    // through menuQ
    JobQueue redrawQ = new JobQueue("taskbar redraw");
    /**
     * Each JobQueue starts its daemon thread in its constructor, so both threads run as soon as a
     * Taskbar is built.
     */
    JobQueue menuQ = new JobQueue("taskbar popup");

    StartButton startButton;
    Panel buttonBar;
    /**
     * Kept in left-to-right order; getButtons copies it under its own lock, so callers get a
     * snapshot that later adds and removes don't change.
     */
    Vector buttons = new Vector();
    /**
     * The one button drawn pressed, or null; removeButton clears it so a removed button is never
     * released later.
     */
    TaskbarButton currentPressed = null;

    public Taskbar() {
        // The start button takes the west edge at its preferred width, and the button bar fills
        // the rest, laid out by a TaskbarLayout that holds this taskbar.
        setLayout(new BorderLayout());
        startButton = new StartButton();
        startButton.setTaskbar(this);
        add("West", startButton);
        buttonBar = new Panel(new TaskbarLayout(this));
        add("Center", buttonBar);
    }

    /**
     * The width and height the window buttons share.
     */
    public Dimension getButtonBarAvailSize() {
        return buttonBar.getSize();
    }

    /**
     * The window buttons, left to right.
     */
    public TaskbarButton[] getButtons() {
        synchronized (buttons) {
            TaskbarButton[] b = new TaskbarButton[buttons.size()];
            buttons.copyInto(b);
            return b;
        }
    }

    public void addButton(TaskbarButton b) {
        b.setTaskbar(this);
        buttons.addElement(b);
        buttonBar.add(b);
        // Validating here lays out the new button at once instead of waiting for the next layout
        // pass.
        buttonBar.validate();
    }

    public void removeButton(TaskbarButton b) {
        buttons.removeElement(b);
        if (currentPressed == b) currentPressed = null;
        buttonBar.remove(b);
        // The button is taken out of both the vector and the panel before it is disposed, and the
        // bar is laid out and repainted to close the gap.
        b.dispose();
        buttonBar.validate();
        buttonBar.repaint();
    }

    public void removeAllButtons() {
        // Works on a snapshot, because removeButton changes the vector that a direct loop would
        // walk.
        TaskbarButton[] b = getButtons();
        for (int i = 0; i < b.length; i++) {
            removeButton(b[i]);
        }
    }

    /**
     * Presses b and releases the button pressed before.
     */
    public void replaceCurrentPressed(TaskbarButton b) {
        // Pressing the button that is already pressed doesn't release it first, so it stays
        // pressed.
        if (currentPressed != null && currentPressed != b) currentPressed.release();
        currentPressed = b;
        b.press();
    }

    public Frame getTaskbarFrame() {
        return this;
    }

    /**
     * The system menu as the start-menu file at StartButton.MENU_PATH now holds it, null if
     * there is none or it can't be read.
     */
    public PopupMenu getSystemMenu() {
        // MENU_PATH is null until main sets it.
        if (StartButton.MENU_PATH == null) return null;
        try {
            // The file is parsed again on every call, so a changed menu file shows the next time
            // the menu opens.
            NMenu menu = parseMenu.parseMenu(new File(StartButton.MENU_PATH));
            PopupMenu popup = new PopupMenu(menu.getNameObject().getText());
            addItems(popup, menu);
            return popup;
        } catch (Exception e) {
            // Not fatal: the failure is logged and shown, and the start button gets no menu.
            error(this, getString("MENUEXCEPTION_MSG"), e, LOG_FILE, false);
            return null;
        }
    }

    /**
     * Adds the entries of menu to m, a group after another with a separator between.
     */
    void addItems(Menu m, NMenu menu) {
        NMenuGroup[] groups = menu.groups();
        for (int i = 0; i < groups.length; i++) {
            NMenuItem[] items = groups[i].items();
            // A separator goes only before a non-empty group that follows earlier items; for
            // groups of 2, 0 and 1 items the menu shows two items, one separator, one item.
            if (items.length > 0 && m.getItemCount() > 0) m.addSeparator();
            for (int j = 0; j < items.length; j++) {
                String text = items[j].getNameObject().getText();
                // NMenu is itself an NMenuItem, so this test has to come before the plain-item
                // case; a nested menu becomes a submenu built by recursion.
                if (items[j] instanceof NMenu) {
                    Menu sub = new Menu(text);
                    addItems(sub, (NMenu) items[j]);
                    m.add(sub);
                } else {
                    // Copied into a final local so the listener below can call run with it.
                    final NMenuItem item = items[j];
                    MenuItem mi = new MenuItem(text);
                    mi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            run(item);
                        }
                    });
                    m.add(mi);
                }
            }
        }
    }

    /**
     * Runs a start menu entry as its kind says: a Java class as a program of its own, a command
     * on the server console, an applet through the console's applet command.
     */
    static void run(NMenuItem item) {
        String cmd = item.getCommand();
        // An entry of any other class, such as a plain NMenuItem, does nothing.
        if (item instanceof NClassMenuItem) {
            SysMenu.executeJavaClass(SysMenu.P_NOWAIT, cmd);
        } else if (item instanceof NCommandMenuItem) {
            SysMenu.execConsoleCommand(consoleCommand(cmd));
        } else if (item instanceof NAppletMenuItem) {
            SysMenu.execConsoleCommand(consoleCommand("applet " + cmd));
        }
    }

    /**
     * The command as the console takes it: its bytes ended by a 0.
     */
    static byte[] consoleCommand(String cmd) {
        // getBytes uses the platform's default charset; the new array is one longer and Java
        // zero-fills it, so for "load x" 6 bytes are copied and the seventh stays 0.
        byte[] b = cmd.getBytes();
        byte[] command = new byte[b.length + 1];
        System.arraycopy(b, 0, command, 0, b.length);
        return command;
    }

    public static String getString(String key) {
        return resources.getString(key);
    }

    /**
     * Reads the image of that name beside this class.
     */
    public static Image loadImage(String name) throws IOException {
        // The name is resolved relative to this class's package unless it starts with a slash.
        InputStream in = Taskbar.class.getResourceAsStream(name);
        if (in == null) throw new FileNotFoundException(name);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read returns -1 at the end of the stream, which ends the loop; all the bytes are
        // gathered before the toolkit gets them.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            data.write(buf, 0, n);
        }
        in.close();
        return Toolkit.getDefaultToolkit().createImage(data.toByteArray());
    }

    /**
     * Reports a failure: msg and e's stack trace go to the end of the log file, and a window over
     * parent (or the screen's middle for null) shows msg to the user. With fatal set, the taskbar
     * ends when the user closes that window.
     */
    public static void error(Component parent, String msg, Throwable e, String logFile,
                             final boolean fatal) {
        try {
            // FileWriter opens the file in append mode, so earlier reports stay.
            PrintWriter log = new PrintWriter(new FileWriter(logFile, true));
            log.println(new Date() + " " + msg);
            if (e != null) e.printStackTrace(log);
            log.close();
        } catch (IOException ioe) {
            // the user still sees the message
        }

        // The exception's message is added only after logging, so the log holds msg alone followed
        // by the full trace.
        if (e != null && e.getMessage() != null) msg = msg + " " + e.getMessage();
        final Frame f = new Frame(getString("ERROR_TITLE"));
        f.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        f.add(new TextCanvas(msg, 5, 300));
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                f.dispose();
                if (fatal) {
                    // The running flag is cleared before exiting so that a later main can start a
                    // new taskbar.
                    SysMenu.setTaskbarRunning(false);
                    System.exit(1);
                }
            }
        });
        f.pack();
        // A null parent centers the window on the screen.
        f.setLocationRelativeTo(parent);
        f.setVisible(true);
    }

    /**
     * Starts the taskbar, unless one runs already. The start-menu file is the one named first on
     * the command line, else the one beside the Run dialog's history.
     */
    public static void main(String[] args) {
        // A second start while the flag is set returns at once, so only one taskbar runs at a
        // time.
        if (SysMenu.isTaskbarRunning()) return;
        SysMenu.setTaskbarRunning(true);
        if (args.length > 0) {
            StartButton.MENU_PATH = args[0];
        } else {
            StartButton.MENU_PATH = new StringBuffer().append(System.getProperties().getProperty("java.home")).append("\\nwgfx\\taskbar.mnu").toString();
        }

        Taskbar bar = new Taskbar();
        // addNotify creates the peer so that getInsets returns the real border sizes before the
        // frame is shown.
        bar.addNotify();
        Insets in = bar.getInsets();
        Dimension screen = bar.getToolkit().getScreenSize();
        // The bar is as tall as the start button's preferred height plus the frame's top and
        // bottom insets, spans the whole screen width and sits on the bottom edge.
        int h = in.top + in.bottom + bar.startButton.getPreferredSize().height;
        bar.setBounds(0, screen.height - h, screen.width, h);
        bar.setVisible(true);
        // The listener is set only after the bar is visible, so window reports always find a shown
        // taskbar to add buttons to.
        NWindowManager.setWMListener(new TaskbarWindowListener(bar));
    }
}
