package com.dalmevio.chow.util;

public class IsNullOrEmpty {
    /**
     * True for null, "" and "null", the text that a missing value gives when joined with "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || str.equals("null");
    }
}
