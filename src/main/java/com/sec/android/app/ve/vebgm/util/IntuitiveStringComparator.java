/*
 * Compares two strings run by run, where a run is a maximal stretch of digits or of non-digits,
 * and stops at the first pair of runs that differ.
 */
package com.sec.android.app.ve.vebgm.util;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Natural order: runs of digits compare by their number and other runs by their text, so
 * "piece2" comes before "piece10".
 */
public class IntuitiveStringComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {
        int i = 0;
        int j = 0;
        while (i < str1.length() && j < str2.length()) {
            int endI = endOfRun(str1, i);
            int endJ = endOfRun(str2, j);
            String run1 = str1.substring(i, endI);
            String run2 = str2.substring(j, endJ);
            int result;
            if (Character.isDigit(run1.charAt(0)) && Character.isDigit(run2.charAt(0))) {
                // BigInteger takes runs of any length without overflow and ignores leading zeros,
                // so "a01" and "a1" compare equal.
                result = new BigInteger(run1).compareTo(new BigInteger(run2));
            } else {
                // A digit run against a text run, or two text runs, fall back to ordinary String
                // order.
                result = run1.compareTo(run2);
            }
            if (result != 0) {
                return result;
            }
            i = endI;
            j = endJ;
        }
        // Reached when one string runs out with all runs equal; the one with fewer characters left
        // comes first, so "" precedes "a" and "ab" precedes "ab1".
        return (str1.length() - i) - (str2.length() - j);
    }

    /**
     * End of the run of digits, or of other characters, that starts at start.
     */
    private static int endOfRun(String str, int start) {
        boolean digits = Character.isDigit(str.charAt(start));
        int end = start + 1;
        while (end < str.length() && Character.isDigit(str.charAt(end)) == digits) {
            end++;
        }
        return end;
    }
}
