package com.cytalin.unificationxietongmodule;

/**
 * @描述: 协同模块的databinding 替代br类
 * @包名: com.cytalin.unificationxietongmodule
 */
public class BR {
    /**
     * Data binding treats field id 0 as "every property changed", so notifying with _all refreshes
     * all bindings.
     */
    public static final int _all = 0;
}
