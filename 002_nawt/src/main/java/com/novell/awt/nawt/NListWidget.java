/*
 * Scrollable list widget serving either an AWT List peer (target set) or a non-AWT client (target
 * null, listClient set). Item strings and selection flags live in parallel arrays that grow in
 * steps of 100, with itemCount counting the slots in use. topItemVisible and numItemsVisible
 * define the viewport, and every change is pushed to sbWidget through setValues. setBounds zeroes
 * numItemsVisible so that renderRange recomputes the viewport before painting through the
 * look-and-feel. Mouse and key handlers turn input into select and deselect calls, and for list
 * clients they also move a hover highlight tracked in itemSelected.
 */
package com.novell.awt.nawt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import sun.awt.image.OffScreenImage;

public class NListWidget extends NComponentWidget  implements NScrollable
{
	boolean multipleMode;
	
	/**
	 * selected[i] is the selection flag for items[i]; only the first itemCount entries count.
	 */
	public boolean[] selected;
	public String[] items;
	public int itemCount;
	/**
	 * Index of the first row shown; it is kept between 0 and itemCount - numItemsVisible.
	 */
	public int topItemVisible;
	/**
	 * Zero means the viewport must be recomputed at the next render.
	 */
	public int numItemsVisible;
	public int itemHeight;
	public NScrollbarWidget sbWidget;
    public OffScreenImage listImg; //Used for offline copy for scrolling
	public NSelectableImage[] itemImgs;
	public NListClient listClient;
	
	/**
	 * Row highlighted for a list client, or -1 when no row is highlighted.
	 */
	int itemSelected = -1;

	NListWidget(NListPeer peer, NWidget parent) {
		super (peer, parent);
	}
	NListWidget(NListPeer peer) {
		this (peer, null);
	}

	void initSpecial() {
        NWindowManager.setOverrideRedirect(this, true);
	}
        
	void initWidget() 
	{
	        super.initWidget();
		// Without an AWT target the list starts in single-selection mode.
		setMultipleMode((target!=null)?((List)target).isMultipleMode():false);

        newListLength(100);

        itemCount = 0;
        topItemVisible = 0;
        numItemsVisible = 0;
		// itemHeight maps a pointer y coordinate to a row in the mouse handler.
		itemHeight = lookAndFeel.list.getItemHeight(this);
		sbWidget = NScrollbarWidget.createScrollbarWidget(this);

		//initializing part
		if (target != null) {
			// Items already in the AWT List are copied in order, and their selections are replayed
			// through select, which posts an ItemEvent for each.
			for (int i=0; i < getItemCount(); i++) {
				add(((List)target).getItem(i), -1);
				if (((List)target).isIndexSelected(i))
					select(i);
			}
		}
	}

	private int getRows()
	{
	  // The row count comes from the AWT List when there is one, otherwise from the client.
	  return (target != null) ? ((java.awt.List) target).getRows() : listClient.getRows();
	}
	
	private int getItemCount()
	{
		return (target != null) ? ((java.awt.List) target).getItemCount() : listClient.getItemCount();
	}
	
	/**
	 * Builds a widget with no peer or target, so the client supplies the rows, the item count and
	 * the selection callbacks.
	 */
	public static NListWidget createListWidget(NListClient lClient)
	{
	  NListWidget lw = new NListWidget(null, null);
	  lw.listClient = lClient;
	  return lw;
	}
	
	/**
	 * Copies min(old, new) entries, so growing keeps every item. Image slots are kept only for
	 * ImageList targets.
	 */
	private void newListLength(int size) 
	{
		boolean[] tmpSelected = new boolean[size];
		if (selected != null) System.arraycopy(selected, 0, tmpSelected, 0, Math.min(selected.length, size));
		selected = tmpSelected;

		String[] tmpItems = new String[size];
		if (items != null)    System.arraycopy(items, 0, tmpItems, 0, Math.min(items.length, size));
		items = tmpItems;
		
		if ((target != null) && (target instanceof ImageList)) {
		    NSelectableImage[] tmpImages = new NSelectableImage[size];
		    if (itemImgs != null) System.arraycopy(itemImgs, 0, tmpImages, 0, Math.min(itemImgs.length, size));
		    itemImgs = tmpImages;
		}
	}

	private boolean indexVisible(int index) 
	{
		// Example: top 10, 5 rows shown, 12 items gives last = 12, so only rows 10 and 11 count as
		// visible.
		int lastItemVisible = Math.min(topItemVisible+numItemsVisible, itemCount);
		return (index >= topItemVisible && index < lastItemVisible);
	}

	private boolean rangeVisible(int start, int end) 
	{
		int lastItemVisible = Math.min(topItemVisible+numItemsVisible, itemCount);
		// Tests whether the range start..end overlaps the shown rows, not whether it is fully
		// contained.
		return (end >= topItemVisible && start < lastItemVisible);
	}

	public void render(NGraphics g, boolean redrawAll) 
	{
		renderRange(g, redrawAll, -1, -1);
	}  

	public void render(NGraphics g) 
	{
		renderRange(g, true, -1, -1);
	}  
	
	private boolean scrollVisible()
	{
	  // A scrollbar is needed only when there are more items than rows on screen.
	  return (itemCount > numItemsVisible);
	}

	private void renderRange(NGraphics g, boolean redrawAll, int start, int end) 
	{
		// Nothing is painted while the AWT List is not showing.
		if (target != null && !target.isShowing())
			return;
		else if (numItemsVisible == 0)
		{
		    // A client list sizes itself: it takes its width from the client's widget and its
		    // height from the minimum size for the client's row count, then clamps the top row.
		    if (listClient != null)
		    {
		      width = listClient.getNListClientWidget().width;
		      itemCount = getItemCount();
		      Dimension d = getMinimumSize(0);

		      height = d.height;
		      setBounds(x, y, width, height);
		      numItemsVisible = getRows();
		      // Example: 8 items, 5 rows, top 6 gives min(6, 3) = 3; the max keeps top at 0 when
		      // fewer items than rows exist.
		      topItemVisible = Math.min(topItemVisible, itemCount - numItemsVisible);
		      topItemVisible = Math.max(topItemVisible, 0);
		    } else
		    {
		      // Example: height 100 with itemHeight 18 gives 5 whole rows.
		      numItemsVisible = height/itemHeight;
		      topItemVisible = Math.min(topItemVisible, itemCount - numItemsVisible);
		      topItemVisible = Math.max(topItemVisible, 0);
		    }
		    sbWidget.setVisible(scrollVisible());
		    sbWidget.setValues(topItemVisible, numItemsVisible, 0, itemCount);
		}
		// When redrawAll is false, only the scrollbar is repainted.
		if (redrawAll) {
				lookAndFeel.list.render(g, this, start, end);
		}
		if (sbWidget.isVisible()) { 
			sbWidget.render(sbWidget.g);
		}
	}
	
	public void renderRange(int start, int end){
		renderRange(new NGraphics(this), true, start, end);
	}

	public boolean add(String item, int index)
	{
		//Check # of items, resize if necessary
		if (items.length == itemCount + 1){
			newListLength(items.length + 100);
		}

		//If inserting at index, shift items,selected array to make room
		if ((index != -1) && (index < itemCount)) {
			String[] tmpItems = new String[items.length];
			boolean[] tmpSelected = new boolean[selected.length];
			System.arraycopy(items, 0, tmpItems, 0, index);
			System.arraycopy(selected, 0, tmpSelected, 0, index);
			tmpItems[index] = item;
			tmpSelected[index] = false;
			System.arraycopy(items, index, tmpItems, index+1, itemCount - index);
			System.arraycopy(selected, index, tmpSelected, index+1, itemCount - index);
			items = tmpItems;
			selected = tmpSelected;

		}else {
			items[itemCount] = item;
			selected[itemCount] = false;
			// An append records its position so the visibility test starts at the new row.
			index = itemCount;
		}
		itemCount++;
		if (!sbWidget.isVisible() && scrollVisible())
			sbWidget.setVisible(true);
		sbWidget.setValues(topItemVisible, numItemsVisible, 0, itemCount);
		// Every row from index to the end has moved, so a redraw is needed if any of them is on
		// screen.
		return rangeVisible(index, itemCount);
	}

	public boolean delItems(int start, int end) 
	{
		// Example: 10 items, deleting 2..4 moves the 5 rows 5..9 up to 2..6, and itemCount becomes
		// 7.
		int sizeToMove = itemCount - (end + 1);
		// Checked before the count shrinks, because every row from start onward changes.
		boolean willNeedRedraw = rangeVisible(start, itemCount);
		//shift items/selected array to move over deleted items
		String[] tmpItems = new String[sizeToMove];
		boolean[] tmpSelected = new boolean[sizeToMove];
		System.arraycopy(items, end + 1, tmpItems, 0, sizeToMove);
		System.arraycopy(selected, end + 1, tmpSelected, 0, sizeToMove);
		System.arraycopy(tmpItems, 0, items, start, sizeToMove);
		System.arraycopy(tmpSelected, 0, selected, start, sizeToMove);

		itemCount -= (end - start + 1);
		// The top row is clamped so the view does not run past the shortened list.
		topItemVisible = Math.min(topItemVisible, itemCount - numItemsVisible);
		topItemVisible = Math.max(topItemVisible, 0);
		if (sbWidget.isVisible() && !scrollVisible())
			sbWidget.setVisible(false);
		sbWidget.setValues(topItemVisible, numItemsVisible, 0, itemCount);
		return willNeedRedraw;
	}

	public boolean deselect(int index) 
	{
		// A row that is already unselected returns false, with no callback and no repaint.
		if (!selected[index]) return false;
		selected[index] = false;
		if (target == null) listClient.callbackNListClient(this, index, false);
		if (listClient!=null) itemSelected = -1;
		return (indexVisible(index));
	}

	public Dimension getMinimumSize(int rows) 
	 {
		// A row count of zero or less means the configured row count is used.
		int r = rows;
		if (r <= 0)
			r = getRows();
		// itemHeight is fetched on demand if it has not been set yet.
		if (itemHeight == 0)
			itemHeight = NWidget.lookAndFeel.list.getItemHeight(this);
		return lookAndFeel.list.getMinimumSize(this, r);
	}

	public int[] getSelectedIndexes() 
	{	
		// Two passes: the first counts the selected rows so the result array has exactly that
		// size.
		int numSelected = 0;
		for (int i=0; i<itemCount; i++)
			if ( true == selected[i] )
				numSelected++;
		int[] selectedIndexes = new int[numSelected];
		int j=0;
		for (int i=0; i<itemCount; i++)
			if (true == selected[i] )
				selectedIndexes[j++] = i;
		return selectedIndexes;
	}

	public boolean makeVisible(int index) 
	{
		if (indexVisible(index))
			return false;
		// The target row becomes the top row, capped so the last page stays full. Example: 20
		// items, 5 rows, index 18 gives top 15.
		topItemVisible = Math.min(index, itemCount - numItemsVisible);
		sbWidget.setValues(topItemVisible, numItemsVisible, 0, itemCount);
		return true;
	}

	public boolean removeAll() 
	{
		// An empty list returns false and is not repainted. Old array contents stay, but itemCount
		// 0 hides them.
		if (0 == itemCount)
			return false;
		itemCount = 0;
		topItemVisible = 0;
		if (sbWidget.isVisible())
			sbWidget.setVisible(false);
		sbWidget.setValues(topItemVisible, numItemsVisible, 0, itemCount);
		return true;
	}

	public boolean select(int index) 
	{
		// The flag is always set. An AWT list then posts a SELECTED item event, and a client is
		// called back instead.
		selected[index] = true;
		if (target != null) {
			((NComponentPeer) peer).postEvent(
				new ItemEvent((ItemSelectable) target, ItemEvent.ITEM_STATE_CHANGED,
			 		new Integer(index), ItemEvent.SELECTED));
		}else listClient.callbackNListClient(this, index, true);

		if (listClient!=null) itemSelected = index;
		return (indexVisible(index));
	}
	
	public void setMultipleMode(boolean on)
	{
		multipleMode = on;
	}
	
	/**
	 * Shifts smaller than a page move existing pixels within listImg, copy them on screen, then
	 * repaint only the newly exposed rows. Larger jumps repaint everything.
	 */
	private void scroll(int change)
	{
		int absChange = Math.abs(change);

		if (absChange < numItemsVisible) {
			Graphics imgG = listImg.getGraphics();
			NGraphics g = new NGraphics(this);
			int lastItemVisible = topItemVisible + numItemsVisible - 1;
			// Example: change +2, top 10, 5 rows shown: the pixels of rows 12..14 are moved to the
			// position of row 10.
			Rectangle r1 = lookAndFeel.list.getRectForItem(this, change > 0 ? topItemVisible + change : topItemVisible);
			Rectangle r2 = lookAndFeel.list.getRectForItem(this, change > 0 ? lastItemVisible : lastItemVisible + change);
			Rectangle srcR = r1.union(r2);
		    Rectangle dstR = lookAndFeel.list.getRectForItem(this, change > 0 ? topItemVisible : topItemVisible - change);
			
			// copy to offscreen
		    imgG.drawImage(listImg, dstR.x, dstR.y, dstR.x + srcR.width, dstR.y + srcR.height,
		    				         srcR.x, srcR.y, srcR.x + srcR.width, srcR.y + srcR.height, null, null);		    
		    // copy onscreen
        	g.setClip(2, 2, width-4, height-4);
		    g.drawImage(listImg, dstR.x, dstR.y, dstR.x + srcR.width, dstR.y + srcR.height,
		    				         dstR.x, dstR.y, dstR.x + srcR.width, dstR.y + srcR.height, null, null);
        	g.setClip(0, 0, width, height);
		}

		topItemVisible += change;
		sbWidget.setValues(topItemVisible, numItemsVisible, 0, itemCount);
		if (absChange < numItemsVisible) {
			// Continuing the example, top becomes 12 and rows 15..16 are rendered. A negative
			// change passes -1, -1, as a full render does.
			int start = (change > 0) ? topItemVisible + (numItemsVisible - change) : -1;
			int end = (change > 0) ? topItemVisible + numItemsVisible - 1 : -1;
			renderRange(new NGraphics(this), true, start, end);
		}
		else
			render(new NGraphics(this), true);
	}
        
	public void callbackNScrollable(NScrollbarWidget nsw, int value, int tracking)
	{
		// value is the scrollbar's new top row, so the list scrolls by the difference.
		if (topItemVisible == value) return;
			scroll(value-topItemVisible);
	}
	
	public NComponentWidget getNScrollableWidget() { return this; }
	public int getNScrollableScrollbarVis() { return scrollVisible() ? 1 : 3; }
	
	/**
	 * An AWT list deselects through List.deselect so the List's state and this peer both change. A
	 * DESELECTED event is posted only in multiple mode.
	 */
	private void _deselect(int index) 
	{
		if (target != null) {
			((List)target).deselect(index);
		}else
			deselect(index);

		if (multipleMode && target != null) {
			((NComponentPeer)peer).postEvent(
				new ItemEvent((ItemSelectable)target, ItemEvent.ITEM_STATE_CHANGED, new Integer(index), ItemEvent.DESELECTED));
		}
	}
	
	private void _select(int index, int clickCount) 
	{

		if (target != null) {
			((List)target).select(index);
			// A double click also posts an ActionEvent carrying the item's text.
			if (2 <= clickCount)
			{
				((NComponentPeer)peer).postEvent
				(new ActionEvent(target, ActionEvent.ACTION_PERFORMED,
					items[index]));
			}
		}else
			select(index);
	}
	
	public int focusItem = -1;
	int oldFocus;
	
	public void dispatchNAWTMouseEvent(NWidgetMouseEvent evt) {
		
		// only handle mouse events if enabled
                if (getTarget().isEnabled()) {
		
		// Example: y 40 with itemHeight 18 maps to row top + 2.
		int thisItem = topItemVisible + (evt.y / itemHeight);

		if ((evt.flags & InputEvent.BUTTON1_MASK) != 0) {
			switch (evt.mouseEventID) 
			{
				case MouseEvent.MOUSE_PRESSED:  // select item
					// A press clears the client hover highlight.
					itemSelected = -1;
					
	  				if (!indexVisible(thisItem))
	  					break;
	  			
					boolean isShiftDown = 0 != (evt.flags & InputEvent.SHIFT_MASK);

					// A plain click, or a shift-click in single mode, clears the existing
					// selection. Single mode stops after the first selected row.
					if (!isShiftDown || (isShiftDown && !multipleMode))
						for (int i=0; i < itemCount; i++)
							if (selected[i]) {
								_deselect(i);
								if (!multipleMode)
									break;
							}
	
					// In multiple mode, a shift-click on a selected row toggles it off instead of
					// selecting it.
					if (isShiftDown && selected[thisItem]) {
						_deselect(thisItem);
						break;
					}

					_select(thisItem, evt.clickCount);
					break;
				case MouseEvent.MOUSE_RELEASED:
					focusItem = -1;
					break;
			}
		}
		 
		// list clients highlight the item under the pointer
		if (listClient != null) {
			// Pointer movement moves the client highlight, setting the flags directly without
			// callbacks and repainting only the old and new rows.
			if (evt.mouseEventID == MouseEvent.MOUSE_MOVED) {
				if (itemSelected != thisItem) {
					//Clear old one
					if (itemSelected != -1) {
						selected[itemSelected] = false;
						lookAndFeel.list.render(new NGraphics(this), this, itemSelected, itemSelected);
					}
					itemSelected = -1;
					
					//Select the new one
					if (indexVisible(thisItem)) {
						selected[thisItem] = true;
						itemSelected = thisItem;
						lookAndFeel.list.render(new NGraphics(this), this, itemSelected, itemSelected);
					}
				}
			}
		}
	        }
	       	// The base handler runs even when the list is disabled.
	       	super.dispatchNAWTMouseEvent(evt);
	}
	
	public void dispatchNAWTKeyEvent(NWidgetKeyEvent evt) {
		 
		if (listClient != null) {
		// Only key presses are handled for clients.
		if (evt.keyEventID != KeyEvent.KEY_PRESSED) return;

		switch(evt.keyCode) 
		{
			case KeyEvent.VK_UP:
			{
				// With no row highlighted, Up, Down and Enter do nothing.
				if (itemSelected == -1) break;
				// At row 0, Up leaves the highlight where it is and repaints it.
				if (itemSelected > 0) {
					selected[itemSelected] = false;
					lookAndFeel.list.render(new NGraphics(this), this, itemSelected, itemSelected);
					// Moving past the viewport starts a one-step scrollbar scroll.
					if (!indexVisible(--itemSelected) && sbWidget.isVisible())
						sbWidget.startScrolling(AdjustmentEvent.UNIT_DECREMENT);
				}
				selected[itemSelected] = true;
				lookAndFeel.list.render(new NGraphics(this), this, itemSelected, itemSelected);
				break;
			}
			case KeyEvent.VK_DOWN:
			{
				if (itemSelected == -1) break;
				// At the last row, Down stays on the same row.
				if (itemSelected != -1 && (itemSelected + 1) < getItemCount()) {
					selected[itemSelected] = false;
					lookAndFeel.list.render(new NGraphics(this), this, itemSelected, itemSelected);
					if (!indexVisible(++itemSelected) && sbWidget.isVisible())
						sbWidget.startScrolling(AdjustmentEvent.UNIT_INCREMENT);
				}
				selected[itemSelected] = true;
				lookAndFeel.list.render(new NGraphics(this), this, itemSelected, itemSelected);

				break;
			}
			case KeyEvent.VK_ENTER:
			{
				if (itemSelected == -1) break;
				// Enter commits the highlighted row through select, which calls back the client.
				select(itemSelected);
				break;
			}
		}
    }
		
        // For AWT lists, key events go to the scrollbar while it is visible.
        if (target != null)
			if (sbWidget.isVisible()) sbWidget.dispatchNAWTKeyEvent(evt);
		super.dispatchNAWTKeyEvent(evt);
	}
	
	public void setVisible(boolean b) {
		super.setVisible(b);

		// Hiding the list hides the scrollbar. Showing the list shows the scrollbar only if it is
		// needed.
		sbWidget.setVisible(b ? scrollVisible() : false);
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// The cached image is dropped and the row count zeroed, so the next render recomputes the
		// viewport.
		listImg = null;
		numItemsVisible = 0;
	}
	
	public String toString()
	{
		return new StringBuffer(getClass().getName())
			.append(" [").append(x).append(",").append(y).append(",")
			.append(width).append("x").append(height).append("]")
			.append(", #items=").append(itemCount)
			.append(", topItem=").append(topItemVisible)
			.append(", numItemsVisible=").append(numItemsVisible)	
			.toString();
	}
	
}
