/*
 * Maps java.awt.List peer calls onto an NListWidget, which holds the items, the selection and the
 * viewport. Each method has the widget change its data, then uses the returned flag to repaint the
 * whole list, a single row, or only the scrollbar. redrawAll keeps the last such flag, and the
 * older-named methods at the end delegate to the newer ones.
 */
package com.novell.awt.nawt;

import java.awt.Dimension;
import java.awt.List;
import java.awt.peer.ListPeer;

public class NListPeer extends NComponentPeer implements ListPeer {
	private boolean redrawAll;
	
	NListPeer(List target) {
		super(target);
		widget = new NListWidget(this);
		initPeer();
	}
	
	public void    add(java.lang.String item, int index){
		NListWidget nlw = (NListWidget) widget;
	       // if no index is specified, or the index is greater than the # of items,
	       // the item is added to the end of the list
		boolean addToEndOfList = (index == -1 || index >= nlw.itemCount);
		redrawAll = nlw.add(item, index);
		// An appended row that is visible, with no scrollbar shown, needs only that last row
		// painted.
		if (redrawAll && addToEndOfList && !nlw.sbWidget.isVisible()) {
			nlw.renderRange(nlw.itemCount - 1, nlw.itemCount - 1);
		}
		else
			nlw.render(widget.g, redrawAll);
	}
	
	public void    delItems(int start, int end){
		redrawAll = ((NListWidget)widget).delItems(start, end);
		((NListWidget)widget).render(widget.g, redrawAll);
	}
	
	public void    deselect(int index){
		if (((NListWidget)widget).deselect(index))
			((NListWidget)widget).renderRange(index, index);
	}
	
	public Dimension getMinimumSize(int rows){
		return ((NListWidget)widget).getMinimumSize(rows);
	}
	
	public Dimension getPreferredSize(int rows){
		// The preferred size is the same as the minimum size for the given row count.
		return getMinimumSize(rows);
	}
	
	public int[]   getSelectedIndexes(){
		return ((NListWidget)widget).getSelectedIndexes();
	}
	
	public void    makeVisible(int index){
		if (((NListWidget)widget).makeVisible(index))
			widget.render();
	}
	
	public Dimension minimumSize(int rows){
		return getMinimumSize(rows);
	}
	
	public Dimension preferredSize(int rows){
		return getPreferredSize(rows);
	}
	
	public void    removeAll(){
		if (((NListWidget)widget).removeAll())
			widget.render();
	}
	
	public void    select(int index){
		NListWidget nlw = (NListWidget) widget;
		// In single mode, the row selected before is deselected first.
		for (int i = 0; !nlw.multipleMode && i < nlw.itemCount; i++)
			if (i != index) deselect(i);
		if (((NListWidget)widget).select(index))
			((NListWidget)widget).renderRange(index, index);
	}
	
	public void    setMultipleMode(boolean b){
		((NListWidget)widget).setMultipleMode(b);
	}
	
	public void addItem(java.lang.String item, int index){add(item, index);}
	public void clear(){removeAll();}
	public void setMultipleSelections(boolean b){setMultipleMode(b);}
}
