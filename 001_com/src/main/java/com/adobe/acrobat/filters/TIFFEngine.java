package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
A TIFFEngine encodes or decodes data according to a TIFF or PNG predictor,
as specified for a PDF file's filter chain.
The caller must supply the predictor and other parameters as FilterParams.

This class does not create or use a dedicated thread.
The public method TIFFPredict() returns the filtered byte
for a given byte.
*/ 
class TIFFEngine {
	private boolean		encode;				// we are encoding
	private TIFFInputStream rdr;			// where encoded data comes from
	private OutputStream	wtr;			// where to write encoded data
	private boolean		init;				// post-initialization TIFF decoder
	private long		totalOut;
	private boolean		eofRead;	// TIFF decoder read past EOF
	private int			predictor;  //			1: none, 2: TIFF, 10-15: PNG
	private int			samplesPerRow;		//			default 1
	private int			componentsPerSample;//			default 1
	private int			componentsPerRow;	// == samplesPerRow * componentsPerSample
	private int			bitsPerComponent;  //			default 8 => 1 byte
    private int         bytesPerSample;		// post-init, TIFF decoder
    private int         bytesPerRow;		// post-init, TIFF decoder
    private int         rowPredictor;	    // post-init, TIFF decoder
    private int         nRows;				// post-init, TIFF decoder
    private byte[][]    row;                // post-init, current and previous rows
    private int[]       predictedComponent;	// post-init, TIFF decoder, as f(bitsPerComponent, componentsPerSample)
    private int			curSample;			// post-init, TIFF decoder
    private int			curComponent;		// post-init, TIFF decoder

	/** 
	 * Constructor for a decoding TIFFEngine.
	 *
	 * @param inStr the stream of data from which the encoded data comes
	 */
    public TIFFEngine (InputStream inStr)
	{
		this (inStr, null);
	}

	/** 
	 * Constructor for a decoding TIFFEngine: inits the engine with parms.
	 *
	 * @param inStr the stream of data from which the encoded data comes
	 * @param parms Filter's parameters
	 */
    public TIFFEngine (InputStream inStr, FilterParams parms)
	{
		this	(false);		// decoding
		// The stream must be a TIFFInputStream, because PNG row predictor bytes are pulled through
		// read1.
		this.rdr = (TIFFInputStream) inStr;
		engineInit (parms);
	}

	/** 
	 * Constructor for an encoding TIFFEngine.
	 *
	 * @param outStr the stream to which we write the encoded output
	 */
    public TIFFEngine (OutputStream outStr)
	{
		this (outStr, null);
	}

	/** 
	 * Constructor for an encoding TIFFEngine: inits the engine with parms.
	 *
	 * @param outStr the stream to which we write the encoded data
	 * @param parms Filter's parameters
	 */
    public TIFFEngine (OutputStream outStr, FilterParams parms)
	{
		this			(true);		// encoding
		this.wtr = outStr;
		engineInit			(parms);
	}

    private TIFFEngine (boolean encode)
	{
		this.encode = encode;
		init = false;
		predictor = 1;
		samplesPerRow = 1;
		componentsPerSample = 1;
		bitsPerComponent = 8;
	}
	
/**
* Returns the filtered byte for the byte given as arg,
* or -1 if arg does not supply a byte or is -1.
*/
	public int TIFFPredict (int b)
		throws IOException
	{
		int ans = 0;
		// Setup is deferred to the first byte, after the parameters are known.
		if (!init) {
			TIFFPredictInit();
		}
		// Once a negative byte or a bad row header is seen, every later call returns -1.
		if (b < 0) {
			eofRead = true;
		}
		if (eofRead) {
			return -1;
		}
		switch (predictor) {
			case 1:
				ans = b & 0xFF;
				break;
			case 2:			// difference from the same component of the left sample
				if (bitsPerComponent == 8) {		// one byte per component
					if (encode) {
						// Encoding stores the raw value as the next prediction, and decoding
						// stores the reconstructed value. Both sides therefore predict from the
						// same numbers.
						int diff = (b & 0xff) - predictedComponent[curComponent];
						ans = diff & 0xFF;
						predictedComponent[curComponent] = b & 0xff;
					}
					else {
						int sum = b + predictedComponent[curComponent];
						predictedComponent[curComponent] = ans = sum & 0xFF;
					}
					// Predictions reset at the end of each row, so each row's first sample is
					// predicted from 0.
					if (++curComponent == componentsPerSample) {
						curComponent = 0;
						if (++curSample == samplesPerRow) {
							curSample = 0;
							for (int i = 0; i < componentsPerSample; ++i)  {
								predictedComponent[i] = 0;
							}
						}
					}
				}
				else {							// several components per byte
					// For sub-byte components, mask picks one component and c is its shift. With 4
					// bits, the passes use mask 0xF0 with c = 4, then 0x0F with c = 0.
					int componentMask = (1 << bitsPerComponent) - 1;
					int c = 8 - bitsPerComponent;
					int mask = componentMask << c;
					while (mask != 0) {
						if (encode) {
							int diff = ((b & mask) >>> c) - predictedComponent[curComponent];
							ans += ((diff & componentMask) << c);
							predictedComponent[curComponent] = (b & mask) >>> c;
						}
						else {
							int sum = ((b & mask) >>> c) + predictedComponent[curComponent];
							ans += ((sum & componentMask) << c);
							predictedComponent[curComponent] = sum & componentMask;
						}
						if (++curComponent == componentsPerSample) {
							curComponent = 0;
							if (++curSample == samplesPerRow) {
								curSample = 0;
								for (int i = 0; i < componentsPerSample; ++i)  {
									predictedComponent[i] = 0;
								}
								// At row end the rest of the byte is padding. It is left as zero
								// bits in ans and does not touch the next row's predictions.
								break;
							}
						}
						mask >>>= bitsPerComponent;
						c -= bitsPerComponent;
					}
				}
				break;
			default:	// PNG row predictors; each row starts with its predictor byte
						// assume 8-bit components
				if (rowPredictor == -1) {
					if (encode) {
						// Predictors 10 to 14 map to PNG filter types 0 to 4; 15 always writes
						// type 1.
						rowPredictor = (predictor < 15) ? predictor-10 : 1;
						// The type byte is written as it is, not passed through the predictor.
						wtr.write (rowPredictor);
						++totalOut;
					}
					else {
						// A decoded row begins with a filter type from 0 to 4. Anything larger
						// ends the output like end of input.
						if (b > 4) {
							eofRead = true;
							return -1;
						}
						rowPredictor = b;
						// This call consumes two input bytes, the type and the first data byte,
						// and returns one.
						b = rdr.read1();	// Byte after rowPredictor
						if (b < 0) {
							eofRead = true;
							return -1;
						}
					}
				}
				int val = 0;
				switch (rowPredictor) {
					case 1:
						// Each row array has bytesPerSample zero bytes in front. So
						// row[x][curComponent] is the byte one sample to the left, and
						// curComponent + bytesPerSample is the current column.
						val = row[0][curComponent] & 0xFF;
						break;
					case 2:
						val = row[1][curComponent+bytesPerSample] & 0xFF; 
						break;
					case 3:
						val = ((row[0][curComponent] & 0xFF) 
						     + (row[1][curComponent+bytesPerSample] & 0xFF)) >> 1;
						break;
					case 4:		// Paeth predictor
						int a = row[0][curComponent] & 0xFF; // left
						int b1 = row[1][curComponent+bytesPerSample] & 0xFF; // same column, prev row
						int c = row[1][curComponent] & 0xFF; // prev col, prev row
						int p = a + b1 - c;
						int pa = Math.abs (p - a);
						int pb = Math.abs (p - b1);
						int pc = Math.abs (p - c);
						// Ties prefer left, then above, then upper-left.
						if (pa <= pb && pa <= pc) val = a;
						else if (pb <= pc) val = b1;
						else val = c;
						break;
				}
			 	if (encode) {
					int diff = b - val;
					ans = diff & 0xFF;
					row[0][curComponent + bytesPerSample] = (byte) b;
				}
				else {
					int sum = b + val;
					ans = sum & 0xFF;
					row[0][curComponent + bytesPerSample] = (byte) ans;
				}
				// Only 8-bit components reach this point, so componentsPerRow equals bytesPerRow.
				if (++curComponent == componentsPerRow) {		// finished a TIFFRow
					// rotate rows
					byte tmprow[] = row[nRows - 1]; // need temp for swapping
					for (int i = nRows - 1; i > 0; --i)
						row[i] = row[i-1];
					row[0] = tmprow;
					curComponent = 0;				// get first TIFFPixel of new TIFFRow
					rowPredictor = -1;			// need new row predictor
				}
		}
		return ans;
	}

    private void TIFFPredictInit()
	{
		// Non-positive parameters, or an unknown or unsupported predictor, fall back to
		// pass-through (1).
		if (samplesPerRow < 1 ||
		    componentsPerSample < 1 ||
		    bitsPerComponent < 1) {
			predictor = 1;
		}
		nRows = 0;
		switch (predictor) {
			case 1:
				break;
			case 2:		// use components of left pixel
				if (bitsPerComponent != 1 && 
					bitsPerComponent != 2 &&
					bitsPerComponent != 4 &&
					bitsPerComponent != 8) {
					predictor = 1;
				}
				break;
			case 10:	// none
			case 11:	// sub filter
			case 12:	// up filter
			case 13:	// average filter
			case 14:	// paeth filter
			case 15:	// optimum (choice of above)
				if (bitsPerComponent != 8) {
					predictor = 1;
					break;
				}
				nRows = 2;	// need copy of current and prev rows.
				break;
			default:
				predictor = 1;
		}
		// Guards the row-size arithmetic below against int overflow.
		if (predictor != 1 &&
		    (long) componentsPerSample * samplesPerRow > Integer.MAX_VALUE / bitsPerComponent) {
			predictor = 1;
			nRows = 0;
		}
		int bitsPerSample = componentsPerSample * bitsPerComponent;
		// With 3 components of 8 bits, bitsPerSample = 24, bytesPerSample = 3, and 100 columns give
		// bytesPerRow = 300. With 1 bit and 10 columns, bytesPerRow = 2.
		bytesPerSample = (bitsPerSample + 7) / 8;
		bytesPerRow = (samplesPerRow * bitsPerSample + 7) / 8;
		componentsPerRow = componentsPerSample * samplesPerRow;
		rowPredictor = -1;
		predictedComponent = new int[predictor == 2 ? componentsPerSample : 0];
		for (int i = 0; i < predictedComponent.length; ++i) {
			predictedComponent[i] = 0;
		}
		row = new byte[nRows][];
		for (int i = 0; i < nRows; ++i) {
			// The extra bytesPerSample bytes act as the zero left neighbour of the first column.
			row[i] = new byte[bytesPerRow + bytesPerSample];
			for (int j = bytesPerRow + bytesPerSample; j-- > 0;) {
				row[i][j] = 0;
			}
		}
		curSample = 0;
		curComponent = 0;
		eofRead = false;
		init = true;
	}

	/**
	* Initializes the engine using parms.
	*/
    private void engineInit (FilterParams parms)
	{
		if (parms != null) {
			if (parms.containsKey ("Predictor")) {
				// These values must be Integer objects; any other type fails the cast.
				predictor = ((Integer) parms.get ("Predictor")).intValue();
			}
			if (parms.containsKey ("Cols")) {
				samplesPerRow = ((Integer) parms.get ("Cols")).intValue();
			}
			if (parms.containsKey ("Components")) {
				componentsPerSample = ((Integer) parms.get ("Components")).intValue();
			}
			if (parms.containsKey ("BitsPerComponent")) {
				bitsPerComponent = ((Integer) parms.get ("BitsPerComponent")).intValue();
			}
		}
	}

    public long getTotalOut()
	{
		return totalOut;
	}

    protected void put (int b)
		throws IOException
	{
		// Each encoded byte is counted in totalOut.
		wtr.write (TIFFPredict(b));
		++totalOut;
	}
}
