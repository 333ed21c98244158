/*
 * IOException subtype the Flate decoder stores in pendingException when compressed input is
 * malformed or ends early.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;

public class FilterDataFormatException extends IOException
{
    public FilterDataFormatException()
    {
                super();
    }

    public FilterDataFormatException(String s)
    {
                super(s);
    }
}
