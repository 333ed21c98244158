/*
 * Wires a small window to the notifying value library. File bytes go through a byte source into
 * the object store, then through a computed summary string into a label. The window title and menu
 * bar are each kept in step with their values by an observer registered on the frame.
 */
package example;

import com.adobe.acrobat.file.FileByteArraySource;
import com.adobe.acrobat.file.VByteArraySource;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.awt.UIElement;
import com.adobe.pe.awt.UIElementGroup;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.awt.VLabel;
import com.adobe.pe.awt.VMenuBar;
import com.adobe.pe.awt.VMenuBarObserver;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.awt.VWindowTitleObserver;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.vtypes.VString;

import java.awt.event.WindowEvent;
import java.io.File;

/**
 * The library's example: opens the PDF file named on the command line through the object store
 * and shows its page count and trailer keys in a PEFrame, with a File menu whose one verb closes
 * the window.
 *
 *     java -cp 001_com/target/classes:stubs/target/classes example.ShowPDF file.pdf
 */
public class ShowPDF
{
	public static void main(String[] args)
	{
		// args[0] must be present, or this line throws ArrayIndexOutOfBoundsException.
		final PDFObjStore store = new PDFObjStore(new VByteArraySource(new FileByteArraySource(new File(args[0]))));
		// Computed from the store when the label first reads it.
		VString summary = new VString() {
			// r is the summary value itself, so each store value read through it becomes a source,
			// and a change of one makes the next read recompute the text.
			protected String computeString(Requester r) throws Exception {
				PDFDict trailer = store.getVTrailerDict().pdfReferenceValue(r).dictValue(r);
				// Follows the trailer's Root to the catalog and its Pages to the page tree, and
				// reads the page tree's Count.
				int pages = trailer.get("Root").dictValue(r).get("Pages").dictValue(r).get("Count").integerValue(r);
				String[] keys = trailer.getKeys();
				// With a Count of 3 and the trailer keys Size then Root, the text is "3 pages;
				// trailer keys: /Size /Root".
				StringBuffer s = new StringBuffer(pages + " pages; trailer keys:");
				for (int i = 0; i < keys.length; i++)
					s.append(" /").append(keys[i]);
				return s.toString();
			}
		};

		final PEFrame frame = new PEFrame(true);
		UIVerb close = new UIVerb() {
			public void invoke(TransactionExecutionContext exContext) {
				// Sends the frame a window-closing event, so whatever the frame does on closing
				// runs, as for a close from the window system.
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
			public boolean enabled(Requester r) {
				// Reads nothing through r, so the verb's state never changes.
				return true;
			}
		};
		UIElement menus = new UIElementGroup(null, new UIElement[] {
			new UIElementGroup(new VString("File"), new UIElement[] {
				new UIElementVerb(close, new VString("Close"), 0) }, 2, false) }, 0, false);

		frame.registerStrobes(new VWindowTitleObserver(frame, new VString(args[0])),
				new VMenuBarObserver(frame, new VMenuBar(new VUIElement(menus), null)));
		frame.add(new VLabel(summary));
		frame.setSize(500, 120);
		frame.show();
	}
}
