/*
 * Peer for an AWT MenuBar that keeps two vectors. targetMenus mirrors the MenuBar's menus by
 * index, so delMenu can find a menu from its position. menus holds each Menu at most once, in
 * display order. Every add or delete makes the widget rebuild its menus and repaint. initPeer
 * creates the widget that every other method here uses.
 */
package com.novell.awt.nawt;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.peer.MenuBarPeer;
import java.util.Vector;

public class NMenuBarPeer extends NMenuComponentPeer implements MenuBarPeer {

	protected Vector menus;
	protected Vector targetMenus; //used so that the 'menus' vector does not
									//hold duplicates 
	protected MenuBar target;
	
	public NMenuBarPeer(MenuBar target) {
		super(target);
		this.target = target;
		menus = new Vector();
		targetMenus = new Vector();
		for (int i = 0; i < target.getMenuCount(); i++) {
			menus.addElement(target.getMenu(i));
			targetMenus.addElement(target.getMenu(i));
		}

	}
		
	void initPeer(NWidget parent, Rectangle r)
	{	
		widget = new NMenuBarWidget(this, parent, r);
	}
	
	public void addMenu(Menu m)
	{
		// Removing before appending moves an already present menu to the end instead of
		// duplicating it.
		menus.removeElement(m);
		menus.addElement(m);
		targetMenus.addElement(m);
		((NMenuBarWidget)widget).reBuildMenus();
		widget.render();
	}
	
	public void delMenu (int index)
	{
		// The index refers to a targetMenus position, which is then used to find the Menu to
		// remove from menus.
		menus.removeElement(targetMenus.elementAt(index));
		targetMenus.removeElementAt(index);
		((NMenuBarWidget)widget).reBuildMenus();
		widget.render();		
	}
	
	public void addHelpMenu(Menu m)
	{
		// help menus are not handled at this level
	}

	public void setBounds(int x, int y, int w, int h) {
		widget.setBounds(x, y, w, h);
	}
	
    /**
     * Gathers the widgets of menus that already have a peer and a widget, in display order,
     * skipping the rest.
     */
    NMenuWidget[] getMenuWidgets() {
	Vector widgets = new Vector();
	for(int i=0;i<menus.size();i++){
	    NMenuPeer menuPeer = (NMenuPeer)((Menu)menus.elementAt(i)).getPeer();
	    if(menuPeer!=null && menuPeer.widget!=null)
		widgets.addElement(menuPeer.widget);
	}
	NMenuWidget[] retVal = new NMenuWidget[widgets.size()];
	for(int i=0;i<retVal.length;i++)
	    retVal[i] = (NMenuWidget)widgets.elementAt(i);
	return retVal;
    }
}
