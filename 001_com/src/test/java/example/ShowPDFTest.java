/*
 * Writes a minimal two-page PDF to a temporary file and opens it with ShowPDF.main. It then polls,
 * because the window and its summary appear asynchronously, and checks the window's title and
 * summary text. Finally it checks that the first item of the first menu closes the window.
 */
package example;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class ShowPDFTest {

	@Test
	public void showsPageCountAndTrailerKeysAndCloses() throws Exception {
		// The four objects are a catalog, a page tree with /Count 2, and two pages that point back
		// to it.
		String objs[] = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
			"<< /Type /Page /Parent 2 0 R >>", "<< /Type /Page /Parent 2 0 R >>"};
		StringBuffer pdf = new StringBuffer("%PDF-1.4\n");
		StringBuffer xref = new StringBuffer("xref\n0 5\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			// Each entry is the byte offset padded to ten digits: offset 9 plus 10000000000 is
			// "10000000009", and dropping the leading 1 leaves "0000000009".
			xref.append(String.valueOf(10000000000L + pdf.length()).substring(1)).append(" 00000 n \n");
			// Object i is numbered i + 1, matching the xref rows that follow the free entry 0.
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		// The offset where the xref table starts is what startxref points to.
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 5 /Root 1 0 R /Info 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		File f = File.createTempFile("show", ".pdf");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		// ISO-8859-1 writes one byte per character, so the offsets counted in characters stay
		// correct.
		out.write(pdf.toString().getBytes("ISO-8859-1"));
		out.close();

		ShowPDF.main(new String[] {f.getPath()});
		// the title follows its value once the window has opened
		Frame frame = null;
		// Up to 500 tries 10 ms apart, about 5 seconds, waiting for a displayable frame whose
		// title is the file path.
		for (int n = 0; n < 500 && frame == null; n++) {
			Thread.sleep(10);
			Frame frames[] = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i].isDisplayable() && f.getPath().equals(frames[i].getTitle()))
					frame = frames[i];
		}
		assertNotNull(frame);
		Label summary = (Label) frame.getComponent(0);
		for (int n = 0; n < 500 && summary.getText().length() == 0; n++)
			Thread.sleep(10);
		// The page count comes from /Count, and the trailer keys appear in their file order.
		assertEquals("2 pages; trailer keys: /Size /Root /Info", summary.getText());
		MenuItem close = frame.getMenuBar().getMenu(0).getItem(0);
		// The action event goes straight to the first menu item, and the loop then waits until the
		// frame is no longer displayable.
		close.dispatchEvent(new ActionEvent(close, ActionEvent.ACTION_PERFORMED, ""));
		for (int n = 0; n < 500 && frame.isDisplayable(); n++)
			Thread.sleep(10);
		assertFalse(frame.isDisplayable());
	}
}
