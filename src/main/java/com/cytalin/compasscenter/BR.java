/*
 * Holds one integer constant, _all, set to zero, and no other members.
 */
package com.cytalin.compasscenter;

public class BR {
    public BR() {
    }

    public static final int _all = 0;
}
