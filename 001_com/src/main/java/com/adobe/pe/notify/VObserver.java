package com.adobe.pe.notify;

/**
 * Something that shows values. Its VStrobe calls change when the values it read last time have
 * changed, and once after it is activated.
 */
public interface VObserver
{
	/**
	 * Reads the values through r, so that the strobe learns what to watch.
	 */
	public void change(Requester r) throws WriteLockException;
}
