package com.adobe.pe.util;

import java.io.InputStream;

/**
  * StreamFactory.  A class which can produce an InputStream.
  */
public abstract class StreamFactory
{
    /**
     * May throw any Exception, so callers must handle a stream that cannot be produced.
     */
    public abstract InputStream getInputStream () throws Exception;
}
