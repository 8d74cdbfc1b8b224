/*
 * Holds the URI prefix that marks a link as one of the app's own.
 */
package com.obvizo.v2;

public class CommonConstants {

    public static final String DEEP_LINKING_CUSTOM_SCHEME = "bawer12://";
}
