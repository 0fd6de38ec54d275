/*
 * Implementations supply the server base URL through getServerUrl.
 */
package com.cytalin.instantmessage.base.network;

/**
 * 服务地址配置：每次请求时由调用方给出服务地址
 */
public interface ConfigServer {
    String getServerUrl();
}
