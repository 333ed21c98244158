/*
 * Turns a tree of UIElement groups and verbs into AWT menus. compute clears or creates the target
 * through createMenu and reads the root element, then passes each top-level menu built by
 * buildMenuItemFromElement to the subclass's addMenu. A root that is not a group ends in
 * setMenuToNull. appendUIElement and addSeparator place separators according to each element's
 * separationSelector.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

import java.awt.Menu;
import java.awt.MenuItem;

public abstract class VMenuComponent extends VValue {
    VUIElement vuie;
    TransactionExecutionContext exContext;
    
	public VMenuComponent(VUIElement vuie, 
	                           TransactionExecutionContext exContext) {
	    this.vuie = vuie;
	    this.exContext = exContext;
	}
	
	abstract protected void addMenu(PEMenu menu);
	
    protected void addSeparator(Menu menu) {
        // Puts no separator at the top of a menu or right after another one, since AWT labels
        // separators "-".
        if (menu.getItemCount() == 0) return;
        if (menu.getItem(menu.getItemCount() - 1).getLabel().equals("-"))
            return;
        menu.addSeparator();
    }
    
	protected boolean appendUIElement(Menu menu, UIElement uie,
	                                  boolean needsSep) throws Exception {
	    // Selector 1 or 3 asks for a separator after the element, and 2 or 3 keeps a group as its
	    // own submenu, while 0 or 1 flattens it. The returned flag tells the next sibling whether
	    // it needs a leading separator. For example, a group with selector 1 holding verbs a and
	    // b, followed by verb c with selector 0, yields a, b, separator, c.
	    int separationSelector = uie.separationSelector;
	    boolean needSepAfterGroup =
	            separationSelector == 1 ||
	            separationSelector == 3;
	    
	    if (uie instanceof UIElementVerb ||
	            separationSelector == 2 ||
	            separationSelector == 3) {
	        if (needSepAfterGroup || needsSep)
	            addSeparator(menu);
	        menu.add(buildMenuItemFromElement(uie));
	        needsSep = needSepAfterGroup;
	    }
	    else {
	        // an unseparated group is flattened into the enclosing menu
	        Assert.notFalse(uie instanceof UIElementGroup);
	        Assert.notFalse(separationSelector == 1 ||
	                        separationSelector == 0);
	        
	        UIElementGroup group = (UIElementGroup)uie; 
	        
	        for (int u = 0; u < group.size(); u++) {
	            UIElement cUIE = group.getNthUIElement(u);
	            needsSep = appendUIElement(
	                    menu, cUIE, needsSep || cUIE.separationSelector
	                            == 1);
	        }
	        
	        if (needSepAfterGroup)
	            needsSep = true;
	    }
	    
	    return needsSep;
	}
	
    protected MenuItem buildMenuItemFromElement(UIElement uie)
                       throws Exception {
        MenuItem mi;
        
        if (uie instanceof UIElementGroup) {
            UIElementGroup group = (UIElementGroup)uie;
            PEMenu menu = new PEMenu(group, group.isHelpGroup());
            boolean needsSep = false;
            
            for (int i = 0; i < group.size(); i++) {
                UIElement cUIE = group.getNthUIElement(i);
                // The separator flag is passed from child to child, so a pending separator goes in
                // before the next item.
                needsSep = appendUIElement(menu, cUIE, needsSep);
            }
            return menu;
        }
        else {
            Assert.notFalse(uie instanceof UIElementVerb);
            
            // Checkable verbs become checkbox items; both kinds receive the execution context.
            if (((UIElementVerb)uie).getUIVerb().isCheckable()) {
                mi = new PECheckboxMenuItem((UIElementVerb)uie, exContext);
            }
            else {
                mi = new PEMenuItem((UIElementVerb)uie, exContext);
            }
        }
        
        return mi;
    }
	
	protected final void compute(Requester requester) throws Exception {
		createMenu();

    	UIElement uie = vuie.uiElementValue(requester);
    	// createMenu has already run at this point, so the subclass drops its target through
    	// setMenuToNull.
    	if (uie instanceof UIElementGroup == false) {
    		setMenuToNull();
    		return;
    	}

    	UIElementGroup uieGroup = (UIElementGroup)uie;
	    
    	for (int i = 0; i < uieGroup.size(); i++) {
	        UIElement cUIE = uieGroup.getNthUIElement(i);
	        MenuItem mi = buildMenuItemFromElement(cUIE);
	        if (mi instanceof PEMenu) {
	            PEMenu menu = (PEMenu)mi;
	            // Top-level verbs and menus with no items are not added.
	            if (menu.getItemCount() > 0)
	                addMenu(menu);
	        }
	    }
	}
	
	abstract protected void createMenu();
	
	abstract protected void setMenuToNull();
}
