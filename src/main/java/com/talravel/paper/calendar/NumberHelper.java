/*
 * Formats an integer with at least two digits, so 7 becomes "07".
 */
package com.talravel.paper.calendar;

import java.text.DecimalFormat;

public class NumberHelper {
  public static String LeftPad_Tow_Zero(int data) {
    DecimalFormat df = new DecimalFormat("00");
    return df.format(data);
  }
}
