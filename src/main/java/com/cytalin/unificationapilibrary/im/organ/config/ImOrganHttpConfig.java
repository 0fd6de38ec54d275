/*
 * Holds the relative endpoint paths used by ImOrganRequestApi as mutable static fields, which stay
 * null until initImHttp() assigns them.
 */
package com.cytalin.unificationapilibrary.im.organ.config;

public class ImOrganHttpConfig {


    //注册登录服务地址
    public static String ORGAN_GET_ENTERPRISE_LIST;

    //获取某个企业下组织列表
    public static String IM_ORGAN_LIST;

    //根据组织获取所有人员以及子组织树
    public static String IM_ORGAN_GET_ORGAN_AND_USER_LIST;

    //查询所有组织
    public static String IM_ORGAN_ORGANLIST_ALL;

    //获取组织信息
    public static String IM_ORGAN_ORGAN_INFO;

    //查询用户在企业中所有用户列表
    public static String IM_ORGAN_GET_ENTERPRISE_LIST;


    //获取组织和人员树列表
    public static String IM_ORGAN_GET_ORGAN_AND_USER_BY_ORGAN_ID;


    //获取组织和人员树列表
    public static String IM_ORGAN_GET_ORGAN_AND_USER_BY_ORGAN;

    //查询组织下所有人员列表
    public static String IM_ORGAN_GET_ALL_USER_BY_ORGAN;

    //根据名字模糊搜索人员
    public static String IM_ORGAN_SEARCH_USER_BY_WORD;

    /**
     * Must run before any ImOrganRequestApi call; calling it again only reassigns the same
     * literals. Each path starts with a slash because callers append it directly to the server
     * URL.
     */
    public static void initImHttp() {

        // This path sits under /registry, while every other path below sits under
        // /basic/auth/user.
        ORGAN_GET_ENTERPRISE_LIST = "/registry/auth/enterprise/getMyEnterpriseList";

        IM_ORGAN_LIST = "/basic/auth/user/organuser/getOrganAndUser";
        IM_ORGAN_GET_ORGAN_AND_USER_LIST = "/basic/auth/user/organuser/getOrganUserTree";
        IM_ORGAN_ORGANLIST_ALL = "/basic/auth/user/organ/listAll";
        IM_ORGAN_ORGAN_INFO = "/basic/auth/user/organ/get";
        IM_ORGAN_GET_ENTERPRISE_LIST = "/basic/auth/user/organuser/getUserEnterpriseList";
        IM_ORGAN_GET_ORGAN_AND_USER_BY_ORGAN_ID = "/basic/auth/user/organuser/getUserOrganTree";
        IM_ORGAN_GET_ORGAN_AND_USER_BY_ORGAN = "/basic/auth/user/organuser/getOrganAndUserByOrganId";
        IM_ORGAN_GET_ALL_USER_BY_ORGAN = "/basic/auth/user/organuser/getAllUserByOrganId";
        IM_ORGAN_SEARCH_USER_BY_WORD = "/basic/auth/user/organuser/getOrganUserListBySearch";
    }

}
