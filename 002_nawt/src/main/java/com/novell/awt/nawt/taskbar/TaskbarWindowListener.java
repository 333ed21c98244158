/*
 * Mirrors window-manager events onto taskbar buttons. Each created window, other than the
 * taskbar's own, gets a button stored in a table keyed by its window. Title, icon, focus and
 * destroy events look the button up there and are ignored for windows that have none. Starting an
 * application pushes a "loading" placeholder button onto a stack, and the next window creation or
 * application end pops and removes the newest placeholder.
 */
package com.novell.awt.nawt.taskbar;

import com.novell.awt.nawt.NWindowPeer;
import com.novell.awt.nawt.WMListener;
import com.novell.awt.nawt.WMWindow;

import java.util.Hashtable;
import java.util.Stack;

class TaskbarWindowListener implements WMListener {
    Taskbar bar;
    Hashtable winButtons = new Hashtable();
    Stack loadingButtons = new Stack();
    int taskbarID;
    public TaskbarWindowListener( Taskbar bar ) {
	this.bar = bar;
	// The taskbar's own window ID is read from its peer widget so that create can skip the bar
	// itself; the bar needs a peer before this listener is built.
	taskbarID = SysMenu.getTaskbarWidgetID( 
			  ((NWindowPeer)bar.getPeer()).widget );
    }
    public void create( WMWindow win ) {
	if ( win.getXID() == taskbarID ) {
	    return;
	}
	TaskbarButton b = new TaskbarButton( win.getIcon(), win.getTitle() );
	b.setXID( win.getXID() );
	winButtons.put( win, b );
	bar.addButton( b );
	// Any new window replaces the most recent loading placeholder, whichever process started it.
	if ( !loadingButtons.empty() ) {
	    bar.removeButton( (TaskbarButton) loadingButtons.pop() );
	}
    }
    public void destroy( WMWindow win ) {
	TaskbarButton b = (TaskbarButton) winButtons.remove( win );
	// Windows that got no button, such as the taskbar itself, are ignored here and in the update
	// and focus handlers.
	if ( b == null ) return;
	bar.removeButton( b );
    }
    public void newAppStarting( int procid ) {
	TaskbarButton lb = new TaskbarButton( 
			     Taskbar.getString("LOADING_STR") );
	loadingButtons.push( lb );
	bar.addButton( lb );
    }
    public void appEnding( int procid ) {
	if ( !loadingButtons.empty() ) {
	    bar.removeButton( (TaskbarButton) loadingButtons.pop() );
	}    
    }
    public void updateTitle( WMWindow win ) {
	TaskbarButton b = (TaskbarButton)winButtons.get( win );
	if ( b == null ) return;
	b.setText( win.getTitle() );
    }
    public void updateIcon( WMWindow win ) {
	TaskbarButton b = (TaskbarButton)winButtons.get( win );
	if ( b == null ) return;
	b.setIcon( win.getIcon() );
    }
    public void focusIn( WMWindow win ) {
	TaskbarButton b = (TaskbarButton)winButtons.get( win );
	if ( b == null ) return;
	bar.replaceCurrentPressed( b );
    }
    public void focusOut( WMWindow win ) {
	TaskbarButton b = (TaskbarButton)winButtons.get( win );
	if ( b == null ) return;
	b.release();
    }
    public void die() {
	// Clearing the stack keeps later create or appEnding calls from popping placeholders that
	// removeAllButtons has already taken off the bar.
	loadingButtons.clear();
	bar.removeAllButtons();
    }
}
