/*
 * Breaks its text at line-break positions from a BreakIterator, measuring each candidate line with
 * the current font's metrics against pixWidth. It keeps at most the given number of lines and uses
 * the wrapped block's width and height as every size hint. The work is done lazily in calcSize and
 * cached in splitMsg and mySize. setText and setFont raise the recalc flag to force a fresh split,
 * and paint draws the cached lines one font height apart.
 */
package com.novell.awt.nawt.taskbar;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.BreakIterator;
import java.util.Vector;

/**
 * This convenience Canvas displays the text supplied to it, word wrapped
 * with a BreakIterator to a given pixel width and limited to a given
 * number of lines.  Its size hints follow the wrapped text.
 */

public class TextCanvas extends Canvas {
    String msg;
    String splitMsg[];
    int lines;
    int pixWidth;
    Dimension mySize;
    /**
     * The flag is raised on every text or font change; calcSize clears it once splitMsg and mySize
     * match the current text and font.
     */
    boolean recalc = true;

    public TextCanvas( String msg, int lines, int pixWidth ) {
	this.msg = msg;
	this.lines = lines;
	this.pixWidth = pixWidth;
    }

    public void setText( String msg ) {
	this.msg = msg;
	invalidate();
	recalc = true;
    }

    public String getText( String msg ) {
	return this.msg;
    }

    public void setFont( Font font ) {
	super.setFont( font );
	invalidate();
	recalc = true;
    }
    private void calcSize() {
	// The cached result is reused only when one exists and nothing has changed since it was built.
	if ( mySize != null && !recalc ) {
	    return;
	}
	FontMetrics fm = getFontMetrics( getFont() );
	if ( msg == null || msg.length() == 0 ) {
	    // Null or empty text still reports a 5-pixel-wide, one-line-high size and paints nothing.
	    mySize = new Dimension(5, fm.getHeight());
	    splitMsg = new String[0];
	    recalc = false;
	    return;
	} else {
	    BreakIterator b = BreakIterator.getLineInstance();
	    int lines = 0;
	    int start = 0;
	    int end = 0;
	    int width = 0;
	    String currLine;
	    int maxWidth = 0;
	    Vector strs = new Vector();
	    boolean done = false;

	    b.setText( msg );
	    end = start = b.first(); // = 0

	    // Text beyond the line limit is dropped, and the size covers only the lines that were
	    // kept.
	    while ( lines < this.lines && !done ) {
		currLine = null;
		// The candidate line grows one break at a time until it is wider than pixWidth or the text
		// ends. Example: with pixWidth 50, "aa bb cc" measuring 20, 45 and 65 at its breaks gives
		// the lines "aa bb " and "cc".
		while ( width <= pixWidth && !done ) {
		    end = b.next();
		    if ( end == BreakIterator.DONE ) {
			end = b.last();
			done = true;
		    }
		    currLine = msg.substring( start, end );
		    width = fm.stringWidth( currLine);
		    if ( width > pixWidth ) {
			// On overflow the line steps back one break. If that would leave the line empty, the
			// single overlong segment is kept instead. Stepping back also clears done, because the
			// text after the break still needs another line.
			if ( (end = b.previous()) == start ) {
			    end = b.next();
			} else {
			    done = false;
			    currLine = msg.substring( start, end );
			    continue;
			}
		    }
		}
		strs.addElement( currLine );
		// The width is measured again because after a step back it still holds the overlong width.
		width = fm.stringWidth( currLine );
		if ( width > maxWidth ) {
		    maxWidth = width;
		}
		lines++;
		// Resetting the width lets the inner loop run for the next line.
		width = 0;
		start = end;
		if ( end == BreakIterator.DONE ) {
		    done = true;
		}
	    }
	    // The height is the line count times the font height, for example three lines at 15 px
	    // give 45.
	    mySize = new Dimension(maxWidth, 
				   lines * fm.getHeight());
	    splitMsg = new String[ strs.size() ];
	    strs.copyInto( splitMsg );
	    recalc = false;
	}
    }
    public Dimension getMaximumSize() {
	calcSize();
	return mySize;
    }
    public Dimension getMinimumSize() {
	calcSize();
	return mySize;
    }
    public Dimension getPreferredSize() {
	calcSize();
	return mySize;
    }
    public void paint( Graphics g ) {
	calcSize();
	FontMetrics fm = getFontMetrics( getFont() );
	int ascent = fm.getAscent();
	// Line i has its baseline at ascent + i * height, so the first line's ascent starts at the top
	// of the canvas.
	for ( int i=0; i< splitMsg.length; i++ ) {
	    g.drawString( splitMsg[i], 0, 
			  ascent + i*fm.getHeight());
	}
    }
}
