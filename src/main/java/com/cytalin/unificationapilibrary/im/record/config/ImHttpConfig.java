/*
 * Holds the request URLs of the instant-messaging server's session endpoints in mutable static
 * fields, which stay null until initImHttp fills them, so initImHttp must run before any field is
 * read. initImHttp first settles the shared base prefix in IM_RECORD_BASE_IP. It then joins that
 * prefix onto the paths for session lists, paging, detail, do-not-disturb, delete, topping, unread
 * counts, clearing messages, business lists and the push registry id. The single-chat, group-chat,
 * task, business and finish endpoints are stored as bare paths that never get the prefix. Each
 * later call overwrites every field again from the current base.
 */
package com.cytalin.unificationapilibrary.im.record.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

/**
 * im消息服务器接口
 */
public class ImHttpConfig {

    /**
     * 消息服务器IP+端口
     */
    private static String IM_RECORD_BASE_IP = "http://192.168.2.159:8801";

    /**
     * 获取初始化消息列表
     */
    public static String IM_RECORD_LIST;
    /**
     * 消息列表下拉刷新分页
     */
    public static String IM_RECORD_LIST_BY_PAGE;
    /**
     * 工作圈消息列表
     */
    public static String IM_COMPANY_RECORD_LIST_BY_PAGE;

    /**
     * 审核消息列表分页查询
     */
    public static String IM_SHENHE_RECORD_LIST_BY_PAGE;
    /**
     * 获取会话详情
     */
    public static String IM_RECORD_DETAIL;
    /**
     * 消息免打扰
     */
    public static String IM_RECORD_DISTURB;
    /**
     * 删除消息会话
     */
    public static String IM_RECORD_DELETE;
    /**
     * 会话置顶
     */
    public static String IM_RECORD_SET_RECORD_TOP;
    /**
     * 取消会话置顶
     */
    public static String IM_RECORD_SET_RECORD_CANCEL_TOP;

    /**
     * 清空消息记录未读数
     */
    public static String IM_RECORD_CLEAR_UNREADCOUNT;

    /**
     * 清除消息，从会话记录列表中删除用户消息
     */
    public static String IM_RECORD_CLEAR_MESSAGE_LIST;

    /**
     * 获取业务类型的消息会话列表
     */
    public static String IM_RECORD_LIST_BY_BUSINESS;

    /**
     * 清除推送注册Id
     */
    public static String IM_CLEAR_JPUSH_REGISTRY_ID;

    /**
     * 获取消息列表页未读消息总数
     */
    public static String IM_CHAT_GET_NEWMESSAGE_COUNT;

    /**
     * 判断是否为我的单聊会话
     */
    public static String IM_CHAT_CHECK_SINGLE_CHAT;
    /**
     * 创建单聊会话
     */
    public static String IM_CHAT_CREATE_SINGLE_CHAT;
    /**
     * 创建群聊天会话
     */
    public static String IM_CHAT_CREATE_GROUP_SESSION;


    /**
     * 判断是否存在任务会话
     */
    public static String IM_CHAT_CARD_CHECK_SINGLE_CHAT;
    /**
     * 创建单聊任务消息会话
     */
    public static String IM_CHAT_CARD_CREATE_SINGLE_CHAT;
    /**
     * 创建任务群聊天会话
     */
    public static String IM_CHAT_CARD_CREATE_GROUP_SESSION;

    /**
     * 判断是否存在业务会话
     */
    public static String IM_CHAT_BUSINESS_CHECK_SINGLE_CHAT;
    /**
     * 创建单聊业务消息会话
     */
    public static String IM_CHAT_BUSINESS_CREATE_SINGLE_CHAT;
    /**
     * 创建业务群聊天会话
     */
    public static String IM_CHAT_BUSINESS_CREATE_GROUP_SESSION;

    /**
     * 设置业务会话被关闭
     */
    public static String IM_CHAT_BUSINESS_FINISH;


    /**
     * 根据项目设置主机地址
     */
    public static void initImHttp(){
        // Takes the app-wide base URL from ApiApplication.COMMON_BASE_URL in place of the default
        // given in the field initializer; every prefixed endpoint below is built by plain string
        // concatenation onto this base.
        IM_RECORD_BASE_IP = ApiApplication.COMMON_BASE_URL;
        // This empty-string assignment replaces the value read just above before any concatenation
        // happens, so each prefixed field ends up holding its path alone; for example
        // IM_RECORD_LIST becomes "/message/process/auth/query/session/list", the same form as the
        // bare-path fields further down. Both assignments run on every call, so calling initImHttp
        // again yields identical values.
        IM_RECORD_BASE_IP = "";
        /**
         * 获取初始化消息列表
         * {"appToken":"appToken","args":"{\"userSessionId\":12345,\"userId\":\"用户Id（企信）\",domainId:\"项目Id\"}"}}
         */
        IM_RECORD_LIST = IM_RECORD_BASE_IP + "/message/process/auth/query/session/list";
        /**
         * 下拉刷新，分页获取消息列表
         * {"appToken":"appToken","args":"{\"skey\":1,\"userId\":用户Id（企信）,domainId:\"项目Id\",\"totalSize\":0,\"pageSize\":5}"}}
         */
        IM_RECORD_LIST_BY_PAGE = IM_RECORD_BASE_IP + "/message/process/auth/query/session/listByPage";

        /**
         * 工作圈消息列表
         * {"appToken":"appToken","args":"{\"skey\":1,\"userId\":用户Id（企信）,domainId:\"项目Id\",\"totalSize\":0,\"pageSize\":5}"}}
         */
        IM_COMPANY_RECORD_LIST_BY_PAGE = IM_RECORD_BASE_IP + "/message/process/auth/query/session/customer/listByPage";

        /**
         * 审核消息列表分页查询
         * {"appToken":"appToken","args":"{\"skey\":1,\"userId\":用户Id（企信）,domainId:\"项目Id\",\"totalSize\":0,\"pageSize\":5}"}}
         */
        IM_SHENHE_RECORD_LIST_BY_PAGE = IM_RECORD_BASE_IP + "/message/process/auth/query/session/audit/listByPage";

        /**
         * 获取用户会话详情
         * {"appToken":"appToken","args":"{\"userSessionId\":1,\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}}
         */
        IM_RECORD_DETAIL = IM_RECORD_BASE_IP + "/message/process/auth/query/session/getUserSession";

        /**
         * 设置会话免打扰
         * {"appToken":"appToken","args":"{\"userSessionId\":1,\"domainId\":\"项目Id\",\"disturbSwitch\":\"1关闭免打扰 0 开启免打扰\"}"}}
         */
        IM_RECORD_DISTURB = IM_RECORD_BASE_IP + "/message/process/auth/runtime/configMessageDisturbSwitch";

        /**
         * 删除会话（相当于该会话被解散）
         * {"appToken":"appToken","args":"{\"sessionId\":1,\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}}
         */
        IM_RECORD_DELETE = IM_RECORD_BASE_IP + "/message/process/auth/runtime/session/delete";

        /**
         * 设置会话置顶
         * {"appToken":"appToken","args":"{\"userSessionId\":123,\"userId\":12234}"}}
         */
        IM_RECORD_SET_RECORD_TOP = IM_RECORD_BASE_IP + "/message/process/auth/runtime/topping";

        /**
         * 设置会话取消置顶
         * {"appToken":"appToken","args":"{\"userSessionId\":123,\"userId\":12234}"}}
         */
        IM_RECORD_SET_RECORD_CANCEL_TOP = IM_RECORD_BASE_IP + "/message/process/auth/runtime/cancelTopping";


        /**
         * 清空会话未读数
         * {"appToken":"appToken","args":"{\"userSessionId\":1,\"userId\":\"用户Id（企信）\"}"}}
         */
        IM_RECORD_CLEAR_UNREADCOUNT = IM_RECORD_BASE_IP + "/message/process/auth/runtime/clearUserSessionUnreadCount";

        /**
         * 清空会话记录（相当于清空用户消息会话列表）
         * {"appToken":"appToken","args":"{\"userSessionId\":12345,\"userId\":\"用户Id（企信）\"}"}}
         */
        IM_RECORD_CLEAR_MESSAGE_LIST = IM_RECORD_BASE_IP + "/message/process/auth/runtime/clearMessageList";

        /**
         * 获取业务类型的消息会话列表
         * {"appToken":"appToken","args":"{\"businessId\":\"业务Id\",\"domainId\":\"项目Id\",\"lastUserSessionId\":最后一条记录,\"userId\":\"用户Id（企信）\"}}"
         */
        IM_RECORD_LIST_BY_BUSINESS = IM_RECORD_BASE_IP + "/message/process/auth/query/session/list/business";

        /**
         * 清除推送注册Id
         * {"appToken":"appToken","args":"{\"userId\":\"\"}}"
         */
        IM_CLEAR_JPUSH_REGISTRY_ID = IM_RECORD_BASE_IP + "/message/process/auth/runtime/clearRegistryId";

        /**
         * 获取消息列表页未读消息总数
         * {"appToken":"appToken","args":"{\"userId\":\"8537\",\"domainId\":\"90\"}"}
         */
        IM_CHAT_GET_NEWMESSAGE_COUNT = IM_RECORD_BASE_IP + "/message/process/auth/query/session/getMyUnreadTotalCount";

        /**
         * 判断是否存在单聊会话
         * {"appToken":"appToken","args":"{\"currentUserId\":\"当前会话用户Id\",\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}
         */
        IM_CHAT_CHECK_SINGLE_CHAT = "/message/process/auth/query/session/whetherChatSingleMessageSessionExist";
        /**
         * 创建单聊会话
         * {"appToken":"appToken","args":"{\"currentUserId\":\"当前会话用户Id\",\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}
         */
        IM_CHAT_CREATE_SINGLE_CHAT = "/message/process/auth/runtime/createSingleChatMessageSession";
        /**
         * 临时群聊会话创建
         * {"appToken":"appToken","args":"{\"domainId\":\"项目Id\",\"userId\":\"用户Id","managerUserId":"会话创建人","userList":\"会话内用户Id用分号隔开\"}"}
         */
        IM_CHAT_CREATE_GROUP_SESSION = "/message/process/auth/runtime/createGroupChatMessageSession";


        /**
         * 判断是否存在单聊会话
         * {"appToken":"appToken","args":"{\"currentUserId\":\"当前会话用户Id\",\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}
         */
        IM_CHAT_CARD_CHECK_SINGLE_CHAT = "/message/process/auth/query/session/whetherTaskSingleMessageSessionExist";
        /**
         * 创建单聊会话
         * {"appToken":"appToken","args":"{\"currentUserId\":\"当前会话用户Id\",\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}
         */
        IM_CHAT_CARD_CREATE_SINGLE_CHAT = "/message/process/auth/runtime/createSingleTaskMessageSession";
        /**
         * 临时群聊会话创建
         * {"appToken":"appToken","args":"{\"domainId\":\"项目Id\",\"userId\":\"用户Id","managerUserId":"会话创建人","userList":\"会话内用户Id用分号隔开\"}"}
         */
        IM_CHAT_CARD_CREATE_GROUP_SESSION = "/message/process/auth/runtime/createGroupTaskMessageSession";


        /**
         * 判断是否存在单聊会话
         * {"appToken":"appToken","args":"{\"currentUserId\":\"当前会话用户Id\",\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}
         */
        IM_CHAT_BUSINESS_CHECK_SINGLE_CHAT = "/message/process/auth/query/session/whetherBusinessSingleMessageSessionExist";
        /**
         * 创建单聊会话
         * {"appToken":"appToken","args":"{\"currentUserId\":\"当前会话用户Id\",\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}
         */
        IM_CHAT_BUSINESS_CREATE_SINGLE_CHAT = "/message/process/auth/runtime/createSingleBusinessMessageSession";
        /**
         * 临时群聊会话创建
         * {"appToken":"appToken","args":"{\"domainId\":\"项目Id\",\"userId\":\"用户Id","managerUserId":"会话创建人","userList":\"会话内用户Id用分号隔开\"}"}
         */
        IM_CHAT_BUSINESS_CREATE_GROUP_SESSION = "/message/process/auth/runtime/createGroupBusinessMessageSession";

        /**
         * 设置会话被关闭
         * {"appToken":"appToken","args":"{\"userSessionId\":1,\"domainId\":\"项目Id\",\"userId\":\"用户Id\"}"}
         */
        IM_CHAT_BUSINESS_FINISH = "/message/process/auth/runtime/session/status/finished";

    }
}
