/*
 * Holds the data-binding id constant _all, fixed at zero.
 */
package com.cytalin.unificationimmodule;

public class BR {
    public static final int _all = 0;
}
