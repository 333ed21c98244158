/*
 * Gives a plain Container, which has no native peer, the FlowLayout that java.awt.Panel starts
 * with.
 */
package com.adobe.pe.awt;

/**
 * A panel without a native window of its own, laid out like java.awt.Panel.
 */
public class LightWeightPanel extends java.awt.Container
{
	public LightWeightPanel()
	{
		setLayout(new java.awt.FlowLayout());
	}
}
