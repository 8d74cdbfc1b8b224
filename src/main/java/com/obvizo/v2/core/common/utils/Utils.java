/*
 * isStringValid is true only for a non-null string holding a non-whitespace character, so "  "
 * gives false.
 */
package com.obvizo.v2.core.common.utils;

public class Utils {

    public static boolean isStringValid(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
