package com.adobe.pe.util;

import java.io.Reader;

/**
  * ReaderFactory. A class which can produce a Reader.
  */
public abstract class ReaderFactory
{
    /**
     * Unlike StreamFactory.getInputStream, this declares no checked exception.
     */
    public abstract Reader getReader ();
}
