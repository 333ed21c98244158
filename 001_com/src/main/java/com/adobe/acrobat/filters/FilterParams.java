/*
 * Hashtable of filter options keyed by the string constants below. The DecodeInputStream
 * constructor reads CloseSource and AvoidInOverrun and casts their values to Boolean, so those two
 * entries must hold Boolean objects. A missing key leaves that stream's default in place, which is
 * true for CloseSource and false for AvoidInOverrun.
 */
package com.adobe.acrobat.filters;

import java.util.Hashtable;

/*  Filter parameters, stored under the keys below.

    CloseSource_K       - close source when the filter is closed  Boolean
    AvoidInOverrun_K    - don't read past the end of 'filtered' data  Boolean
*/

public class FilterParams extends Hashtable {
  public static final String  Height_K                =  "Height";
  public static final String  Width_K                 =  "Width";
  /**
   * When false, close() on the decoding stream leaves the underlying source open.
   */
  public static final String  CloseSource_K           =  "CloseSource";
  /**
   * When true, close() drains the decoder so that it stops at the end of the filtered data.
   */
  public static final String  AvoidInOverrun_K        =  "AvoidInOverrun";
  public static final String  Predictor_K             =  "Predictor";
  public static final String  Cols_K                  =  "Cols";
  public static final String  Components_K            =  "Components";
  public static final String  BitsPerComponent_K      =  "BitsPerComponent";
  public static final String  EarlyChange_K           =  "EarlyChange";
  public static final String  Rows_K                  =  "Rows";
  public static final String  K_K                     =  "K";
  public static final String  DamagedRowsBeforeError_K = "DamagedRowsBeforeError";
  public static final String  ByteAlign_K             =  "ByteAlign";
  public static final String  DoRTC_K                 =  "DoRTC";
  public static final String  DoEOL_K                 =  "DoEOL";
  public static final String  BlackIs1_K              =  "BlackIs1";
  public static final String  UncompressedMode_K      =  "UncompressedMode";
  public static final String  NewlineEvery_K          =  "NewlineEvery";
  public static final String  CompressionLevel_K      =  "CompressionLevel";
  public static final String  CompressionStrategy_K   =  "CompressionStrategy";
  public static final String  MemoryLevel_K           =  "MemoryLevel";
  public static final String  WindowBits_K            =  "WindowBits";

  public FilterParams() {
    // Hashtable's initial capacity only; the table still grows if more entries are added.
    super(20);  // reasonable initial capacity
  }
}
