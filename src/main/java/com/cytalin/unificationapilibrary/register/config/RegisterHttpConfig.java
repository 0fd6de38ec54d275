/*
 * Holds the request URLs of the registration, login, account, enterprise-join, dictionary, storage
 * and certification services as mutable public static strings, read by callers elsewhere. Some
 * fields start with a relative path and the rest start as null. initRegisterHttpConfig copies
 * ApiApplication.COMMON_BASE_URL into REGISTER_BASE_IP and then rebuilds nearly every field from
 * it, overwriting the initial values. So callers must call it after the common base URL is set and
 * before reading any field; otherwise they get a relative path or null.
 */
package com.cytalin.unificationapilibrary.register.config;

import com.cytalin.unificationapilibrary.app.ApiApplication;

/**
 * The class is final and has no instance fields; all of its state is static. The fields are not
 * final, so any code can replace a URL, and calling initRegisterHttpConfig again rebuilds them
 * from the current common base URL.
 */
public final class RegisterHttpConfig {
    /**
     * REGISTER基础地址
     */
    public static String REGISTER_BASE_IP;

    /**
     * REGISTER通用登录接口
     */
    public static String REGISTER_XTONGLOGIN;


    /**
     * 学生用户注册
     */
    public static String REGISTER_CHECK_VALIDATECODE_REGISTRY_SCHOOLSTUDENT;


    /**
     * 校验手机号是否可用
     */
    public static String REGISTER_CHECK_MOBILE_VALID = "/registry/unauth/registry/wetherMobileAvailable";

    /**
     * 校验手机号是否存在
     */
    public static String REGISTER_CHECK_MOBILE_EXIT = "/registry/unauth/registry/wetherMobileAvailable";

    /**
     * 发送验证码
     */
    public static String REGISTER_SEND_VALIDATECODE = "/registry/unauth/registry/sendValidateCode";


    /**
     * APP校验验证码
     */
    public static String REGISTER_CHECK_VALIDATECODE = "/registry/unauth/registry/validateCode";

    /**
     * H5校验验证码
     */
    public static String REGISTER_CHECK_VALIDATECODE_REGISTRY = "/registry/unauth/registry/validateCode";

    /**
     * APP注册
     */
    public static String REGISTER_REGIST_USER = "/registry/unauth/registry/registryNewUser";

    /**
     * H5注册
     */
    public static String REGISTER_REGISTYQ_USER = "/registry/unauth/registry/registryNewuserWeb";

    /**
     * H5注册
     */
    public static String REGISTER_AUTH_REGISTYQ_USER = "/registry/auth/registry/registryNewuserMessageWeb";

    /**
     * 已审核身份、未通过身份
     */
    public static String REGISTER_GET_REGISTER_USER_INFO;
    /**
     * 未登录获取用户信息，用户状态为待审核的用户
     */
    public static String REGISTER_UNAUTH_GET_REGISTER_USER_INFO;

    /**
     * 重置密码
     */
    public static String REGISTER_SET_PASSWORD = "/registry/unauth/registry/forgotPassword";
    /**
     * 修改密码
     */
    public static String REGISTER_UPDATE_PASSWORD;

    /**
     * 新注册企业
     */
    public static String REGISTER_AUTH_REGIST_COMPANY = "/registry/auth/apply/registryNewEnterprise";

    /**
     * 企业名称搜索企业
     */
    public static String REGISTER_AUTH_SEARCH_COMPANY_BY_NAME = "/registry/auth/registry/queryCompanyByName";

    /**
     * 注册码搜索企业
     */
    public static String REGISTER_AUTH_SEARCH_COMPANY_BY_CODE = "/registry/auth/registry/queryCompanyByRegistryCode";

    /**
     * 身份类型未通过身份或新用户，通讯录中申请加入企业
     */
    public static String REGISTER_UNAUTH_APPLY_JOIN_COMPANY;

    /**
     * 已审核通过身份，申请加入企业:申请B类（员工）身份：身份包含个人待完善、个人未通过、游客等身份，申请加入一个企业的某部门，通用地址
     */
    public static String REGISTER_AUTH_APPLY_JOIN_COMPANY;

    /**
     * 身份类型未通过身份或新用户，通讯录中申请加入社区
     */
    public static String REGISTER_UNAUTH_APPLY_JOIN_SHEQU;


    /**
     * 已审核通过身份，申请加入企业:申请B类（员工）身份：身份包含个人待完善、个人未通过、游客等身份，申请加入一个企业的某部门
     * 已审核通过社区，申请加入社区:
     * 1。 已有个人资料，个人待完善、个人不通过，游客都可以申请加入自己身份可以加入的企业
     * 2。游客，有省市区可加入社区
     */
    public static String REGISTER_AUTH_APPLY_JOIN_SHEQU;

    /**
     * 申请记录中，加入申请记录详情
     */
    public static String REGISTER_GET_APPLY_INFO;

    /**
     * 同意用户审核
     */
    public static String REGISTER_GET_APPLY_AGREEN;
    /**
     * H5取消申请
     * 拒绝用户审核
     */
    public static String REGISTER_GET_APPLY_CANCEL;


    /**
     * 个人申请记录,包括被拒绝和被取消的
     */
    public static String REGISTER_AUTH_APPLY_COMPANY_LIST;

    /**
     * 获取登陆用户信息接口
     */
    public static String REGISTER_GET_CURRENT_LOGIN_USER_INFO;

    /**
     * 获取数据字典对应的值（根据常量类型获取数据字典信息）
     */
    public static String REGISTER_GET_DICT_LIST_BY_TYPE;

    /**
     * 根据父id获取数据字典
     */
    public static String REGISTER_GET_DICT_LIST_BY_PARENT;

    /**
     * 根据名称获取街道信息
     */
    public static String REGISTER_GET_STREET_LIST_BY_NAME;
    /**
     * 根据名称获取注册归属企业信息
     */
    public static String REGISTER_GET_STREET_LIST_BY_NAME_REGISTRY;
    /**
     * 根据父id获取街道社区信息
     */
    public static String REGISTER_GET_JIEDAO_LIST_BY_PARENT;
    /**
     * 根据企业id获取岗位信息
     */
    public static String REGISTER_GET_USER_POST_LIST;

    /**
     * 获取我的所有身份列表
     */
    public static String REGISTER_USER_GET_IDENTITY_LIST;

    /**
     * 切换身份
     */
    public static String REGISTER_USER_SWITCH_IDENTITY;

    /**
     * 企业注册用户切换企业
     */
    public static String REGISTER_USER_SWITCH_ENTERPRISE;

    /**
     * 企业注册用游客切换企业
     */
    public static String REGISTER_USER_SWITCH_ENTERPRISE_FOR_GUEST;

    /**
     * 用户修改基本信息
     */
    public static String REGISTER_USER_UPDATE_USER_INFO;


    /**
     * 展示用户头像
     */
    public static String REGISTER_USER_SHOW_AVATOR;

    /**
     * 用户上传头像，图像等
     */
    public static String REGISTER_USER_UPLOAD_AVATOR;


    /**
     * 下载或查看文件（zip，doc，pdf，图片等）
     */
    public static String REGISTER_DOWNLOAD_FILE;


    /**
     * 根据ID获取商事区域信息
     */
    public static String REGISTER_GET_BUSINESS_DOMAIN_INFO;
    /**
     * 根据ID获取消息区域信息
     */
    public static String REGISTER_GET_MESSAGE_DOMAIN_INFO;
    /**
     * 根据ID获取个人区域信息
     */
    public static String REGISTER_GET_PERSONAL_DOMAIN_INFO;


    /**
     * 删除用户账号
     */
    public static String REGISTER_DELETE_USER_ACCOUNT;
    /**
     * 检测H5新版本
     */
    public static String REGISTER_CHECK_H5_VERSION;

    /**
     * 获取帮助地址
     */
    public static String REGISTER_GET_HELP_URL;

    /**
     * 获取企业用户认证详情
     */
    public static String REGISTER_ENTERPRISECERTIFICATE_GET_INFO;
    /**
     * 获取政府用户认证详情
     */
    public static String REGISTER_GOVERNMENTCERTIFICATE_GET_INFO;

    /**
     * 获取商户证认证详情
     */
    public static String REGISTER_MERCHANTCERTIFICATE_GET_INFO;

    /**
     * 获取其他身份认证详情
     */
    public static String REGISTER_OTHERORGANCERTIFICATE_GET_INFO;

    /**
     * 企业用户认证申请
     */
    public static String REGISTER_ENTERPRISECERTIFICATEAPPLY;
    /**
     * 政府用户认证申请
     */
    public static String REGISTER_GOVERNMENTCERTIFICATEAPPLY;

    /**
     * 商户证认证申请
     */
    public static String REGISTER_MERCHANTCERTIFICATEAPPLY;

    /**
     * 其他身份认证申请
     */
    public static String REGISTER_OTHERORGANCERTIFICATEAPPLY;

    /**
     * 查询登录用户已申请认证信息
     */
    public static String REGISTER_GET_CERTIFICATE_INFO;
    /**
     * 上传认证文件
     */
    public static String REGISTER_CERTIFICATE_UPLOAD;

    /**
     * 根据身份ID退出企业身份
     */
    public static String REGISTER_EXIT_COMPANY;

    /**
     * 获取配置值
     */
    public static String REGISTER_GET_CONFIG_VALUE;

    /**
     * 获取app最新版本
     */
    public static String REGISTER_CHECK_APP_VERSION;
    /**
     * 根据公共基础地址初始化接口地址
     */
    public static void initRegisterHttpConfig() {
        // Must run first because every later line except two reads REGISTER_BASE_IP. If
        // COMMON_BASE_URL is still null, Java string concatenation turns it into the text "null",
        // so a base of null gives "null/registry/login" rather than throwing.
        REGISTER_BASE_IP = ApiApplication.COMMON_BASE_URL;
        // Each URL is the base plus a fixed path, for example base "B" gives "B/registry/login";
        // the base should therefore not end in a slash, or the result would contain "//".
        REGISTER_XTONGLOGIN = REGISTER_BASE_IP + "/registry/login";
        // This field has no initial value, so it stays null until this method runs.
        REGISTER_CHECK_VALIDATECODE_REGISTRY_SCHOOLSTUDENT = REGISTER_BASE_IP + "/registry/unauth/registry/registryHbyhUser";
        // This line and the next point to different endpoints, wetherMobileAvailable and
        // wetherMobileExists, although both fields start with the same relative path.
        REGISTER_CHECK_MOBILE_VALID = REGISTER_BASE_IP + "/registry/unauth/registry/wetherMobileAvailable";
        REGISTER_CHECK_MOBILE_EXIT = REGISTER_BASE_IP + "/registry/unauth/registry/wetherMobileExists";
        REGISTER_SEND_VALIDATECODE = REGISTER_BASE_IP + "/registry/unauth/registry/sendValidateCode";
        REGISTER_CHECK_VALIDATECODE = REGISTER_BASE_IP + "/registry/unauth/registry/validateCode";
        // Replaces the initial validateCode path with registrymobileWeb, so after initialisation
        // this field and REGISTER_CHECK_VALIDATECODE no longer share an endpoint.
        REGISTER_CHECK_VALIDATECODE_REGISTRY =  REGISTER_BASE_IP + "/registry/unauth/registry/registrymobileWeb";
        REGISTER_REGIST_USER = REGISTER_BASE_IP + "/registry/unauth/registry/registryNewUser";
        REGISTER_REGISTYQ_USER = REGISTER_BASE_IP + "/registry/unauth/registry/registryNewuserWeb";
        REGISTER_AUTH_REGISTYQ_USER = REGISTER_BASE_IP + "/registry/auth/registry/registryNewuserMessageWeb";
        // The web variant below sits under /auth/ and the app variant under /unauth/, matching the
        // field comments for audited users versus pending users who are not logged in.
        REGISTER_GET_REGISTER_USER_INFO = REGISTER_BASE_IP + "/registry/auth/registry/getUserDetailsByUserIdWeb";
        REGISTER_UNAUTH_GET_REGISTER_USER_INFO = REGISTER_BASE_IP + "/registry/unauth/registry/getUserDetailsByUserIdApp";
        REGISTER_SET_PASSWORD = REGISTER_BASE_IP + "/registry/unauth/registry/forgotPassword";
        REGISTER_UPDATE_PASSWORD = REGISTER_BASE_IP + "/registry/auth/registry/resetUserPassword";
        REGISTER_AUTH_REGIST_COMPANY = REGISTER_BASE_IP + "/registry/auth/apply/registryNewEnterprise";
        // The company searches move from /registry/auth/registry/ in their initial values to
        // /registry/auth/enterprise/ here, so the value a caller reads depends on whether
        // initialisation has run.
        REGISTER_AUTH_SEARCH_COMPANY_BY_NAME = REGISTER_BASE_IP + "/registry/auth/enterprise/queryCompanyByName";
        REGISTER_AUTH_SEARCH_COMPANY_BY_CODE = REGISTER_BASE_IP + "/registry/auth/enterprise/queryCompanyByRegistryCode";
        // The two join-company fields differ by auth state: the unauth path serves users without
        // an approved identity and the auth path serves approved ones. The community pair on the
        // following lines follows the same split with Web-suffixed paths.
        REGISTER_UNAUTH_APPLY_JOIN_COMPANY = REGISTER_BASE_IP + "/registry/unauth/registry/registerApply";
        REGISTER_AUTH_APPLY_JOIN_COMPANY = REGISTER_BASE_IP + "/registry/auth/enterprise/join/apply";
        REGISTER_UNAUTH_APPLY_JOIN_SHEQU = REGISTER_BASE_IP + "/registry/unauth/registry/registerApplyWeb";
        REGISTER_AUTH_APPLY_JOIN_SHEQU = REGISTER_BASE_IP + "/registry/auth/enterprise/join/applyWeb";
        REGISTER_GET_APPLY_INFO = REGISTER_BASE_IP + "/registry/auth/enterprise/join/getApplyJoinListByjoinId";
        REGISTER_GET_APPLY_AGREEN = REGISTER_BASE_IP + "/registry/auth/enterprise/join/accept";
        // The cancel field maps to the refuse endpoint, so per its field comment one URL serves
        // both cancelling an application and rejecting a user.
        REGISTER_GET_APPLY_CANCEL = REGISTER_BASE_IP + "/registry/auth/enterprise/join/refuse";
        REGISTER_AUTH_APPLY_COMPANY_LIST = REGISTER_BASE_IP + "/registry/auth/enterprise/join/getMyApplyJoinList";
        REGISTER_GET_CURRENT_LOGIN_USER_INFO = REGISTER_BASE_IP + "/registry/auth/registry/getUserDetails";
        REGISTER_GET_DICT_LIST_BY_TYPE = REGISTER_BASE_IP + "/registry/unauth/dict/getDictListByType";
        REGISTER_GET_DICT_LIST_BY_PARENT = REGISTER_BASE_IP + "/registry/unauth/dict/getDictListByParentId";
        REGISTER_GET_STREET_LIST_BY_NAME = REGISTER_BASE_IP + "/registry/unauth/enterprise/queryStreetByName";
        REGISTER_GET_STREET_LIST_BY_NAME_REGISTRY = REGISTER_BASE_IP + "/registry/unauth/enterprise/queryRegistryCompanyByName";
        // This line and the next assign /basic paths with no REGISTER_BASE_IP prefix, so unlike
        // their neighbours these two fields hold only a path and are not changed by the base
        // address.
        REGISTER_GET_JIEDAO_LIST_BY_PARENT = "/basic/unauth/registry/getOrganListByParentAndType";
        REGISTER_GET_USER_POST_LIST = "/basic/unauth/userpost/getPostListByEnterpriseId";
        // The identity and switching URLs all sit under /registry/auth/registry/, the guest
        // variant adding ForGuest to the path.
        REGISTER_USER_GET_IDENTITY_LIST = REGISTER_BASE_IP + "/registry/auth/registry/getMyIdentityList";
        REGISTER_USER_SWITCH_IDENTITY = REGISTER_BASE_IP + "/registry/auth/registry/switchIdentity";
        REGISTER_USER_SWITCH_ENTERPRISE = REGISTER_BASE_IP + "/registry/auth/registry/switchEnterprise";
        REGISTER_USER_SWITCH_ENTERPRISE_FOR_GUEST = REGISTER_BASE_IP + "/registry/auth/registry/switchIdentityForGuest";
        REGISTER_USER_UPDATE_USER_INFO =  REGISTER_BASE_IP + "/registry/auth/registry/user/modify";
        // The avatar and download URLs end with a slash, unlike the others, so whatever a caller
        // concatenates after them becomes the next path segment. This field and
        // REGISTER_DOWNLOAD_FILE hold identical values.
        REGISTER_USER_SHOW_AVATOR = REGISTER_BASE_IP + "/storage/unauth/download/";
        REGISTER_USER_UPLOAD_AVATOR = REGISTER_BASE_IP + "/storage/auth/upload";
        REGISTER_DOWNLOAD_FILE = REGISTER_BASE_IP + "/storage/unauth/download/";
        REGISTER_GET_BUSINESS_DOMAIN_INFO =  REGISTER_BASE_IP + "/registry/auth/domain/getBusinessDomainById";
        REGISTER_GET_MESSAGE_DOMAIN_INFO =  REGISTER_BASE_IP + "/registry/auth/domain/getMessageDomainById";
        REGISTER_GET_PERSONAL_DOMAIN_INFO =  REGISTER_BASE_IP + "/registry/auth/domain/getPersonalDomainById";
        // Account deletion maps to the cancellationAccount endpoint under /auth/.
        REGISTER_DELETE_USER_ACCOUNT = REGISTER_BASE_IP + "/registry/auth/registry/cancellationAccount";
        REGISTER_CHECK_H5_VERSION = REGISTER_BASE_IP + "/registry/unauth/h5/getH5ListByAppKey";
        REGISTER_GET_HELP_URL = REGISTER_BASE_IP + "/registry/auth/parameter/getHelpUrl";
        // The four certificate-detail getters and the four apply URLs below pair by organisation
        // type: enterprise, government, merchant and other organisation.
        REGISTER_ENTERPRISECERTIFICATE_GET_INFO= REGISTER_BASE_IP + "/registry/auth/certificate/getEnterpriseCertificate";
        REGISTER_GOVERNMENTCERTIFICATE_GET_INFO= REGISTER_BASE_IP + "/registry/auth/certificate/getGovernmentCertificate";
        REGISTER_MERCHANTCERTIFICATE_GET_INFO= REGISTER_BASE_IP + "/registry/auth/certificate/getMerchantCertificate";
        REGISTER_OTHERORGANCERTIFICATE_GET_INFO= REGISTER_BASE_IP + "/registry/auth/certificate/getOtherOrganCertificate";
        REGISTER_ENTERPRISECERTIFICATEAPPLY= REGISTER_BASE_IP + "/registry/auth/certificate/enterpriseCertificateApply";
        REGISTER_GOVERNMENTCERTIFICATEAPPLY= REGISTER_BASE_IP + "/registry/auth/certificate/governmentCertificateApply";
        REGISTER_MERCHANTCERTIFICATEAPPLY= REGISTER_BASE_IP + "/registry/auth/certificate/merchantCertificateApply";
        REGISTER_OTHERORGANCERTIFICATEAPPLY= REGISTER_BASE_IP + "/registry/auth/certificate/otherOrganCertificateApply";
        // Reads the certification status of the logged-in user, per the field comment, across
        // whichever type was applied for.
        REGISTER_GET_CERTIFICATE_INFO= REGISTER_BASE_IP + "/registry/auth/certificate/getCertificateStatus";
        // Uploading certificate files uses the same storage upload URL as
        // REGISTER_USER_UPLOAD_AVATOR.
        REGISTER_CERTIFICATE_UPLOAD= REGISTER_BASE_IP + "/storage/auth/upload";
        REGISTER_EXIT_COMPANY= REGISTER_BASE_IP + "/registry/auth/identity/exitEnterpriseByIdentityId";
        REGISTER_GET_CONFIG_VALUE = REGISTER_BASE_IP + "/registry/unauth/getConfigValue";
        // The last assignment; after it, no field in this class that initialisation sets is still
        // null.
        REGISTER_CHECK_APP_VERSION = REGISTER_BASE_IP + "/registry/unauth/app/getLastestVersion";

    }
}
