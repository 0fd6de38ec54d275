/*
 * Keeps the chat endpoint paths in public mutable static strings that initImHttp fills in and
 * ImChatRequestApi reads when it builds each request. Until initImHttp runs every path field is
 * null, and calling it again rebuilds them all from the base value.
 */
package com.cytalin.unificationapilibrary.im.chat.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

//聊天相关地址的配置
public class ImChatHttpConfig {

    //代表是上传还是下载文件的路径
    public static String IM_CHAT_DOWNLOAD_FILE;

    /**
     * Filled only by initImHttp with a fixed storage path that does not take the base prefix.
     */
    public static String IM_CHAT_UPLOAD_FILE;

    /**
     * Private prefix for the message paths; initImHttp overwrites it before any path is composed,
     * so this initial value never reaches a path.
     */
    private static String IM_CHAT_BASE_IP = "http://203.0.113.10:8801";

    //聊天列表
    public static String IM_CHAT_LIST;
    //聊天列表：根据最后的时间刷新列表;
    public static String IM_CHAT_LIST_BY_NEWTIME;


    //获取指定会话的聊天记录；
    public static String IM_CHAT_CONTEXT_LIST;

    //获取已读人员列表
    public static String IM_CHAT_GET_READ_USER_LIST;
    //获取未读人员列表
    public static String IM_CHAT_GET_UNREAD_USER_LIST;

    //发送聊天消息
    public static String IM_CHAT_SEND_MESSAGE;
    //设置聊天的阅读状态
    public static String IM_CHAT_SETMESSAGE_READ_STATUS;

    //删除某条消息
    public static String IM_CHAT_DELETE_MESSAGE;
    //删除多条消息
    public static String IM_CHAT_DELETE_MESSAGE_BATCH;

    //撤回某条消息
    public static String IM_CHAT_CHEHUI_MESSAGE;

    //转发消息
    public static String IM_CHAT_FORWARD;

    //显示图片的路径
    public static String IM_CHAT_IMG_SHOW;

    //设置极光注册ID
    public static String IM_CHAT_SET_JG_REGISTRY_ID;

    //获取服务号的用户列表
    public static String IM_CHAT_GET_SERVICE_GROUP_USER_LIST;

    /**
     * Must run before any ImChatRequestApi call. Each message path is IM_CHAT_BASE_IP followed by
     * a fixed suffix, for example IM_CHAT_LIST becomes the base plus
     * /message/process/auth/query/message/listByPage; read endpoints sit under /auth/query/ and
     * state-changing ones under /auth/runtime/.
     */
    public static void initImHttp() {
        IM_CHAT_BASE_IP = ApiApplication.COMMON_BASE_URL;

        //使用相对路径，服务器地址由调用方拼接
        IM_CHAT_BASE_IP = "";

        IM_CHAT_LIST = IM_CHAT_BASE_IP + "/message/process/auth/query/message/listByPage";

        IM_CHAT_LIST_BY_NEWTIME = IM_CHAT_BASE_IP + "/message/process/auth/query/message/listByPage/pullDown";

        IM_CHAT_CONTEXT_LIST = IM_CHAT_BASE_IP + "/message/process/auth/query/message/context/list";

        IM_CHAT_GET_READ_USER_LIST = IM_CHAT_BASE_IP + "/message/process/auth/query/message/readUserList";

        IM_CHAT_GET_UNREAD_USER_LIST = IM_CHAT_BASE_IP + "/message/process/auth/query/message/unReadUserList";

        IM_CHAT_SEND_MESSAGE = IM_CHAT_BASE_IP + "/message/process/auth/runtime/send";

        IM_CHAT_SETMESSAGE_READ_STATUS = IM_CHAT_BASE_IP + "/message/process/auth/runtime/setupMessageHistoryUnreadFlag";

        IM_CHAT_DELETE_MESSAGE = IM_CHAT_BASE_IP + "/message/process/auth/runtime/delete";
        IM_CHAT_DELETE_MESSAGE_BATCH = IM_CHAT_BASE_IP + "/message/process/auth/runtime/deleteBatch";

        IM_CHAT_CHEHUI_MESSAGE = IM_CHAT_BASE_IP + "/message/process/auth/runtime/withdraw";

        IM_CHAT_FORWARD = IM_CHAT_BASE_IP + "/message/process/auth/runtime/forward";

        IM_CHAT_SET_JG_REGISTRY_ID = IM_CHAT_BASE_IP + "/message/process/auth/runtime/setupRegistryId";

        IM_CHAT_GET_SERVICE_GROUP_USER_LIST = IM_CHAT_BASE_IP + "/message/process/auth/query/getParentGroupUserList";


        // These storage paths are plain literals without IM_CHAT_BASE_IP; the show and download
        // values are identical, so changing one alone makes image and file URLs diverge.
        IM_CHAT_IMG_SHOW ="/storage/unauth/download/";

        IM_CHAT_DOWNLOAD_FILE = "/storage/unauth/download/";


        // Upload lives under /storage/auth/, while show and download use /storage/unauth/.
        IM_CHAT_UPLOAD_FILE = "/storage/auth/upload";

    }


}
