/*
 * Declares a class with one int constant, _all, set to zero.
 */
package com.cytalin.commonunification;

public class BR {
    public static final int _all = 0;
}
