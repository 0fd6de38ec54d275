/*
 * Holds one generated integer constant, _all, whose value is 0.
 */
package com.cytalin.unificationroot;

/**
 * 自动生成的基本资源库
 */
public class BR {
    public static final int _all = 0;
}
