/*
 * Exposes the registration-center endpoints (users, identities, companies, certificates and
 * dictionaries) as static asynchronous calls. Most methods use a RegisterHttpConfig constant as
 * the whole URL. The two private path constants are appended to REGISTER_BASE_IP, and
 * getUserPostListByEnterprise alone puts a caller-supplied ConfigServer in front of its path. Each
 * call creates a new Request, passes headers with a form, path or query map or a JSON body, and
 * forwards the parsed response to the RequestListener, or null on any error. getUserAvatorUrl only
 * builds a string; the class holds nothing but constants, so calls are independent.
 */
package com.cytalin.unificationapilibrary.register;

import android.support.annotation.NonNull;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.Request;
import com.cytalin.unificationapilibrary.commonapi.response.ApplyCompanyResponse;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.commonapi.response.RegistDataResponse;
import com.cytalin.unificationapilibrary.login.response.CompanyResponse;
import com.cytalin.unificationapilibrary.login.response.LoginXjzxResponse;
import com.cytalin.unificationapilibrary.login.response.MyResponse;
import com.cytalin.unificationapilibrary.login.response.RecentlySearchCompanyResponse;
import com.cytalin.unificationapilibrary.register.config.RegisterHttpConfig;
import com.cytalin.unificationapilibrary.register.response.CheckH5VersionResponse;
import com.cytalin.unificationapilibrary.register.response.UserPostResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注册中心(用户、身份、企业、字典等)接口。RegisterHttpConfig中的地址已含主机，
 * 仅岗位列表需要由调用方给出企业的业务网关。
 */
public final class RegisterRequestApi {

    /**
     * 获取申请中的身份列表(RegisterHttpConfig中无此地址)
     */
    private static final String APPLYING_IDENTITY_LIST_PATH = "/registry/auth/registry/getMyApplyingIdentityList";

    /**
     * 分页获取最近搜索过的企业身份(RegisterHttpConfig中无此地址)
     */
    private static final String RECENTLY_SEARCH_IDENTITY_LIST_PATH = "/registry/auth/registry/getMyRecentlySearchIdentityList";

    /**
     * Private constructor with no body; every member is static, so the class is never
     * instantiated.
     */
    private RegisterRequestApi() {
    }

    /**
     * 用户头像等文件的下载地址
     *
     * @param fileId 文件id
     * @return 下载地址
     */
    public static String getUserAvatorUrl(String fileId) {
        // Plain string concatenation with no encoding. A null fileId appends the text "null", and
        // reserved URL characters are inserted as they are. Nothing is fetched; the caller
        // downloads from the returned string.
        return RegisterHttpConfig.REGISTER_USER_SHOW_AVATOR + fileId;
    }

    /**
     * 协同登录(用户名、密码等以表单提交)
     *
     * @param headerMap
     * @param formMap
     * @param listener
     */
    public static void loginXieTong(Map<String, String> headerMap, Map<String, String> formMap, final RequestListener<LoginXjzxResponse> listener) {
        // Only this login call uses loadDataByPost, whose arguments are URL, class, headers and
        // then the form map, with no path-map slot. The credentials therefore travel in formMap
        // rather than in a JSON body.
        new Request<LoginXjzxResponse>().loadDataByPost(RegisterHttpConfig.REGISTER_XTONGLOGIN, LoginXjzxResponse.class, headerMap, formMap, new Request.OnNetWorkListener<LoginXjzxResponse>() {
            @Override
            public void onSuccess(LoginXjzxResponse response) {
                // Passes on the LoginXjzxResponse exactly as parsed; this method stores nothing
                // from it.
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                // A failed login request shows up only as null, so callers cannot tell a network
                // error from a parse error.
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取app最新版本
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void checkAppVersion(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<Map<String, Object>, String>> listener) {
        // The raw BaseResponse goes to a listener typed with Map<String, Object> data. The type
        // arguments are erased and only describe what the caller expects; the version query comes
        // entirely from queryMap.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_CHECK_APP_VERSION, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 检测H5新版本
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void checkH5version(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<CheckH5VersionResponse> listener) {
        // Unlike checkAppVersion, this decodes into the dedicated CheckH5VersionResponse class, so
        // the listener gets a concrete type instead of a raw BaseResponse.
        new Request<CheckH5VersionResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_CHECK_H5_VERSION, CheckH5VersionResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<CheckH5VersionResponse>() {
            @Override
            public void onSuccess(CheckH5VersionResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取配置值
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getConfigValue(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<String, String>> listener) {
        // The listener expects plain String data. The configuration key to read is chosen only
        // through queryMap.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_CONFIG_VALUE, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 校验手机号是否存在(手机号为路径参数)
     *
     * @param headerMap
     * @param pathMap
     * @param listener
     */
    public static void checkMobileExit(Map<String, String> headerMap, Map<String, String> pathMap, final RequestListener<BaseResponse<Boolean, String>> listener) {
        // Uses loadDataByPathGet with pathMap in the third slot and null where the query map would
        // go. The mobile number must therefore be a pathMap entry, not a query value.
        new Request<BaseResponse>().loadDataByPathGet(RegisterHttpConfig.REGISTER_CHECK_MOBILE_EXIT, BaseResponse.class, pathMap, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 校验手机号是否可用(手机号为路径参数)
     *
     * @param headerMap
     * @param pathMap
     * @param listener
     */
    public static void checkMobileVaild(Map<String, String> headerMap, Map<String, String> pathMap, final RequestListener<BaseResponse<Boolean, String>> listener) {
        // Same path-get shape as checkMobileExit against the validity endpoint. The listener's
        // Boolean data is what the caller expects to be parsed; nothing here checks it.
        new Request<BaseResponse>().loadDataByPathGet(RegisterHttpConfig.REGISTER_CHECK_MOBILE_VALID, BaseResponse.class, pathMap, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 发送验证码(手机号为路径参数)
     *
     * @param headerMap
     * @param pathMap
     * @param listener
     */
    public static void sendValidateCode(Map<String, String> headerMap, Map<String, String> pathMap, final RequestListener<BaseResponse<Boolean, String>> listener) {
        // A path-post with pathMap filled and the query slot null, the reverse of the query-style
        // posts later in this class, so the mobile number travels in the path.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_SEND_VALIDATECODE, BaseResponse.class, pathMap, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * APP校验验证码
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void checkValidateCode(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // JSON post for the code check. It is decoded as raw BaseResponse with no typed data
        // declared.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_CHECK_VALIDATECODE, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 校验验证码并注册学生用户
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void checkValidateCodeAndRegistrySchoolStudent(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Checks the code and registers the student in one request, so a caller does not need
        // checkValidateCode first. The listener expects string-map data back.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_CHECK_VALIDATECODE_REGISTRY_SCHOOLSTUDENT, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 注册用户(未登录)
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void registYqUser(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Registration while not logged in. Nothing here adds headers, so anything the server
        // requires must already be in headerMap.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_REGISTYQ_USER, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 完善用户信息(已登录)
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void registYqUserByAuth(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Logged-in counterpart of registYqUser that differs only in the URL constant. Login
        // headers must be supplied in headerMap, since none are added here.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_AUTH_REGISTYQ_USER, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取已注册用户信息(已登录)
     *
     * @param headerMap
     * @param listener
     */
    public static void getRegisterUserInfo(Map<String, String> headerMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Only headerMap is sent: null fills both the path and query slots, so this method passes
        // no parameters at all.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_REGISTER_USER_INFO, BaseResponse.class, null, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 未登录获取用户信息(用户id为路径参数)
     *
     * @param headerMap
     * @param pathMap
     * @param listener
     */
    public static void getRegisterUserInfoUnauth(Map<String, String> headerMap, Map<String, String> pathMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Lookup while not logged in, with the user id in pathMap via loadDataByPathGet.
        // getRegisterUserInfo, by contrast, sends no parameters.
        new Request<BaseResponse>().loadDataByPathGet(RegisterHttpConfig.REGISTER_UNAUTH_GET_REGISTER_USER_INFO, BaseResponse.class, pathMap, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void setPassword(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Password-reset JSON post decoded as plain BaseResponse. Null means the request itself
        // failed, not that the reset was refused.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_SET_PASSWORD, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 修改密码
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void updatePassword(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Same JSON-post shape as setPassword but on the update path; the body decides what is
        // changed.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_UPDATE_PASSWORD, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 新注册企业
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void registCompanyByAuth(Map<String, String> headerMap, JSONObject body, final RequestListener<RegistDataResponse> listener) {
        // Company registration decodes into the typed RegistDataResponse rather than a raw
        // BaseResponse.
        new Request<RegistDataResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_AUTH_REGIST_COMPANY, null, body, RegistDataResponse.class, headerMap, new Request.OnNetWorkListener<RegistDataResponse>() {
            @Override
            public void onSuccess(RegistDataResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 企业名称搜索企业
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void searchCompanyByAuthByName(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // The company name to search for goes in queryMap; results reach the listener as
        // string-map data.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_AUTH_SEARCH_COMPANY_BY_NAME, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 注册码搜索企业
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void searchCompanyByAuthByCode(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same GET shape as searchCompanyByAuthByName, but with the registration-code path; the
        // code goes in queryMap.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_AUTH_SEARCH_COMPANY_BY_CODE, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 已审核通过身份，申请加入企业
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void applyJoinCompanyByAuth(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // The company and any application details are given only in the JSON body; the result
        // carries no typed data.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_AUTH_APPLY_JOIN_COMPANY, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 未登录的新用户申请加入社区(企业)
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void applyJoinShequByUnAuth(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Applies to join while not logged in. No login header is added, and the body must
        // identify the applicant.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_UNAUTH_APPLY_JOIN_SHEQU, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 已登录用户申请加入社区(企业)
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void applyJoinShequByAuth(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Logged-in counterpart of applyJoinShequByUnAuth that differs only in the URL constant.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_AUTH_APPLY_JOIN_SHEQU, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 个人申请记录
     *
     * @param headerMap
     * @param listener
     */
    public static void getApplyCompanyListByAuth(Map<String, String> headerMap, final RequestListener<ApplyCompanyResponse> listener) {
        // Decodes the personal application records into ApplyCompanyResponse; only headers are
        // sent.
        new Request<ApplyCompanyResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_AUTH_APPLY_COMPANY_LIST, ApplyCompanyResponse.class, null, headerMap, null, new Request.OnNetWorkListener<ApplyCompanyResponse>() {
            @Override
            public void onSuccess(ApplyCompanyResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取登陆用户信息
     *
     * @param headerMap
     * @param listener
     */
    public static void getUserInfo(Map<String, String> headerMap, final RequestListener<MyResponse> listener) {
        // Decodes into MyResponse, whose data is a UserInfoEntity, for the current login; only
        // headers are sent.
        new Request<MyResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_CURRENT_LOGIN_USER_INFO, MyResponse.class, null, headerMap, null, new Request.OnNetWorkListener<MyResponse>() {
            @Override
            public void onSuccess(MyResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 用户修改基本信息
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void updateLoginUserInfo(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // JSON post of the edited fields. A non-null callback means a response arrived, not that
        // each field was accepted.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_USER_UPDATE_USER_INFO, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据常量类型获取数据字典信息
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getDictListByType(Map<String, String> headerMap, Map queryMap, final RequestListener<DictResponse> listener) {
        // queryMap is a raw Map here, unlike the parent and street lookups, so keys and values of
        // any type pass through. All three dictionary calls decode into DictResponse.
        new Request<DictResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_DICT_LIST_BY_TYPE, DictResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<DictResponse>() {
            @Override
            public void onSuccess(DictResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据父id获取数据字典
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getDictListByParent(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<DictResponse> listener) {
        // Same DictResponse decoding as getDictListByType; the parent id goes in queryMap.
        new Request<DictResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_DICT_LIST_BY_PARENT, DictResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<DictResponse>() {
            @Override
            public void onSuccess(DictResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据名称获取注册归属企业信息
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getStreetListByNameRegistry(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<DictResponse> listener) {
        // Registration-company lookup by name, which also decodes into DictResponse and so shares
        // the dictionary entry shape.
        new Request<DictResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_STREET_LIST_BY_NAME_REGISTRY, DictResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<DictResponse>() {
            @Override
            public void onSuccess(DictResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据企业id获取岗位信息(企业的业务网关)
     *
     * @param configServer
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getUserPostListByEnterprise(@NonNull ConfigServer configServer, Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<UserPostResponse> listener) {
        // The only method here that takes a ConfigServer: the URL is the company gateway from
        // getServerUrl() joined with REGISTER_GET_USER_POST_LIST. configServer is dereferenced
        // before the request starts, so a null one throws on the calling thread.
        new Request<UserPostResponse>().loadDataByPathQueryGet(configServer.getServerUrl() + RegisterHttpConfig.REGISTER_GET_USER_POST_LIST, UserPostResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<UserPostResponse>() {
            @Override
            public void onSuccess(UserPostResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取我的所有身份列表
     *
     * @param headerMap
     * @param listener
     */
    public static void getUserIdentityList(Map<String, String> headerMap, final RequestListener<CompanyResponse> listener) {
        // Decodes into CompanyResponse, whose data is a List of CompanyEntity.
        // getApplyingIdentityList reuses the same response type.
        new Request<CompanyResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_USER_GET_IDENTITY_LIST, CompanyResponse.class, null, headerMap, null, new Request.OnNetWorkListener<CompanyResponse>() {
            @Override
            public void onSuccess(CompanyResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取申请中的身份列表
     *
     * @param headerMap
     * @param listener
     */
    public static void getApplyingIdentityList(Map<String, String> headerMap, final RequestListener<CompanyResponse> listener) {
        // The URL is REGISTER_BASE_IP + "/registry/auth/registry/getMyApplyingIdentityList".
        // Because the path starts with a slash, REGISTER_BASE_IP must not end with one, or the
        // joined URL gets a double slash.
        new Request<CompanyResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_BASE_IP + APPLYING_IDENTITY_LIST_PATH, CompanyResponse.class, null, headerMap, null, new Request.OnNetWorkListener<CompanyResponse>() {
            @Override
            public void onSuccess(CompanyResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 分页获取最近搜索过的企业身份
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getMyRecentlySearchIdentityList(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<RecentlySearchCompanyResponse> listener) {
        // Built the same way from REGISTER_BASE_IP. It decodes into RecentlySearchCompanyResponse,
        // whose data holds page number, page size and the CompanyEntity list; the page wanted goes
        // in queryMap.
        new Request<RecentlySearchCompanyResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_BASE_IP + RECENTLY_SEARCH_IDENTITY_LIST_PATH, RecentlySearchCompanyResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<RecentlySearchCompanyResponse>() {
            @Override
            public void onSuccess(RecentlySearchCompanyResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 切换身份
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void switchUserIdentity(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Switches identity by a path-post with a raw Map query. The switch methods below share
        // this exact shape and differ only in the URL constant.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_USER_SWITCH_IDENTITY, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 企业注册用户切换企业
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void switchUserEnterprise(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same shape as switchUserIdentity, pointed at the enterprise-switch path.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_USER_SWITCH_ENTERPRISE, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 游客切换企业
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void switchUserIdentityForGuest(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same shape again, for the guest switch path; the listener expects string-map data like
        // the other two.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_USER_SWITCH_ENTERPRISE_FOR_GUEST, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据ID获取商事区域信息
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getBusinessDomainInfo(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Looks up business-area information by id. The id goes in the raw queryMap, and the data
        // is expected as a string map.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_BUSINESS_DOMAIN_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据ID获取消息区域信息
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getMessageDomainInfo(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same GET shape as getBusinessDomainInfo, with the message-area path.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_MESSAGE_DOMAIN_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据ID获取个人区域信息
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getPersonalDomainInfo(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same GET shape, with the personal-area path.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_PERSONAL_DOMAIN_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 删除用户账号
     *
     * @param headerMap
     * @param listener
     */
    public static void deleteUserAccount(Map<String, String> headerMap, final RequestListener<BaseResponse> listener) {
        // Path-post with both the path and query slots null, so the account is identified only by
        // what headerMap carries.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_DELETE_USER_ACCOUNT, BaseResponse.class, null, headerMap, null, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取企业用户认证详情
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getEnterpriseCertificateInfo(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Enterprise certificate details by a raw-Map query; the data is expected as a string map.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_ENTERPRISECERTIFICATE_GET_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取政府用户认证详情
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getGovernmentCertificateInfo(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same shape as getEnterpriseCertificateInfo for the government certificate.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GOVERNMENTCERTIFICATE_GET_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取商户证认证详情
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getMerchantCertificateInfo(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same shape for the merchant certificate.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_MERCHANTCERTIFICATE_GET_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 获取其他身份认证详情
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getOtherOrganCertificateInfo(Map<String, String> headerMap, Map queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Same shape for the other-organization certificate.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_OTHERORGANCERTIFICATE_GET_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 企业用户认证申请
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createEnterpriseCertificateApply(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // The application content is given only in the JSON body, and the reply is decoded as
        // plain BaseResponse.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_ENTERPRISECERTIFICATEAPPLY, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 政府用户认证申请
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createGovernmentCertificateApply(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Same JSON post as createEnterpriseCertificateApply, against the government path.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_GOVERNMENTCERTIFICATEAPPLY, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 商户证认证申请
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createMerchantCertificateApply(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Same JSON post, against the merchant path.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_MERCHANTCERTIFICATEAPPLY, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 其他身份认证申请
     *
     * @param headerMap
     * @param body
     * @param listener
     */
    public static void createOtherOrganCertificateApply(Map<String, String> headerMap, JSONObject body, final RequestListener<BaseResponse> listener) {
        // Same JSON post, against the other-organization path.
        new Request<BaseResponse>().loadDataJsonByPost(RegisterHttpConfig.REGISTER_OTHERORGANCERTIFICATEAPPLY, null, body, BaseResponse.class, headerMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 查询企业已申请认证信息
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void getCertificateInfo(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // Typed Map<String, String> query, unlike the certificate-detail lookups above, which take
        // a raw Map.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_CERTIFICATE_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 根据身份ID退出企业身份
     *
     * @param headerMap
     * @param queryMap
     * @param listener
     */
    public static void exitCompanyByIdentityId(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {
        // The identity id to leave goes in queryMap through a path-post with no body.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_EXIT_COMPANY, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 加入单位申请的详情
     *
     * @param headerMap
     * @param queryMap joinId
     * @param listener
     */
    public static void getApplyJoinInfo(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse<Map<String, String>, String>> listener) {
        // The joinId goes in queryMap; the details come back as string-map data.
        new Request<BaseResponse>().loadDataByPathQueryGet(RegisterHttpConfig.REGISTER_GET_APPLY_INFO, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 同意加入单位的申请
     *
     * @param headerMap
     * @param queryMap joinId
     * @param listener
     */
    public static void agreeApplyJoin(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {
        // Approval is a path-post keyed by the joinId in queryMap. It is decoded as plain
        // BaseResponse, so nothing typed comes back.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_GET_APPLY_AGREEN, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }

    /**
     * 拒绝加入单位的申请
     *
     * @param headerMap
     * @param queryMap joinId
     * @param listener
     */
    public static void refuseApplyJoin(Map<String, String> headerMap, Map<String, String> queryMap, final RequestListener<BaseResponse> listener) {
        // Mirror of agreeApplyJoin on the refusal path. The caller picks approval or refusal by
        // which method it calls.
        new Request<BaseResponse>().loadDataByPathPost(RegisterHttpConfig.REGISTER_GET_APPLY_CANCEL, BaseResponse.class, null, headerMap, queryMap, new Request.OnNetWorkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.requestCallBack(response);
            }

            @Override
            public void onError() {
                listener.requestCallBack(null);
            }
        });
    }
}
