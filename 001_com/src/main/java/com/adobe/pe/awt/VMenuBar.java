/*
 * Supplies a java.awt.MenuBar for VMenuComponent.compute: createMenu yields an empty bar, addMenu
 * fills it, and menuBarValue returns it after handleRequest.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.TransactionExecutionContext;

import java.awt.Font;
import java.awt.MenuBar;

public class VMenuBar extends VMenuComponent {
	private MenuBar menubar;

	public VMenuBar(VUIElement vuie, TransactionExecutionContext exContext) {
	    super(vuie, exContext);
	}
	
	protected void addMenu(PEMenu menu) {
        // A help-group menu goes into the bar's help slot, not the normal list.
        if (menu.isHelpMenu())
            menubar.setHelpMenu(menu);
        else
            menubar.add(menu);
	}
	
	/**
	 * An existing bar is reused: its old menus are removed, and compute adds the new ones.
	 */
	protected void createMenu() {
	    if (menubar == null)
	        createMenubar();
	    else
	        while (menubar.getMenuCount() > 0)
	            menubar.remove(0);
	}
	
	private void createMenubar() {
		menubar = new MenuBar();
		menubar.setFont(new Font("sansserif", Font.PLAIN, 12));
	}

	public MenuBar menuBarValue(Requester requester) throws Exception {
   	    handleRequest(requester);
		// This is null when the element was not a group, because compute then calls setMenuToNull.
		return this.menubar;
	}

	protected void setMenuToNull() {
	    menubar = null;
	}
}
