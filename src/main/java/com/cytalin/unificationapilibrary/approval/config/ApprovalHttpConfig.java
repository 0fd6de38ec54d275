/*
 * Holds the approval endpoint path in a mutable static field that stays null until
 * initApprovalHttp runs, after which callers append it to a server root URL.
 */
package com.cytalin.unificationapilibrary.approval.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

public class ApprovalHttpConfig {
    //审批基础链接地址
    public static String APPROVAL_BASE_IP = "";
    //根据审批编码获取审批流程信息
    public static String APPROVAL_GET_APPROVAL_DEFINITION;

    public static void initApprovalHttp() {
        APPROVAL_BASE_IP = ApiApplication.COMMON_BASE_URL + "/approval";
        //基础地址置空，接口路径直接拼接在服务器根路径后
        APPROVAL_BASE_IP = "";

        //查询审批流程定义
        APPROVAL_GET_APPROVAL_DEFINITION = APPROVAL_BASE_IP + "/approval/auth/home/findApprovalDefinitionByCode";
        
    }
}
