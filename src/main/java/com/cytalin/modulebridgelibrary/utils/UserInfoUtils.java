/*
 * Static helpers that send account and session requests through the shared app bridge and, when a
 * reply is valid, save the returned state locally before notifying a caller-supplied listener.
 * Each method reads the request header from ModuleBridgeAppImp, builds a one-entry parameter map
 * and starts an asynchronous request; all result handling happens in its callback. The four switch
 * methods follow one sequence: save the returned token under "token", load the stored DbUser by
 * login name and password, overwrite its profile fields and insert it, then build and insert a
 * DbIdentityEntity from the same reply. In every method the listener is reached only inside the
 * valid-response branch, so a null or invalid reply produces no callback.
 */
package com.cytalin.modulebridgelibrary.utils;

import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 用户信息工具类
 */
public final class UserInfoUtils {

    /**
     * Private constructor, so the class cannot be instantiated; every member is static.
     */
    private UserInfoUtils() {
    }

    /**
     * @description 清空会话未读消息
     */
    public static void clearRecordUnReadCount(final String userSessionId, final UserInfoUtilsListener userInfoUtilsListener) {
        // The header is read when the method is called, so the request carries whatever header the
        // bridge holds at that moment.
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        // LinkedMap keeps insertion order; here it holds the single key "userSessionId".
        Map params = new LinkedMap();
        params.put("userSessionId", userSessionId);
        // The target server is not passed as a fixed string; the request API gets it by calling
        // getServerUrl on this ConfigServer.
        ImRecordRequestApi.clearRecordUnReadCount(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The URL comes from the message gateway stored on the logged-in user's record,
                // which is looked up by the current login name and password.
                DbUser dbUser = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
                return dbUser.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // On success the listener gets back the session id that was passed in, not the
                // response body.
                if (response != null && response.isVaild()) {
                    if (userInfoUtilsListener != null) {
                        userInfoUtilsListener.infoUtilsListener(userSessionId);
                    }
                }
            }
        });
    }

    /**
     * @description switch user identity
     */
    public static void switchUserIdentity(String identityId, final UserInfoUtilsListener userInfoUtilsListener) {
        // Same request setup as the other methods: the bridge header plus a single "identityId"
        // parameter.
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("identityId", identityId);

        // The reply data is a map of string fields; every field used below is read with Map.get,
        // so a key missing from the reply is written as null.
        RegisterRequestApi.switchUserIdentity(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null && response.isVaild()) {
                    Map<String, String> data = response.getData();
                    ShareInfo shareInfo = ShareInfo.newInstance(ModuleBridgeAppImp.getAppImp().getApplication());
                    // The new token is saved under the key "token" before any database write, and
                    // the identity row below keeps the same value.
                    shareInfo.put("token", data.get("token"));
                    // The stored user row is loaded, changed in memory, and then written back by
                    // the insert call further down.
                    final DbUser user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
                    user.setUserRealName(data.get("realName"));
                    user.setUserId(data.get("userId"));
                    user.setUserAvator(data.get("userPhoto"));
                    // The join-company flag is inverted for app key "MBXX01". For example,
                    // identityId "0000000001" gives true under MBXX01 and false under any other
                    // key; identityId "0000000007" gives false under MBXX01 and true otherwise; a
                    // blank id gives false in both cases.
                    if ("MBXX01".equals(ModuleBridgeAppImp.getAppImp().getCurrentAppKey())) {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && "0000000001".equals(data.get("identityId")));
                    } else {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && !"0000000001".equals(data.get("identityId")));
                    }
                    user.setUserIdentityType("1");//当前身份
                    // A current-identity switch stores the id in currentIdentityId; the temporary
                    // and guest variants write tmpIdentityId or guestIdentityId instead.
                    user.setCurrentIdentityId(data.get("identityId"));
                    user.setUserType(data.get("userType"));
                    user.setUserMobile(data.get("mobile"));
                    user.setAccountId(data.get("imAccountId"));
                    // insert is how the changed user row is saved; no separate update call is
                    // made.
                    DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).insert(user);
                    // The identity row is built fresh from the reply rather than loaded. In this
                    // method the token goes into the userToken field, while the temporary variants
                    // use userTmpToken and the guest variant uses guestToken.
                    final DbIdentityEntity identityEntity = new DbIdentityEntity();
                    identityEntity.setIdentityId(data.get("identityId"));
                    identityEntity.setEnterpriseId(data.get("enterpriseId"));
                    identityEntity.setPostName(data.get("postName"));
                    identityEntity.setOrganName(data.get("organName"));
                    identityEntity.setUserToken(data.get("token"));
                    identityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                    identityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                    identityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                    identityEntity.setUserId(data.get("userId"));
                    identityEntity.setDomainId(data.get("businessDomainId"));
                    DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).insert(identityEntity);
                    // The header is read again inside the callback rather than reused from the
                    // outer call; this local shadows the outer variable only within the callback.
                    final Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
                    // Data sync runs only for a non-blank identity id other than "0000000001"; for
                    // that id, or a blank one, the listener is notified at once with no sync.
                    if (!StringUtils.isBlank(identityEntity.getIdentityId()) && !"0000000001".equals(identityEntity.getIdentityId())) {
                        CommonRequestApi.dataSync(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                // The sync URL comes from the user object's business gateway
                                // field, not from the businessGatewayUrl just set on
                                // identityEntity.
                                return user.getBusinessGatewayUrl();
                            }
                        }, header, new RequestListener<BaseResponse>() {
                            @Override
                            public void requestCallBack(BaseResponse response) {
                                // When sync fails or is invalid, the user and identity rows are
                                // already saved but the listener is not called.
                                if (response != null && response.isVaild()) {
                                    if (userInfoUtilsListener != null) {
                                        // The listener receives the updated DbUser instance that
                                        // was just inserted.
                                        userInfoUtilsListener.infoUtilsListener(user);
                                    }
                                }
                            }
                        });
                    } else {
                        // Branch with no sync: the caller is told right away, with the same
                        // DbUser.
                        if (userInfoUtilsListener != null) {
                            userInfoUtilsListener.infoUtilsListener(user);
                        }
                    }
                }
            }
        });
    }

    /**
     * @description switch user enterprise
     */
    public static void switchEnterprise(String enterpriseId, final UserInfoUtilsListener userInfoUtilsListener) {
        // Unlike the identity switches, the request parameter here is "enterpriseId".
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("enterpriseId", enterpriseId);
        // The enterprise switch uses its own endpoint, but its reply is handled with the same
        // field names as switchUserIdentity.
        RegisterRequestApi.switchUserEnterprise(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null && response.isVaild()) {
                    Map<String, String> data = response.getData();
                    ShareInfo shareInfo = ShareInfo.newInstance(ModuleBridgeAppImp.getAppImp().getApplication());
                    // As in the other switches, the reply token replaces the value stored under
                    // "token".
                    shareInfo.put("token", data.get("token"));
                    final DbUser user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
                    user.setUserRealName(data.get("realName"));
                    user.setUserId(data.get("userId"));
                    user.setUserAvator(data.get("userPhoto"));
                    // The enterprise switch records the identity as type "3". The id goes into
                    // tmpIdentityId, so currentIdentityId on the stored user is not changed here.
                    user.setUserIdentityType("3");//临时身份
                    // Same app-key-dependent join-company rule as in switchUserIdentity.
                    if ("MBXX01".equals(ModuleBridgeAppImp.getAppImp().getCurrentAppKey())) {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && "0000000001".equals(data.get("identityId")));
                    } else {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && !"0000000001".equals(data.get("identityId")));
                    }
                    user.setTmpIdentityId(data.get("identityId"));
                    user.setUserType(data.get("userType"));
                    user.setUserMobile(data.get("mobile"));
                    user.setAccountId(data.get("imAccountId"));
                    // The user row is saved before the identity row is built; both saves happen
                    // before any sync request.
                    DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).insert(user);
                    final DbIdentityEntity identityEntity = new DbIdentityEntity();
                    identityEntity.setIdentityId(data.get("identityId"));
                    identityEntity.setEnterpriseId(data.get("enterpriseId"));
                    identityEntity.setPostName(data.get("postName"));
                    identityEntity.setOrganName(data.get("organName"));
                    // The token is stored as the temporary token of the identity row, matching the
                    // type "3" set on the user.
                    identityEntity.setUserTmpToken(data.get("token"));
                    identityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                    identityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                    identityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                    identityEntity.setUserId(data.get("userId"));
                    identityEntity.setDomainId(data.get("businessDomainId"));
                    DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).insert(identityEntity);

                    final Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
                    // Same sync condition as switchUserIdentity: a non-blank id other than
                    // "0000000001" triggers dataSync against the user's business gateway URL.
                    if (!StringUtils.isBlank(identityEntity.getIdentityId()) && !"0000000001".equals(identityEntity.getIdentityId())) {
                        CommonRequestApi.dataSync(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getBusinessGatewayUrl();
                            }
                        }, header, new RequestListener<BaseResponse>() {

                            @Override
                            public void requestCallBack(BaseResponse response) {
                                // The listener is called only after a valid sync reply; the saved
                                // rows are not rolled back otherwise.
                                if (response != null && response.isVaild()) {
                                    if (userInfoUtilsListener != null) {
                                        userInfoUtilsListener.infoUtilsListener(user);
                                    }
                                }
                            }
                        });
                    } else {
                        // With no sync needed, the listener gets the updated user straight away.
                        if (userInfoUtilsListener != null) {
                            userInfoUtilsListener.infoUtilsListener(user);
                        }
                    }
                }
            }
        });
    }

    /**
     * @description switch user identity as tmp type
     */
    public static void switchUserIdentityAsTmp(String identityId, final UserInfoUtilsListener userInfoUtilsListener) {
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("identityId", identityId);
        // This uses the same endpoint as switchUserIdentity, but the result is recorded as a
        // temporary identity instead of the current one.
        RegisterRequestApi.switchUserIdentity(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null && response.isVaild()) {
                    Map<String, String> data = response.getData();
                    ShareInfo shareInfo = ShareInfo.newInstance(ModuleBridgeAppImp.getAppImp().getApplication());
                    shareInfo.put("token", data.get("token"));
                    DbUser user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
                    user.setUserRealName(data.get("realName"));
                    user.setUserId(data.get("userId"));
                    user.setUserAvator(data.get("userPhoto"));
                    // Marking type "3" together with tmpIdentityId below means the current
                    // identity id on the user is left unchanged.
                    user.setUserIdentityType("3");//临时身份
                    if ("MBXX01".equals(ModuleBridgeAppImp.getAppImp().getCurrentAppKey())) {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && "0000000001".equals(data.get("identityId")));
                    } else {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && !"0000000001".equals(data.get("identityId")));
                    }
                    user.setTmpIdentityId(data.get("identityId"));
                    user.setUserType(data.get("userType"));
                    user.setUserMobile(data.get("mobile"));
                    user.setAccountId(data.get("imAccountId"));
                    DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).insert(user);
                    final DbIdentityEntity identityEntity = new DbIdentityEntity();
                    identityEntity.setIdentityId(data.get("identityId"));
                    identityEntity.setEnterpriseId(data.get("enterpriseId"));
                    identityEntity.setPostName(data.get("postName"));
                    identityEntity.setOrganName(data.get("organName"));
                    // As in switchEnterprise, the token goes into userTmpToken rather than
                    // userToken.
                    identityEntity.setUserTmpToken(data.get("token"));
                    identityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                    identityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                    identityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                    identityEntity.setUserId(data.get("userId"));
                    // This variant also stores homepageH5Url, which switchUserIdentity and
                    // switchEnterprise do not set.
                    identityEntity.setHomepageH5Url(data.get("homepageH5Url"));
                    identityEntity.setDomainId(data.get("businessDomainId"));
                    DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).insert(identityEntity);

                    // No data sync runs here: the listener fires right after both rows are
                    // inserted, whatever the identity id.
                    if (userInfoUtilsListener != null) {
                        userInfoUtilsListener.infoUtilsListener(user);
                    }
                }
            }
        });
    }

    /**
     * @description switch user identity for guest
     */
    public static void switchUserIdentityForGuest(String enterpriseId, final UserInfoUtilsListener userInfoUtilsListener) {
        Map<String, String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map params = new LinkedMap();
        // The guest switch takes an enterprise id and calls its own guest endpoint.
        params.put("enterpriseId", enterpriseId);
        RegisterRequestApi.switchUserIdentityForGuest(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (response != null && response.isVaild()) {
                    Map<String, String> data = response.getData();
                    ShareInfo shareInfo = ShareInfo.newInstance(ModuleBridgeAppImp.getAppImp().getApplication());
                    shareInfo.put("token", data.get("token"));
                    DbUser user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(), ModuleBridgeAppImp.getAppImp().getLoginPassword());
                    user.setUserRealName(data.get("realName"));
                    user.setUserId(data.get("userId"));
                    user.setUserAvator(data.get("userPhoto"));
                    // Type "4" is paired with guestIdentityId below, so the current and temporary
                    // identity ids on the user are not changed.
                    user.setUserIdentityType("4");//游客身份
                    if ("MBXX01".equals(ModuleBridgeAppImp.getAppImp().getCurrentAppKey())) {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && "0000000001".equals(data.get("identityId")));
                    } else {
                        user.setJoinCompanyFlag(!StringUtils.isBlank(data.get("identityId")) && !"0000000001".equals(data.get("identityId")));
                    }
                    user.setGuestIdentityId(data.get("identityId"));
                    user.setUserType(data.get("userType"));
                    user.setUserMobile(data.get("mobile"));
                    user.setAccountId(data.get("imAccountId"));
                    DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbUser.class).insert(user);
                    final DbIdentityEntity identityEntity = new DbIdentityEntity();
                    identityEntity.setIdentityId(data.get("identityId"));
                    identityEntity.setEnterpriseId(data.get("enterpriseId"));
                    identityEntity.setPostName(data.get("postName"));
                    identityEntity.setOrganName(data.get("organName"));
                    // The token is stored in the guestToken field of the identity row, separate
                    // from the current and temporary token fields.
                    identityEntity.setGuestToken(data.get("token"));
                    identityEntity.setMessageGatewayUrl(data.get("messageGatewayUrl"));
                    identityEntity.setBusinessGatewayUrl(data.get("businessGatewayUrl"));
                    identityEntity.setPublicGatewayUrl(data.get("publicGatewayUrl"));
                    identityEntity.setUserId(data.get("userId"));
                    identityEntity.setHomepageH5Url(data.get("homepageH5Url"));
                    identityEntity.setDomainId(data.get("businessDomainId"));
                    DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(), DbIdentityEntity.class).insert(identityEntity);
                    // Like the temporary switch, no sync step runs; the listener receives the
                    // updated user right after both inserts.
                    if (userInfoUtilsListener != null) {
                        userInfoUtilsListener.infoUtilsListener(user);
                    }
                }
            }
        });
    }


    /**
     * 请求成功后回调接口
     */
    public interface UserInfoUtilsListener {
        /**
         * The argument type depends on the caller: clearRecordUnReadCount passes the session id
         * String, and every switch method passes the updated DbUser, so implementations must check
         * or cast it themselves.
         */
        void infoUtilsListener(Object bean);
    }
}
