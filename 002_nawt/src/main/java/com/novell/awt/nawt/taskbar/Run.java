/*
 * Shows a small fixed-size window where the user types or picks a command, then passes that
 * command to the native console executor and closes. The editable combo box also serves as a
 * most-recent-first history: the constructor fills it from a text file under the Java home
 * directory, addToListTop moves each used or browsed entry to the front and trims the list, and
 * executeCommand writes the whole list back before running. The static frame and alreadyRunning
 * flag are shared across main calls, so a second launch only raises the existing window. Every
 * path that closes the window clears the flag first.
 */
package com.novell.awt.nawt.taskbar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;

public class Run extends JPanel implements ActionListener, WindowListener {
	/**
	 * Enforced only by addToListTop, which drops one bottom entry per insertion; loadHistory adds
	 * every non-blank line of the file without checking this limit.
	 */
	static final int MAX_HISTORY_ITEMS = 20; //maximum items in the history list
	/**
	 * Set by main and disposed by the cancel, execute and window-closing paths, so a Run panel
	 * relies on main having created it before any event arrives.
	 */
	static JFrame frame = null;

	String historyFileName = null; //filename for storing history file
	JButton OKButton;
	JButton cancelButton;
	JButton browseButton; //Button to invoke a file browser
	JComboBox cmdField; //editable combo box
	JTextField cmdFieldEditor; //the editor for the cmdField combo box

	/**
	 * True from the moment main finishes setup until one of the three close paths resets it; main
	 * checks it to reuse the open window instead of building a second one.
	 */
	static boolean alreadyRunning = false;

	/**
	 * Loaded during class initialization, so a missing bundle or a missing key in the getString
	 * calls below makes getString throw and Run cannot be initialized.
	 */
	static ResourceBundle resources = ResourceBundle.getBundle("com.novell.awt.nawt.taskbar.TaskbarStrings", Locale.getDefault());

	//locale strings
	final static String  promptStr =     resources.getString("promptStr");
	final static String  OKStr =         resources.getString("OK"); 
	final static String  cancelStr =     resources.getString("cancelStr"); 
	final static String  browseStr =     resources.getString("browseStr"); 
	final static String  selectStr =     resources.getString("selectStr"); 
	final static String  runStr =        resources.getString("runStr"); 


	/*
	 * Constructor to set up form
	 */
	public Run() {
		JLabel commandLabel = new JLabel(promptStr);
		cmdField = new JComboBox();	//filled from the history file by loadHistory
		cmdField.setEditable(true);
		cmdField.setMaximumRowCount(10);
		// The cast relies on the combo box's editor component being a JTextField; listening on it
		// lets Enter in the field run the command just as the OK button does.
		cmdFieldEditor = (JTextField)cmdField.getEditor().getEditorComponent();
		OKButton = new JButton(OKStr);
		cancelButton = new JButton(cancelStr);
		browseButton = new JButton(browseStr);

		cmdFieldEditor.addActionListener(this); //this will handle the "execute" action for the run dialog's command
		OKButton.addActionListener(this);
		cancelButton.addActionListener(this);
		browseButton.addActionListener(this);
		JPanel commandPanel = new JPanel();
		// Two rows and any number of columns, so the prompt label sits above the combo box.
		commandPanel.setLayout(new GridLayout(2,0));
		commandPanel.add(commandLabel);
		commandPanel.add(cmdField);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1,0,10,10));
		buttonPanel.add(OKButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(browseButton);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		commandPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(commandPanel);
		add(Box.createRigidArea(new Dimension(0,10)));
		add(buttonPanel);
		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		// Runs last so the history fills the already configured combo box; a missing or unreadable
		// file leaves the list empty.
		loadHistory(); //load up list
	}

	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		// Pressing Enter in the editable field fires an action event whose source is
		// cmdFieldEditor.
		if (source == OKButton || source == cmdFieldEditor) { //used if field is editable
			executeCommand();
			
		} else if (source == cancelButton) {
			alreadyRunning = false;
			frame.dispose();
		} else if (source == browseButton) {
			// Starts browsing in the given directory string, using the platform's file system
			// view.
			JFileChooser fc = new JFileChooser("sys:\\", FileSystemView.getFileSystemView());
			fc.setDialogTitle(selectStr);
			// A throwaway modal dialog owned by the frame, placed at 50,50, serves as the
			// chooser's parent and is disposed as soon as the chooser returns.
			JDialog jd = new JDialog(frame, true);
			jd.setLocation(50,50);
			int ret = fc.showDialog(jd, OKStr);
			jd.dispose();
			if (ret == JFileChooser.APPROVE_OPTION) {
				String browsetext = new String(fc.getSelectedFile().getAbsolutePath());
				addToListTop(browsetext); //put the selected file at the top of the list
				// The chosen path goes into the editor as well as the list, so the next OK or
				// Enter runs it; the window stays open.
				cmdField.getEditor().setItem(browsetext);
			}
		}
	}

	/**
	 * Reads the editor text rather than the selected item, so text that was typed but never added
	 * to the list still runs. Null, blank or whitespace-only input does nothing and leaves the
	 * window open.
	 */
	void executeCommand() { //does all the work to perform a 'run' action
		String cmd = (String) cmdField.getEditor().getItem();
		if (cmd != null) {
			cmd=cmd.trim();
			if (!cmd.equals("")) {
				// History is reordered and saved before the native call, so the command is stored
				// even if running it throws.
				addToListTop(cmd); //put string at top of list
				saveHistory(); //reserialize into history file
				byte [] bCmd = null; //convert to 0 terminated byte array
				byte [] terminatedCmd = null;
				try {
					// Encodes with the platform default charset and appends one zero byte; for
					// example the 2-byte command "ls" becomes a 3-byte array ending in 0.
					bCmd = cmd.getBytes();
					terminatedCmd = new byte[bCmd.length + 1];
					System.arraycopy(bCmd, 0, terminatedCmd, 0, bCmd.length);
					terminatedCmd[bCmd.length] = 0;
				} catch (Exception e) {
				}
				// terminatedCmd stays null only if encoding threw; in that case nothing runs but
				// the window still closes.
				if (terminatedCmd != null) SysMenu.execConsoleCommand(terminatedCmd); //execute the command
				alreadyRunning = false; 
				frame.dispose(); 
			} 
		} 
	} //executeCommand

	void loadHistory() { //prime the pump with new run data
		historyFileName = new StringBuffer().append(System.getProperties().getProperty("java.home")).append("\\nwgfx\\runhist.txt").toString(); //history file name
		try {
			// Each trimmed non-blank line becomes one item in file order, so the first line
			// becomes the top entry. Any exception, including a missing file, ends loading quietly
			// and keeps whatever was read so far.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(historyFileName)));
			String s = null;
			do {
				s = br.readLine();
				if (s != null) {
					s = s.trim();
					if (!s.equals("")) cmdField.addItem(s);
				}
			} while (s != null);
			br.close();
		} catch (Exception someDarnException) {
		}
	}

	void saveHistory() { //save history after command executed
		historyFileName = new StringBuffer().append(System.getProperties().getProperty("java.home")).append("\\nwgfx\\runhist.txt").toString(); //history file name
		if (cmdField.getItemCount() > 0) { //only write a non-empty list
			try {
				// Overwrites the file with one item per line, top item first, which is the order
				// loadHistory reads back.
				PrintWriter pw = new PrintWriter(new FileOutputStream(historyFileName));
				for (int i=0;i<cmdField.getItemCount();i++) { 
					pw.println((String)cmdField.getItemAt(i)); 
				}
				pw.close();
			} catch (Exception someDarnException) {
				someDarnException.printStackTrace();
			}
		}
	} 

	void addToListTop(String str) {
		// removeItem matches by equals, so reusing a command moves it to the top instead of
		// duplicating it. Example: with 20 entries a new command makes 21 and the bottom one is
		// dropped back to 20; a repeated command stays at 20 with no drop.
		cmdField.removeItem(str); //remove matching entry (from middle or bottom)
		cmdField.insertItemAt(str, 0); //insert string at top 
		int count = cmdField.getItemCount(); 
		if (count > MAX_HISTORY_ITEMS) { 
			cmdField.removeItemAt(count-1); //remove bottom item	
		}
	} //addToListTop


	/**
	 * The window's close control follows the same clear-flag-then-dispose steps as Cancel.
	 */
	public void windowClosing(WindowEvent e) {
		alreadyRunning = false;
		frame.dispose();
	}

	public void windowActivated(WindowEvent we) {}
	public void windowClosed(WindowEvent we) {}
	public void windowDeactivated(WindowEvent we) {}
	public void windowDeiconified(WindowEvent we) {}
	public void windowIconified(WindowEvent we) {}
	public void windowOpened(WindowEvent we) {}

	public static void main(String args[]) {
		// A second call while the window is open only brings the existing frame to the front.
		if (alreadyRunning) {
			frame.toFront();
			return;
		}

		//Create and set up the window
		frame = new JFrame(runStr);
		Run r = new Run();
		// The panel is its own window listener, so closing the window runs windowClosing above.
		frame.addWindowListener(r);

		//Add content to the window
		frame.setContentPane(r);
		frame.setResizable(false);
		frame.pack();

		//position at bottom left
		Dimension frameDim = frame.getSize();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Places the window at the left edge with its bottom 27 pixels above the screen's bottom,
		// using the packed size.
		frame.setLocation(0,screenDim.height-frameDim.height-27);
		//select all the text and set focus to the command field
			r.cmdField.requestFocus();
		// When history exists, the most recent command is preselected and highlighted, so typing
		// replaces it and Enter runs it again.
		if (r.cmdField.getItemCount() > 0) { 
			r.cmdField.setSelectedIndex(0); 
			r.cmdField.getEditor().selectAll(); 
		} 
		// Set before setVisible, so any later main call sees the window as already open and reuses
		// it.
		alreadyRunning = true;
		//Display the window
		frame.setVisible(true);
	}
}
