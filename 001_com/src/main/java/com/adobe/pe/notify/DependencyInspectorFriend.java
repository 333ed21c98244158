/*
 * Lets a value describe itself to a dependency inspector at a chosen detail level.
 */
package com.adobe.pe.notify;

/**
 * Describes a value to a dependency inspector. Levels: 1 the value's name, 3 the value itself;
 * any other level gives "".
 */
public interface DependencyInspectorFriend
{
	public String getInfo(int detailLevel);
}
