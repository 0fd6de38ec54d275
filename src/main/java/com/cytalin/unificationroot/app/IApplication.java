/*
 * Contract a module implements to run its start-up work against the app's BaseApplication.
 */
package com.cytalin.unificationroot.app;

/**
 * 模块入口：BaseApplication启动时按MODULESLIST依次调用
 */
public interface IApplication {
    void onCreate(BaseApplication application);
}
