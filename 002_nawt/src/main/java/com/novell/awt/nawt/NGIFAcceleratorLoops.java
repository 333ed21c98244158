/*
 * Offers two transparent-blit primitives for byte-indexed sources, one to indexed and one to
 * int-BGR destinations, each wrapped in a GraphicsPrimitiveProxy bound to a GIFAcceleratorLoops
 * manager.
 */
package com.novell.awt.nawt;

import sun.java2d.loops.GIFAcceleratorLoops;
import sun.java2d.loops.GraphicsPrimitive;
import sun.java2d.loops.GraphicsPrimitiveProxy;
import sun.java2d.loops.GraphicsPrimitives;
import sun.java2d.loops.ImageData;
import sun.java2d.loops.TransparentBlit;

public final class NGIFAcceleratorLoops implements GraphicsPrimitives
{	
	static int ST_BYTE_INDEXED_BM__BYTE_INDEXED[] = {-16, 13};
	static int ST_BYTE_INDEXED_BM__INT_BGR[] = {-16, 4};


	Object manager = new GIFAcceleratorLoops();


	public final GraphicsPrimitive[] getPrimitives() {
		// The method-name strings match the two native methods declared below, and a new array is
		// built on every call.
		GraphicsPrimitive primitives[] = {
				new GraphicsPrimitiveProxy(manager, "LUTxparToIndexed", ST_BYTE_INDEXED_BM__BYTE_INDEXED, TransparentBlit.getMethodSignature()),
				new GraphicsPrimitiveProxy(manager, "LUTxparToIntBgr", ST_BYTE_INDEXED_BM__INT_BGR, TransparentBlit.getMethodSignature()),

		};

		return primitives;
	}

	

	static native void LUTxparToIndexed(ImageData src,
			ImageData dst,
			int xorpix, int andpix);

	static native void LUTxparToIntBgr(ImageData src,
			ImageData dst,
			int xorpix, int andpix);

   }
