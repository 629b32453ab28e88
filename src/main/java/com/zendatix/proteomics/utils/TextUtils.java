/*
 * Produces right-aligned fixed-width strings for numbers, padding with leading spaces. Values
 * wider than the width are returned unpadded rather than cut.
 */
package com.zendatix.proteomics.utils;

public class TextUtils {
    
    /**
     * Format a double to string using up to totalChars of which alsoFractionDigits are reserved for
     * decimal places. TotalChars should be at least (alsoFractionDigits + 2), for one leading digit plus
     * decimal point (there is no correction implemented otherwise).
     */
    public static String doubleToString(double badoo, int totalChars, int alsoFractionDigits) {
        boolean isNegative = false;
        if (badoo < 0) {
            isNegative = true;
            badoo = -badoo;
        }
        // Scaling by 10 per fraction digit and rounding fixes the digits while the sign is kept
        // aside. For example, 3.14159 with 4 digits becomes 31415.9, which rounds to "31416".
        for (int i = 0; i < alsoFractionDigits; i       ++)
            badoo *= 10;
        String theDoubleWithoutDecimalPoint = String.valueOf(Math.round(badoo));
        int strLength = theDoubleWithoutDecimalPoint.length();
        StringBuffer sb = new StringBuffer(totalChars);
        // Too few digits are left-padded with zeros so one digit stays before the point: 0.0012
        // gives "12", padded to "00012", which prints as "0.0012".
        if (strLength <= alsoFractionDigits) {
            for (int i = 0; i <= alsoFractionDigits - strLength; i       ++)
                sb.append('0');
            sb.append(theDoubleWithoutDecimalPoint);
            theDoubleWithoutDecimalPoint = sb.toString();
            sb.setLength(0);
            strLength = theDoubleWithoutDecimalPoint.length();
        }
        // Leaves room for the point and one sign column. With width 9 and "31416" this adds two
        // spaces, giving "  -3.1416", or "   3.1416" once the sign column is filled with a space.
        for (int i = 0; i < totalChars - (strLength + 1) - 1; i++)
            sb.append(' ');
        if (isNegative)
            sb.append('-');
        else if (strLength < totalChars - 1)
            sb.append(' ');
        sb.append(theDoubleWithoutDecimalPoint.substring(0, strLength-alsoFractionDigits)).append('.').
            append(theDoubleWithoutDecimalPoint.substring(strLength-alsoFractionDigits, strLength));
        return sb.toString();
    }

    public static String intToString(long intThing, int totalChars) {
        String theIntAsString = String.valueOf(intThing);
        StringBuffer sb = new StringBuffer(totalChars);
        // For example, 42 at width 5 gives "   42".
        for (int i=0; i < totalChars - theIntAsString.length(); i++)
            sb.append(' ');
        sb.append(theIntAsString);
        return sb.toString();
    }

    /**
     * Formats the first argument at width 9 with 4 decimals.
     */
    public static void main(String[] args) {
        double doubleValue = Double.valueOf(args[0]).doubleValue();
        System.out.println(doubleToString(doubleValue, 9, 4));
    }
    
}
