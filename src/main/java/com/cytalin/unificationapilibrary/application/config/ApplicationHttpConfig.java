/*
 * Keeps the static endpoint paths for the application-market module, and initAppHttp fills them
 * in. Because IM_BASE_IP is set to an empty string before the paths are built, every field ends up
 * as a bare relative path. For example, GET_MY_APPLIST becomes
 * /basic/auth/market/detail/getMyApplicationDetailsList, and ApplicationRequestApi then puts the
 * server URL in front of it. Until initAppHttp runs, every path field except IM_BASE_IP is null.
 */
package com.cytalin.unificationapilibrary.application.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

public class ApplicationHttpConfig {
    public static String IM_BASE_IP="http://192.168.2.159:8801";
    //应用首页网络接口地址
    public static String GET_APP_CATEGORY_LIST;//获取应用分类列表
    public static String GET_MY_APPLIST;//获取我的应用列表
    public static String GET_APPLIST_IN_MARKET;//获取应用市场列表
    public static String ADD_APP_FROM_MARKET;//添加应用到我的应用
    public static String DEL_APP_FROM_MY_APPLIST;//从我的应用列表移除应用
    public static String GET_APP_DETAIL_INFO;//获取应用详细信息
    public static String APP_COMMENT_LIST;//获取应用评论列表
    public static String APP_COMMENT_CREATE;//创建应用评论
    public static String ALL_APP_LIST;//获所有应用列表
    public static String APP_ICON_SHOW;//应用图标展示
    public static String AD_IMG_SHOW;//广告图片展示


    /**
     * Call this once at startup from ApiApplication.onCreate, after COMMON_BASE_URL has been read.
     */
    public static void initAppHttp(){
        //获取应用模块所需接口域名信息
        IM_BASE_IP=ApiApplication.COMMON_BASE_URL;
        IM_BASE_IP="";//路径保持相对，由调用方拼接服务器地址

        GET_APP_CATEGORY_LIST = IM_BASE_IP + "/basic/auth/market/category/list";//获取应用分类列表

        GET_MY_APPLIST = IM_BASE_IP + "/basic/auth/market/detail/getMyApplicationDetailsList";//获取我的应用列表

        GET_APPLIST_IN_MARKET = IM_BASE_IP + "/basic/auth/market/detail/getApplicationDetailsList";//获取应用市场列表

        ADD_APP_FROM_MARKET = IM_BASE_IP + "/basic/auth/market/mine/addMyApplication";//添加应用到我的应用

        DEL_APP_FROM_MY_APPLIST = IM_BASE_IP + "/basic/auth/market/mine/removeMyApplication";//从我的应用列表移除应用

        GET_APP_DETAIL_INFO = IM_BASE_IP + "/basic/auth/market/detail/getApplicationDetailsById";//获取应用详细信息

        APP_COMMENT_LIST = IM_BASE_IP + "/basic/auth/market/comment/getApplicationCommentList";//获取应用评论列表

        APP_COMMENT_CREATE = IM_BASE_IP + "/basic/auth/market/comment/save";//创建应用评论

        ALL_APP_LIST = IM_BASE_IP + "/basic/auth/basic/application/getMyApplicationList";//获所有应用列表

        // Ends with a slash so that callers can append a storage id directly.
        APP_ICON_SHOW = IM_BASE_IP + "/storage/unauth/download/";//应用图标展示

        AD_IMG_SHOW = IM_BASE_IP + "/storage/unauth/download/";//广告图片展示

    }
}
