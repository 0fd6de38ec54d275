/*
 * Holds one data-binding constant, _all, with the value 0.
 */
package com.cytalin.resourcelibrary;

public class BR {
    public static final int _all = 0;
}
