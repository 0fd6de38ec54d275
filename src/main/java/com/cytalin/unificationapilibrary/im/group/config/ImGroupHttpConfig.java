/*
 * Holds the endpoint paths for group requests as mutable static strings. initImHttp fills every
 * URL field at once from IM_GROUP_BASE_IP, and ImGroupRequestApi reads those fields to build full
 * request URLs, so initImHttp must be called before any of those requests.
 */
package com.cytalin.unificationapilibrary.im.group.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

public class ImGroupHttpConfig {


    /**
     * 基础地址需完整路径如：http://192.168.2.25:8801
     */
    private static String IM_GROUP_BASE_IP = "http://192.168.2.159:8801";

    /**
     * Calling it again rebuilds the same values. Before the first call, every URL field below is
     * null.
     */
    public static void initImHttp() {
        IM_GROUP_BASE_IP = ApiApplication.COMMON_BASE_URL;
        // This assignment replaces the value just read from ApiApplication.COMMON_BASE_URL, so
        // each path below starts with its slash and carries no host. The host is added later from
        // ConfigServer.getServerUrl(); for example, the request for IM_GROUP_LIST goes to that
        // server URL followed by /message/process/auth/query/session/list.
        IM_GROUP_BASE_IP = "";
        IM_GROUP_CREATE_GROUP = IM_GROUP_BASE_IP + "/message/process/auth/runtime/createGroupChatMessageSession";
        IM_GROUP_LIST = IM_GROUP_BASE_IP + "/message/process/auth/query/session/list";
        IM_GROUP_DETAIL = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/getGroupDetailInfoByUserSessionId";
        IM_GROUP_EDIT_NAME = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/modifyGroupName";
        IM_GROUP_EDIT_ANNOUNCE = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/modifyGroupAnnouncement";
        IM_GROUP_ADD_MEM = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/addUser";
        IM_GROUP_DELETE_MEM = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/removeUser";
        IM_GROUP_MEM_LIST_BYGROUP = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/getGroupUserList";
        IM_GROUP_BANDED_GROUP = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/disbandedGroup";
        IM_GROUP_UPDATE_NICKNAME = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/modifyGroupNickName";
        IM_GROUP_SET_SHOW_SWITCH = IM_GROUP_BASE_IP + "/message/process/auth/group/runtime/configNickNameSwitch";
    }

    /**
     * 全部URL地址
     */
    public static String IM_GROUP_CREATE_GROUP;//创建群组

    public static String IM_GROUP_LIST;//获取群组列表

    public static String IM_GROUP_DETAIL;//获取群组详细信息

    public static String IM_GROUP_EDIT_NAME;//编辑群组名称

    public static String IM_GROUP_EDIT_ANNOUNCE;//编辑群组公告

    public static String IM_GROUP_ADD_MEM;//新增群成员

    public static String IM_GROUP_DELETE_MEM;//删除群成员

    public static String IM_GROUP_MEM_LIST_BYGROUP;//获取群组成员列表

    public static String IM_GROUP_BANDED_GROUP;//解散群

    public static String IM_GROUP_UPDATE_NICKNAME;//修改群内昵称

    public static String IM_GROUP_SET_SHOW_SWITCH;//设置群内昵称开关


}
