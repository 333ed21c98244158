/*
 * Checks that menu bars built from a UIElement tree follow their values. Titles, enabling and
 * check state change when values are committed, menu events invoke the verbs, and closing a frame
 * stops further updates. Small builders turn titles into verbs and groups, each set() helper
 * commits one transaction, and activate() switches on every strobe of a bar so the tree's values
 * reach it. describe() flattens a bar into text: submenus appear as Label[items], separators by
 * their AWT label "-", and the help menu marked with ?.
 */
package com.adobe.pe.awt;

import static org.junit.Assert.*;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

import org.junit.Test;

public class MenusTest {

	/** A verb enabled by one value and, when checkable, checked by another; counts its invocations. */
	static class Verb extends UIVerb {
		/**
		 * Counts calls to invoke; enabled and checked read their values through the caller's
		 * requester.
		 */
		VBoolean vEnabled, vChecked;
		int invoked;
		Verb(VBoolean vEnabled, VBoolean vChecked) { this.vEnabled = vEnabled; this.vChecked = vChecked; }
		public void invoke(TransactionExecutionContext cx) { invoked++; }
		public boolean enabled(Requester r) throws Exception { return vEnabled.booleanValue(r); }
		/**
		 * Only a verb given a checked value is checkable, and the frame test expects such a verb
		 * to become a CheckboxMenuItem.
		 */
		public boolean isCheckable() { return vChecked != null; }
		public boolean checked(Requester r) throws Exception { return vChecked.booleanValue(r); }
	}

	static UIElementVerb verb(String title, int sel) {
		// Always enabled and never checkable; sel is passed through unchanged.
		return new UIElementVerb(new Verb(new VBoolean(true), null), new VString(title), sel);
	}

	static UIElementGroup group(String title, int sel, UIElement[] elements) {
		return new UIElementGroup(title == null ? null : new VString(title), elements, sel, false);
	}

	static void set(final VString v, final String s) throws Exception {
		new Transactor() {
			protected void buildChanges(Transaction t) throws Exception { v.setStringValue(t, s); }
		}.commit();
	}

	static void set(final VBoolean v, final boolean b) throws Exception {
		new Transactor() {
			protected void buildChanges(Transaction t) throws Exception { v.setBooleanValue(t, b); }
		}.commit();
	}

	static void activate(final MenuBar mb) throws Exception {
		new Transactor() {
			protected void buildChanges(Transaction t) { StrobeUtils.setAllStrobesActive(t, mb, true); }
		}.commit();
	}

	static String describe(Menu m) {
		StringBuffer b = new StringBuffer(m.getLabel()).append("[");
		for (int i = 0; i < m.getItemCount(); i++) {
			MenuItem mi = m.getItem(i);
			// Submenus are described recursively; AWT labels a separator "-".
			b.append(i > 0 ? " " : "").append(mi instanceof Menu ? describe((Menu) mi) : mi.getLabel());
		}
		return b.append("]").toString();
	}

	static String describe(MenuBar mb) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < mb.getMenuCount(); i++)
			b.append(i > 0 ? " " : "").append(mb.getMenu(i) == mb.getHelpMenu() ? "?" : "").append(describe(mb.getMenu(i)));
		return b.toString();
	}

	static void waitFor(PEFrame frame, String title) throws Exception {
		// The first title may arrive after setVisible returns, so this polls for up to about 5
		// seconds.
		for (int i = 0; i < 500 && !title.equals(frame.getTitle()); i++)
			Thread.sleep(10);
		assertEquals(title, frame.getTitle());
	}

	@Test
	public void frameBuildsItsMenusAndFollowsTheValues() throws Exception {
		VBoolean canClose = new VBoolean(true), wrapping = new VBoolean(false);
		Verb open = new Verb(new VBoolean(true), null), close = new Verb(canClose, null);
		Verb wrap = new Verb(new VBoolean(true), wrapping);
		VString title = new VString("Doc"), fileTitle = new VString("File");
		UIElementGroup help = new UIElementGroup(new VString("Help"),
				new UIElement[] { verb("About", 0) }, 2, true);
		UIElementGroup root = group(null, 0, new UIElement[] {
				new UIElementGroup(fileTitle, new UIElement[] {
						new UIElementVerb(open, new VString("Open"), 0),
						new UIElementVerb(close, new VString("Close"), 0) }, 2, false),
				help,
				group("View", 2, new UIElement[] { new UIElementVerb(wrap, new VString("Wrap"), 0) }) });

		PEFrame frame = new PEFrame("", true);
		frame.registerStrobes(new VWindowTitleObserver(frame, title),
				new VMenuBarObserver(frame, new VMenuBar(new VUIElement(root), null)));
		frame.setSize(300, 200);
		frame.setVisible(true);
		try {
			MenuBar mb = frame.getMenuBar();
			// The untitled root becomes the bar, and its titled groups become menus in order.
			assertEquals("File[Open Close] ?Help[About] View[Wrap]", describe(mb));
			assertTrue(mb.getMenu(2).getItem(0) instanceof CheckboxMenuItem);
			waitFor(frame, "Doc");

			set(title, "Report");
			// Once the frame is shown, a committed title reaches it within the commit itself.
			assertEquals("Report", frame.getTitle());
			MenuItem closeItem = mb.getMenu(0).getItem(1);
			assertTrue(closeItem.isEnabled());
			set(canClose, false);
			assertFalse(closeItem.isEnabled());
			set(fileTitle, "Document");
			assertEquals("Document[Open Close] ?Help[About] View[Wrap]", describe(mb));

			MenuItem openItem = mb.getMenu(0).getItem(0);
			openItem.dispatchEvent(new ActionEvent(openItem, ActionEvent.ACTION_PERFORMED, ""));
			assertEquals(1, open.invoked);
			CheckboxMenuItem wrapItem = (CheckboxMenuItem) mb.getMenu(2).getItem(0);
			// Selecting the checkbox item also invokes the verb; its check state still follows
			// wrapping, which is set next.
			wrapItem.dispatchEvent(new ItemEvent(wrapItem, ItemEvent.ITEM_STATE_CHANGED, wrapItem, ItemEvent.SELECTED));
			assertEquals(1, wrap.invoked);
			set(wrapping, true);
			assertTrue(wrapItem.getState());

			// closing turns every strobe off and disposes the frame
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			// Closing disposes the frame, and the later title change no longer reaches it.
			assertFalse(frame.isDisplayable());
			set(title, "Gone");
			assertEquals("Report", frame.getTitle());
		}
		finally {
			frame.dispose();
		}
	}

	@Test
	public void separatorRules() throws Exception {
		UIElementGroup menu = group("M", 2, new UIElement[] {
				verb("lead", 1),
				verb("a", 0),
				group(null, 1, new UIElement[] { verb("b", 0), verb("c", 0) }),
				verb("d", 1),
				verb("e", 1),
				group(null, 0, new UIElement[] { verb("f", 0),
						group(null, 1, new UIElement[] { verb("h", 0) }) }),
				group("S", 3, new UIElement[] { verb("i", 0) }) });
		UIElement root = group(null, 0, new UIElement[] {
				menu, verb("top", 0), group("Empty", 2, new UIElement[0]) });
		MenuBar mb = new VMenuBar(new VUIElement(root), null).menuBarValue(null);
		// The bar is described only after its strobes are on, so the values have reached it.
		activate(mb);
		// no separator leads, none is doubled, unseparated groups are put in line
		assertEquals("M[lead - a b c - d - e - f - h - S[i]]", describe(mb));
		// A root that is a single verb rather than a group gives no menu bar.
		assertNull(new VMenuBar(new VUIElement(verb("x", 0)), null).menuBarValue(null));
	}

	@Test
	public void recomputedBarHoldsOnlyTheNewMenus() throws Exception {
		final VUIElement tree = new VUIElement(group(null, 0, new UIElement[] {
				group("A", 2, new UIElement[] { verb("a", 0) }) }));
		VMenuBar vBar = new VMenuBar(tree, null);
		MenuBar mb = vBar.menuBarValue(null);
		new Transactor() {
			protected void buildChanges(Transaction t) throws Exception {
				// A change whose apply swaps in a new tree; isNoOp returns false so that the
				// commit applies it.
				t.registerChange(new VChange(tree) {
					public void apply() {
						tree.uiElement = group(null, 0, new UIElement[] {
								group("B", 2, new UIElement[] { verb("b", 0) }) });
					}
					public void repeal() { }
					public boolean isNoOp() { return false; }
				});
			}
		}.commit();
		// The same MenuBar is kept and its menus are replaced, A dropped for B.
		assertSame(mb, vBar.menuBarValue(null));
		activate(mb);
		assertEquals("B[b]", describe(mb));
	}

	@Test
	public void setLabelKeepsTheOrder() throws Exception {
		MenuBar mb = new MenuBar();
		PEMenu a = new PEMenu(group("A", 2, new UIElement[0]));
		PEMenu h = new PEMenu(group("H", 2, new UIElement[0]), true);
		PEMenu c = new PEMenu(group("C", 2, new UIElement[0]));
		mb.add(a);
		mb.setHelpMenu(h);
		mb.add(c);
		// Relabelling must leave each menu at its index, the help menu included.
		a.setLabel("A2");
		h.setLabel("H2");
		c.setLabel("C2");
		assertEquals("A2[] ?H2[] C2[]", describe(mb));

		Menu m = new Menu("m");
		PEMenu sub = new PEMenu(group("s", 2, new UIElement[0]));
		PEMenuItem item = new PEMenuItem(verb("i", 0), null);
		m.add(new MenuItem("x"));
		m.add(sub);
		m.add(item);
		m.add(new MenuItem("y"));
		// The same holds for a submenu and an item placed among plain MenuItems.
		sub.setLabel("s2");
		item.setLabel("i2");
		assertEquals("m[x s2[] i2 y]", describe(m));
	}
}
